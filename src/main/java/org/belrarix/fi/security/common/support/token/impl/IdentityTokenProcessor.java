/*
 * TokenProcessor that returns each token unchanged in both directions, so the issued token is used
 * exactly as it came.
 */
package org.belrarix.fi.security.common.support.token.impl;

import org.belrarix.fi.security.common.support.token.spi.TokenProcessor;

/**
 * Class IdentityTokenProcessor
 */
public class IdentityTokenProcessor implements TokenProcessor {
	@Override
	public String processBeforeConsumption(String token) {
		return token;
	}

	@Override
	public String processAfterCreation(String token) {
		return token;
	}
}
