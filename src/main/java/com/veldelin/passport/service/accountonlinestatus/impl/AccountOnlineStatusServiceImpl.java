/*
 * Service layer for account last-online records that passes each call unchanged to the DAO given
 * through the setter. It adds no checks or logic of its own.
 */
package com.veldelin.passport.service.accountonlinestatus.impl;

import com.veldelin.passport.dao.IAccountOnlineStatusDAO;
import com.veldelin.passport.pojo.AccountOnlineStatus;
import com.veldelin.passport.service.accountonlinestatus.IAccountOnlineStatusService;

public class AccountOnlineStatusServiceImpl implements
		IAccountOnlineStatusService {
	/**
	 * Every method dereferences this field, so calling any of them before the setter has run
	 * throws NullPointerException.
	 */
	private IAccountOnlineStatusDAO accountOnlineStatusDao;

	public void setAccountOnlineStatusDao(
			IAccountOnlineStatusDAO accountOnlineStatusDao) {
		this.accountOnlineStatusDao = accountOnlineStatusDao;
	}

	@Override
	public AccountOnlineStatus getAccountOnlineStatusById(Long id) {
		// Returns whatever the DAO returns, including null when no record exists for the id.
		return accountOnlineStatusDao.getAccountOnlineStatusById(id);
	}

	@Override
	public void saveAccountOnlineStatus(AccountOnlineStatus aos) {
		accountOnlineStatusDao.saveAccountOnlineStatus(aos);
	}

	@Override
	public void updateAccountOnlineStatus(AccountOnlineStatus aos) {
		accountOnlineStatusDao.updateAccountOnlineStatus(aos);
	}

	@Override
	public void saveOrUpdateAccountOnlineStatus(AccountOnlineStatus aos) {
		accountOnlineStatusDao.saveOrUpdateAccountOnlineStatus(aos);
	}

	@Override
	public void deleteAccountOnlineStatus(AccountOnlineStatus aos) {
		accountOnlineStatusDao.deleteAccountOnlineStatus(aos);
	}

}
