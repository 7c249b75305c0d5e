package cn.telravan.xs.user4store;

import android.app.Application;

import cn.telravan.xs.user4store.server.StandInServer;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in (stubs/server) once and points the app at it: the JVM settings
 * http.proxyHost / http.proxyPort make every HTTP client of the app send its requests there.
 * The returned server's state (data, sessions) can be read and changed by the test; each test (each
 * Robolectric application) finds it freshly seeded, so no test sees another's changes.
 */
public final class TestServer {
	private static StandInServer server;
	private static Application startedFor;

	private TestServer() {
	}

	public static synchronized StandInServer start() {
		try {
			if (server == null) {
				server = StandInServer.start();
			} else if (startedFor != RuntimeEnvironment.getApplication()) {
				server.reset();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		startedFor = RuntimeEnvironment.getApplication();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}
}
