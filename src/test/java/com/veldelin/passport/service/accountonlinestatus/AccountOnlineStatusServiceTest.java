/*
 * Tests the accountOnlineStatusService bean: save, get, update, saveOrUpdate and delete, each
 * checked by reading the row back. The Spring context is loaded once for the whole class. JUnit
 * makes a new instance for every test method, so each test gets its own id from System.nanoTime().
 * The @After step then deletes that id whether the test saved a row or not.
 */
package com.veldelin.passport.service.accountonlinestatus;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.veldelin.passport.pojo.AccountOnlineStatus;

/**
 * Runs through the accountOnlineStatusService bean of applicationContext.xml against the local
 * MariaDB. Each test removes its own row.
 */
public class AccountOnlineStatusServiceTest {
	private static ClassPathXmlApplicationContext context;
	private static IAccountOnlineStatusService service;
	/**
	 * This is an instance field, so it takes a fresh value for each test method and tests do not
	 * share rows.
	 */
	private final Long id = System.nanoTime();

	@BeforeClass
	public static void loadContext() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		service = (IAccountOnlineStatusService) context.getBean("accountOnlineStatusService");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@After
	public void removeRow() {
		// Only the id matters to the delete here, so the other constructor arguments are null; in
		// getReturnsNullWhenThereIsNoRecord there is no row to remove.
		service.deleteAccountOnlineStatus(new AccountOnlineStatus(id, null, null));
	}

	@Test
	public void getReturnsNullWhenThereIsNoRecord() {
		assertNull(service.getAccountOnlineStatusById(id));
	}

	@Test
	public void saveStoresEveryColumn() {
		// The five-argument constructor takes (id, client, lastlogintime, lastrequesttime, auss),
		// as the asserts below show: 100 is read back as the login time and 200 as the request
		// time.
		AccountOnlineStatus aos = new AccountOnlineStatus(id, "browser", 100L, 200L, "survey");
		aos.setServers("web1");
		aos.setDeletable(true);
		service.saveAccountOnlineStatus(aos);

		AccountOnlineStatus read = service.getAccountOnlineStatusById(id);
		assertEquals("browser", read.getClient());
		assertEquals(Long.valueOf(100), read.getLastlogintime());
		assertEquals(Long.valueOf(200), read.getLastrequesttime());
		assertEquals("survey", read.getAuss());
		assertEquals("web1", read.getServers());
		assertTrue(read.getDeletable());
	}

	@Test
	public void updateChangesTheStoredRecord() {
		service.saveAccountOnlineStatus(new AccountOnlineStatus(id, "browser", "a"));
		// The update passes 6 as the last request time, and the test reads it back after the
		// update.
		service.updateAccountOnlineStatus(new AccountOnlineStatus(id, "mobile", 5L, 6L, "b"));
		AccountOnlineStatus read = service.getAccountOnlineStatusById(id);
		assertEquals("mobile", read.getClient());
		assertEquals(Long.valueOf(6), read.getLastrequesttime());
	}

	@Test
	public void saveOrUpdateInsertsANewIdAndUpdatesAKnownOne() {
		service.saveOrUpdateAccountOnlineStatus(new AccountOnlineStatus(id, "browser", "a"));
		assertEquals("browser", service.getAccountOnlineStatusById(id).getClient());
		service.saveOrUpdateAccountOnlineStatus(new AccountOnlineStatus(id, "mobile", "a"));
		assertEquals("mobile", service.getAccountOnlineStatusById(id).getClient());
	}

	@Test
	public void deleteRemovesOnlyTheRowWithThatId() {
		service.saveAccountOnlineStatus(new AccountOnlineStatus(id, "browser", "a"));
		// A delete for the neighbouring id (id + 1) must leave this row in place.
		service.deleteAccountOnlineStatus(new AccountOnlineStatus(id + 1, null, null));
		assertNotNull(service.getAccountOnlineStatusById(id));
		service.deleteAccountOnlineStatus(new AccountOnlineStatus(id, null, null));
		assertNull(service.getAccountOnlineStatusById(id));
	}
}
