/*
 * Runs file downloads through the xUtils HTTP client and reports their progress. Each add method
 * tags the info with a subscribe type and calls toAddDownloadReal. That method checks the URL,
 * path, free space and network, ignores keys already active, and starts a resumable GET whose
 * DownloadCallback is stored in callbackMap. Status changes come back through updateDownloadInfo,
 * which posts a DownloadEvent, runs the user callback on the main thread, or both, depending on
 * the subscribe type. It drops the entry at state 4, 5 or 6.
 */
package com.up366.common.download;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.event.DownloadEvent;
import com.up366.common.event.SDCardNoSpace;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class DownloadManager {
    private static final int MAX_DOWNLOAD_THREAD = 2;

    private static volatile DownloadManager instance;

    /**
     * All requests share one pool of two threads, so at most two downloads transfer at a time and
     * the rest wait in the executor's queue.
     */
    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    /**
     * Holds only active downloads: put after the request starts, removed in updateDownloadInfo at
     * a terminal state. Lookups depend on DownloadInfo's equals and hashCode.
     */
    private final ConcurrentHashMap<DownloadInfo, DownloadCallback> callbackMap = new ConcurrentHashMap<DownloadInfo, DownloadCallback>(5);

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public int getDownloadListCount() {
        return callbackMap.size();
    }

    /**
     * Returns the first active download whose key equals id, where a null id matches a null key.
     * Returns null once a finished download has been removed. The map's order is unspecified, so
     * duplicate keys give no fixed winner.
     */
    public DownloadInfo getDownloadInfo(String id) {
        for (DownloadInfo downloadInfo : callbackMap.keySet()) {
            if (id != null ? id.equals(downloadInfo.getKey()) : downloadInfo.getKey() == null) {
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * synchronized so that two concurrent adds of one key cannot both pass the duplicate scan and
     * start two requests.
     */
    private synchronized void toAddDownloadReal(DownloadInfo downloadInfo, Callback.ProgressCallback<DownloadInfo> progressCallback) {
        if (checkDownloadEnvironment(downloadInfo)) {
            Set<DownloadInfo> downloadInfoList = callbackMap.keySet();
            // A repeated key is ignored silently, and its progressCallback is not attached to the
            // running download.
            for (DownloadInfo info : downloadInfoList) {
                if (info.getKey().equals(downloadInfo.getKey())) {
                    return;
                }
            }
            // 添加到正在下载列表.
            DownloadCallback downloadCallback = new DownloadCallback(downloadInfo);
            downloadCallback.setDownloadManager(this);
            downloadCallback.setUserCallback(progressCallback);
            // With autoResume, a restarted download continues from the bytes already in the temp
            // file. Data goes to the temp path, not the final file path.
            RequestParams requestParams = new RequestParams(downloadInfo.getDownloadUrl());
            requestParams.setAutoResume(true); // 设置自动恢复断点下载.
            requestParams.setAutoRename(false); // false: 不解析http响应header中的文件名信息.
            requestParams.setSaveFilePath(downloadInfo.getFileTempPath());
            requestParams.setExecutor(executor);
            requestParams.setCancelFast(true);

            // The cancelable is set on the callback before the entry is put in the map, so pause
            // calls only ever find a fully wired callback.
            org.xutils.common.Callback.Cancelable cancelable = x.http().get(requestParams, downloadCallback);
            downloadCallback.setCancelable(cancelable);
            callbackMap.put(downloadInfo, downloadCallback);
        }
    }

    /**
     * 只下载，无回调
     */
    public void addNewDownload(DownloadInfo downloadInfo) {
        toAddDownloadReal(downloadInfo, null);
    }

    /**
     * 下载并返回回调
     */
    public void addNewDownloadFroCallBack(DownloadInfo downloadInfo, Callback.ProgressCallback<DownloadInfo> progressCallback) {
        downloadInfo.setSubscribeType(1);
        toAddDownloadReal(downloadInfo, progressCallback);
    }

    /**
     * 下载，并返回回调，发送广播
     */
    public void addNewDownloadFroCallBackAndBoradcast(DownloadInfo downloadInfo, Callback.ProgressCallback<DownloadInfo> progressCallback) {
        downloadInfo.setSubscribeType(2);
        toAddDownloadReal(downloadInfo, progressCallback);
    }

    /**
     * 暂停下载
     */
    public void pauseDownload(DownloadInfo downloadInfo) {
        // DownloadCallback, the map's value type, acts as the Cancelable of its own request.
        // Downloads not in the map are ignored.
        Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * 暂停下载列表内所有
     */
    public void pauseAllDownload() {
        Set<DownloadInfo> downloadInfoList = callbackMap.keySet();
        // ConcurrentHashMap's key set tolerates removal during iteration, and get may then return
        // null, which the check covers.
        for (DownloadInfo info : downloadInfoList) {
            Callback.Cancelable cancelable = callbackMap.get(info);
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }

    /**
     * 删除文件，还未做
     */
    public void removeDownload(DownloadInfo mInfo) {
        pauseDownload(mInfo);
    }

    /**
     * 更新下载信息到发送界面
     */
    void updateDownloadInfo(DownloadInfo downloadInfo) {
        int subscriptType = downloadInfo.getSubscribeType();
        // This lookup runs before the terminal-state removal below, so the final success, error or
        // cancel still reaches the user callback.
        DownloadCallback callback = callbackMap.get(downloadInfo);

        switch (subscriptType) {
            case 0:         //仅下载，发送下载事件
                EventBusUtilsUp.post(new DownloadEvent(downloadInfo));
                break;
            case 1:        //下载并添加回调到列表
                updateDownloadInfoForCallback(downloadInfo, callback);
                break;
            case 2:  //回调和广播都要做
                EventBusUtilsUp.post(new DownloadEvent(downloadInfo));
                updateDownloadInfoForCallback(downloadInfo, callback);
                break;
            default:
                break;
        }

        int downState = downloadInfo.getState();
        // Per updateDownloadInfoForCallback, state 4 is success, 5 is error and 6 is cancel. After
        // removal, the same key can be added again.
        if (downState == 5 ||
                downState == 4 ||
                downState == 6) {
            callbackMap.remove(downloadInfo);
        }

    }

    private void updateDownloadInfoForCallback(final DownloadInfo downloadInfo, final DownloadCallback callbackForDownloadInfo) {
        if (downloadInfo == null || callbackForDownloadInfo == null) {
            return;
        }
        final org.xutils.common.Callback.ProgressCallback userCallback = callbackForDownloadInfo.getUserCallback();
        // The state is captured now, so the task picks its method from the state at posting time.
        // Total and current are read when the task runs.
        final int downState = downloadInfo.getState();
        if (userCallback != null) {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    switch (downState) {
                        case 1:
                            userCallback.onWaiting();
                            break;
                        case 2:
                        case 3:
                            userCallback.onLoading(downloadInfo.getTotal(), downloadInfo.getCurrent(), true);
                            break;
                        case 4:
                            userCallback.onSuccess(downloadInfo);
                            break;
                        case 5:
                            userCallback.onError(new RuntimeException(downloadInfo.getInfo()), false);
                            break;
                        case 6:
                            userCallback.onCancelled(new org.xutils.common.Callback.CancelledException(downloadInfo.getInfo()));
                            break;
                        default:
                            userCallback.onError(new RuntimeException("未知错误！"), false);
                            break;
                    }
                }
            });

        }
    }

    /**
     * 下载之前检测磁盘空间和文件路径格式.
     */
    private boolean checkDownloadEnvironment(DownloadInfo downloadInfo) {
        // Checks run in order and stop at the first failure, which sets state 5 with a message and
        // reports it. A null info is only logged, since there is nothing to report on.
        boolean canDown = false;
        if (downloadInfo == null) {
            Logger.error("DownloadInfo is null", new IllegalStateException("DownloadInfo is null ..."));
        } else if (StringUtils.isEmptyOrNull(downloadInfo.getDownloadUrl())) {
            Logger.error("addNewDownload error :  downurl is null, key is " + downloadInfo.getKey());
            downloadInfo.setState(5);
            downloadInfo.setInfo("下载地址为空！");
            // This call has not put the info in callbackMap, so the user callback runs only if one
            // is already registered for an equal info. Types 0 and 2 still post an event.
            updateDownloadInfo(downloadInfo);
        } else if (StringUtils.isEmptyOrNull(downloadInfo.getFilePath())) {
            Logger.error("addNewDownload error :  filePath is null, key is " + downloadInfo.getKey());
            downloadInfo.setState(5);
            downloadInfo.setInfo("未指定存储地址！");
            updateDownloadInfo(downloadInfo);
        } else if (FileUtilsUp.getExternalStoreAvailableSize() < 1024 * 1024 * 30) {
            Logger.error("addNewDownload error :  not enough storage space, key is " + downloadInfo.getKey());
            downloadInfo.setState(5);
            downloadInfo.setInfo("存储空间不足！");
            updateDownloadInfo(downloadInfo);
            EventBusUtilsUp.post(new SDCardNoSpace());
        } else if (!NetworkUtilsUp.isConnected()) {
            downloadInfo.setState(5);
            downloadInfo.setInfo("网络异常！");
            updateDownloadInfo(downloadInfo);
        } else {
            canDown = true;
        }
        return canDown;
    }
}
