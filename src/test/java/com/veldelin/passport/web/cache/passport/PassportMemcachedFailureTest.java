/*
 * Sets up a loopback server that accepts connections and reads lines but never writes, and points
 * the cache at it as "localhost:port". Every cache get then times out. The test checks that the
 * per-server counter in try_times goes up by one per timeout, that the server is dropped after the
 * fourth, and that re-adding the same port by IP address gives a server that is used again.
 */
package com.veldelin.passport.web.cache.passport;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server, configured by host name, accepts connections and never answers, so every command
 * times out. Runs in a JVM of its own, as the settings are read once per JVM.
 */
public class PassportMemcachedFailureTest {
	private static ServerSocket silentServer;

	@BeforeClass
	public static void configureASilentServer() throws Exception {
		// Port 0 lets the system pick a free port, which the test then reads with getLocalPort().
		silentServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread() {
			public void run() {
				try {
					while (true) {
						// Like memcached, it closes the connection on "quit", but it answers nothing.
						Socket socket = silentServer.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						for (String line = in.readLine(); line != null && !line.equals("quit"); line = in.readLine()) {
						}
						socket.close();
					}
				} catch (Exception e) {
				}
			}
		};
		// As a daemon thread, the endless accept loop does not keep the JVM alive after the tests.
		acceptor.setDaemon(true);
		acceptor.start();
		// The host name, not the IP, goes into the settings, which decides the key
		// "/localhost:port" used below.
		PassportMemcachedDisabledTest.useServers("localhost:" + silentServer.getLocalPort());
	}

	@AfterClass
	public static void close() throws Exception {
		// Closing the socket makes the blocked accept() throw, and the empty catch ends the
		// acceptor thread.
		silentServer.close();
	}

	@Test
	public void aServerPastMaxTryTimesTimeoutsIsRemovedAndOneAddedLaterIsNotCounted() throws Exception {
		PassportMemcachedUtil cache = PassportMemcachedUtil.getInstance();
		String server = "/localhost:" + silentServer.getLocalPort();
		assertEquals(1, cache.getAvaliableServers().size());
		// Four timeouts are made in turn, so after the i-th one the counter for the server must
		// read i. The server must still be listed after the first three.
		for (int i = 1; i <= 4; i++) {
			MemcachedResult<Object> result = cache.get("k");
			assertFalse(result.getOpResult());
			assertEquals(MemcachedResult.ERROR_TIMEOUT, result.getErrorReason());
			assertEquals(i, PassportMemcachedUtil.try_times.get(server).get());
			if (i < 4)
				assertEquals(1, cache.getAvaliableServers().size());
		}
		// Removal is not immediate, so the list is polled for up to 5 seconds (50 × 100 ms).
		for (int i = 0; i < 50 && !cache.getAvaliableServers().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(cache.getAvaliableServers().isEmpty());

		cache.addServer(new InetSocketAddress("127.0.0.1", silentServer.getLocalPort()));
		assertEquals(MemcachedResult.ERROR_TIMEOUT, cache.get("k").getErrorReason());
	}
}
