/*
 * Tracks one batch of uploads: request tasks and local files become BatchUploadItem entries, with
 * a running entry count and byte total kept beside them, and progress is stored as bytes done
 * against that total. The batch is kept as JSON in a CommonLog's info text and rebuilt with from,
 * or with fromSimple when the entries aren't needed. copyFiles repoints each file entry at a
 * private copy, and cleanFiles deletes whatever paths the entries then hold, so running copyFiles
 * first makes cleanup remove the copies rather than the source files.
 */
package com.up366.mobile.common.logic.log.model;

import com.alibaba.fastjson.JSON;
import com.up366.common.FileUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.log.Logger;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BatchUploadLog {
    public static final int BATCH_HOMEWORK = 0;
    public static final int BATCH_TASK = 1;
    public static final int BATCH_ACTIVITY = 2;
    public static final int BATCH_ERRORNOTE = 3;
    public static final int BATCH_QUESTION_PUBLISH = 4;
    public static final int BATCH_QUESTION_REPLAY = 5;
    public static final int BATCH_UPLOAD_COMMON = 6;
    public static final int BATCH_FEEDBACK = 7;
    public static final int BATCH_UPLOAD_WRONG_WORDS = 8;
    public static final int BATCH_ACT_CREATE = 9;

    private String guid;
    /**
     * Stays -1 until the two-argument constructor or JSON parsing sets one of the BATCH_ values
     * above.
     */
    private int type = -1;
    private String refKey;
    private int taskCount;
    private int overTaskCount;
    private long totalFileSize;
    private long overFileSize;
    /**
     * Every add method raises taskCount and totalFileSize in step with this list; setTasks
     * replaces the list without touching either count.
     */
    private List<BatchUploadItem> tasks = new ArrayList<>();

    public static BatchUploadLog from(CommonLog model) {
        BatchUploadLog log = JSON.parseObject( model.getInfo(), BatchUploadLog.class);
        return log;
    }

    public static BatchUploadLog fromSimple(CommonLog model) {
        // Swaps the tasks array for an empty one before parsing, so no entries are built; because
        // .* is greedy and stops at line breaks, the match runs to the last ] on that line.
        String json = model.getInfo().replaceFirst("\\\"tasks\\\":\\[.*\\]", "\"tasks\":[]");
        BatchUploadLog log = JSON.parseObject(json, BatchUploadLog.class);
        return log;
    }

    public BatchUploadLog() {
    }

    public BatchUploadLog(int type, String refKey) {
        // Each new batch gets a random GUID; the empty constructor leaves guid null for the JSON
        // parser to fill.
        this.guid = UUID.randomUUID().toString();
        this.type = type;
        this.refKey = refKey;
    }

    public void addTask(RequestParams<?> task) {
        BatchUploadItem item = new BatchUploadItem(task);
        this.tasks.add(item);
        taskCount++;
        this.totalFileSize += item.getSize();
    }

    public void addWav(File file,String objectId) {
        BatchUploadItem item = new BatchUploadItem(file,true,objectId);
        this.tasks.add(item);
        taskCount++;
        this.totalFileSize += item.getSize();
    }

    public void addFile(File file) {
        // The object key comes from AliFileMgr using the file path, with null as the second
        // argument.
        String objectId = AliFileMgr.getObjectKey(file.getPath(), null);
        addFile(file, objectId);
    }

    public void addFile(File file,String objectId) {
        BatchUploadItem item = new BatchUploadItem(file,false,objectId);
        this.tasks.add(item);
        taskCount++;
        this.totalFileSize += item.getSize();
    }

    public int getPercent() {
        // Truncated integer percent: 250 of 1000 bytes gives 25, and a total of 0 gives 0 instead
        // of dividing by zero.
        return (int) (this.totalFileSize == 0 ? 0 : (overFileSize * 100 / totalFileSize));
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRefKey() {
        return refKey;
    }

    public void setRefKey(String refKey) {
        this.refKey = refKey;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getOverTaskCount() {
        return overTaskCount;
    }

    public void setOverTaskCount(int overTaskCount) {
        this.overTaskCount = overTaskCount;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
        // Lowering the total also pulls the done bytes down, so getPercent can't pass 100.
        if(overFileSize > totalFileSize)
            overFileSize = totalFileSize;
    }

    public long getOverFileSize() {
        return overFileSize;
    }

    public void setOverFileSize(long overFileSize) {
        // Done bytes are clamped to the total only when a total exists; with a total of 0 any
        // value is stored as given.
        if(overFileSize > totalFileSize && totalFileSize > 0) {
            this.overFileSize = totalFileSize;
            Logger.error("TAG - 2018/7/26 - BatchUploadLog - setOverFileSize > totalFileSize : overSize:"+overFileSize+" totalSize:"+totalFileSize);
        }
        else {
            this.overFileSize = overFileSize;
        }
    }

    public List<BatchUploadItem> getTasks() {
        return tasks;
    }

    public void setTasks(List<BatchUploadItem> tasks) {
        this.tasks = tasks;
    }

    public void copyFiles() {
        String stuRootPath = FileUtilsUp.join(AppFileUtils.getUserRootPath(), "uploadFiles");
        // Joining a dummy child name and creating its parent directories makes sure the
        // uploadFiles folder itself exists.
        FileUtilsUp.mkdirParentDir(FileUtilsUp.join(stuRootPath, "test"));

        for(BatchUploadItem item : this.tasks) {
            // Entries of type 0 are skipped; every other entry is copied.
            if(item.getType() == 0)
                continue;
            File file = new File(item.getPath());
            // The current time and a random fraction prefix the original name, so two files with
            // the same name get separate copies.
            File toFile = new File(FileUtilsUp.join(stuRootPath, System.currentTimeMillis()+""+Math.random()+file.getName()));
            FileUtilsUp.copyFileOrDir(file, toFile);
            item.setPath(toFile.getPath());
            Logger.info("TAG - 2017/12/20 - BatchUploadLog - "+item.getPath());
        }
    }

    public void cleanFiles() {
        for(BatchUploadItem item : this.tasks) {
            if(item.getType() == 0)
                continue;
            if(item.getType() == 1) {
                // Type 1 entries also lose a matching .mp3 file; replace swaps every ".wav" in the
                // path, not only the suffix.
                String mp3 = item.getPath().replace(".wav", ".mp3");
                FileUtilsUp.deleteDirOrFile(item.getPath());
                FileUtilsUp.deleteDirOrFile(mp3);
            }
            if(item.getType() == 2) {
                FileUtilsUp.deleteDirOrFile(item.getPath());
            }
            Logger.info("TAG - 2017/12/20 - BatchUploadLog - delete "+item.getPath());
        }
    }

}
