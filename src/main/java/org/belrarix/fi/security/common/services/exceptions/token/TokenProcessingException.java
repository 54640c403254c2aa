/*
 * Checked exception that TokenProcessor methods declare for a token they cannot process.
 */
package org.belrarix.fi.security.common.services.exceptions.token;

/**
 * Class TokenProcessingException
 */
public class TokenProcessingException extends Exception {
	private static final long serialVersionUID = 1L;
}
