// Stand-in for the analytics collector server: an HTTP server on the loopback address that
// decrypts each upload with the app's key, keeps the records it received and answers 200.
package com.elsavia.tagent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CollectorStub {
	private final Encryptor encryptor;
	private final HttpServer server;
	private final List<String> records = new ArrayList<>();

	/** Port 0 takes a free one. */
	public CollectorStub(Encryptor encryptor, int port) throws IOException {
		this.encryptor = encryptor;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::receive);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String endpoint() {
		return "http://" + server.getAddress().getHostString() + ":" + port() + "/collect";
	}

	public void stop() {
		server.stop(0);
	}

	private void receive(HttpExchange exchange) throws IOException {
		int code = 200;
		try {
			byte[] body = encryptor.decrypt(exchange.getRequestBody().readAllBytes());
			JSONArray received = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("records");
			synchronized (records) {
				for (int i = 0; i < received.length(); i++) {
					records.add(received.getString(i));
				}
				records.notifyAll();
			}
		} catch (Exception e) {
			code = 400;
		}
		exchange.sendResponseHeaders(code, -1);
		exchange.close();
	}

	/** The records received so far, waiting up to timeoutMs for at least n. */
	public List<String> await(int n, long timeoutMs) throws InterruptedException {
		synchronized (records) {
			// Counted in waits, as Robolectric's clock stands still.
			for (long waited = 0; records.size() < n && waited < timeoutMs; waited += 100) {
				records.wait(100);
			}
			return new ArrayList<>(records);
		}
	}
}
