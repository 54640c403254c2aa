/*
 * Client request filter that, before each request is sent, fetches a token through
 * TokenProducerServiceClient, runs it through TokenProcessor.processAfterCreation and adds the
 * result as the fi-security-token header. Each of the two steps is timed and logged. A
 * TokenProcessingException aborts the request with status 400. A WebApplicationException aborts it
 * with that exception's status and message. In both cases the caller receives that local response
 * instead of the request being sent.
 */
package org.belrarix.fi.security.client.javax.filters;

import java.io.IOException;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.core.Response;

import org.belrarix.fi.security.client.providers.token.spi.TokenProducerServiceClient;
import org.belrarix.fi.security.common.services.exceptions.token.TokenProcessingException;
import org.belrarix.fi.security.common.support.token.spi.TokenProcessor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenSecuredRequestDecorator implements ClientRequestFilter{
	private Logger _log = LoggerFactory.getLogger(this.getClass());
	
	private TokenProducerServiceClient 	_tokenProviderServiceClient;
	private TokenProcessor 	  			_tokenProcessor;
	
	public TokenSecuredRequestDecorator(TokenProducerServiceClient tokenProviderServiceClient, TokenProcessor tokenProcessor) {
		_tokenProviderServiceClient = tokenProviderServiceClient;
		_tokenProcessor = tokenProcessor;
	}

	@Override
	public void filter(ClientRequestContext requestContext) throws IOException {
		long start;
		long end;
		String token;
		
		try {
			start = System.currentTimeMillis();
				_log.info("Requesting token from remote token provider...");
				token = _tokenProviderServiceClient.requestToken();
			end = System.currentTimeMillis();
			
			_log.info("Remote token has been received, extracted and processed in {} mSec.", end - start);
			
			start = System.currentTimeMillis();
				_log.info("Client-side processing received token...");
				// Headers are added rather than replaced, so any fi-security-token value already
				// present stays beside this one.
				requestContext.getHeaders().add("fi-security-token", _tokenProcessor.processAfterCreation(token));
			end = System.currentTimeMillis();
			
			_log.info("Received token has been processed on the client-side in {} mSec.", end - start);
		} catch (TokenProcessingException TPe) {
			// The exception's details are dropped; the caller only sees this fixed message.
			requestContext.abortWith(Response.status(Response.Status.BAD_REQUEST).entity("Unable to retrieve or write back token header").build());
		} catch (WebApplicationException WAe) {
			// Forward the failure...
			requestContext.abortWith(Response.status(WAe.getResponse().getStatus()).entity(WAe.getMessage()).build());
		}
	}
}
