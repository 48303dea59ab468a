/*
 * Wraps one shared memcached client, built once from a properties file when the class loads,
 * behind a singleton that turns client exceptions into MemcachedResult objects, booleans or -1.
 * Before each keyed call it asks the client which server owns the key. A timeout raises that
 * server's count in try_times through addAndcheckIfRemoveServer, which drops the server from the
 * client once the count passes MAX_TRY_TIMES. A later success on that server resets the count
 * through initTryTimes. Most keyed methods add a locale suffix to the key, and the typed variants
 * store values as JSON text and parse them back into a given class.
 */
package com.veldelin.passport.web.cache.passport;

import com.veldelin.passport.web.dto.AccountOnlineStatusDTO;
import com.alibaba.fastjson.JSON;
import com.google.code.yanf4j.core.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import net.rubyeye.xmemcached.AbleskyXMemcachedClient;
import net.rubyeye.xmemcached.AbleskyXMemcachedClientBuilder;
import net.rubyeye.xmemcached.GetsResponse;
import net.rubyeye.xmemcached.command.TextCommandFactory;
import net.rubyeye.xmemcached.exception.MemcachedException;
import net.rubyeye.xmemcached.impl.KetamaMemcachedSessionLocator;
import net.rubyeye.xmemcached.transcoders.SerializingTranscoder;
import net.rubyeye.xmemcached.utils.AddrUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 本类实现缓存块的相关操作。该类使用时，尽量不要User原始的ADD,SET,REPLACE类命令，请使用CAS类命令进行替代。
 * 
 */
public class PassportMemcachedUtil implements IPassportMemcachedUtil {
	// 缓存客户端
	protected static AbleskyXMemcachedClient memcachedClient = null;
	/**
	 * This is false when no servers are configured, the settings cannot be read or the client
	 * cannot be built. Every operation then returns at once with a failure result, an empty
	 * collection, false, or -1.
	 */
	private static boolean enabled = true;
	// memcached服务器失败次数
	public static Map<String, AtomicInteger> try_times = new HashMap<String, AtomicInteger>();
	// 允许memcached的最大失败次数，超过后移除该服务器
	private static int MAX_TRY_TIMES = 3;
    public static String DEFAULT_SERVER_IP = "127.0.0.1";
    public static int DEFAULT_SERVER_PORT = 80;
    public static String DEFAULT_SERVER = "127.0.0.1:80";

    // 单例
	private static PassportMemcachedUtil cache = new PassportMemcachedUtil();

	/**
	 * Key suffixes. A null locale or Locale.CHINA gets ZH and any other locale gets EN, so "user"
	 * becomes "user_zh" or "user_en". The same key under two locales therefore names two separate
	 * entries.
	 */
	private static final String ZH = "_zh";
	private static final String EN = "_en";

	// 系统日志
	public static final Log log = LogFactory.getLog(PassportMemcachedUtil.class.getName());
	static {
		// Each setting is read into a local first, so any failure while reading leaves the server
		// list null and the check after the finally block disables the cache.
		String PASSPORT_MEMCACHED_SERVERS = null;
		String PASSPORT_MEMCACHED_WEIGHTS = null;
		String SESSION_READ_BUFFER_SIZE = null;
		String SO_TIMEOUT = null;
		String WRITE_THREAD_COUNT = null;
		String STATISTICS_SERVER = null;
		String HANDLE_READ_WRITE_CONCURRENTLY = null;
		String DISPATCH_MESSAGE_THREAD_COUNT = null;
		String READ_THREAD_COUNT = null;
		String DEFAULT_INCREASE_BUFF_SIZE = null;
		String MAX_READ_BUFFER_SIZE = null;
		String CHECK_SESSION_TIMEOUT_INTERVAL = null;
		String SESSION_IDLE_TIMEOUT = null;
		String STATISTICS_INTERVAL = null;
		String CONNECTION_POOLSIZE = null;
		String COMMANDFACTORY = null;
		InputStream inputStream = null;
		try {
			// A file in the conf folder under catalina.home takes priority over the classpath
			// copy. If that property is unset, the path begins with "null/conf/" and the classpath
			// is used.
			File file = new File(System.getProperty("catalina.home") + "/conf/" + "passportMemcachedServer.properties");
			if (file.exists()) {
				inputStream = new FileInputStream(file);
			} else {
				// getResourceAsStream gives null when the resource is absent. Properties.load then
				// throws NullPointerException, which the catch below handles by disabling the
				// cache.
				inputStream = PassportMemcachedUtil.class.getClassLoader().getResourceAsStream(
						"passportMemcachedServer.properties");
			}

			Properties config = new Properties();
			config.load(inputStream);
			// getProperty returns null for a missing key, so trim throws and the catch disables
			// the cache. Every key read here must therefore be present in the file.
			PASSPORT_MEMCACHED_SERVERS = config.getProperty("PASSPORT_MEMCACHED_SERVERS").trim();
			PASSPORT_MEMCACHED_WEIGHTS = config.getProperty("PASSPORT_MEMCACHED_WEIGHTS").trim();
			SESSION_READ_BUFFER_SIZE = config.getProperty("SESSION_READ_BUFFER_SIZE").trim();
			SO_TIMEOUT = config.getProperty("SO_TIMEOUT").trim();
			WRITE_THREAD_COUNT = config.getProperty("WRITE_THREAD_COUNT").trim();
			STATISTICS_SERVER = config.getProperty("STATISTICS_SERVER").trim();
			HANDLE_READ_WRITE_CONCURRENTLY = config.getProperty("HANDLE_READ_WRITE_CONCURRENTLY").trim();
			DISPATCH_MESSAGE_THREAD_COUNT = config.getProperty("DISPATCH_MESSAGE_THREAD_COUNT").trim();
			READ_THREAD_COUNT = config.getProperty("READ_THREAD_COUNT").trim();
			DEFAULT_INCREASE_BUFF_SIZE = config.getProperty("DEFAULT_INCREASE_BUFF_SIZE").trim();
			MAX_READ_BUFFER_SIZE = config.getProperty("MAX_READ_BUFFER_SIZE").trim();
			CHECK_SESSION_TIMEOUT_INTERVAL = config.getProperty("CHECK_SESSION_TIMEOUT_INTERVAL").trim();
			SESSION_IDLE_TIMEOUT = config.getProperty("SESSION_IDLE_TIMEOUT").trim();
			STATISTICS_INTERVAL = config.getProperty("STATISTICS_INTERVAL").trim();
			CONNECTION_POOLSIZE = config.getProperty("CONNECTION_POOLSIZE").trim();
			COMMANDFACTORY = config.getProperty("COMMANDFACTORY").trim();
			// A non-numeric value throws NumberFormatException, and the catch turns that into a
			// disabled cache.
			MAX_TRY_TIMES = Integer.valueOf(config.getProperty("MAX_TRY_TIMES").trim());
		} catch (Exception e) {
			// When the file is missing, cannot be read or lacks a key, the server list is set back
			// to null, so the block below disables the cache.
			PASSPORT_MEMCACHED_SERVERS = null;
			System.out.println("commonDatabaseConfig.properties file error. " + e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// An empty or blank-after-trim server list is treated the same as a missing one.
		if (null == PASSPORT_MEMCACHED_SERVERS || PASSPORT_MEMCACHED_SERVERS.equalsIgnoreCase("")) {
			enabled = false;
		} else {
			String[] serverArray = PASSPORT_MEMCACHED_SERVERS.split(",");

			// 将try_time表 做成 ip:port to errorCount的模式 加速查询速度 降低时间复杂度
			for (String server : serverArray) {
				// Keys get a leading "/" so they match the text that addAndcheckIfRemoveServer and
				// initTryTimes build from the host as configured, ":" and the port. For example,
				// "h:11211" is stored as "/h:11211". A server listed twice becomes one entry.
				try_times.put("/" + server, new AtomicInteger(0));
			}

			// Joins the entries with spaces, the address-list form passed to
			// AddrUtil.getAddresses.
			StringBuffer servers = new StringBuffer();
			for (String server : serverArray) {
				servers.append(server + " ");
			}
			try {
				String[] weights = PASSPORT_MEMCACHED_WEIGHTS.split(",");
				AbleskyXMemcachedClientBuilder builder = null;
				// Weights apply only when more than one is given and the count equals the number
				// of distinct servers in try_times. For example, "a:1,b:2" with weights "3,1"
				// builds a weighted client. A single weight, or a count that differs because a
				// server is listed twice, falls back to equal weights.
				if (weights.length != 1 && weights.length == try_times.size()) {
					int[] weight = new int[weights.length];
					for (int i = 0; i < weights.length; i++) {
						// Each weight must be an integer. A NumberFormatException is not an
						// IOException, so the catch below does not handle it and it escapes class
						// loading.
						weight[i] = Integer.parseInt(weights[i]);
					}

					builder = new AbleskyXMemcachedClientBuilder(AddrUtil.getAddresses(servers.toString()), weight);
				} else {
					builder = new AbleskyXMemcachedClientBuilder(AddrUtil.getAddresses(servers.toString()));
				}

				builder.setTranscoder(new SerializingTranscoder());
				// Ketama consistent hashing maps each key to one server. findServerByKey relies on
				// this to charge or reset the right try_times entry.
				builder.setSessionLocator(new KetamaMemcachedSessionLocator());
				builder.setCommandFactory(new TextCommandFactory());
				// The pool size must be an integer text. Otherwise the exception escapes class
				// loading, as with a bad weight.
				builder.setConnectionPoolSize(Integer.valueOf(CONNECTION_POOLSIZE));
				memcachedClient = builder.build();
			} catch (IOException e) {
				log.error(e.getMessage());
				e.printStackTrace();
				// Without a client the cache is disabled, as with no servers.
				enabled = false;
			}
			// The 3000 ms operation timeout is set only when a client was built. The counter-based
			// atomIncr and atomDecr overloads later pass it on explicitly.
			if (enabled)
				memcachedClient.setOpTimeout(3000);
		}
	}
	
	/**
	 * 得到该对象的单例
	 * 
	 * @return
	 */
	public static PassportMemcachedUtil getInstance() {
		return cache;
	}

	/**
	 * 单例对象的构造器
	 */
	private PassportMemcachedUtil() {
	}
	/**
	 * Reports the flag fixed during class loading. Nothing else in the class changes it
	 * afterwards.
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * 根据IP地址和端口号获取memcached Client对象
	 * 
	 * @param servers
	 * @return
	 */
	public static AbleskyXMemcachedClient getMemcachedClient(String servers) {
		// Builds a separate client with a pool of 2 and Ketama hashing, independent of the shared
		// one. It is not stored in the class, and the method returns null if the build throws
		// IOException.
		AbleskyXMemcachedClient memcachedClient = null;
		try {
			AbleskyXMemcachedClientBuilder builder = new AbleskyXMemcachedClientBuilder(AddrUtil.getAddresses(servers));
			builder.setTranscoder(new SerializingTranscoder());
			builder.setConnectionPoolSize(2);
			builder.setSessionLocator(new KetamaMemcachedSessionLocator());
			memcachedClient = builder.build();
		} catch (IOException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}

		return memcachedClient;
	}

	/**
	 * 返回memcached服务器端统计信息
	 * 
	 * @return
	 * @throws MemcachedException
	 * @throws InterruptedException
	 * @throws TimeoutException
	 */
	public Map<InetSocketAddress, Map<String, String>> getStats() throws MemcachedException, InterruptedException,
			TimeoutException {
		// Returns an empty map when the cache is disabled. Every exception is caught here, so the
		// checked exceptions in the signature never leave this method.
		Map<InetSocketAddress, Map<String, String>> param = new HashMap<InetSocketAddress, Map<String, String>>();
		try {
			if (!enabled)
				return param;
			param = memcachedClient.getStats();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * 返回可用的Memcached机器IP地址和端口列表
	 * 
	 * @return
	 */
	public Collection<InetSocketAddress> getAvaliableServers() {
		// There is no enabled check. If the shared client was never built, the
		// NullPointerException is caught and the empty list is returned.
		Collection<InetSocketAddress> addressCollection = new ArrayList<InetSocketAddress>();
		try {
			addressCollection = memcachedClient.getAvailableServers();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressCollection;
	}

	/**
	 * 设置指定key、object
	 * 
	 * @param key
	 * @param value
	 * @param expire
	 *            ：关键字过期时间(currenttime + time)，单位ms
	 * @return
	 */
	@Override
	public MemcachedResult<Boolean> set(String key, Object value, long expire) {
		return set(key, value, expire, null);
	}

	/**
	 * 设置指定key、object
	 * 
	 * @param key
	 * @param value
	 * @param expire
	 *            ：关键字过期时间(currenttime + time)，单位ms
	 * @param locale
	 * @return
	 */
	@Override
	public MemcachedResult<Boolean> set(String key, Object value, long expire, Locale locale) {
		return set(key, value, expire, locale, false);
	}

	/**
	 * 设置指定key、object
	 * 
	 * @param key
	 * @param value
	 * @param expire
	 *            ：关键字过期时间(currenttime + time)，单位ms
	 * @param locale
	 * @param useTokyoTyrant 是否使用TokyoTyrant
	 * @return
	 */
	@Override
	public MemcachedResult<Boolean> set(String key, Object value, long expire, Locale locale, boolean useTokyoTyrant) {
		// A null locale defaults to Locale.CHINA, so the key gets the "_zh" suffix.
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		MemcachedResult<Boolean> result = new MemcachedResult<Boolean>();
		InetSocketAddress address = null;
		boolean ret = false;
		// Milliseconds become whole seconds by integer division. For example, 120000 gives 120,
		// and anything under 1000 gives 0, which memcached treats as never expiring.
		int exp = (int) (expire / 1000);
		try {
			// When disabled, this overload alone reports opResult true with T false. The other
			// methods report opResult false.
			if (!enabled) {
				result.setOpResult(true);
				result.setT(false);
				return result;
			}
			// The owning server is looked up before the write so that a timeout during the write
			// can be charged to it.
			address = memcachedClient.findServerByKey(key);
			ret = memcachedClient.set(key, exp, value);

			// The value has already been written at this point. The check only prints a stack
			// trace so the caller can be found.
			if (value instanceof AccountOnlineStatusDTO){
				// 如果是这里，那么就报一个不可直接存到memcached的错误
				try {
					throw new IllegalStateException("The instance of AccountOnlineStatusDTO should not be directly stored in memcached!");
					// 这个异常是没意义的，只是为了获得堆栈...
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (TimeoutException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			// A timeout is reported as ERROR_TIMEOUT and counts toward removing the server.
			// Interrupts and other client errors return a failure without touching the counts.
			result.setOpResult(false);
			result.setErrorReason(MemcachedResult.ERROR_TIMEOUT);
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return result;
		} catch (InterruptedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		} catch (MemcachedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		}
		// opResult true means the command ran, and T carries the client's stored flag. A success
		// also clears the server's timeout count.
		result.setOpResult(true);
		result.setT(ret);
		if (address != null)
			initTryTimes(address);
		return result;
	}

	/**
	 * 根据指定key设置object，当返回服务器地址非法时，可以不展开
	 * 
	 * @param key
	 * @param locale
	 * @param expire
	 *            ：过期时间，当time=0表示该关键字永不过期
	 * @param value
	 * @return result.isOpResult():命令执行情况，true：success，false：fail.
	 * @return result.geterrorReason()：错误原因，false时存在
	 * @return result.getT()：返回服务器IP地址，成功时存在
	 */
	@Override
	public MemcachedResult<InetSocketAddress> setAndGetAddress(String key, Locale locale, int expire, Object value) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		MemcachedResult<InetSocketAddress> result = new MemcachedResult<InetSocketAddress>();
		InetSocketAddress address = null;
		// The expiry is in milliseconds and is cut to seconds by integer division. For example,
		// the 120 passed by main gives 0, meaning no expiry.
		int exp = expire / 1000;
		try {
			if (!enabled) {
				result.setOpResult(false);
				return result;
			}
			// The address comes back from the write itself. If this call throws, address is still
			// null and the timeout branch below charges no server.
			address = memcachedClient.setAndGetAddress(key, exp, value);

			if (value instanceof AccountOnlineStatusDTO){
				// 如果是这里，那么就报一个不可直接存到memcached的错误
				try {
					throw new IllegalStateException("The instance of AccountOnlineStatusDTO should not be directly stored in memcached!");
					// 这个异常是没意义的，只是为了获得堆栈...
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (TimeoutException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			result.setErrorReason(MemcachedResult.ERROR_TIMEOUT);
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return result;
		} catch (InterruptedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		} catch (MemcachedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		}
		result.setT(address);
		result.setOpResult(true);
		if (address != null)
			initTryTimes(address);
		return result;
	}

	/**
	 * 根据指定的关键字获取对象
	 * 
	 * @param key
	 * @return
	 */
	@Override
	public MemcachedResult<Object> get(String key) {
		return get(key, null);
	}

	/**
	 * 根据指定的关键字获取对象
	 * 
	 * @param key
	 * @param locale
	 * @return
	 */
	@Override
	public MemcachedResult<Object> get(String key, Locale locale) {
		return get(key, locale, false);
	}

	/**
	 * 根据指定的关键字获取对象
	 * 
	 * @param key
	 * @param locale
	 * @param useTokyoTyrant
	 * @return
	 */
	@Override
	public MemcachedResult<Object> get(String key, Locale locale, boolean useTokyoTyrant) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		MemcachedResult<Object> result = new MemcachedResult<Object>();
		InetSocketAddress address = null;
		Object object = null;
		try {
			if (!enabled) {
				result.setOpResult(false);
				return result;
			}
			// The owner is resolved before the read for the same reason as in set.
			address = memcachedClient.findServerByKey(key);
			// A missing key comes back as null, so the result has opResult true and T null.
			// Callers must tell a miss from a failure by checking both fields.
			object = memcachedClient.get(key);
		} catch (TimeoutException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			result.setErrorReason(MemcachedResult.ERROR_TIMEOUT);
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return result;
		} catch (InterruptedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		} catch (MemcachedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		}
		result.setOpResult(true);
		result.setT(object);
		if (address != null)
			initTryTimes(address);
		return result;
	}
	
	/**
	 * 根据指定的关键字，对应的服务器地址，来获取对象..
	 * 
	 * @param key
	 * @param locale
	 * @param address
	 * @return
	 */
	@Override
	public MemcachedResult<Object> get(String key, Locale locale, InetSocketAddress address) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		MemcachedResult<Object> result = new MemcachedResult<Object>();
		Object object = null;
		try {
			if (!enabled) {
				result.setOpResult(false);
				return result;
			}
			// The given address, not a hash lookup, decides which try_times entry the outcome
			// charges or resets.
			object = memcachedClient.get(key,address);
		} catch (TimeoutException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			result.setErrorReason(MemcachedResult.ERROR_TIMEOUT);
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return result;
		} catch (InterruptedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		} catch (MemcachedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		}
		result.setOpResult(true);
		result.setT(object);
		if (address != null)
			initTryTimes(address);
		return result;
	}

	/**
	 * Compare And Set,命令将给定的<key>的值设置为<value>
	 * 
	 * @param key
	 *            关键字
	 * @param object
	 *            值
	 * @return result.isOpResult():命令执行情况，true：success，false：fail.
	 * @return result.geterrorReason()：错误原因，false时存在
	 * @return result.getT()：命令执行结果，执行成功 ：true，反之为false
	 */
	@Override
	public MemcachedResult<Boolean> cas(String key, Object object) {
		return cas(key, object, null, 0);
	}

	/**
	 * Compare And Set,命令将给定的<key>的值设置为<value>
	 * 
	 * @param key
	 *            关键字
	 * @param object
	 *            值
	 * @param expireTime
	 *            过期时间，默认为0
	 * @return result.isOpResult():命令执行情况，true：success，false：fail.
	 * @return result.geterrorReason()：错误原因，false时存在
	 * @return result.getT()：命令执行结果，执行成功 ：true，反之为false
	 */
	@Override
	public MemcachedResult<Boolean> cas(String key, Object object, long expireTime) {
		return cas(key, object, null, expireTime);
	}

	/**
	 * Compare And Set,命令将给定的<key>的值设置为<value>
	 * 
	 * @param key
	 *            关键字
	 * @param object
	 *            值
	 * @param locale
	 *            viewResolver
	 * @return result.isOpResult():命令执行情况，true：success，false：fail.
	 * @return result.geterrorReason()：错误原因，false时存在
	 * @return result.getT()：命令执行结果，执行成功 ：true，反之为false
	 */
	@Override
	public MemcachedResult<Boolean> cas(String key, Object object, Locale locale) {
		return cas(key, object, locale, 0);
	}

	/**
	 * Compare And Set,命令将给定的<key>的值设置为<value>
	 * 
	 * @param key
	 *            关键字
	 * @param object
	 *            值
	 * @param locale
	 *            viewResolver
	 * @param expireTime
	 *            过期时间，默认为0
	 * @return result.isOpResult():命令执行情况，true：success，false：fail.
	 * @return result.geterrorReason()：错误原因，false时存在
	 * @return result.getT()：命令执行结果，执行成功 ：true，反之为false
	 */
	@Override
	public MemcachedResult<Boolean> cas(String key, Object object, Locale locale, long expireTime) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		MemcachedResult<Boolean> result = new MemcachedResult<Boolean>();
		InetSocketAddress address = null;
		boolean ret = false;
		try {
			if (!enabled) {
				result.setOpResult(false);
				return result;
			}
			// The owner is looked up once. Every gets and cas call in the loop below uses the same
			// key and so the same server.
			address = memcachedClient.findServerByKey(key);
			// Each of the up to five attempts below reads a fresh CAS token and uses it with a
			// 1000 ms timeout. ret stays false if the key does not exist or all five are refused.
			// 最多尝试5次
			int i = 5;
			while (i-- > 0) {
				GetsResponse<Integer> response = memcachedClient.gets(key);
				// A missing key ends the loop with ret false. cas cannot create an entry.
				if (response == null)
					break;
				long cas = response.getCas();
				// expireTime is in milliseconds and memcached takes seconds, as in set.
				if (memcachedClient.cas(key, (int) (expireTime / 1000), object, 1000L, cas)) {
					ret = true;
					break;
				}
			}
		} catch (TimeoutException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			result.setErrorReason(MemcachedResult.ERROR_TIMEOUT);
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return result;
		} catch (InterruptedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		} catch (MemcachedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		}
		// opResult is true even when all attempts were refused or the key was missing. Only T
		// shows whether the value was stored.
		result.setOpResult(true);
		result.setT(ret);
		if (address != null)
			initTryTimes(address);
		return result;
	}

	/**
	 * 判断指定key是否存在
	 * 
	 * @param key
	 * @return
	 */
	@Override
	public MemcachedResult<Object> keyExists(String key) {
		return keyExists(key, null);
	}

	/**
	 * 判断指定key是否存在
	 * 
	 * @param key
	 * @param locale
	 * @return
	 */
	@Override
	public MemcachedResult<Object> keyExists(String key, Locale locale) {
		return keyExists(key, locale, false);
	}

	/**
	 * 判断指定key是否存在
	 * 
	 * @param key
	 * @param locale
	 * @param useTokyoTyrant
	 * @return
	 */
	@Override
	public MemcachedResult<Object> keyExists(String key, Locale locale, boolean useTokyoTyrant) {
		// Existence is checked by reading the whole value. The key exists when opResult is true
		// and T is non-null.
		return get(key, locale, useTokyoTyrant);
	}

	/**
	 * 根据指定的关键字删除对象
	 * 
	 * @param key
	 * @return
	 */
	@Override
	public MemcachedResult<Boolean> delete(String key) {
		return delete(key, null);
	}
	
	/**
	 * 根据指定的关键字删除对象，并返回服务器地址
	 * */
	@Override
	public MemcachedResult<InetSocketAddress> deleteAndGetServer(String key, Locale locale) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		MemcachedResult<InetSocketAddress> result = new MemcachedResult<InetSocketAddress>();
		InetSocketAddress address = null;
		InetSocketAddress ret = null;
		try {
			if (!enabled) {
				result.setOpResult(false);
				return result;
			}
			address = memcachedClient.findServerByKey(key);
			// Returns the address from the delete call itself, while address above is used only
			// for the try_times bookkeeping.
			ret = memcachedClient.deleteAndGetServer(key);
		} catch (TimeoutException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			result.setErrorReason(MemcachedResult.ERROR_TIMEOUT);
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return result;
		} catch (InterruptedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		} catch (MemcachedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		}
		result.setOpResult(true);
		result.setT(ret);
		if (address != null)
			initTryTimes(address);
		return result;
	}

	/**
	 * 根据指定的关键字删除对象
	 * 
	 * @param key
	 * @param locale
	 * @return
	 */
	@Override
	public MemcachedResult<Boolean> delete(String key, Locale locale) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		MemcachedResult<Boolean> result = new MemcachedResult<Boolean>();
		InetSocketAddress address = null;
		boolean ret = false;
		try {
			if (!enabled) {
				result.setOpResult(false);
				return result;
			}
			address = memcachedClient.findServerByKey(key);
			// T is the client's delete flag, which is false for a key that was not present.
			ret = memcachedClient.delete(key);
		} catch (TimeoutException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			result.setErrorReason(MemcachedResult.ERROR_TIMEOUT);
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return result;
		} catch (InterruptedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		} catch (MemcachedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		}
		result.setOpResult(true);
		result.setT(ret);
		if (address != null)
			initTryTimes(address);
		return result;
	}
	
	/**
	 * 在指定服务器上删除指定关键字的对象，不等待回复
	 * 
	 * @param key
	 * @param locale
	 * @param address
	 */
	@Override
	public void deleteWithNoReply(String key, Locale locale, InetSocketAddress address) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		try {
			if (!enabled) {
				return;
			}
			// No reply is awaited, so nothing is returned and a success does not reset the
			// server's count. Only a timeout thrown here charges it.
			memcachedClient.deleteWithNoReply(key, address);
		} catch (TimeoutException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return;
		} catch (InterruptedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			return;
		} catch (MemcachedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			return;
		}
	}

	/**
	 * 根据指定的关键字删除对象
	 * 
	 * @param key
	 * @param locale
	 * @param useTokyoTyrant
	 * @param session
	 * @return
	 */
	public boolean delete(String key, Locale locale, boolean useTokyoTyrant, Session session) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		boolean ret = false;
		InetSocketAddress address = null;
		try {
			if (!enabled)
				return false;
			// The server charged or reset is the session's remote address, not the server the key
			// hashes to. A null session throws NullPointerException out of this method.
			address = session.getRemoteSocketAddress();
			ret = memcachedClient.delete(key);
		} catch (TimeoutException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			if (address != null)
				addAndcheckIfRemoveServer(address);
			// A timeout returns ret, which is still false unless the client had already answered.
			return ret;
		} catch (InterruptedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} catch (MemcachedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		// Interrupts and client errors fall through to here, so they also reset the session's
		// server count and return false.
		if (address != null)
			initTryTimes(address);
		return ret;
	}

	/**
	 * 清空所有缓存数据
	 */
	@Override
	public void flushAll() {
		try {
			if (!enabled)
				return;
			// Errors are only logged, so a caller cannot tell whether the flush happened.
			memcachedClient.flushAll();
		} catch (TimeoutException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} catch (InterruptedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} catch (MemcachedException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 随机数，范围在start(包含)-end（不包含）
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public int getRandomNumber(int start, int end) {
		int number = start;
		// The compound assignment truncates the double toward zero. For example, start 5 and end
		// 10 add a value in [0, 5), giving 5 to 9. Equal bounds always give start.
		number += Math.random() * (end - start);
		return number;
	}

	/**
	 * 对于已存在的key，在其值的后边追加数据
	 * 
	 * @param key
	 * @param val
	 * @return
	 */
	@Override
	public MemcachedResult<Boolean> append(String key, Object val) {
		// Unlike the other keyed methods, no locale suffix is added. To reach an entry written by
		// set, the caller must pass the full key, such as "k_zh" rather than "k".
		MemcachedResult<Boolean> result = new MemcachedResult<Boolean>();
		InetSocketAddress address = null;
		boolean ret = false;
		try {
			if (!enabled) {
				result.setOpResult(false);
				return result;
			}
			address = memcachedClient.findServerByKey(key);
			// memcached refuses to append to a missing key, so ret is false in that case while
			// opResult is still true.
			ret = memcachedClient.append(key, val);
		} catch (TimeoutException e) {
			e.printStackTrace();
			result.setOpResult(false);
			result.setErrorReason(MemcachedResult.ERROR_TIMEOUT);
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return result;
		} catch (InterruptedException e) {
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		} catch (MemcachedException e) {
			e.printStackTrace();
			result.setOpResult(false);
			return result;
		}
		result.setOpResult(true);
		result.setT(ret);
		if (address != null)
			initTryTimes(address);
		return result;
	}

	/**
	 * Probes the client with a get on a fixed key. It returns false only when disabled or when a
	 * MemcachedException's text contains the no-connection message. Timeouts, interrupts and any
	 * other client error still return true.
	 */
	public boolean isAvailable() {
		try {
			if (!enabled)
				return false;
			memcachedClient.get("veldelin");
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MemcachedException e) {
			if (e.toString().contains("There is no available connection at this moment")) {
				log.info("There is no available connection at this moment");
				return false;
			}
		}
		return true;
	}

	/**
	 * 添加服务器ip和端口
	 * 
	 * @param inetSocketAddress
	 */
	@Override
	public void addServer(InetSocketAddress inetSocketAddress) {
		try {
			if (!enabled)
				return;
			// A server added here has no try_times entry, so its timeouts are never counted and it
			// is never dropped automatically.
			memcachedClient.addServer(inetSocketAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除服务器结点
	 * 
	 * @param hostList
	 */
	@Override
	public void deleteServer(String hostList) {
		try {
			if (!enabled)
				return;
			// Removal goes through the client only. The server's try_times entry stays in place.
			memcachedClient.removeServer(hostList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 累加结点的错误次数，超过最大次数时移除该结点
	 * @param server
	 */
	private void addAndcheckIfRemoveServer(InetSocketAddress server) {
		if (server == null)
			return;
		// Builds the same "/host:port" text as the static initializer, using the host as given to
		// the address. An address that carries only a literal IP matches a host name in the
		// configuration only if that name was itself the IP.
		String host = "/" + server.getHostString() + ":" + server.getPort();
		AtomicInteger try_time = try_times.get(host);
		// A server added after start has no count and is not removed here, as in initTryTimes.
		if (try_time == null)
			return;
		// The increment is atomic without the lock. For example, with MAX_TRY_TIMES at 3, counts 1
		// to 3 keep the server and the fourth timeout with no success in between removes it.
		int result = try_time.addAndGet(1);

		// Locking on the shared map keeps the threshold check and the removal together. The count
		// is not reset after removal.
		synchronized (try_times) {
			if (result > MAX_TRY_TIMES) {
				memcachedClient.removeServer(server);
			}
		}
	}
	
	/**
	 * 设置Atomic值，该方法不区分语言
	 * @param key 键值
	 * @param value 值
	 * @param expire 过期时间，单位ms
	 * @return
	 */
	public MemcachedResult<Boolean> atomSet(String key, Long value, Long expire) {
		// The number is stored as its decimal text through set. With the null locale, the key gets
		// the "_zh" suffix, the same key the two- and three-argument atomIncr and atomDecr use. A
		// null value throws NullPointerException.
		return set(key, value.toString(), expire);
	}
	
	/**
	 * 设置Atomic值(自增)，默认不存在时为0
	 * 
	 * @param key
	 *            缓存关键字
	 * @param dec
	 *            自增值，不可为负数
	 * @return 原始值或者增加以后的值
	 */
	public Long atomIncr(String key, Long dec) {
		// A missing counter starts at 0 under the "_zh" key.
		return atomIncr(key, null, dec, 0L);
	}
	
	/**
	 * 设置Atomic值(自增)
	 * 
	 * @param key
	 *            缓存关键字
	 * @param dec
	 *            自增值，不可为负数
	 * @param def
	 *            设置默认值，不可为负数
	 * @return 原始值或者增加以后的值
	 */
	public Long atomIncr(String key, Long dec, Long def) {
		return atomIncr(key, null, dec, def);
	}
	
	/**
	 * 设置Atomic值(自增)
	 * 
	 * @param key
	 *            缓存关键字
	 * @param locale
	 *            viewResolver
	 * @param dec
	 *            自增值
	 * @param def
	 *            默认值
	 * @return 原始值或者增加以后的值；参数为负数、缓存未启用或命令失败时返回-1
	 */
	public Long atomIncr(String key, Locale locale, Long dec, Long def) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}

		// Negative inputs return -1 at once. Null dec or def throws NullPointerException on
		// unboxing. Because both are checked before enabled, a negative input returns -1 even when
		// the cache is disabled.
		if (dec < 0 || def < 0) {
			return -1L;
		} else {
			InetSocketAddress address = null;
			long ret = -1;
			try {
				if (!enabled)
					return -1L;

				address = memcachedClient.findServerByKey(key);
				// A missing key is created with def. If a failure is caught, ret stays -1.
				ret = memcachedClient.incr(key, dec, def);
			} catch (TimeoutException e) {
				log.error("Increase Command is failed! Error is TimeoutException, message is " + e.getMessage()
						+ " and key is " + key);
				if (address != null)
					addAndcheckIfRemoveServer(address);
			} catch (InterruptedException e) {
				log.error("Increase Command is failed! Error is InterruptedException, message is " + e.getMessage()
						+ " and key is " + key);
			} catch (MemcachedException e) {
				log.error("Increase Command is failed! Error is MemcachedException, message is " + e.getMessage()
						+ " and key is " + key);
			}
			// -1 stands for every failure. Callers can rely on it because memcached counters never
			// go below zero.
			return ret;
		}
	}
	
	/**
	 * 设置Atomic值(自增)，并指定过期时间
	 * 
	 * @param key
	 *            缓存关键字
	 * @param expire
	 *            过期时间，单位ms，需要进行转换
	 * @param locale
	 *            viewResolver
	 * @param dec
	 *            自增值
	 * @param def
	 *            默认值
	 * @return 原始值或者增加以后的值；参数为负数、缓存未启用或命令失败时返回-1
	 */
	public Long atomIncr(String key, long expire, Locale locale, Long dec, Long def) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}

		if (dec < 0 || def < 0) {
			return -1L;
		} else {
			InetSocketAddress address = null;
			long ret = -1;
			// Milliseconds become seconds as in set. For example, 60000 gives 60.
			int exp = (int) (expire / 1000);
			try {
				if (!enabled)
					return -1L;

				address = memcachedClient.findServerByKey(key);
				// Passes the client's own operation timeout, 3000 ms once set at load, along with
				// the expiry in seconds.
				ret = memcachedClient.incr(key, dec, def, memcachedClient.getOpTimeout(), exp);
			} catch (TimeoutException e) {
				log.error("Increase Command is failed! Error is TimeoutException, message is " + e.getMessage()
						+ " and key is " + key);
				if (address != null)
					addAndcheckIfRemoveServer(address);
			} catch (InterruptedException e) {
				log.error("Increase Command is failed! Error is InterruptedException, message is " + e.getMessage()
						+ " and key is " + key);
			} catch (MemcachedException e) {
				log.error("Increase Command is failed! Error is MemcachedException, message is " + e.getMessage()
						+ " and key is " + key);
			}
			return ret;
		}
	}
	
	/**
	 * 获取Atomic值(自减)，默认不存在时为0
	 * 
	 * @param key
	 *            缓存关键字
	 * @param dec
	 *            自减值，不可为负数
	 * @return 原始值或者减小以后的值
	 */
	public Long atomDecr(String key, Long dec) {
		// A missing counter is created as 0 under the "_zh" key.
		return atomDecr(key, null, dec, 0L);
	}

	/**
	 * 获取Atomic值(自减)
	 * 
	 * @param key
	 *            缓存关键字
	 * @param dec
	 *            自减值，不可为负数
	 * @param def
	 *            设置默认值，不可为负数
	 * @return 原始值或者减小以后的值
	 */
	public Long atomDecr(String key, Long dec, Long def) {
		return atomDecr(key, null, dec, def);
	}
	
	/**
	 * 获取Atomic值(自减)
	 * 
	 * @param key
	 *            缓存关键字
	 * @param locale
	 *            viewResolver
	 * @param dec
	 *            自减值
	 * @param def
	 *            默认值
	 * @return 原始值或者减小以后的值；参数为负数、缓存未启用或命令失败时返回-1
	 */
	public Long atomDecr(String key, Locale locale, Long dec, Long def) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}

		if (dec < 0 || def < 0) {
			return -1L;
		} else {
			InetSocketAddress address = null;
			long ret = -1;
			try {
				if (!enabled)
					return -1L;
				address = memcachedClient.findServerByKey(key);
				// memcached decrement stops at zero. For example, a value of 3 decremented by 5
				// gives 0, never a negative number.
				ret = memcachedClient.decr(key, dec, def);
			} catch (TimeoutException e) {
				log.error("Decrease Command is failed! Error is MemcachedException, message is " + e.getMessage()
						+ " and key is " + key);
				if (address != null)
					addAndcheckIfRemoveServer(address);
			} catch (InterruptedException e) {
				log.error("Decrease Command is failed! Error is MemcachedException, message is " + e.getMessage()
						+ " and key is " + key);
			} catch (MemcachedException e) {
				log.error("Decrease Command is failed! Error is MemcachedException, message is " + e.getMessage()
						+ " and key is " + key);
			}
			return ret;
		}
	}
	
	/**
	 * 获取Atomic值(自减)，并指定过期时间
	 * 
	 * @param key
	 *            缓存关键字
	 * @param expire
	 *            过期时间，单位ms，需要进行转换
	 * @param locale
	 *            resolver
	 * @param dec
	 *            自减值
	 * @param def
	 *            默认值
	 * @return 原始值或者减小以后的值；参数为负数、缓存未启用或命令失败时返回-1
	 */
	public Long atomDecr(String key, long expire, Locale locale, Long dec, Long def) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}

		if (dec < 0 || def < 0) {
			return -1L;
		} else {
			InetSocketAddress address = null;
			long ret = -1;
			// Converted from milliseconds to seconds as in atomIncr.
			int exp = (int) (expire / 1000);
			try {
				if (!enabled)
					return -1L;
				address = memcachedClient.findServerByKey(key);
				ret = memcachedClient.decr(key, dec, def, memcachedClient.getOpTimeout(), exp);
			} catch (TimeoutException e) {
				log.error("Decrease Command is failed! Error is MemcachedException, message is " + e.getMessage()
						+ " and key is " + key);
				if (address != null)
					addAndcheckIfRemoveServer(address);
			} catch (InterruptedException e) {
				log.error("Decrease Command is failed! Error is MemcachedException, message is " + e.getMessage()
						+ " and key is " + key);
			} catch (MemcachedException e) {
				log.error("Decrease Command is failed! Error is MemcachedException, message is " + e.getMessage()
						+ " and key is " + key);
			}
			return ret;
		}
	}

	/**
	 * Clears the timeout count after a success. Consecutive timeouts are needed to reach the
	 * removal threshold, because any success in between starts the count again.
	 */
	private void initTryTimes(InetSocketAddress server) {
		if (server == null)
			return;
		String host = "/" + server.getHostString() + ":" + server.getPort();
		AtomicInteger try_time = try_times.get(host);
		// A missing entry means the server was not in the configured list and is ignored. A count
		// already at zero is left unwritten.
		if (try_time != null && try_time.get() > 0) {
			try_time.set(0);
		}
	}
	
	/**
	 * 以JSON形式设置指定key、value
	 * 
	 * @param key
	 * @param value
	 * @param expire
	 *            ：关键字过期时间(currenttime + time)，单位ms
	 * @return
	 */
	@Override
	public <T> boolean setByType(String key, T value, long expire) {
		return setByType(key, value, expire, null);
	}

	/**
	 * 以JSON形式设置指定key、value
	 * 
	 * @param key
	 * @param value
	 * @param expire
	 *            ：关键字过期时间(currenttime + time)，单位ms
	 * @param locale
	 * @return
	 */
	@Override
	public <T> boolean setByType(String key, T value, long expire, Locale locale) {
		return setByType(key, value, expire, locale, false);
	}

	/**
	 * 以JSON形式设置指定key、value
	 * 
	 * @param key
	 * @param value
	 * @param expire
	 *            ：关键字过期时间(currenttime + time)，单位ms
	 * @param locale
	 * @param useTokyoTyrant 是否使用TokyoTyrant
	 * @return
	 */
	@Override
	public <T> boolean setByType(String key, T value, long expire, Locale locale, boolean useTokyoTyrant) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		InetSocketAddress address = null;
		boolean ret = false;
		int exp = (int) (expire / 1000);
		try {
			if (!enabled)
				return false;
			address = memcachedClient.findServerByKey(key);
			// The value is stored as fastjson text, so only getByType can read it back as an
			// object. getByType casts the stored value to String, so reading an entry written by
			// set with a non-String value throws ClassCastException there.
			ret = memcachedClient.set(key, exp, JSON.toJSONString(value));
		} catch (TimeoutException e) {
			log.error("Passport Set Command is failed! Error is TimeoutException, message is " + e.getMessage()
					+ " and key is " + key + " and address is " + address);
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return false;
		} catch (InterruptedException e) {
			log.error("Passport Set Command is failed! Error is InterruptedException, message is " + e.getMessage()
					+ " and key is " + key + " and address is " + address);
			return false;
		} catch (MemcachedException e) {
			log.error("Passport Set Command is failed! Error is MemcachedException, message is " + e.getMessage()
					+ " and key is " + key + " and address is " + address);
			return false;
		}
		if (address != null)
			initTryTimes(address);
		// Unlike set, the result is a plain boolean. Disabled, failed and not-stored all come back
		// as false.
		return ret;
	}
	
	/**
	 * 根据指定key以JSON形式设置value，当返回服务器地址非法时，可以不展开
	 * 
	 * @param key
	 * @param locale
	 * @param expire
	 *            ：过期时间，当time=0表示该关键字永不过期
	 * @param value
	 * @return result.isOpResult():命令执行情况，true：success，false：fail.
	 * @return result.geterrorReason()：错误原因，false时存在
	 * @return result.getT()：返回服务器IP地址，成功时存在
	 */
	public <T> MemcachedResult<InetSocketAddress> setByTypeAndGetAddress(String key, Locale locale, int expire, T value) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		MemcachedResult<InetSocketAddress> result = new MemcachedResult<InetSocketAddress>();
		InetSocketAddress address = null;
		// Integer division of milliseconds, as in setAndGetAddress.
		int exp = expire / 1000;
		try {
			if (!enabled) {
				result.setOpResult(false);
				return result;
			}
			address = memcachedClient.setAndGetAddress(key, exp, JSON.toJSONString(value));
		} catch (TimeoutException e) {
			log.error("Passport SetAndGetAddress Command is failed! Error is TimeoutException, message is "
					+ e.getMessage() + " and key is " + key + " and address is " + address);
			result.setOpResult(false);
			result.setErrorReason(MemcachedResult.ERROR_TIMEOUT);
			// No null check is needed here because addAndcheckIfRemoveServer returns at once for
			// null. address is null anyway whenever the write throws.
			addAndcheckIfRemoveServer(address);
			return result;
		} catch (InterruptedException e) {
			log.error("Passport SetAndGetAddress Command is failed! Error is InterruptedException, message is "
					+ e.getMessage() + " and key is " + key + " and address is " + address);
			result.setOpResult(false);
			return result;
		} catch (MemcachedException e) {
			log.error("Passport SetAndGetAddress Command is failed! Error is MemcachedException, message is "
					+ e.getMessage() + " and key is " + key + " and address is " + address);
			result.setOpResult(false);
			return result;
		}
		result.setT(address);
		result.setOpResult(true);
		if (address != null)
			initTryTimes(address);
		return result;
	}

	/**
	 * 根据指定的关键字获取对象
	 * 
	 * @param key
	 * @param clazz
	 * @return
	 */
	@Override
	public <T> MemcachedResult<T> getByType(String key, Class<T> clazz) {
		return getByType(key, null,clazz);
	}

	/**
	 * 根据指定的关键字获取对象
	 * 
	 * @param key
	 * @param locale
	 * @param clazz
	 * @return
	 */
	@Override
	public <T> MemcachedResult<T> getByType(String key, Locale locale,Class<T> clazz) {
		return getByType(key, locale, false,clazz);
	}

	/**
	 * 根据指定的关键字获取对象
	 * 
	 * @param key
	 * @param locale
	 * @param useTokyoTyrant
	 * @param clazz
	 * @return
	 */
	@Override
	public <T> MemcachedResult<T> getByType(String key, Locale locale, boolean useTokyoTyrant,Class<T> clazz) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		MemcachedResult<T> result = new MemcachedResult<T>();
		InetSocketAddress address = null;
		T object = null;
		try {
			if (!enabled) {
				result.setOpResult(false);
				return result;
			}
			address = memcachedClient.findServerByKey(key);
			// A missing key makes get return null, and fastjson parses null text to null. The
			// result is then opResult true with T null.
			object = JSON.parseObject((String)memcachedClient.get(key),clazz);
		} catch (TimeoutException e) {
			log.error("Passport Get Command is failed! Error is TimeoutException, message is " + e.getMessage()
					+ " and key is " + key + " and address is " + address);
			result.setOpResult(false);
			result.setErrorReason(MemcachedResult.ERROR_TIMEOUT);
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return result;
		} catch (InterruptedException e) {
			log.error("Passport Get Command is failed! Error is InterruptedException, message is " + e.getMessage()
					+ " and key is " + key + " and address is " + address);
			result.setOpResult(false);
			return result;
		} catch (MemcachedException e) {
			log.error("Passport Get Command is failed! Error is MemcachedException, message is " + e.getMessage()
					+ " and key is " + key + " and address is " + address);
			result.setOpResult(false);
			return result;
		}
		result.setOpResult(true);
		result.setT(object);
		if (address != null)
			initTryTimes(address);
		return result;
	}
	
	/**
	 * 根据指定的关键字，对应的服务器地址，来获取对象..
	 * 
	 * @param key
	 * @param locale
	 * @param address
	 * @param clazz
	 * @return
	 */
	@Override
	public <T> MemcachedResult<T> getByType(String key, Locale locale, InetSocketAddress address,Class<T> clazz) {
		if (locale == null)
			locale = Locale.CHINA;
		if (locale.equals(Locale.CHINA)) {
			key = key + ZH;
		} else {
			key = key + EN;
		}
		MemcachedResult<T> result = new MemcachedResult<T>();
		T object = null;
		try {
			if (!enabled) {
				result.setOpResult(false);
				return result;
			}
			// The address supplied by the caller chooses both the server read from and the
			// try_times entry updated.
			object = JSON.parseObject((String) memcachedClient.get(key,address),clazz);
		} catch (TimeoutException e) {
			log.error("Passport Get Command is failed! Error is TimeoutException, message is " + e.getMessage()
					+ " and key is " + key + " and address is " + address);
			result.setOpResult(false);
			result.setErrorReason(MemcachedResult.ERROR_TIMEOUT);
			if (address != null)
				addAndcheckIfRemoveServer(address);
			return result;
		} catch (InterruptedException e) {
			log.error("Passport Get Command is failed! Error is InterruptedException, message is " + e.getMessage()
					+ " and key is " + key + " and address is " + address);
			result.setOpResult(false);
			return result;
		} catch (MemcachedException e) {
			log.error("Passport Get Command is failed! Error is MemcachedException, message is " + e.getMessage()
					+ " and key is " + key + " and address is " + address);
			result.setOpResult(false);
			return result;
		}
		result.setOpResult(true);
		result.setT(object);
		if (address != null)
			initTryTimes(address);
		return result;
	}

	/**
	 * Benchmark that writes 100000 random keys with setAndGetAddress, tallies how many land on
	 * each of two fixed servers, then prints the tallies and the elapsed milliseconds.
	 */
	public static void main(String[] args) {
		PassportMemcachedUtil cache = PassportMemcachedUtil.getInstance();
		try {
			InetSocketAddress address = null;
			int pass = 0, web = 0;
			long start = System.currentTimeMillis();
			for(int i=0;i<100000;i++){
				// The expiry of 120 ms becomes 0 seconds, so the entries never expire. If the
				// cache is disabled, getT is null and the toString call below throws, which ends
				// up in the catch.
				MemcachedResult<InetSocketAddress> result = cache.setAndGetAddress(String.valueOf(Math.random()), null, 120, i);
				address = result.getT();
				// InetSocketAddress.toString gives "host/ip:port", or "/ip:port" when no host name
				// is known, so these comparisons expect the literal-IP form.
				if(address.toString().equals("/192.168.3.242:12345")){
					pass++;
				}else if(address.toString().equals("/127.0.0.1:11211")){
					web++;
				}
			}
			System.out.println("192.168.3.242:12345 : " + pass);
			System.out.println("127.0.0.1:11211 : " + web);
			long last = System.currentTimeMillis();
			System.out.println("总共运行:" + (last - start));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
