package org.belrarix.fi.security.client.providers.token.impl;

import java.net.URL;

import org.belrarix.fi.security.common.support.token.impl.IdentityTokenProcessor;
import org.belrarix.fi.security.common.support.token.spi.TokenProcessor;

/**
 * <p>Basic TPS client implementation that does not use any security outside the
 * one specified by default by each of the the individual instance creations (e.g.
 * use of SSL certificates on the HTTP client used to call the TPS, etc.).</p>
 * <p>More secure TPS client implementations should try to make a more creative
 * use of the provided interfaces.</p>
 */
public class BasicTokenProviderServiceClient extends AbstractTokenProviderServiceClient {
	/**
	 * Class constructor
	 *
	 * @param endpoint
	 */
	public BasicTokenProviderServiceClient(URL endpoint) {
		// Without an explicit processor the identity processor is used, so tokens pass through as
		// read.
		super(endpoint, new IdentityTokenProcessor());
	}
	
	/**
	 * Class constructor
	 *
	 * @param endpoint
	 * @param tokenProcessor
	 */
	public BasicTokenProviderServiceClient(URL endpoint, TokenProcessor tokenProcessor) {
		super(endpoint, tokenProcessor);
	}
}
