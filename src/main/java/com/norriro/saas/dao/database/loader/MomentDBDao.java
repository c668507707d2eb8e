package com.norriro.saas.dao.database.loader;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO of the moment table, built directly by DatabaseHelper instead of through DaoManager.
 */
public class MomentDBDao<T, ID> extends BaseDaoImpl<T, ID> {

    public MomentDBDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
