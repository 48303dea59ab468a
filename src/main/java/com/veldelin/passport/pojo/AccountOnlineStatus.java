/*
 * Holds one account's last-online record: an id, a client string, last login and last request
 * times as Long values, an auss string, a servers string and a deletable flag. Plain getters and
 * setters expose each field so the Hibernate DAO can persist it and it can be serialized.
 */
package com.veldelin.passport.pojo;

import java.io.Serializable;

public class AccountOnlineStatus implements Serializable {
    /**
     * Key used by getAccountOnlineStatusById and matched against id_aos by the DAO's delete query.
     */
    private Long id;
    //user agent
    private String client;
    private Long lastlogintime;
    private Long lastrequesttime;
    //type survey set
    private String auss;
    private String servers;

    private Boolean deletable; 
    
    /**
     * The no-argument constructor lets Hibernate and other reflective code create empty instances,
     * with every field null.
     */
    public AccountOnlineStatus(){
        
    }
    
    /**
     * Leaves lastlogintime, lastrequesttime, servers and deletable null.
     */
    public AccountOnlineStatus(Long id, String client, String auss){
        this.id = id;
        this.client = client;
        this.auss = auss;
    }
    
    /**
     * Sets every field except servers and deletable, which stay null.
     */
    public AccountOnlineStatus(Long id, String client, Long lastlogintime, 
            Long lastrequesttime, String auss){
        this.id = id;
        this.client = client;
        this.lastlogintime = lastlogintime;
        this.lastrequesttime = lastrequesttime;
        this.auss = auss;
    }
    
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getClient() {
        return client;
    }
    public void setClient(String client) {
        this.client = client;
    }
    public Long getLastlogintime() {
        return lastlogintime;
    }
    public void setLastlogintime(Long lastlogintime) {
        this.lastlogintime = lastlogintime;
    }
    public Long getLastrequesttime() {
        return lastrequesttime;
    }
    public void setLastrequesttime(Long lastrequesttime) {
        this.lastrequesttime = lastrequesttime;
    }
    public String getAuss() {
        return auss;
    }
    public void setAuss(String auss) {
        this.auss = auss;
    }
    public String getServers() {
        return servers;
    }
    public void setServers(String servers) {
        this.servers = servers;
    }
    public void setDeletable(Boolean deletable) {
        this.deletable = deletable;
    }
    public Boolean getDeletable() {
        return deletable;
    }
    
    
}
