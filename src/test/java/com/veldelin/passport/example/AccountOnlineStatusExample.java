/*
 * Runs the account online status flow end to end through the accountOnlineStatusService bean: it
 * saves a record, copies it into a DTO that is cached in memcached and read back, then updates and
 * deletes the record, printing each step. The service calls go to the database and the cache calls
 * go to PassportMemcachedUtil; nothing here links the two, so the cached DTO is left as it was
 * after the update and delete.
 */
package com.veldelin.passport.example;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.veldelin.passport.pojo.AccountOnlineStatus;
import com.veldelin.passport.service.accountonlinestatus.IAccountOnlineStatusService;
import com.veldelin.passport.web.cache.passport.PassportMemcachedNamespaceUtil;
import com.veldelin.passport.web.cache.passport.PassportMemcachedUtil;
import com.veldelin.passport.web.dto.AccountOnlineStatusDTO;

/**
 * Example: saves an account's online status in MariaDB, caches it in memcached, updates and
 * deletes it. The account id is the first argument (1001 when none is given).
 */
public class AccountOnlineStatusExample {

	public static void main(String[] args) {
		// A non-numeric first argument makes Long.valueOf throw before the context is loaded.
		Long id = args.length > 0 ? Long.valueOf(args[0]) : 1001L;
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		IAccountOnlineStatusService service = (IAccountOnlineStatusService) context.getBean("accountOnlineStatusService");
		PassportMemcachedUtil cache = PassportMemcachedUtil.getInstance();

		long now = System.currentTimeMillis();
		// The same timestamp goes in as both the last login time and the last request time.
		service.saveAccountOnlineStatus(new AccountOnlineStatus(id, "browser", now, now, "survey"));
		AccountOnlineStatus aos = service.getAccountOnlineStatusById(id);
		System.out.println("saved:   id=" + aos.getId() + " client=" + aos.getClient() + " lastlogintime=" + aos.getLastlogintime());

		AccountOnlineStatusDTO dto = new AccountOnlineStatusDTO();
		dto.setUserId(aos.getId());
		dto.setLastLoginTime(aos.getLastlogintime());
		dto.setClient(aos.getClient());
		dto.setAuss(aos.getAuss());
		// The cache key is built from the id alone, so every run with the same id writes to the
		// same entry.
		String key = AccountOnlineStatusDTO.genKey(id);
		// setByType returns a plain boolean, while getByType wraps the value, so getT() is null
		// when nothing was read.
		boolean cached = cache.setByType(key, dto, PassportMemcachedNamespaceUtil.Account_Online_Status_Expiry);
		AccountOnlineStatusDTO read = cache.getByType(key, AccountOnlineStatusDTO.class).getT();
		System.out.println("cached:  " + cached + " key=" + key + " client=" + (read == null ? null : read.getClient()));

		aos.setClient("mobile");
		aos.setLastrequesttime(System.currentTimeMillis());
		service.updateAccountOnlineStatus(aos);
		System.out.println("updated: client=" + service.getAccountOnlineStatusById(id).getClient());

		service.deleteAccountOnlineStatus(aos);
		// Prints whatever the service returns for an id that no longer has a row.
		System.out.println("deleted: record=" + service.getAccountOnlineStatusById(id));
		context.close();
	}
}
