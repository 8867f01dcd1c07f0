package com.lorvirel.appstore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlRedirectUtilTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				if (path.equals("/old.apk")) {
					exchange.getResponseHeaders().add("Location", "/moved.apk");
					exchange.sendResponseHeaders(302, -1);
				} else if (path.equals("/moved.apk")) {
					exchange.getResponseHeaders().add("Location", base + "/file.apk");
					exchange.sendResponseHeaders(301, -1);
				} else if (path.equals("/file.apk")) {
					exchange.sendResponseHeaders(200, -1);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void followsRelativeAndAbsoluteRedirects() {
		assertEquals(base + "/file.apk", UrlRedirectUtil.getRealFileUrl(base + "/old.apk"));
		assertEquals(base + "/file.apk", UrlRedirectUtil.getRealFileUrl(base + "/file.apk"));
	}

	@Test
	public void anAddressIsInvalidWhenItsTargetAnswersAnErrorOrCannotBeReached() {
		assertFalse(UrlRedirectUtil.invalidUrl(base + "/old.apk"));
		assertTrue(UrlRedirectUtil.invalidUrl(base + "/gone.apk"));
		server.stop(0);
		assertTrue(UrlRedirectUtil.invalidUrl(base + "/file.apk"));
		assertEquals(base + "/old.apk", UrlRedirectUtil.getRealFileUrl(base + "/old.apk"));
	}
}
