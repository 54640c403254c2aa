/*
 * Starts the local stub, sends the joined arguments to its /echo with a token header and an
 * encrypted body, then decrypts and prints what came back. The echo returns the request's token
 * header and body unchanged, so the printed body is the ciphertext exactly as the client sent it.
 */
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

import org.belrarix.fi.security.client.javax.filters.EncryptedRequestDecorator;
import org.belrarix.fi.security.client.javax.filters.TokenSecuredRequestDecorator;
import org.belrarix.fi.security.client.providers.token.impl.BasicTokenProviderServiceClient;
import org.belrarix.fi.security.common.support.token.impl.IdentityTokenProcessor;
import org.belrarix.fi.security.stubs.TokenProviderServiceStub;

import com.sun.net.httpserver.HttpServer;

/**
 * Class Example
 * 
 * <p>Posts its arguments, token-secured and AES-encrypted, to the stub's /echo.</p>
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// Port 0 lets the stub choose a free port, and base is built from the address it really
		// bound.
		HttpServer stub = TokenProviderServiceStub.start(0);
		String base = "http://" + stub.getAddress().getHostString() + ":" + stub.getAddress().getPort();
		
		try {
			// A fresh random key is made on each run, so the ciphertext differs between runs and
			// only this process can decrypt it.
			SecretKey key = KeyGenerator.getInstance("AES").generateKey();
			Cipher cipher = Cipher.getInstance("AES");
			// The same Cipher object is shared with the request filter through cipher::doFinal, so
			// it has to be in encrypt mode before the request is sent.
			cipher.init(Cipher.ENCRYPT_MODE, key);
			
			Client client = ClientBuilder.newClient()
				.register(new TokenSecuredRequestDecorator(new BasicTokenProviderServiceClient(new URL(base + "/token")), new IdentityTokenProcessor()))
				.register(new EncryptedRequestDecorator(cipher::doFinal));
			Response response = client.target(base + "/echo").request().post(Entity.text(String.join(" ", args)));
			byte[] body = response.readEntity(byte[].class);
			
			// Re-initialising has to wait until the response is read, because the filter calls
			// doFinal on this Cipher while the request is being written.
			cipher.init(Cipher.DECRYPT_MODE, key);
			System.out.println("Token header that arrived: " + response.getHeaderString("fi-security-token"));
			System.out.println("Body that arrived (Base64): " + Base64.getEncoder().encodeToString(body));
			System.out.println("Body decrypted: " + new String(cipher.doFinal(body), StandardCharsets.UTF_8));
		} finally {
			// Runs even when the call or the decryption throws, so the stub's server thread is
			// always stopped.
			stub.stop(0);
		}
	}
}
