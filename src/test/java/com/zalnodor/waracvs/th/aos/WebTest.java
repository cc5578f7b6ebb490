/*
 * Tests GameActivity's web view overlay and its image download. webLogin takes the WebView from
 * the last view added under android.R.id.content and gets its "JSObject" interface from the
 * shadow. It then checks which pages reach ReceiveGodLikeLogin, how keys are handled, and going
 * back and removal. loadImage runs a local HTTP server through serve and expects one SetImageData
 * call and no cut connection left open.
 */
package com.zalnodor.waracvs.th.aos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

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
		// On a page other than LOGIN, the page's HTML is not passed on.
		assertTrue(calls().isEmpty());

		activity.updateURL(LOGIN);
		page.getWebViewClient().onPageFinished(web, LOGIN);
		// Finishing LOGIN loads this javascript: URL, which hands the body HTML back to
		// JSObject.getHtml.
		assertEquals("javascript:window.JSObject.getHtml(document.body.innerHTML);", page.getLastLoadedUrl());
		// The page runs that script; Robolectric's WebView took its URL as the page's, a real one stays on the page.
		web.loadUrl(LOGIN);
		script.getHtml("{\"uid\":\"7\"}");
		script.getHtml("<p>Server error</p>");
		// A JSON body is passed on unchanged; the HTML error page gives an empty argument.
		assertEquals(Arrays.asList("ReceiveGodLikeLogin({\"uid\":\"7\"})", "ReceiveGodLikeLogin()"), calls());

		page.pushEntryToHistory(OTHER);
		page.pushEntryToHistory(LOGIN);
		// Two history entries give a page to go back to; the count is read after idle().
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
		ServerSocket server = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		AtomicInteger cutOpen = new AtomicInteger();
		// Runs one thread per connection, since serve answers several requests on a kept-alive
		// socket; server.close() ends the accept loop by making accept throw.
		new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					new Thread(() -> serve(socket, cutOpen)).start();
				}
			} catch (IOException e) {
			}
		}).start();
		String url = "http://127.0.0.1:" + server.getLocalPort();
		GameActivity.loadImage(url + "/missing.png");
		GameActivity.loadImage(url + "/cut.png");
		GameActivity.loadImage(url + "/old.png");
		// The redirect lands on /image.png, but the callback names the URL that was requested.
		waitFor("SetImageData(" + url + "/old.png, [1, 2, 3])");
		assertEquals(1, calls().size());
		// A download that fails midway lets go of its connection.
		for (int i = 0; i < 100 && cutOpen.get() > 0; i++) Thread.sleep(10);
		assertEquals(0, cutOpen.get());
		server.close();
	}

	/** Answers requests on a kept-alive connection: /old.png moved to /image.png, /cut.png cut off midway, else not found. */
	static void serve(Socket socket, AtomicInteger cutOpen) {
		// Stays true after the loop when the last answer was cut, so the count drops only once the
		// client has closed its end and readLine has returned null.
		boolean cut = false;
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			for (String line, header; (line = in.readLine()) != null; ) {
				String path = line.split(" ")[1];
				while ((header = in.readLine()) != null && !header.isEmpty()) {}
				byte[] body = path.equals("/image.png") ? new byte[] {1, 2, 3} : new byte[0];
				// /old.png gives a 302 to /image.png with no body, /image.png gives a 200 with
				// three bytes, and any other path gives a 404.
				String status = path.equals("/old.png") ? "302 Found" : body.length > 0 ? "200 OK" : "404 Not Found";
				cut = path.equals("/cut.png");
				// The cut answer announces a 5-byte chunk but sends only abc before output is
				// shut.
				s.getOutputStream().write((cut ? "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nabc"
						: "HTTP/1.1 " + status + "\r\nLocation: /image.png\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
				s.getOutputStream().write(body);
				if (cut) {
					cutOpen.incrementAndGet();
					s.shutdownOutput();
				}
			}
		} catch (IOException e) {
		}
		if (cut) cutOpen.decrementAndGet();
	}
}
