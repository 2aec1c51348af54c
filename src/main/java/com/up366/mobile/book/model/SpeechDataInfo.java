/*
 * Maps one row of speech_data_info, which is a string value stored under a key, with its save time
 * also kept as a string. The empty constructor lets the database layer build rows, and the
 * three-argument one fills all the fields at once.
 */
package com.up366.mobile.book.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A value the pages or the recorder saved under a key (see DataHelper).
 */
@Table(name = "speech_data_info")
public class SpeechDataInfo {

    /**
     * Primary key column, so each key holds at most one row.
     */
    @Column(name = "data_id", isId = true)
    private String dataId;
    @Column(name = "data")
    private String data;
    @Column(name = "save_time")
    private String saveTime;

    public SpeechDataInfo() {
    }

    public SpeechDataInfo(String dataId, String data, String saveTime) {
        this.dataId = dataId;
        this.data = data;
        this.saveTime = saveTime;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }
}
