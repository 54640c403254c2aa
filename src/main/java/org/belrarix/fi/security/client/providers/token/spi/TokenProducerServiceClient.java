/*
 * Contract for fetching a token over REST: request returns the raw response, extractToken turns a
 * response into a token, and requestToken yields a token in one call.
 */
package org.belrarix.fi.security.client.providers.token.spi;

import javax.ws.rs.core.Response;

import org.belrarix.fi.security.common.services.exceptions.token.TokenProcessingException;

public interface TokenProducerServiceClient {
	public Response request() throws TokenProcessingException;

	public String extractToken(Response response) throws TokenProcessingException;

	public String requestToken() throws TokenProcessingException;
}
