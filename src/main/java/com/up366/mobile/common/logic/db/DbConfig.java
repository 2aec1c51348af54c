/*
 * Opens one SQLite database per user through xUtils and keeps its schema current. getDb builds the
 * config. Each time the database opens, it turns on write-ahead logging and creates any table
 * whose model class has no table yet. On a version change, it adds the columns that newer models
 * expect, one alter statement per step. createTable and safeExec both log and report failures
 * instead of throwing, so one bad table or statement does not stop the rest or the open itself.
 */
package com.up366.mobile.common.logic.db;

import com.up366.common.log.Logger;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.CourseBookPlan;
import com.up366.mobile.common.http.RequestTimeUtils;
import com.up366.mobile.common.logic.log.model.CommonLog;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.logic.model.UserOrder;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.course.mgr.CourseStatInfo;
import com.up366.mobile.exercise.model.ExerciseData;
import com.up366.mobile.market.GoodsInfo;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfoBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbConfig {

    private static final String kDatabasePrefix = "up366v4";
    private static final String kDatabaseSuffix = ".db";
    /**
     * Schema version that triggers the upgrade listener; raising it without adding a matching case
     * leaves older databases with their old columns.
     */
    private static final int dbVersion = 8;

    static DbManager getDb(int uid) {
        // The file name is keyed to the user, so uid 42 gives "up366v4_42.db" and each account
        // keeps its own data.
        String dbName = kDatabasePrefix + "_" + uid + kDatabaseSuffix;
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName(dbName)
            .setDbVersion(dbVersion)
            .setAllowTransaction(true)
            .setDbOpenListener(db -> {
                db.getDatabase().enableWriteAheadLogging();
                createTables(db);
            })
            .setDbUpgradeListener((db, oldVersion, newVersion) -> {
                // Cases fall through so every later migration step is applied too
                switch (oldVersion) {
                    case 1:
                    case 2:
                    case 3:
                        safeExec(db, "alter table product_info add column add_time INTEGER;");
                    case 4:
                        safeExec(db, "alter table course_book_plan add column begin_time INTEGER;");
                        safeExec(db, "alter table course_book_plan add column end_time INTEGER;");
                        safeExec(db, "alter table course_book_plan add column publish_type INTEGER;");
                        safeExec(db, "alter table course_book_plan add column is_published INTEGER;");
                    case 5:
                        safeExec(db, "alter table chapter_info add column is_test INTEGER;");
                    case 6:
                        safeExec(db, "alter table asec_session_model add column cb_type INTEGER;");
                    case 7:
                        safeExec(db, "alter table chapter_info add column total_score INTEGER;");
                }
            });
        return x.getDb(daoConfig);
    }

    /**
     * Only missing tables are created and existing ones are left as they are, so a field added to
     * one of these classes also needs an alter step in the upgrade listener.
     */
    private static void createTables(DbManager db) {
        // TODO 创建新表写这里
        createTable(db, GoodsInfo.class);
        createTable(db, RequestTimeUtils.RequestTimeObject.class);
        createTable(db, CourseInfo.class);
        createTable(db, CourseBookInfo.class);
        createTable(db, CourseStatInfo.class);
        createTable(db, UserOrder.class);
        createTable(db, Messages.class);
        createTable(db, CommonLog.class);
        createTable(db, ExerciseData.class);
        createTable(db, BookScheduleInfo.class);
        createTable(db, HomeworkInfo.class);
        createTable(db, ProductInfo.class);
        createTable(db, CourseBookPlan.class);
        createTable(db, ChapterInfo.class);
    }

    private static void createTable(DbManager db, Class<?> clazz) {
        // Throwable is caught so that a model class that fails here still lets the following
        // classes get their tables.
        try {
            TableEntity<?> table = db.getTable(clazz);
            if (!table.tableIsExist()) {
                db.execNonQuery(SqlInfoBuilder.buildCreateTableSqlInfo(table));
            }
        } catch (Throwable e) {
            Logger.error(e.getMessage(), e);
            OpLog.report("DBError-createTable", e.getMessage(), e);
        }

    }

    /**
     * Errors such as a column that already exists are logged and reported with the SQL text, and
     * the next migration step still runs.
     */
    private static void safeExec(DbManager db, String sql) {
        try {
            db.execNonQuery(sql);
        } catch (DbException e) {
            Logger.error("updateDB   ... error" + "\n" + e.getMessage(), e);
            OpLog.report("DBError-safeExec", sql, e);
        }
    }

}
