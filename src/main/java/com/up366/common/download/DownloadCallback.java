/*
 * Receives download callbacks for one DownloadInfo and turns them into state changes, which it
 * publishes through DownloadManager.updateDownloadInfo. Progress is copied into the info on each
 * loading event but published at most once every 300 ms. On success the temporary file can be
 * checked for size and MD5, and is then either renamed to its final path or handed to a background
 * unzip task. A failed check deletes the temporary file and queues the download again once, with a
 * "local" query marker. setDownloadManager must be called before any callback fires, because most
 * callbacks report through it.
 */
package com.up366.common.download;

import com.up366.common.FileUtilsUp;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

import java.io.File;

import org.xutils.common.Callback;

class DownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback.Cancelable{

    /**
     * Set by cancel() and cleared by onSuccess; it only answers isCancelled and does not stop
     * handleFile.
     */
    private boolean cancelled = false;
    /**
     * Handle of the running request; cancel() forwards to it only once it is set, so an earlier
     * cancel just flips the flag.
     */
    private Callback.Cancelable cancelable;
    private DownloadInfo downloadInfo;
    private DownloadManager downloadManager;
    /**
     * Time of the last published progress; starting at 0 makes the first nonzero progress publish
     * at once.
     */
    private long curTime = 0L;
    private Callback.ProgressCallback userCallback;
	/**
	 * One engine per callback, used from the global task posted by handleZipFile.
	 */
	private final UnzipEngineB unzipEngine = new UnzipEngineB();
    
    /**
     * @param downloadInfo
     * 构造函数
     */
    public DownloadCallback(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public void setUserCallback(Callback.ProgressCallback callback){
    	userCallback = callback;
    }
    
    public Callback.ProgressCallback getUserCallback() {
		return userCallback;
	}

	@Override
	public void onWaiting() {
        downloadInfo.setState(DownloadInfo.STAT_WAIT);
        downloadManager.updateDownloadInfo(downloadInfo);
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Events with zero bytes or with isDownloading false are ignored, so the state does not
        // switch to downloading before bytes arrive.
        if( (current == 0) || !isDownloading )
            return ;
        downloadInfo.setState(DownloadInfo.STAT_DOWN_ING);
        downloadInfo.setTotal(total);
        downloadInfo.setCurrent(current);
        // 每300毫秒更新一次
        if( (curTime + 300) < System.currentTimeMillis() ){
            curTime = System.currentTimeMillis();
            downloadManager.updateDownloadInfo(downloadInfo);
        }
    }

    @Override
    public void onSuccess(File result) {
    	// Every DownloadCallback shares the class lock, so the file checks, renames and state
    	// updates of different downloads run one at a time.
    	synchronized (DownloadCallback.class) {
    		cancelled = false;
            handleFile();
		}
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownloadCallback.class) {
        	Logger.error("TAG - 2018/6/23 - DownloadCallback - onError - ", ex);
        	downloadInfo.setState(DownloadInfo.STAT_FAILED);
            downloadInfo.setInfo(ex.getMessage());
            downloadManager.updateDownloadInfo(downloadInfo);
		}
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    	synchronized (DownloadCallback.class) {
    		downloadInfo.setState(DownloadInfo.STATE_CANCLE);
            downloadInfo.setInfo("取消下载");
            downloadManager.updateDownloadInfo(downloadInfo);
		}
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    private void handleFile() {
    	// Size is compared first as the cheap check, and the MD5 is computed only when the size
    	// matches; each failure resets current so the retry counts from zero.
    	if(downloadInfo.isNeedCheck()) {
			File file = new File(downloadInfo.getFileTempPath());
			if(downloadInfo.getFilesize() != file.length()) {
				downloadInfo.setCurrent(0);
				downloadInfo.setInfo("下载失败!文件大小校验错误.");
				Logger.error("下载失败!文件大小校验错误.:" + downloadInfo.getDownloadUrl());
				handleDownfail(1);
				file.delete();
				return;
			}
			
			String md5 = MD5.MD5DigestFileToFileMgr(file);
			if(!md5.equalsIgnoreCase(downloadInfo.getFileMD5())) {
				Logger.error("md5 : " + md5 + " fileMd5 : " + downloadInfo.getFileMD5());
				downloadInfo.setCurrent(0);
				downloadInfo.setInfo("下载失败!文件MD5校验错误.");
				GB.getCallBack().sendLog("下载失败!文件MD5校验错误.:" + downloadInfo.getDownloadUrl());
				handleDownfail(2);
				file.delete();
				return;
			}
		}
    	
    	// getFileTempPath calls getFilePath, which can itself set needUnzip when the path ends
    	// with a separator.
    	if(downloadInfo.isNeedUnzip() || downloadInfo.getFileTempPath().endsWith(DownloadInfo.ZIP_SUFFIX)) {
    		handleZipFile();
    	} else {
    		FileUtilsUp.renameFile(downloadInfo.getFileTempPath(), downloadInfo.getFilePath());// 修改名字
			downloadInfo.setState(DownloadInfo.STAT_SUCCESS);
	    	downloadManager.updateDownloadInfo(downloadInfo);
    	}
    }
    
    private void handleZipFile() {
		downloadInfo.setState(DownloadInfo.STAT_UNZIP_ING);
    	downloadManager.updateDownloadInfo(downloadInfo);
		// The unzip runs as a posted task, so onSuccess releases the class lock without waiting
		// for it; STAT_UNZIP_ING is published beforehand.
		TaskUtils.postGlobleTask(new Task() {
			public void run() throws Exception {
				unzipEngine.toUnzipFile(downloadInfo);
			}
		});
    }
    
    private void handleDownfail(int type) {
    	switch (type) {
		case 0:
			downloadInfo.setState(DownloadInfo.STAT_FAILED);
            downloadManager.updateDownloadInfo(downloadInfo);
			break;
		// Type 1 is the size check and type 2 the MD5 check; both share one retry path.
		case 1: // file size check failed
		case 2: // md5 check failed
			// already retried once with the "local" marker: give up
			if(downloadInfo.getDownloadUrl().endsWith("local")) {
				downloadInfo.setState(DownloadInfo.STAT_FAILED);
            	downloadManager.updateDownloadInfo(downloadInfo);
            	break;
			}
			// Failure is published first, then the same info object is queued again under its
			// rewritten URL.
			downloadInfo.setState(DownloadInfo.STAT_FAILED);
            downloadManager.updateDownloadInfo(downloadInfo);
            String url = downloadInfo.getDownloadUrl();
        	if(url.contains("?")) {
        		url = url + "&local";;
        	} else {
        		url = url + "?local";
        	}
        	downloadInfo.setDownloadUrl(url);
        	Logger.error("retry url:" + url);
        	downloadManager.addNewDownload(downloadInfo);
			break;
		default:
			break;
		}
    }
    
}
