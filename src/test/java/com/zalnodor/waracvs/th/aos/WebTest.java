package com.zalnodor.waracvs.th.aos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class WebTest extends AppTest {
	static final String LOGIN = "https://billing.example/wara/login_api.php";
	static final String OTHER = "https://billing.example/wara/notice.php";
	static final KeyEvent KEY = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);

	@Test
	public void webLogin() {
		launch();
		activity.displayWebView(0, 0, 320, 480, 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		WebView web = (WebView) layer.getChildAt(0);
		ShadowWebView page = shadowOf(web);
		GameActivity.WevViewJavascriptInterface script = (GameActivity.WevViewJavascriptInterface) page.getJavascriptInterface("JSObject");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, KEY));

		activity.updateURL(OTHER);
		page.getWebViewClient().onPageFinished(web, OTHER);
		assertEquals(OTHER, page.getLastLoadedUrl());
		script.getHtml("{\"uid\":\"7\"}");
		assertTrue(calls().isEmpty());

		activity.updateURL(LOGIN);
		page.getWebViewClient().onPageFinished(web, LOGIN);
		assertEquals("javascript:window.JSObject.getHtml(document.body.innerHTML);", page.getLastLoadedUrl());
		// The page runs that script; Robolectric's WebView took its URL as the page's, a real one stays on the page.
		web.loadUrl(LOGIN);
		script.getHtml("{\"uid\":\"7\"}");
		script.getHtml("<p>Server error</p>");
		assertEquals(Arrays.asList("ReceiveGodLikeLogin({\"uid\":\"7\"})", "ReceiveGodLikeLogin()"), calls());

		page.pushEntryToHistory(OTHER);
		page.pushEntryToHistory(LOGIN);
		activity.goBack();
		idle();
		assertEquals(1, page.getGoBackInvocations());
		activity.removeWebView();
		idle();
		assertEquals(0, layer.getChildCount());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, KEY));
	}

	@Test
	public void loadImage() throws Exception {
		launch();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				exchange.getResponseHeaders().add("Location", "/image.png");
				exchange.sendResponseHeaders(path.equals("/old.png") ? 302 : path.equals("/image.png") ? 200 : 404, 0);
				if (path.equals("/image.png")) exchange.getResponseBody().write(new byte[] {1, 2, 3});
				exchange.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		GameActivity.loadImage(url + "/missing.png");
		GameActivity.loadImage(url + "/old.png");
		waitFor("SetImageData(" + url + "/old.png, [1, 2, 3])");
		assertEquals(1, calls().size());
		server.stop(0);
	}
}
