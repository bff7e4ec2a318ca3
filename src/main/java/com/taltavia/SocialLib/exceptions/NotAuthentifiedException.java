package com.taltavia.SocialLib.exceptions;

/**
 * Excepción lanzada por los conectores cuando se usan antes de que el usuario se haya autentificado.
 *
 */
public class NotAuthentifiedException extends Exception
{
}
