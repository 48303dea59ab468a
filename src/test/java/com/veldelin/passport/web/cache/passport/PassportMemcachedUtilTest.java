package com.veldelin.passport.web.cache.passport;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.Locale;

import net.rubyeye.xmemcached.AbleskyXMemcachedClient;

import org.junit.Test;

import com.veldelin.passport.web.dto.AccountOnlineStatusDTO;

/**
 * Runs against the memcached on 127.0.0.1:11211 named in passportMemcachedServer.properties.
 */
public class PassportMemcachedUtilTest {
	private final PassportMemcachedUtil cache = PassportMemcachedUtil.getInstance();
	private final String key = "test_" + System.nanoTime();

	@Test
	public void setGetAndKeyExistsKeepLocalesApart() {
		assertTrue(cache.set(key, "zh-value", 60000).getT());
		assertTrue(cache.set(key, "en-value", 60000, Locale.US).getT());
		// With no locale, the call reads the same entry as Locale.CHINA, and that entry is kept
		// apart from Locale.US.
		assertEquals("zh-value", cache.get(key).getT());
		assertEquals("zh-value", cache.get(key, Locale.CHINA).getT());
		assertEquals("en-value", cache.get(key, Locale.CHINESE).getT());
		assertNotNull(cache.keyExists(key, Locale.US).getT());
		// A key that is not there still counts as a successful call; only the value is null.
		MemcachedResult<Object> missing = cache.keyExists(key + "_missing");
		assertTrue(missing.getOpResult());
		assertNull(missing.getT());
	}

	@Test
	public void setAndGetAddressThenGetFromThatAddress() {
		MemcachedResult<InetSocketAddress> stored = cache.setAndGetAddress(key, Locale.US, 60000, 42);
		assertTrue(stored.getOpResult());
		assertEquals("/127.0.0.1:11211", stored.getT().toString());
		assertEquals(42, cache.get(key, Locale.US, stored.getT()).getT());
		// The US value is on this server, but a null locale names a different key, so the read
		// finds nothing.
		assertNull(cache.get(key, null, stored.getT()).getT());
	}

	@Test
	public void casWithTheTwelveHourExpiryReplacesAnExistingValueAndNoMissingOne() {
		// A CAS on a missing key reaches memcached but stores nothing, so getT() is false.
		MemcachedResult<Boolean> missing = cache.cas(key, "new");
		assertTrue(missing.getOpResult());
		assertFalse(missing.getT());
		cache.set(key, "old", 60000);
		// The expiry is in ms: 12 hours, not 43,200,000 seconds (an absolute time long past).
		MemcachedResult<Boolean> result = cache.cas(key, "new", PassportMemcachedNamespaceUtil.Account_Online_Status_Expiry);
		assertTrue(result.getOpResult());
		assertTrue(result.getT());
		assertEquals("new", cache.get(key).getT());
	}

	@Test
	public void deleteDeleteAndGetServerAndDeleteWithNoReply() throws Exception {
		cache.set(key, "v", 60000);
		assertTrue(cache.delete(key).getT());
		// A second delete of the same key reports false, since there is nothing left to remove.
		assertFalse(cache.delete(key).getT());
		assertNull(cache.get(key).getT());

		cache.set(key, "v", 60000, Locale.US);
		MemcachedResult<InetSocketAddress> server = cache.deleteAndGetServer(key, Locale.US);
		assertEquals("/127.0.0.1:11211", server.getT().toString());
		assertNull(cache.get(key, Locale.US).getT());

		cache.set(key, "v", 60000);
		cache.deleteWithNoReply(key, null, server.getT());
		// No reply comes back, so the test waits 200 ms before checking that the delete took
		// effect.
		Thread.sleep(200);
		assertNull(cache.get(key).getT());
	}

	@Test
	public void appendUsesTheKeyAsGiven() {
		cache.set(key, "ab", 60000);
		// The key is used exactly as given, without a locale suffix. A bare key has no value and
		// append fails, while key + "_zh" is the entry the default-locale set wrote.
		assertFalse(cache.append(key, "cd").getT());
		assertTrue(cache.append(key + "_zh", "cd").getT());
		assertEquals("abcd", cache.get(key).getT());
	}

	@Test
	public void setByTypeAndGetByTypeRoundTripTheDto() {
		AccountOnlineStatusDTO dto = new AccountOnlineStatusDTO();
		dto.setUserId(7L);
		dto.setLastLoginTime(123L);
		dto.setClient("browser");
		String dtoKey = AccountOnlineStatusDTO.genKey(System.nanoTime());
		assertTrue(cache.setByType(dtoKey, dto, PassportMemcachedNamespaceUtil.Account_Online_Status_Expiry));
		AccountOnlineStatusDTO read = cache.getByType(dtoKey, AccountOnlineStatusDTO.class).getT();
		assertEquals(Long.valueOf(7), read.getUserId());
		assertEquals(Long.valueOf(123), read.getLastLoginTime());
		assertEquals("browser", read.getClient());
		// The DTO was stored under the default locale, so asking with Locale.US finds nothing.
		assertNull(cache.getByType(dtoKey, Locale.US, AccountOnlineStatusDTO.class).getT());
	}

	@Test
	public void atomCounters() {
		assertTrue(cache.atomSet(key, 5L, 60000L).getT());
		// The counter goes from 5 up by 3 to 8, then down by 2 to 6. A decrement by 10 stops at 0
		// rather than going negative.
		assertEquals(Long.valueOf(8), cache.atomIncr(key, 3L));
		assertEquals(Long.valueOf(6), cache.atomDecr(key, 2L));
		assertEquals(Long.valueOf(0), cache.atomDecr(key, 10L));
		// A negative delta is answered with -1 and does not change the counter.
		assertEquals(Long.valueOf(-1), cache.atomIncr(key, -1L));
		assertEquals(Long.valueOf(-1), cache.atomDecr(key, 1L, -1L));
		// For a missing key the counter starts at the last argument, 4, and the delta 2 is not
		// added to it.
		assertEquals(Long.valueOf(4), cache.atomIncr(key + "_new", null, 2L, 4L));
	}

	@Test
	public void flushAllEmptiesTheCache() throws Exception {
		cache.set(key, "v", 60000);
		cache.flushAll();
		assertNull(cache.get(key).getT());
	}

	@Test
	public void serversStatsAndAvailability() throws Exception {
		assertTrue(PassportMemcachedUtil.isEnabled());
		assertTrue(cache.isAvailable());
		assertEquals(1, cache.getStats().size());
		assertEquals("[/127.0.0.1:11211]", cache.getAvaliableServers().toString());

		cache.deleteServer("127.0.0.1:11211");
		// Removing and adding servers takes effect asynchronously, so awaitServers polls before
		// asserting.
		awaitServers(0);
		assertFalse(cache.isAvailable());
		cache.addServer(new InetSocketAddress("127.0.0.1", 11211));
		awaitServers(1);
		assertTrue(cache.set(key, "back", 60000).getT());
	}

	private void awaitServers(int count) throws InterruptedException {
		// Polls every 100 ms, for up to 5 seconds, until the list reaches the expected size; then
		// the assert reports any mismatch.
		for (int i = 0; i < 50 && cache.getAvaliableServers().size() != count; i++) {
			Thread.sleep(100);
		}
		assertEquals(count, cache.getAvaliableServers().size());
	}

	@Test
	public void getMemcachedClientBuildsAClientOfItsOwn() throws Exception {
		// This client is separate from the shared cache and adds no locale suffix, so it must ask
		// for key + "_zh" to see the value that cache.set stored.
		AbleskyXMemcachedClient client = PassportMemcachedUtil.getMemcachedClient("127.0.0.1:11211");
		try {
			cache.set(key, "shared", 60000);
			assertEquals("shared", client.get(key + "_zh"));
		} finally {
			client.shutdown();
		}
	}
}
