package com.veldelin.passport.service.accountonlinestatus;

import com.veldelin.passport.pojo.AccountOnlineStatus;

/**
 * Service over the last-online record of an account. With the Hibernate DAO,
 * getAccountOnlineStatusById returns null when the account has no record.
 */
public interface IAccountOnlineStatusService {
	/**
     * 通过id获取账户最后在线状态信息
     * 
     * @param id
     *            账户id
     * @return 账户最后在线状态信息
     */
	public AccountOnlineStatus getAccountOnlineStatusById(Long id);
	
	/**
     * 保存账户最后在线状态信息
     * 
     * @param aos
     *            账户最后在线状态信息
     */
	public void saveAccountOnlineStatus(AccountOnlineStatus aos);
	
	/**
     * 更新账户最后在线状态信息
     * 
     * @param aos
     *            账户最后在线状态信息
     */
	public void updateAccountOnlineStatus(AccountOnlineStatus aos);
	
	/**
     * 保存或更新账户最后在线状态信息
     * 
     * @param aos
     *            账户最后在线状态信息
     */
	public void saveOrUpdateAccountOnlineStatus(AccountOnlineStatus aos);
	
	/**
     * 删除账户最后在线状态信息
     * 
     * @param aos
     *            账户最后在线状态信息
     */
	public void deleteAccountOnlineStatus(AccountOnlineStatus aos);
	
}
