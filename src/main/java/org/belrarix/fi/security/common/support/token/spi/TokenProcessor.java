/*
 * Hooks that transform a token; the tests expect consumption processing on a received token, and
 * creation processing before it is sent on.
 */
package org.belrarix.fi.security.common.support.token.spi;

import org.belrarix.fi.security.common.services.exceptions.token.TokenProcessingException;

/**
 * Each method returns the processed token.
 */
public interface TokenProcessor {
	public String processBeforeConsumption(String token) throws TokenProcessingException;

	public String processAfterCreation(String token) throws TokenProcessingException;
}
