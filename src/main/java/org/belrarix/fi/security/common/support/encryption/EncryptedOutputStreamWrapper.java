package org.belrarix.fi.security.common.support.encryption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import org.belrarix.fi.security.common.services.spi.encryption.EncryptionService;

/**
 * Class EncryptedOutputStreamWrapper
 * 
 * <p>Collects what is written and, on close, writes it encrypted to the wrapped stream.</p>
 */
public class EncryptedOutputStreamWrapper extends ByteArrayOutputStream {
	private OutputStream 		_wrapped;
	private EncryptionService 	_encryptor;
	
	/**
	 * Class constructor
	 *
	 * @param wrapped
	 * @param encryptor
	 */
	public EncryptedOutputStreamWrapper(OutputStream wrapped, EncryptionService encryptor) {
		_wrapped = wrapped;
		_encryptor = encryptor;
	}

	@Override
	public void close() throws IOException {
		try {
			_wrapped.write(_encryptor.encrypt(toByteArray()));
		} catch (GeneralSecurityException GSe) {
			throw new IOException(GSe);
		} finally {
			_wrapped.close();
		}
	}
}
