/*
 * Holds the account online-status cache expiry, 1000*60*60*12 = 43,200,000, which is twelve hours
 * in milliseconds.
 */
package com.veldelin.passport.web.cache.passport;

public class PassportMemcachedNamespaceUtil {
	
	//帐号在线状态缓存时间
    public static int Account_Online_Status_Expiry = 1000*60*60*12;
	
}
