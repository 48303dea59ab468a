/*
 * Declares a memcached access layer whose operations mostly return a MemcachedResult holding a
 * value, a success flag or an error reason. Most operations have overloads that add a Locale, an
 * expiry, a compression flag or a specific server address. The typed setByType and getByType
 * variants return a plain boolean or a result typed by a caller-supplied Class.
 */
package com.veldelin.passport.web.cache.passport;

import java.net.InetSocketAddress;
import java.util.Locale;

public interface IPassportMemcachedUtil {
	/*
	 * 试探性的去更新数据
	 */
	public MemcachedResult<Boolean> cas(String key, Object value);

	/*
	 * 试探性的去更新数据，带过期时间
	 */
	public MemcachedResult<Boolean> cas(String key, Object value, long millis);

	/*
	 * 试探性的去更新数据
	 */
	public MemcachedResult<Boolean> cas(String key, Object value, Locale locale);

	/*
	 * 试探性的去更新数据，带过期时间
	 */
	public MemcachedResult<Boolean> cas(String key, Object value, Locale locale,
			long millis);

	/*
	 * Set 增加一条数据，使用的过期时
	 */
	public MemcachedResult<Boolean> set(String key, Object value, long millis);

	public MemcachedResult<Boolean> set(String key, Object value, long millis,
			Locale locale);

	public MemcachedResult<Boolean> set(String key, Object value, long millis,
			Locale locale, boolean isCompressed);

	/**
	 * The parameter order differs from set: the locale and an int expiry come before the value,
	 * and the result carries the server address instead of a success flag.
	 */
	public MemcachedResult<InetSocketAddress> setAndGetAddress(String key,
			Locale locale, int millis, Object value);

	/*
	 * get 查询数据
	 */
	public MemcachedResult<Object> get(String key);

	public MemcachedResult<Object> get(String key, Locale locale);

	public MemcachedResult<Object> get(String key, Locale locale,
			boolean isCompressed);

	/**
	 * Takes a server address, such as one reported by setAndGetAddress or deleteAndGetServer, to
	 * aim the read at that server.
	 */
	public MemcachedResult<Object> get(String key, Locale locale,
			InetSocketAddress address);

	/*
	 * keyExists 判断key是否还存在
	 */
	public MemcachedResult<Object> keyExists(String key);

	/**
	 * The result is typed Object, not Boolean, so callers must read the wrapped value or flag
	 * themselves.
	 */
	public MemcachedResult<Object> keyExists(String key, Locale locale);

	public MemcachedResult<Object> keyExists(String key, Locale locale,
			boolean isCompressed);

	/*
	 * 删除数据 同步或异步
	 */
	public MemcachedResult<Boolean> delete(String key);

	public MemcachedResult<Boolean> delete(String key, Locale locale);

	/**
	 * Returns nothing, so the caller gets no confirmation or error reason for the removal.
	 */
	public void deleteWithNoReply(String key, Locale locale,
			InetSocketAddress address);

	/**
	 * Reports the server address in the result instead of a Boolean success flag.
	 */
	public MemcachedResult<InetSocketAddress> deleteAndGetServer(String key,
			Locale locale);

	/*
	 * 把缓存中数据全部删除
	 */
	public void flushAll();

	/*
	 * 向现有的key对应的值添加内容
	 */
	public MemcachedResult<Boolean> append(String key, Object value);

	/*
	 * 增加服务器
	 */
	public void addServer(InetSocketAddress sa);

	/*
	 * 移除服务器
	 */
	public void deleteServer(String addr);

	/**
	 * Returns a plain boolean instead of a MemcachedResult, so the caller gets no error reason on
	 * failure.
	 */
	public <T> boolean setByType(String key, T value, long millis);

	public <T> boolean setByType(String key, T value, long millis, Locale locale);

	public <T> boolean setByType(String key, T value, long millis,
			Locale locale, boolean isCompressed);

	/**
	 * The Class argument fixes the result's type parameter, which spares callers the cast that
	 * get's Object result needs.
	 */
	public <T> MemcachedResult<T> getByType(String key, Class<T> c);

	public <T> MemcachedResult<T> getByType(String key, Locale locale,
			Class<T> c);

	public <T> MemcachedResult<T> getByType(String key, Locale locale,
			boolean isCompressed, Class<T> c);

	public <T> MemcachedResult<T> getByType(String key, Locale locale,
			InetSocketAddress address, Class<T> c);
	
}
