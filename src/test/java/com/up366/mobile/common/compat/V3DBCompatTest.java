/*
 * Checks that starting Auth again moves the older app version's per-user database into the current
 * one. A pending CommonLog is saved through xUtils into the old database file, and then
 * Auth.init(true) runs. The old file is expected to be renamed with a .bak suffix. The row, with
 * its flag 4, is expected to be readable from the current user's database.
 */
package com.up366.mobile.common.compat;

import com.up366.mobile.AppTestBase;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.CommonLog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class V3DBCompatTest extends AppTestBase {

    @Test
    public void theOldDatabaseOfTheStoredUserMovesIntoTheCurrentOneAtStart() throws Exception {
        loginAs("teacher", "teach123");
        // What the older app version left: its database of this user, with a pending upload.
        DbManager old = x.getDb(new DbManager.DaoConfig().setDbName("up366v3_1001.db"));
        CommonLog pending = new CommonLog();
        pending.setGuid("from-v3");
        pending.setClassName("BatchUploadLog");
        pending.setFlag(4);
        pending.setInfo("{\"guid\":\"from-v3\",\"type\":7,\"tasks\":[]}");
        old.saveOrUpdate(pending);
        // The old DbManager is closed before Auth.init, so the file is not held open when it is
        // moved aside.
        old.close();
        File oldFile = RuntimeEnvironment.getApplication().getDatabasePath("up366v3_1001.db");

        Auth.init(true);
        waitFor("the old database to be set aside", () -> new File(oldFile.getPath() + ".bak").exists());
        // After the move the original path no longer exists; only the .bak copy does.
        assertFalse(oldFile.exists());
        assertEquals(4, Auth.cur().db().findById(CommonLog.class, "from-v3").getFlag());
    }
}
