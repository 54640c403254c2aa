package org.belrarix.fi.security.common.services.spi.encryption;

import java.security.GeneralSecurityException;

/**
 * Handed in by the caller; a javax.crypto Cipher's doFinal fits encrypt.
 */
public interface EncryptionService {
	public byte[] encrypt(byte[] data) throws GeneralSecurityException;
}
