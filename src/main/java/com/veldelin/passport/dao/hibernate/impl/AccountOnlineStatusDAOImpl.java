/*
 * Stores and loads AccountOnlineStatus records through Spring's Hibernate template. Lookup,
 * insert, update and insert-or-update go through the mapped entity, while deletion runs a native
 * SQL statement that matches only the id.
 */
package com.veldelin.passport.dao.hibernate.impl;

import com.veldelin.passport.dao.IAccountOnlineStatusDAO;
import com.veldelin.passport.pojo.AccountOnlineStatus;

import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AccountOnlineStatusDAOImpl extends HibernateDaoSupport implements IAccountOnlineStatusDAO {

    @Override
    public AccountOnlineStatus getAccountOnlineStatusById(Long accountId) {
        // Hibernate's get returns null when no row has this id, so callers must check for null
        // instead of expecting an exception.
        return (AccountOnlineStatus) super.getHibernateTemplate().get(AccountOnlineStatus.class, accountId);
    }

    @Override
    public void saveAccountOnlineStatus(AccountOnlineStatus aos) {
        super.getHibernateTemplate().save(aos);
    }

    @Override
    public void saveOrUpdateAccountOnlineStatus(AccountOnlineStatus aos) {
        super.getHibernateTemplate().saveOrUpdate(aos);
    }
    
    @Override
    public void updateAccountOnlineStatus(AccountOnlineStatus aos){
        super.getHibernateTemplate().update(aos);
    }

    @Override
    public void deleteAccountOnlineStatus(AccountOnlineStatus aos) {
        // The native delete matches only the id_aos column, so aos needs just its id set; an
        // unknown id removes zero rows, and the affected-row count is thrown away.
        String sql = "delete from passport_account_online_status_aos where id_aos = :id";
        SQLQuery q = super.getSession().createSQLQuery(sql);
        q.setParameter("id", aos.getId());
        q.executeUpdate();
    }

}
