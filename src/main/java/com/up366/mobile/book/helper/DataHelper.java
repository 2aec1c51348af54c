/*
 * Stores and reads one string per key as a SpeechDataInfo record in the current user's database.
 * Each call reports its elapsed milliseconds and the value length to the online operation log.
 * Saving an empty or null value deletes the record, and loading a missing key returns an empty
 * string.
 */
package com.up366.mobile.book.helper;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.mobile.book.model.SpeechDataInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;

public class DataHelper {

    public void saveData(String key, String value) {
        long time = System.currentTimeMillis();
        // The record's timestamp comes from NTP-based time, while the elapsed time reported below
        // uses the local clock.
        SpeechDataInfo infoSave = new SpeechDataInfo(key, value,
                TimeUtils.formatTime(TimeUtils.getCurrentNtpTimeInMillisecond(), "yyyy-MM-dd HH:mm:ss"));
        if (StringUtils.isEmptyOrNull(value))
            Auth.cur().db().delete(infoSave);
        else
            Auth.cur().db().saveOrUpdate(infoSave);
        OpLog.report("SaveData-time", "time:" + String.valueOf(System.currentTimeMillis() - time)
                + " length:" + (StringUtils.isEmptyOrNull(value) ? "null" : String.valueOf(value.length())));
    }

    public String loadData(String key) {
        long time = System.currentTimeMillis();
        String data;
        SpeechDataInfo speechDataInfo = Auth.cur().db().findById(SpeechDataInfo.class, key);
        // A missing record gives "", but a stored record whose data is null gives null.
        if (speechDataInfo == null) {
            OpLog.report("LoadData-time", "time:" + String.valueOf(System.currentTimeMillis() - time)
                    + " length:null");
            data = "";
        } else {
            OpLog.report("LoadData-time", "time:" + String.valueOf(System.currentTimeMillis() - time)
                    + " length:" + (speechDataInfo.getData() == null ? "null" : String.valueOf(speechDataInfo.getData().length())));
            data = speechDataInfo.getData();
        }
        return data;
    }
}
