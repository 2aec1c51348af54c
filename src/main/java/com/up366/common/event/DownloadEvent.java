/*
 * Carries a download's state to whoever receives the event. The constructor copies each field of
 * the given DownloadInfo, one by one, into a DownloadInfo the event creates itself, so the event
 * does not hold the caller's instance. Receivers read that instance through getDownloadInfo.
 */
package com.up366.common.event;

import com.up366.common.download.DownloadInfo;

public class DownloadEvent {

    /**
     * Created at declaration so the constructor can fill it field by field. getDownloadInfo
     * returns this same instance each time, so a receiver that changes it changes what the event
     * reports.
     */
    private DownloadInfo downloadInfo = new DownloadInfo();

    /**
     * The argument must not be null, because every line below dereferences it.
     */
    public DownloadEvent(DownloadInfo downloadInfo) {
        this.downloadInfo.setDownOrder(downloadInfo.getDownOrder());
        this.downloadInfo.setDownloadUrl(downloadInfo.getDownloadUrl());
        this.downloadInfo.setDisplayorder(downloadInfo.getDisplayorder());
        this.downloadInfo.setFileVersion(downloadInfo.getFileVersion());
        this.downloadInfo.setKey(downloadInfo.getKey());
        this.downloadInfo.setTotal(downloadInfo.getTotal());
        this.downloadInfo.setCurrent(downloadInfo.getCurrent());
        this.downloadInfo.setState(downloadInfo.getState());
        this.downloadInfo.setCompressPercent(downloadInfo.getCompressPercent());
        this.downloadInfo.setPassword(downloadInfo.getPassword());
        this.downloadInfo.setAddtime(downloadInfo.getAddtime());
        this.downloadInfo.setName(downloadInfo.getName());
        this.downloadInfo.setDowntype(downloadInfo.getDowntype());
        this.downloadInfo.setIdindex(downloadInfo.getIdindex());
        this.downloadInfo.setFilePath(downloadInfo.getFilePath());
        this.downloadInfo.setFilesize(downloadInfo.getFilesize());
        this.downloadInfo.setTrycount(downloadInfo.getTrycount());
        this.downloadInfo.setFileMD5(downloadInfo.getFileMD5());
        this.downloadInfo.setNeedUnzip(downloadInfo.isNeedUnzip());
        this.downloadInfo.setNeedCheck(downloadInfo.isNeedCheck());
        this.downloadInfo.setInfo(downloadInfo.getInfo());
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
}
