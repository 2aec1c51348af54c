/*
 * Moves rows from the current user's old up366v3_<uid>.db database into the database returned by
 * Auth.cur().db(). compat runs on a background task and does nothing unless the old file exists.
 * doCompat then opens that file with xUtils, makes sure the four model tables exist, copies every
 * row of each, closes it and renames it to a .bak file. The rename is what stops later calls from
 * migrating again. An exception before it leaves the old file in place, so the next call retries.
 */
package com.up366.mobile.common.compat;

import android.support.annotation.NonNull;

import com.up366.common.FileUtilsUp;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.model.BookTaskLogHistory;
import com.up366.mobile.book.model.SpeechDataInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.CommonLog;
import com.up366.mobile.exercise.model.ExerciseData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.SqlInfoBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class V3DBCompat {
    public void compat() {
        TaskUtils.postGlobleTask(() -> {
            // Locking on the class makes overlapping calls run one after another, so a later call
            // finds the file already renamed and skips.
            synchronized (V3DBCompat.class) {
                String dbName = "up366v3_" + Auth.UID() + ".db";
                File oldDbPath = GB.getCallBack().getApplicationContext().getDatabasePath(dbName);
                if (FileUtilsUp.isFileExists(oldDbPath)) {
                    try {
                        doCompat(dbName);
                    } catch (Exception e) {
                        Logger.error("TAG - 2018/6/22 - V3DBCompat - compat - ", e);
                    }
                }
            }
        });
    }

    private void doCompat(String dbName) {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(999)
                .setAllowTransaction(true)
                .setDbOpenListener(db1 -> db1.getDatabase().enableWriteAheadLogging())
                .setDbUpgradeListener((db1, oldVersion, newVersion) -> {
                    Logger.error("TAG - 2018/6/22 - V3DBCompat - doCompat - oldVersion:" + oldVersion + " newVersion:" + newVersion);
                });
        DbManager db = x.getDb(daoConfig);
        // Creating missing tables first lets findAll read an empty table instead of failing on an
        // old file that never had that table.
        createTable(db, CommonLog.class);
        createTable(db, SpeechDataInfo.class);
        createTable(db, BookTaskLogHistory.class);
        createTable(db, ExerciseData.class);

        List<CommonLog> commonLogs = findAll(CommonLog.class, db);
        Auth.cur().db().saveOrUpdateAll(commonLogs);

        List<SpeechDataInfo> speechDataInfos = findAll(SpeechDataInfo.class, db);
        Auth.cur().db().saveOrUpdateAll(speechDataInfos);

        List<BookTaskLogHistory> bookTaskLogHistories = findAll(BookTaskLogHistory.class, db);
        Auth.cur().db().saveOrUpdateAll(bookTaskLogHistories);

        List<ExerciseData> exerciseData = findAll(ExerciseData.class, db);
        Auth.cur().db().saveOrUpdateAll(exerciseData);

        try {
            db.close();
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        }

        File oldDbPath = GB.getCallBack().getApplicationContext().getDatabasePath(dbName);
        // The rename result is only logged; if it fails, the migration runs again on the next
        // call.
        boolean renamed = oldDbPath.renameTo(GB.getCallBack().getApplicationContext().getDatabasePath(dbName + ".bak"));

        Logger.info("TAG - 2018/6/22 - V3DBCompat - doCompat - " + renamed);
    }

    /**
     * Builds and runs the CREATE TABLE statement from the entity mapping, and only when the table
     * is missing. Errors are logged and swallowed so the migration continues with the other
     * tables.
     */
    private static void createTable(DbManager db, Class<?> clazz) {
        try {
            TableEntity<?> table = db.getTable(clazz);
            if (!table.tableIsExist()) {
                SqlInfo sqlInfo = SqlInfoBuilder.buildCreateTableSqlInfo(table);
                db.execNonQuery(sqlInfo);
            }
        } catch (Throwable e) {
            Logger.error(e.getMessage(), e);
        }
    }

    @NonNull
    public <T> List<T> findAll(Class<T> clazz, DbManager db) {
        List<T> list;
        try {
            list = db.findAll(clazz);
            if (null != list) {
                return list;
            }
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
        }
        list = new ArrayList<>();
        return list;
    }
}
