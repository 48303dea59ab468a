package com.veldelin.passport.dao;

import com.veldelin.passport.pojo.AccountOnlineStatus;

/**
 * Each account has at most one last-online record, keyed by the account id. Callers read it,
 * create it, update it or delete it as a whole.
 */
public interface IAccountOnlineStatusDAO {
    /**
     * 通过id获取账户最后在线状态信息
     * 
     * @param id 账户id
     * @return 账户最后在线状态信息
     */
    public AccountOnlineStatus getAccountOnlineStatusById(Long id);
    
    /**
     * 保存账户最后在线信息
     * 
     * @param aos 账户最后在线信息
     */
    public void saveAccountOnlineStatus(AccountOnlineStatus aos);
    
    /**
     * 保存或更新账户最后在线信息
     * 
     * @param aos 账户最后在线信息
     */
    public void saveOrUpdateAccountOnlineStatus(AccountOnlineStatus aos);
    
    /**
     * 更新账户最后在线信息
     * 
     * @param aos 账户最后在线信息
     */
    public void updateAccountOnlineStatus(AccountOnlineStatus aos);
    
    /**
     * 删除账户最后在线信息
     * 
     * @param aos 账户最后在线信息
     */
    public void deleteAccountOnlineStatus(AccountOnlineStatus aos);
}
