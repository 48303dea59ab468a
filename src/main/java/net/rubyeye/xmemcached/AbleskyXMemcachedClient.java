package net.rubyeye.xmemcached;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.auth.AuthInfo;
import net.rubyeye.xmemcached.buffer.BufferAllocator;
import net.rubyeye.xmemcached.command.Command;
import net.rubyeye.xmemcached.command.CommandType;
import net.rubyeye.xmemcached.exception.MemcachedException;
import net.rubyeye.xmemcached.transcoders.CachedData;
import net.rubyeye.xmemcached.transcoders.Transcoder;
import net.rubyeye.xmemcached.utils.ByteUtils;

import com.google.code.yanf4j.config.Configuration;
import com.google.code.yanf4j.core.Session;
import com.google.code.yanf4j.core.SocketOption;

/**
 * XMemcachedClient that also tells which server a key maps to or was written to, and reads from or
 * deletes on a server given by its address.
 */
public class AbleskyXMemcachedClient extends XMemcachedClient {

	@SuppressWarnings("rawtypes")
	AbleskyXMemcachedClient(MemcachedSessionLocator locator, MemcachedSessionComparator comparator,
			BufferAllocator allocator, Configuration conf, Map<SocketOption, Object> socketOptions,
			CommandFactory commandFactory, Transcoder transcoder,
			Map<InetSocketAddress, InetSocketAddress> addressMap, int[] weights,
			List<MemcachedClientStateListener> stateListeners, Map<InetSocketAddress, AuthInfo> infoMap,
			int poolSize, long connectTimeout, String name, boolean failureMode,
			boolean resolveInetAddresses) throws IOException {
		super(locator, comparator, allocator, conf, socketOptions, commandFactory, transcoder,
				addressMap, weights, stateListeners, infoMap, poolSize, connectTimeout, name,
				failureMode, resolveInetAddresses);
	}

	/**
	 * The server the key maps to, or null when no server is connected.
	 */
	public InetSocketAddress findServerByKey(String key) {
		Session session = sessionLocator.getSessionByKey(key);
		return session == null ? null : session.getRemoteSocketAddress();
	}

	/**
	 * Stores the value and returns the server that took it.
	 */
	public InetSocketAddress setAndGetAddress(String key, int exp, Object value)
			throws TimeoutException, InterruptedException, MemcachedException {
		Command command = commandFactory.createSetCommand(key, keyBytes(key), exp, value, false,
				getTranscoder());
		Session session = sendCommand(command);
		waitForReply(command, session);
		return session.getRemoteSocketAddress();
	}

	/**
	 * Reads the key from the given server, or null when that server does not hold it.
	 */
	public Object get(String key, InetSocketAddress address)
			throws TimeoutException, InterruptedException, MemcachedException {
		Command command = commandFactory.createGetCommand(key, keyBytes(key), CommandType.GET_ONE,
				getTranscoder());
		Session session = sessionOf(address);
		session.write(command);
		waitForReply(command, session);
		CachedData data = (CachedData) command.getResult();
		return data == null ? null : getTranscoder().decode(data);
	}

	/**
	 * Deletes the key and returns the server that the delete went to.
	 */
	public InetSocketAddress deleteAndGetServer(String key)
			throws TimeoutException, InterruptedException, MemcachedException {
		Command command = commandFactory.createDeleteCommand(key, keyBytes(key), 0, 0, false);
		Session session = sendCommand(command);
		waitForReply(command, session);
		return session.getRemoteSocketAddress();
	}

	/**
	 * Deletes the key on the given server without waiting for its reply.
	 */
	public void deleteWithNoReply(String key, InetSocketAddress address)
			throws TimeoutException, InterruptedException, MemcachedException {
		sessionOf(address).write(commandFactory.createDeleteCommand(key, keyBytes(key), 0, 0, true));
	}

	private static byte[] keyBytes(String key) {
		byte[] keyBytes = ByteUtils.getBytes(key);
		ByteUtils.checkKey(keyBytes);
		return keyBytes;
	}

	private Session sessionOf(InetSocketAddress address) throws MemcachedException {
		Queue<Session> sessions = connector.getSessionByAddress(address);
		Session session = sessions == null ? null : sessions.peek();
		if (session == null || session.isClosed()) {
			throw new MemcachedException("There is no available connection to " + address);
		}
		return session;
	}

	private void waitForReply(Command command, Session session)
			throws TimeoutException, InterruptedException, MemcachedException {
		latchWait(command, getOpTimeout(), session);
		command.getIoBuffer().free();
		checkException(command);
	}
}
