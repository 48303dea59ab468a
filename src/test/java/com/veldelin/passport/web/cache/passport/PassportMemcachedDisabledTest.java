package com.veldelin.passport.web.cache.passport;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An empty server list in catalina.home/conf disables the cache. Settings are read once per JVM,
 * so this class runs in a JVM of its own.
 */
public class PassportMemcachedDisabledTest {

	/**
	 * Writes the classpath settings, with the given server list and without the omitted keys, to
	 * catalina.home/conf in a new folder and points catalina.home at it.
	 */
	static void useServers(String servers, String... omitted) throws Exception {
		Properties config = new Properties();
		InputStream in = PassportMemcachedDisabledTest.class.getClassLoader().getResourceAsStream(
				"passportMemcachedServer.properties");
		config.load(in);
		in.close();
		config.setProperty("PASSPORT_MEMCACHED_SERVERS", servers);
		for (String key : omitted)
			config.remove(key);
		File home = Files.createTempDirectory("catalina").toFile();
		new File(home, "conf").mkdir();
		OutputStream out = new FileOutputStream(new File(home, "conf/passportMemcachedServer.properties"));
		config.store(out, null);
		out.close();
		System.setProperty("catalina.home", home.getPath());
	}

	@BeforeClass
	public static void disable() throws Exception {
		useServers("");
	}

	@Test
	public void everyOperationAnswersWithoutAServer() throws Exception {
		PassportMemcachedUtil cache = PassportMemcachedUtil.getInstance();
		assertFalse(PassportMemcachedUtil.isEnabled());

		MemcachedResult<Boolean> set = cache.set("k", "v", 60000);
		assertTrue(set.getOpResult());
		assertFalse(set.getT());
		assertFalse(cache.get("k").getOpResult());
		assertFalse(cache.cas("k", "v").getOpResult());
		assertFalse(cache.delete("k").getOpResult());
		assertFalse(cache.setAndGetAddress("k", null, 60000, "v").getOpResult());
		assertFalse(cache.setByType("k", "v", 60000));
		assertFalse(cache.getByType("k", String.class).getOpResult());
		assertEquals(Long.valueOf(-1), cache.atomIncr("k", 1L));
		assertEquals(Long.valueOf(-1), cache.atomDecr("k", 1L));
		assertFalse(cache.isAvailable());
		assertTrue(cache.getAvaliableServers().isEmpty());
		assertTrue(cache.getStats().isEmpty());
		cache.flushAll();
		cache.deleteWithNoReply("k", null, null);
	}
}
