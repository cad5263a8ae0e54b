/*
 * Runs HttpHelper against a local ApiServer whose handle method answers by path. The answers are a
 * JSON error, a plain-text error, an empty error, an encrypted echo, and by default an echo of
 * method, path and body with a CALL-TOKEN header. Request headers land in seen so tests can check
 * what HttpHelper sent. The token between requests lives in the static AppUtils.cachedUuid,
 * cleared before and after each test.
 */
package com.dalvinix.freetalk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import api.ApiException;
import apiserver.ApiServer;
import app.info.AppUtils;
import app.info.CryptoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest
{
	private ApiServer server;
	private String url;
	/**
	 * Written inside handle and read by the tests; volatile makes that write visible across
	 * threads.
	 */
	private volatile Map<String, String> seen;

	@Before
	public void start() throws Exception
	{
		// A token left over from an earlier test would go out as an authorization header on the
		// first request.
		AppUtils.cachedUuid = null;
		server = new ApiServer() {
			@Override
			protected Response handle(String method, String path, Map<String, String> query, Map<String, String> headers, String body) throws Exception
			{
				seen = headers;
				if (path.equals("/json"))
					return new Response(400, "{\"errorCode\":\"4001\",\"errorMessage\":\"bad number\"}");
				if (path.equals("/text"))
					return new Response(403, "forbidden");
				if (path.equals("/empty"))
					return new Response(500, "");
				if (path.equals("/enc"))
					return new Response(200, CryptoHelper.getInstance().encrypt("answer to " + CryptoHelper.getInstance().decrypt(query.get("v"))));
				Response response = new Response(200, method + " " + path + " " + body);
				// Each reply's token is derived from its path ("/first" gives "token-first"), so a
				// test can tell which reply set the cached value.
				response.headers.put("CALL-TOKEN", "token-" + path.substring(1));
				return response;
			}
		};
		url = server.url();
	}

	@After
	public void stop() throws Exception
	{
		server.stop();
		AppUtils.cachedUuid = null;
	}

	@Test
	public void requestsReachTheServerAndReturnItsBody() throws Exception
	{
		// The query string is not part of path, and a GET carries no body, hence the trailing
		// space.
		assertEquals("GET /a ", HttpHelper.httpGet(url + "/a?x=1"));
		assertEquals("POST /b hello", HttpHelper.httpPost(url + "/b", "hello".getBytes("UTF-8")));
		assertEquals("PUT /c data", HttpHelper.httpPut(url + "/c", "data".getBytes("UTF-8")));
		// Delete reports success as true instead of returning the body.
		assertTrue(HttpHelper.httpDelete(url + "/d"));
	}

	@Test
	public void getSendsTheCachedTokenAndKeepsTheOneItGets() throws Exception
	{
		HttpHelper.httpGet(url + "/first");
		// No token is cached yet, so no authorization header goes out.
		assertFalse(seen.containsKey("authorization"));
		assertEquals("token-first", AppUtils.cachedUuid);

		HttpHelper.httpGet(url + "/second");
		// The second request sends the first reply's token as a Bearer header, then stores its
		// own.
		assertEquals("Bearer token-first", seen.get("authorization"));
		assertEquals("token-second", AppUtils.cachedUuid);

		HttpHelper.httpPost(url + "/post", new byte[0]);
		// POST carries the cached token as well.
		assertEquals("Bearer token-second", seen.get("authorization"));
	}

	@Test
	public void errorStatusThrowsTheCodeOfAJsonBodyElse1001() throws Exception
	{
		// For an error status with a JSON body, errorCode and errorMessage become the exception's
		// code and message, for all four methods.
		assertError(() -> HttpHelper.httpGet(url + "/json"), "4001", "bad number");
		assertError(() -> HttpHelper.httpPost(url + "/json", new byte[0]), "4001", "bad number");
		assertError(() -> HttpHelper.httpPut(url + "/json", new byte[0]), "4001", "bad number");
		assertError(() -> HttpHelper.httpDelete(url + "/json"), "4001", "bad number");
		// A non-JSON or empty error body gives code "1001" and an empty message.
		assertError(() -> HttpHelper.httpGet(url + "/text"), "1001", "");
		assertError(() -> HttpHelper.httpGet(url + "/empty"), "1001", "");
		assertError(() -> HttpHelper.httpPost(url + "/empty", new byte[0]), "1001", "");
		assertError(() -> HttpHelper.httpPut(url + "/empty", new byte[0]), "1001", "");
		assertError(() -> HttpHelper.httpDelete(url + "/empty"), "1001", "");
	}

	@Test
	public void encryptedGetSendsTheQueryEncryptedAndDecryptsTheAnswer() throws Exception
	{
		// With encryption on, "x=1&y=2" reaches the server encrypted in v, and the reply is
		// decrypted. With it off, the request goes out plain and the echo returns unchanged.
		assertEquals("answer to x=1&y=2", HttpHelper.httpGetEncrypted(url + "/enc?x=1&y=2", true));
		assertEquals("GET /plain ", HttpHelper.httpGetEncrypted(url + "/plain?x=1", false));
	}

	/**
	 * fail throws AssertionError, which the catch does not take, so a call that returns normally
	 * fails the test.
	 */
	private static void assertError(Callable<?> call, String code, String message) throws Exception
	{
		try {
			call.call();
			fail("no ApiException");
		} catch (ApiException e) {
			assertEquals(code, e.code);
			assertEquals(message, e.getMessage());
		}
	}
}
