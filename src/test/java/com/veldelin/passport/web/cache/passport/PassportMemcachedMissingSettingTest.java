package com.veldelin.passport.web.cache.passport;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings that lack a key disable the cache, even with a server listed. Settings are read once
 * per JVM, so this class runs in a JVM of its own.
 */
public class PassportMemcachedMissingSettingTest {

	@BeforeClass
	public static void omitAKey() throws Exception {
		PassportMemcachedDisabledTest.useServers("127.0.0.1:11211", "COMMANDFACTORY");
	}

	@Test
	public void aMissingKeyDisablesTheCache() {
		assertFalse(PassportMemcachedUtil.isEnabled());
		assertFalse(PassportMemcachedUtil.getInstance().get("k").getOpResult());
	}
}
