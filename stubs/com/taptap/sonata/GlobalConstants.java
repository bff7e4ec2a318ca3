// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): constants.
package com.taptap.sonata;

import android.Manifest;

public class GlobalConstants {
	public static final String[] MANDATORY_USER_PERMISSIONS = { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE };
}
