/*
 * Carries an account's online status for the web layer. Static helpers build its cache keys by
 * adding a fixed suffix to the user id, with one suffix for the general entry and another for the
 * mobile entry.
 */
package com.veldelin.passport.web.dto;

import java.io.Serializable;

public class AccountOnlineStatusDTO implements Serializable {
    private Long userId;
    // 最后登录的时间
    private Long lastLoginTime;
    private String client;
    private String auss;
    
    public static final String KEY_SUFFIX = "_online_status";
    public static final String MOBILE_KEY_SUFFIX = "_mobile_online_status";

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getClient() {
        return client;
    }

    public void setAuss(String auss) {
        this.auss = auss;
    }

    public String getAuss() {
        return auss;
    }
    
    /**
     * The Long and String overloads give the same key for the same id, e.g. 42 gives
     * "42_online_status". A null id gives "null_online_status" through string concatenation.
     */
    public static String genKey(Long userId){
        return userId+KEY_SUFFIX;
    }
    
    public static String genKey(String userId){
        return userId+KEY_SUFFIX;
    }
    
    /**
     * Mobile keys differ only in the suffix, e.g. 42 gives "42_mobile_online_status", so one id's
     * general and mobile entries sit under different keys.
     */
    public static String genMobileKey(Long userId){
        return userId+MOBILE_KEY_SUFFIX;
    }
    
    public static String genMobileKey(String userId){
        return userId+MOBILE_KEY_SUFFIX;
    }
}
