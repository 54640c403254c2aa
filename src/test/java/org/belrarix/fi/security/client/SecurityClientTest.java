/*
 * Runs the token client, the token and encryption filters, and the error paths against the
 * loopback stub. The tests use a marking TokenProcessor, so a token's prefixes show which hook
 * touched it and in what order. Each filter is tried on a new client calling /echo, which returns
 * the token header and the body it received, so the asserts can check exactly what reached the
 * server.
 */
package org.belrarix.fi.security.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Response;

import org.belrarix.fi.security.client.javax.filters.EncryptedRequestDecorator;
import org.belrarix.fi.security.client.javax.filters.TokenSecuredRequestDecorator;
import org.belrarix.fi.security.client.providers.token.impl.BasicTokenProviderServiceClient;
import org.belrarix.fi.security.common.services.exceptions.token.TokenProcessingException;
import org.belrarix.fi.security.common.support.token.spi.TokenProcessor;
import org.belrarix.fi.security.stubs.TokenProviderServiceStub;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Class SecurityClientTest
 */
public class SecurityClientTest {
	/**
	 * Started once for the whole class and shared by every test, so no test may stop it.
	 */
	private static HttpServer _stub;
	private static String _base;
	
	/**
	 * JUnit makes a new instance for each test method, so setting this flag in one test does not
	 * reach the others.
	 */
	private boolean _failing = false;
	/**
	 * The "in:" and "out:" prefixes show which hook ran; for example "out:in:<uuid>" means the
	 * after-creation hook ran on a token that had already been processed before consumption.
	 */
	private final TokenProcessor _marking = new TokenProcessor() {
		public String processBeforeConsumption(String token) { return "in:" + token; }
		public String processAfterCreation(String token) throws TokenProcessingException {
			if (_failing) {
				throw new TokenProcessingException();
			}
			return "out:" + token;
		}
	};
	
	@BeforeClass
	public static void startStub() throws Exception {
		_stub = TokenProviderServiceStub.start(0);
		_base = "http://" + _stub.getAddress().getHostString() + ":" + _stub.getAddress().getPort();
	}
	
	@AfterClass
	public static void stopStub() {
		_stub.stop(0);
	}
	
	private BasicTokenProviderServiceClient tps(String path) throws Exception {
		return new BasicTokenProviderServiceClient(new URL(_base + path), _marking);
	}
	
	/**
	 * A new client is built for each call, so filters registered here never carry over to another
	 * request.
	 */
	private Invocation.Builder echo(Object filter) {
		return ClientBuilder.newClient().register(filter).target(_base + "/echo").request();
	}
	
	@Test
	public void requestTokenReturnsTheIssuedTokenAsProcessedBeforeConsumption() throws Exception {
		// A random UUID string is 36 characters of hex digits and hyphens, which the pattern
		// checks after the "in:" prefix.
		assertTrue(tps("/token").requestToken().matches("in:[0-9a-f-]{36}"));
	}
	
	@Test(expected = NotFoundException.class)
	public void anEndpointThatIsNotServedThrowsNotFound() throws Exception {
		// The stub has no /missing context, so its server replies 404, which the test expects to
		// surface as NotFoundException.
		tps("/missing").requestToken();
	}
	
	@Test
	public void aRegisteredFilterActsOnLaterTokenRequests() throws Exception {
		BasicTokenProviderServiceClient client = tps("/token");
		
		// The filter aborts with 403 before anything is sent, which shows the client runs filters
		// registered after it was built.
		client.registerFilter(context -> context.abortWith(Response.status(403).build()));
		try {
			client.requestToken();
			fail();
		} catch (WebApplicationException WAe) {
			assertEquals(403, WAe.getResponse().getStatus());
		}
	}
	
	@Test
	public void theTokenHeaderCarriesTheIssuedTokenAsProcessedAfterCreation() throws Exception {
		Response response = echo(new TokenSecuredRequestDecorator(tps("/token"), _marking)).get();
		
		assertEquals(200, response.getStatus());
		assertTrue(response.getHeaderString("fi-security-token").matches("out:in:[0-9a-f-]{36}"));
	}
	
	@Test
	public void tokenFailuresAbortTheSecuredCall() throws Exception {
		// The test expects the 404 from the token request, and then the 500 from the aborting
		// filter, to become the status of the secured call.
		assertEquals(404, echo(new TokenSecuredRequestDecorator(tps("/missing"), _marking)).get().getStatus());
		BasicTokenProviderServiceClient failingTps = tps("/token");
		failingTps.registerFilter(context -> context.abortWith(Response.status(500).build()));
		assertEquals(500, echo(new TokenSecuredRequestDecorator(failingTps, _marking)).get().getStatus());
		
		// From here on processAfterCreation throws, and the test expects a 400 carrying a fixed
		// message instead of an exception.
		_failing = true;
		Response response = echo(new TokenSecuredRequestDecorator(tps("/token"), _marking)).get();
		
		assertEquals(400, response.getStatus());
		assertEquals("Unable to retrieve or write back token header", response.readEntity(String.class));
	}
	
	@Test
	public void theBodyArrivesAsTheEncryptionServiceMadeIt() {
		// The fake service adds a visible prefix, so the echoed body shows it ran once over the
		// whole body "secret".
		Response response = echo(new EncryptedRequestDecorator(data -> ("encrypted:" + new String(data)).getBytes())).post(Entity.text("secret"));
		
		assertEquals("encrypted:secret", response.readEntity(String.class));
	}
	
	@Test
	public void anEncryptionFailureFailsTheCallWithAnIOException() {
		try {
			// The service throws a GeneralSecurityException; the test expects it to reach the
			// caller as a ProcessingException caused by an IOException.
			echo(new EncryptedRequestDecorator(data -> { throw new GeneralSecurityException("refused"); })).post(Entity.text("secret"));
			fail();
		} catch (ProcessingException Pe) {
			assertTrue(Pe.getCause() instanceof IOException);
		}
	}
}
