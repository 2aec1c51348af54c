/*
 * Serializable record of one download: its URL, its target path, progress counters, check values
 * and a state code from the STAT_ constants or STATE_CANCLE. The path helpers derive the temporary
 * download path from the final path. getFilePath can rewrite filePath and needUnzip as a side
 * effect. Equality and hash use key when it is set and identity otherwise, so infos with the same
 * key count as the same download in collections.
 */
package com.up366.common.download;

import com.up366.common.StringUtils;
import com.up366.common.log.Logger;

import java.io.File;
import java.io.Serializable;

public class DownloadInfo implements java.io.Serializable {
	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1752669199919483484L;
	/**
	 * The cancel code follows the STAT_ codes 0 to 5.
	 */
	public static final int STATE_CANCLE = 6;
	public static final String ZIP_SUFFIX = ".zip";
	public static final String TEMP_SUFFIX = ".tem";
	/*下载分类*/
	public static final int DOWN_TYPE_ALL = 100;
	
	public static final int STAT_NOT_DOWN    = 0;//未下载，停止任务
	public static final int STAT_WAIT        = 1;//等待下载
	public static final int STAT_DOWN_ING    = 2;//正在下载
	public static final int STAT_UNZIP_ING   = 3;//正在解压
	public static final int STAT_SUCCESS     = 4;//下载成功
	public static final int STAT_FAILED      = 5;//下载失败
	
    public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

    public int  getCompressPercent() {
        return compressPercent;
    }

    public void setCompressPercent(int compressPercent) {
        this.compressPercent = compressPercent;
    }

    public int  getDownPercent() {
        // Multiplies before dividing so integer math keeps precision: current 512 and total 2048
        // give 51200 / 2048 = 25. A total of 0 gives 0 instead of dividing by zero.
        return total == 0 ? 0 : (int) ((current * 100) /  total);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int  getTrycount() {
        return trycount;
    }

	public int getDowntype() {
		return downtype;
	}

	public void setDowntype(int downtype) {
		this.downtype = downtype;
	}

	public String getIdindex() {
		return idindex;
	}

	public void setIdindex(String idindex) {
		this.idindex = idindex;
	}

	/**
	 * A null or empty path is logged and returns "". A path ending with a separator, such as
	 * "/data/book/", sets needUnzip and becomes "/data/book/.zip". With needUnzip already true,
	 * "/data/book" becomes "/data/book.zip". The field itself is rewritten, so toString and later
	 * calls see the suffix, and a second call adds nothing because the path already ends with
	 * ".zip".
	 */
	public String getFilePath() {
		String filePath = "";
		if(StringUtils.isEmptyOrNull(this.filePath)) {
			Logger.error("getFilePath error," + this.filePath);
		} else {
			if(this.filePath.endsWith(File.separator)) {
				this.needUnzip = true;
			}
			if(needUnzip && !this.filePath.endsWith(ZIP_SUFFIX)) {
				this.filePath += ZIP_SUFFIX;
			}
			filePath = this.filePath;
		}
		return filePath;
	}
	
	/* 临时文件: xxx.zip 对应 xxx.tem.zip, 其他文件加 .tem 后缀*/
	public String getFileTempPath() {
		String sPath = this.getFilePath();
		if(StringUtils.isEmptyOrNull(sPath)) {
			return "";
		} else if(sPath.endsWith(ZIP_SUFFIX)) {
			// Only the trailing ".zip" is rewritten; the rest of the path is kept. "/a/b.zip"
			// becomes "/a/b.tem.zip".
			return sPath.substring(0, sPath.length() - ZIP_SUFFIX.length()) + DownloadInfo.TEMP_SUFFIX + DownloadInfo.ZIP_SUFFIX;
		} else {
			// A non-zip path simply gains the suffix: "/a/b.pdf" becomes "/a/b.pdf.tem".
			return sPath + TEMP_SUFFIX;
		}
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public void setTrycount(int trycount) {
		this.trycount = trycount;
	}

	public String getFileMD5() {
		return fileMD5;
	}

	public void setFileMD5(String fileMD5) {
		this.fileMD5 = fileMD5;
	}

	@Override
	public String toString() {
		return "DownloadInfo [key=" + key + ", downloadUrl=" + downloadUrl
				+ ", filePath=" + filePath + ", total=" + total + ", state="
				+ state + ", current=" + current + ", compressPercent="
				+ compressPercent + ", password=" + password + ", addtime="
				+ addtime + ", name=" + name + ", trycount=" + trycount
				+ ", downtype=" + downtype + ", fileMD5=" + fileMD5
				+ ", filesize=" + filesize + ", displayorder=" + displayorder
				+ ", idindex=" + idindex
				+ ", downorder=" + downOrder + "]";
	}

	private String key;
	private String downloadUrl;
    private String filePath;
    private long total;
    private int state;
    private long current;
    private int compressPercent;
    private String password;
    protected long addtime;
    private String name;
    /**
     * Starts at 0 and is only read and written through its accessors here.
     */
    private int trycount = 0;
    private int downtype;
    /**
     * DownloadCallback compares this value, ignoring case, with the digest of the temporary file.
     */
    private String fileMD5;// md5 for file.tem
    /**
     * DownloadCallback compares this value with the temporary file's length when needCheck is set.
     */
    private long filesize; //filesize for file
    private String displayorder;
    /*download file's id string index*/
    private String idindex;
    
    /*优先级*/
    private int downOrder = 1;
    
    private String fileVersion;
    /**
     * Can also be switched on by getFilePath, not only by the setter.
     */
    private boolean needUnzip;
    /**
     * When true, DownloadCallback checks size and MD5 before the file is renamed or unzipped.
     */
    private boolean needCheck;
    
    private String info;
    private int subscribeType;
    
	public int getDownOrder() {
		return downOrder;
	}

	public void setDownOrder(int downOrder) {
		this.downOrder = downOrder;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}

	public String getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public boolean isNeedUnzip() {
		return needUnzip;
	}

	public void setNeedUnzip(boolean needUnzip) {
		this.needUnzip = needUnzip;
	}

	public boolean isNeedCheck() {
		return needCheck;
	}

	public void setNeedCheck(boolean needCheck) {
		this.needCheck = needCheck;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
	
	public boolean isSuccess() {
		return state == STAT_SUCCESS;
	}

	public int getSubscribeType() {
		return subscribeType;
	}

	public void setSubscribeType(int subscribeType) {
		this.subscribeType = subscribeType;
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument is never equal. Without a key only the same instance is equal. With a
		// key, any DownloadInfo with an equal key matches, and any other type does not.
		if(obj == null) {
			return false;
		} else if(key == null) {
			return this == obj;
		} else {
			if(obj instanceof DownloadInfo) {
				if(key.equals(((DownloadInfo)obj).getKey())) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}	
	
	@Override
	public int hashCode() {
		// Mirrors equals: the key's hash when a key is set, the identity hash otherwise.
		return key == null ? super.hashCode() : key.hashCode();
	}
	
	
}
