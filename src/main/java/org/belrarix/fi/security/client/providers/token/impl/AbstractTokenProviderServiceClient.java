package org.belrarix.fi.security.client.providers.token.impl;

import java.net.URL;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.belrarix.fi.security.client.providers.token.spi.TokenProducerServiceClient;
import org.belrarix.fi.security.common.services.exceptions.token.TokenProcessingException;
import org.belrarix.fi.security.common.support.token.spi.TokenProcessor;
import org.belrarix.fi.security.common.utilities.LoggingClient;
import org.glassfish.jersey.client.ClientConfig;

/**
 * <p>Abstract implementation of a REST client able to call a remote <b><code>TokenProviderService</code></b>.</p>
 * <p>Concrete subclasses can decide <b><i>what</i></b> type of security will be used on client requests. Examples of protection mechanisms
 * in these cases include the use of SSL certificates and/or anything else natively supported by the <b><code>javax.ws.rs.client.Client</code></b>
 * that shall be used by this implementation.</p>
 */
abstract public class AbstractTokenProviderServiceClient extends LoggingClient implements TokenProducerServiceClient {
	private Client 			_client = null;
	private ClientConfig 	_config = new ClientConfig();
	
	private URL 			_endpoint;
	private TokenProcessor 	_tokenProcessor;
	
	/**
	 * Class constructor
	 *
	 * @param endpoint
	 * @param tokenProcessor
	 */
	public AbstractTokenProviderServiceClient(URL endpoint, TokenProcessor tokenProcessor) {
		super();
		
		this._endpoint = endpoint;
		this._tokenProcessor = tokenProcessor;
		
		// One client per instance, built over the shared config; filters added through
		// registerFilter apply to every later token request.
		_client = ClientBuilder.newClient(_config);
	}
	
	protected Invocation.Builder buildRequest() {
		Invocation.Builder builder;
		
		long start = System.currentTimeMillis();
			_log.info("Building token request to {}", _endpoint);
			
			try {
				builder = _client
				  				.target(_endpoint.toString())
				  					.request()
					  					.accept(MediaType.TEXT_PLAIN);
			} finally {
				long end = System.currentTimeMillis();
				
				_log.info("Token request to {} has been built in {} mSec.", _endpoint, end - start);
			}
			
		return builder;
	}
	
	@Override
	final public String requestToken() throws TokenProcessingException {
		String token;
		
		long start = System.currentTimeMillis();
			_log.info("Requesting and extracting token from {}", _endpoint);
			
			try {
				token = this.extractToken(this.request());
			} finally {
				long end = System.currentTimeMillis();
				
				_log.info("Token has been requested and extracted from {} in {} mSec.", _endpoint, end - start);
			}
			
		return token;
	}

	@Override
	public Response request() {
		Response response;
		
		long start = System.currentTimeMillis();
			_log.info("Requesting token from {}", _endpoint);
			
			try {
				response = this.buildRequest().get();
			} finally {
				long end = System.currentTimeMillis();
				
				_log.info("Token has been received from {} in {} mSec.", _endpoint, end - start);
			}
			
		return response;
	}
	
	@Override
	public String extractToken(Response response) throws TokenProcessingException {
		String token;

		long start = System.currentTimeMillis();
			_log.info("Extracting token from response received by {}", _endpoint);
			
			try {
				long tempStart = System.currentTimeMillis();

				// Only status 200 is read. Any other response is closed; 404 becomes NotFoundException
				// carrying the response; every other status, including other 2xx codes, becomes
				// WebApplicationException carrying the response and its status.
				if (response.getStatus() != 200) {
					response.close();
					if (response.getStatus() == 404) {
						throw new NotFoundException(response);
					} else {
						throw new WebApplicationException(response);
					}
				}
				
				_log.info("Reading response entity...");
				token = response.readEntity(String.class);

				long tempEnd = System.currentTimeMillis();
				
				// getBytes uses the platform default charset, so the logged byte count can differ
				// from the bytes on the wire.
				_log.info("Response entity has been read in {} mSec. ({} bytes in total)", tempEnd - tempStart, token.getBytes().length);
				
				_log.info("Processing token before consumption via {}...", _tokenProcessor);
				
				tempStart = System.currentTimeMillis();
				// The raw body is handed to the processor before it is returned; with the basic
				// client's identity processor it comes back unchanged.
				token = _tokenProcessor.processBeforeConsumption(token);
				tempEnd = System.currentTimeMillis();
				
				_log.info("Processing token before consumption via {} took {} mSec.", _tokenProcessor, tempEnd - tempStart);
			} finally {
				long end = System.currentTimeMillis();
				
				_log.info("Token has been extracted and processed from response received by {} in {} mSec.", _endpoint, end - start);
			}
		return token;
	}

	/**
	 * Only affects token requests sent after registration.
	 */
	final public void registerFilter(ClientRequestFilter toRegister) {
		_client.register(toRegister);
	}
}
