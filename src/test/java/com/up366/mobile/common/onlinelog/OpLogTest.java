/*
 * Checks that one report large enough to fill the operation log file makes the app upload that
 * file to the test server's log table under the logged-in teacher's uid.
 */
package com.up366.mobile.common.onlinelog;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OpLogTest extends AppTestBase {

    @Test
    public void aFullLogFileIsSentToTheLogServer() {
        loginAs("teacher", "teach123");
        // Random text packs badly, so one record fills the 500 KB file.
        StringBuilder big = new StringBuilder();
        // A fixed seed of 1 gives the same text on every run. Hex strings of random longs are
        // appended until the text passes 1,500,000 characters.
        Random random = new Random(1);
        while (big.length() < 1_500_000) {
            big.append(Long.toHexString(random.nextLong()));
        }
        OpLog.report("外部存储", big.toString());
        waitFor("the upload", () -> server.table("uploadedLogs").size() > 0);
        JSONObject upload = server.table("uploadedLogs").getJSONObject(0);
        // 1001 is the teacher's uid, the same id the push test uses as toUid. count must be at
        // least 1 for the upload to hold the file.
        assertEquals("1001", upload.getString("uid"));
        assertTrue(upload.getIntValue("count") >= 1);
    }
}
