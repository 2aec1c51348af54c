/*
 * Per-user data access layer over an xUtils DbManager, opened by DbConfig for the uid given to the
 * constructor. Most methods pass straight through to the manager, then catch DbException, log it
 * and report it to the online log, so callers see no exception. After a failure, lookups give null
 * and list queries give an empty list. Raw SQL is built with StringUtils.format before it runs,
 * and the query form maps rows with DbUtilsExt instead of the xUtils table mapping. Only selector
 * hands out the raw builder and lets DbException through.
 */
package com.up366.mobile.common.logic.db;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.common.onlinelog.OpLog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Marked for background threads because each call runs its database work on the calling thread.
 */
@WorkerThread
public class DbMgr {

    /**
     * One sort key for findAll; keys are applied to the selector in the order they are passed.
     */
    public static class OrderBy {
        public String columnName;
        public boolean desc;

        public OrderBy(String columnName, boolean desc) {
            this.columnName = columnName;
            this.desc = desc;
        }

    }

    /**
     * Set once in the constructor; every instance made for the same uid works on the same database
     * file.
     */
    private DbManager db;

    public DbMgr(int uid) {
        db = DbConfig.getDb(uid);
    }

    public void saveOrUpdate(Object entity) {
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    public void saveOrUpdateAll(List<?> entity) {
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    /**
     * Gives null both when no row has that id and when the query fails, so callers cannot tell the
     * two cases apart.
     */
    public <T> T findById(Class<T> entityType, Object idValue) {
        T t = null;
        try {
            t = db.findById(entityType, idValue);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
        return t;
    }

    /**
     * Never returns null: a null result from xUtils and a failure both become a new empty list.
     */
    @NonNull
    public <T> List<T> findAll(Class<T> clazz) {
        List<T> list = null;
        try {
            list = db.findAll(clazz);
            if (list != null)
                return list;
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }

        return new ArrayList<T>();
    }

    @NonNull
    public <T> List<T> find(Class<T> clazz, WhereBuilder whereBuilder) {

        List<T> list = null;
        try {
            list = db.selector(clazz).where(whereBuilder).findAll();
            if (list != null)
                return list;
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }

        return new ArrayList<T>();
    }

    /**
     * A null orders array, or an empty one, adds no ordering to the query.
     */
    @NonNull
    public <T> List<T> findAll(Class<T> clazz, OrderBy... orders) {
        List<T> list = null;
        try {
            Selector<T> selector = db.selector(clazz);
            if (orders != null) {
                for (OrderBy orderBy : orders) {
                    selector.orderBy(orderBy.columnName, orderBy.desc);
                }
            }
            list = selector.findAll();
            if (list != null)
                return list;
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }

        return new ArrayList<T>();
    }

    public void update(Object entity, String... updateColumnNames) {
        try {
            db.update(entity, updateColumnNames);
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    public void update(Class clazz, WhereBuilder whereBuilder, KeyValue... nameValuePairs) {
        try {
            db.update(clazz, whereBuilder, nameValuePairs);
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }

    }

    public void delete(Object entity) {
        try {
            db.delete(entity);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    /**
     * Removes every row of the table mapped to clazz, while the table itself stays.
     */
    public void deleteAll(Class<?> clazz) {
        try {
            db.delete(clazz);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) {
        try {
            db.delete(entityType, whereBuilder);
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    /**
     * Runs a formatted raw query and maps each row onto clazz through its setters.
     */
    @NonNull
    public <T> List<T> execute(Class<T> clazz, String sql, Object... params) {
        // Failures are logged inside DbUtilsExt but not reported to OpLog, and whatever rows were
        // mapped before the error are still returned.
        return DbUtilsExt.findBySql(db, clazz, StringUtils.format(sql, params));
    }

    /**
     * Parameters are formatted into the SQL text itself rather than bound separately, so string
     * values must arrive already quoted and escaped for SQLite.
     */
    public void execNonQuery(String sql, Object... params) {
        try {
            db.execNonQuery(StringUtils.format(sql, params));
        } catch (DbException e) {
            Logger.error("db error : " + e.getMessage(), e);
            OpLog.report("DbMgrError", e.getMessage(), e);
        }
    }

    /**
     * Unlike the other methods, this one lets errors reach the caller, and queries run on the
     * returned Selector get none of the logging above.
     */
    public Selector selector(Class<?> cls)
        throws DbException {
        return db.selector(cls);
    }

}
