/*
 * Root type with no methods; the authorized and custom-request contracts extend it.
 */
package com.taltavia.SocialLib.connectors.interfaces;

public interface SocialNetwork {

}
