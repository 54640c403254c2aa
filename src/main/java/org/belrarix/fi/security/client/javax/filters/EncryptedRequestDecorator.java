/*
 * Client request filter that replaces each outgoing request's entity stream with an
 * EncryptedOutputStreamWrapper built around the original stream and the configured
 * EncryptionService, so the body is written through that wrapper.
 */
package org.belrarix.fi.security.client.javax.filters;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;

import org.belrarix.fi.security.common.services.spi.encryption.EncryptionService;
import org.belrarix.fi.security.common.support.encryption.EncryptedOutputStreamWrapper;
import org.belrarix.fi.security.common.utilities.LoggingClient;

/**
 * Class EncryptedRequestDecorator
 */
public class EncryptedRequestDecorator extends LoggingClient implements ClientRequestFilter {

	@Inject
	@Singleton
	private EncryptionService _encryptor;
	
	/**
	 * Class constructor
	 *
	 * @param encryptor
	 */
	public EncryptedRequestDecorator(EncryptionService encryptor) {
		_encryptor = encryptor;
	}

	/**
	 *
	 * @see javax.ws.rs.client.ClientRequestFilter#filter(javax.ws.rs.client.ClientRequestContext)
	 */
	@Override
	public void filter(ClientRequestContext requestContext) throws IOException {
		requestContext.setEntityStream(new EncryptedOutputStreamWrapper(requestContext.getEntityStream(), _encryptor));
	}
}
