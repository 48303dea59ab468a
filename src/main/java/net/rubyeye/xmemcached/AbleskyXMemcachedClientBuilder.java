package net.rubyeye.xmemcached;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

/**
 * Builds an AbleskyXMemcachedClient with everything set on the builder. Addresses are not resolved
 * again, so a server given as "127.0.0.1:11211" prints as "/127.0.0.1:11211", the form that
 * PassportMemcachedUtil keys its failure counts by.
 */
public class AbleskyXMemcachedClientBuilder extends XMemcachedClientBuilder {

	public AbleskyXMemcachedClientBuilder(List<InetSocketAddress> addressList) {
		super(addressList);
		doNotResolveInetAddresses();
	}

	public AbleskyXMemcachedClientBuilder(List<InetSocketAddress> addressList, int[] weights) {
		super(addressList, weights);
		doNotResolveInetAddresses();
	}

	@Override
	public AbleskyXMemcachedClient build() throws IOException {
		int[] serverWeights = weights;
		if (serverWeights == null) {
			// Without weights every server weighs 1, as in the unweighted XMemcachedClient.
			serverWeights = new int[addressMap.size()];
			Arrays.fill(serverWeights, 1);
		}
		AbleskyXMemcachedClient memcachedClient = new AbleskyXMemcachedClient(sessionLocator,
				sessionComparator, bufferAllocator, configuration, socketOptions, commandFactory,
				transcoder, addressMap, serverWeights, stateListeners, authInfoMap, connectionPoolSize,
				connectTimeout, name, failureMode, resolveInetAddresses);
		configureClient(memcachedClient);
		return memcachedClient;
	}
}
