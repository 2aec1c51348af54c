/*
 * Stores batch upload jobs as rows in the common_log table and runs them through one queue.
 * addToBatchQuene copies a job's files, saves the job and calls startBatchQuene, which claims one
 * eligible row, marks it running and hands it to uploadBatchLog. uploadBatchLog uploads pending
 * items, files largest first and string posts only after every file item has finished, and each
 * item's callback calls it again until the job's row is deleted and the next job is claimed. The
 * row flag tracks job state (0 new, 1 claimed, 2 running, 3 done, 4 failed) and try_count caps
 * retries. Item state is 0 pending, 1 in flight and 2 done. Upload progress not yet written to a
 * row is kept in memory per guid and per item, and is added back whenever a job's progress is
 * reported.
 */
package com.up366.mobile.common.logic.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.model.BookTaskLogHistory;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.log.model.BatchUploadItem;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.Wav2mp3Util;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.common.utils.alifile.AliFileOSSPrgoressCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class LogMgr {

    private final Manager manager;
    private final DbMgr db;
    /**
     * Guards the read, change and write of a job's serialized info, which startBatchQuene and the
     * item callbacks can do at the same time from different threads.
     */
    private final Object lock = new Object();
    /**
     * Per guid, the bytes reported by progress callbacks that have not yet been written into the
     * row's overFileSize; it is added to the stored value for display and is reduced by an item's
     * last progress once that item's full size is stored.
     */
    private final Map<String, Long> fileSizeOverMap = new ConcurrentHashMap<String, Long>();
    /**
     * Latest total uploaded bytes per guid, read by getUploadSize; it is removed when any item
     * finishes or fails, so it is null between progress reports.
     */
    private final Map<String, Long> progressSizeMap = new HashMap<String, Long>();
    /**
     * Last currentSize reported for each item, keyed by item id, so that each progress callback
     * adds only the new bytes.
     */
    private Map<Double, Long> fileSizeMap = new HashMap<Double, Long>();

    public LogMgr(Manager manager) {
        this.manager = manager;
        db = manager.db();
    }

    /**
     * The new row starts at flag 0 with both times set to now; class_name comes from the runtime
     * class so that getOneTask can select by class, and info holds the whole object as JSON. If
     * the guid already exists, the call only logs a warning, so adding a job twice does not reset
     * its state or try count.
     */
    private void saveOneTask(String guid, BatchUploadLog obj) {
        CommonLog log = new CommonLog();
        log.setGuid(guid);
        log.setAddTime(TimeUtils.getCurrentNtpTimeInSecond());
        log.setUpdateTime(TimeUtils.getCurrentNtpTimeInSecond());
        log.setFlag(0);
        log.setType(obj.getType());
        log.setClassName(obj.getClass().getSimpleName());
        log.setInfo(JSON.toJSONString(obj));
        try {
            if (db.selector(CommonLog.class).where("guid", "=", guid).count() == 0) {
                db.saveOrUpdate(log);
            } else {
                Logger.warn("guid : " + guid + " is duplicate ...");
            }
        } catch (DbException e) {
            Logger.error("saveOneTask error:" + e.getMessage(), e);
        }
    }

    // 获取太快，限制并不精确
    private synchronized <T> T getOneTask(Class<T> clazz) {
        // 60秒算超时,查询出条件
        long time = TimeUtils.getCurrentNtpTimeInSecond() - 60;
        String clanm = clazz.getSimpleName();

        // Picks one row of this class that is new (flag below 1), stalled in state 1 or 2, or
        // failed (flag above 3), with try_count below 100 and the lowest try_count first, so a job
        // that keeps failing falls behind the others; flag 3 is never picked.
        List<CommonLog> list = db.execute(CommonLog.class, "select * from common_log " +
                "where class_name = '" + clanm + "' and (" +
                " ( flag < 1 ) or (" +
                "(flag = 1 or flag = 2) and update_time < " + time + " ) or ( flag > 3)"

                + ") and try_count < 100 order by try_count limit 0, 1");

        T obj = null;
        if (list != null && list.size() > 0) {
            obj = JSON.parseObject(list.get(0).getInfo(), clazz);
            // Sets the picked row to flag 1 with a fresh update_time, so repeat calls within 60
            // seconds skip it; synchronized keeps the select and the mark together within this
            // instance.
            updateStateWait(list.get(0).getGuid());
        }

        return obj;
    }

    // 获取可执行的任务(查询限制为一条)
    public synchronized <T> List<T> getTaskList(Class<T> clazz) {
        List<T> resultList = new ArrayList<>();

        // 60秒算超时,查询出条件
        long time = TimeUtils.getCurrentNtpTimeInSecond() - 60;
        String clanm = clazz.getSimpleName();

        List<CommonLog> list = db.execute(CommonLog.class, "select * from common_log " +
                "where class_name = '" + clanm + "' and (" +
                " ( flag < 1 ) or (" +
                "(flag = 1 or flag = 2) and update_time < " + time + " ) or ( flag > 3)"

                + ") and try_count < 100 order by try_count limit 0, 1");

        if (list != null && list.size() > 0) {
            for (CommonLog log : list) {
                T obj = JSON.parseObject(log.getInfo(), clazz);
                resultList.add(obj);
            }
        }

        return resultList;
    }


    /**
     * Returns every row of the class except flag 3, whatever its try_count or age, ordered by
     * try_count; it returns an empty list rather than null.
     */
    public <T> List<CommonLog> getRawTaskList(Class<T> clazz) {
        String clanm = clazz.getSimpleName();

        List<CommonLog> list = db.execute(CommonLog.class, "select * from common_log " +
                "where class_name = '" + clanm + "' and ( flag != 3 ) order by try_count");

        if (list == null) {
            list = Collections.emptyList();
        }

        return list;
    }


    /**
     * Counts on the global task thread and reports on the main thread with code 0; a type of -1
     * counts all rows.
     */
    public void getTasksNum(int type, ICallbackCodeInfoObj<Integer> callback) {
        TaskUtils.postGlobleTask(() -> {
            int count;
            if (type == -1) {
                count = (int) db.selector(CommonLog.class).count();
            } else {
                count = (int) db.selector(CommonLog.class).where("type", "=", type).count();
            }
            TaskUtils.postMainTask(() -> callback.onResult(0, "", count));
        });
    }

    // 更新其它状态为等待状态
    private void updateStateWait(String guid) {
        // A row holding only guid, flag and update_time is enough here, because db.update writes
        // just the named columns.
        CommonLog log = new CommonLog();
        log.setGuid(guid);
        log.setUpdateTime(TimeUtils.getCurrentNtpTimeInSecond());
        log.setFlag(1);
        db.update(log, "flag", "update_time");
    }

    // 状态改成正在运行
    private void updateStateRunning(String guid) {
        // Each start adds one to try_count, so a job started 100 times is no longer returned by
        // getOneTask unless decreaseTryCount lowers it.
        CommonLog log = db.findById(CommonLog.class, guid);
        log.setTryCount(log.getTryCount() + 1);
        log.setFlag(2);
        log.setUpdateTime(TimeUtils.getCurrentNtpTimeInSecond());
        db.update(log, "flag", "try_count", "update_time");
    }

    // 状态改成进行中
    private void updateStateStep(CommonLog log, BatchUploadLog bLog) {
        // Saves the whole row, info included, then posts the row together with the parsed job so
        // that listeners can show progress.
        log.setUpdateTime(TimeUtils.getCurrentNtpTimeInSecond());
        db.saveOrUpdate(log);
        EventBusUtilsUp.post(new CommonUploadLogEvent(log, bLog));
    }

    // 状态改成完成，并删除记录
    private void updateStateComplate(String guid) {
        // Flag 3 is set only on the object that goes into the event, because the row itself is
        // deleted straight after.
        CommonLog log = db.findById(CommonLog.class, guid);
        log.setFlag(3);
        log.setUpdateTime(TimeUtils.getCurrentNtpTimeInSecond());
        db.delete(CommonLog.class, WhereBuilder.b("guid", "=", log.getGuid()));
        // 100毫秒后再通知UI
        TaskUtils.postMainTaskDelay(100, () -> EventBusUtilsUp.post(new CommonUploadLogEvent(log)));
    }

    /**
     * A failed run adds one more to try_count on top of the one added by updateStateRunning, and
     * flag 4 lets getOneTask pick the job again at once; the event is posted even if the update
     * throws.
     */
    private void updateStatefailed(String guid, int errCode, String errInfo) {
        CommonLog log = db.findById(CommonLog.class, guid);
        try {
            log.setTryCount(log.getTryCount() + 1);
            log.setUpdateTime(TimeUtils.getCurrentNtpTimeInSecond());
            log.setFlag(4);
            log.setErrCode(errCode);
            log.setErrInfo(errInfo);
            log.appendErrCodeInfo(errCode, errInfo);

            db.update(log, "flag", "try_count", "update_time", "err_code",
                    "err_info", "err_history");
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
        EventBusUtilsUp.post(new CommonUploadLogEvent(log));

    }

    public void addToBatchQuene(BatchUploadLog log) {

        // Files are copied first so that the saved job refers to the app-internal copies; the
        // queue is started before the history is written, so uploading can already begin.
        TaskUtils.postGlobleTask(() -> {
            // 把用到的文件先拷贝到app内部
            log.copyFiles();

            // 入库
            saveOneTask(log.getGuid(), log);

            // 提交
            startBatchQuene();

            /*
             * 保存埋点内容
             */
            BookTaskLogHistory history = new BookTaskLogHistory(log);
            db.saveOrUpdate(history);

            byte[] logData = history.getLogData();
            String fileName = AppFileUtils.getAppRootPath() + File.separator + "answers.bin";
            // Writes the history's log data to answers.bin under the app root path.
            AppFileUtils.saveBinaryFileRecord(fileName, logData);

            Logger.info("TAG - 2018/6/26 - LogMgr - addToBatchQuene - add ok!");
            // add log 结束了
            BookTaskLogHelper.addingUploadTask = null;
        });
    }

    /**
     * 补救方案：如果try_count加了很多，那么就自动减下来
     */
    public void decreaseTryCount() {
        // Each row with try_count above 80 drops by 2, e.g. 99 becomes 97, which gives it a couple
        // more runs before it reaches the limit of 100; rows at 80 or below keep their count.
        TaskUtils.postGlobleTask(() -> {
            List<CommonLog> all = db.findAll(CommonLog.class);

            for (CommonLog commonLog : all) {
                // 超过80次的，减2
                if (commonLog.getTryCount() > 80) {
                    commonLog.setTryCount(commonLog.getTryCount() - 2);
                }
            }
            db.saveOrUpdateAll(all);
        });

    }

    public void startBatchQuene() {
        TaskUtils.postGlobleTask(() -> {
            BatchUploadLog log = getOneTask(BatchUploadLog.class);
            if (log == null) {
                Logger.debug("startBatchQuene upload task run over ...");
            } else {
                // 102: 学生用户；非学生用户不上传以下类型
                if (Auth.getUserInfo().getUtype() != 102) {
                    // When the user is not type 102, jobs of types 0, 1, 3, 6 and 8 are skipped.
                    // The skipped row keeps flag 1 with a fresh update_time, so the recursive call
                    // moves on to another job, and the skipped one becomes eligible again after 60
                    // seconds.
                    switch (log.getType()) {
                        case 0:
                        case 1:
                        case 3:
                        case 6:
                        case 8:
                            Logger.info("not student type ...");
                            startBatchQuene();
                            return;
                        default:
                            break;
                    }
                }

                // 把状态设置成正在运行中, 并进行多次尝试
                updateStateRunning(log.getGuid());

                // Items left in state 1 by an interrupted earlier run go back to 0 so that
                // uploadBatchLog sends them again; the lock keeps this write from colliding with
                // an item callback rewriting the same info.
                synchronized (lock) {
                    CommonLog cLog = db.findById(CommonLog.class, log.getGuid());
                    BatchUploadLog bLog = BatchUploadLog.from(cLog);

                    List<BatchUploadItem> tasks = bLog.getTasks();
                    for (BatchUploadItem task : tasks) {
                        if (task.getState() == 1) {
                            task.setState(0);
                        }
                    }
                    cLog.setInfo(JSON.toJSONString(bLog));
                    db.saveOrUpdate(cLog);
                }
                uploadBatchLog(log.getGuid());
            }
        });
    }

    // 查找任务中state为0的子项
    // 如果没有，就删除这个任务记录，然后运行下一个任务
    // 如果有，就上传这些子项, 在上传的过程中，更新这个log的内容和状态
    private void uploadBatchLog(String guid) {
        CommonLog cLog = db.findById(CommonLog.class, guid);

        // A row that has already been deleted, e.g. through deleteById, just moves the queue on to
        // the next job.
        if (cLog == null) {
            startBatchQuene();
        } else {
            BatchUploadLog log = BatchUploadLog.from(cLog);

            // 更新的时候补回没保存的数据
            Long noSaveOverSize = fileSizeOverMap.get(cLog.getGuid());
            noSaveOverSize = noSaveOverSize == null ? 0 : noSaveOverSize;

            log.setOverFileSize(log.getOverFileSize() + noSaveOverSize);

            // 通知更新进度
            EventBusUtilsUp.post(new CommonUploadLogEvent(cLog, log));

            List<BatchUploadItem> tasks = log.getTasks();

            // 按大小降序，大文件先上传
            Collections.sort(tasks, (o1, o2) -> o1.getSize() < o2.getSize() ? 1 : o1.getSize() > o2.getSize() ? -1 : 0);

            List<BatchUploadItem> findTasks = new ArrayList<>();
            List<BatchUploadItem> runningTasks = new ArrayList<>();

            // findTasks collects pending file items (type other than 0), and runningTasks collects
            // items already in flight.
            for (BatchUploadItem batchUploadItem : tasks) {
                if (batchUploadItem.getType() != 0 && batchUploadItem.getState() == 0) {
                    findTasks.add(batchUploadItem);
                }
                if (batchUploadItem.getState() == 1) {
                    runningTasks.add(batchUploadItem);
                }
            }
            // 当文件上传已经全部完成，开始上传字符串提交
            if (findTasks.size() == 0 && runningTasks.size() == 0) {
                for (BatchUploadItem batchUploadItem : tasks) {
                    if (batchUploadItem.getType() == 0 && batchUploadItem.getState() == 0) {
                        findTasks.add(batchUploadItem);
                    }
                }
            }

            // Nothing pending and nothing in flight means the job is done: its files are cleaned,
            // its row is deleted, its unsaved progress is dropped and the next job is claimed.
            if (findTasks.size() == 0 && runningTasks.size() == 0) {
                // 都运行完了，删除记录，再运行下一个任务
                log.cleanFiles();
                updateStateComplate(guid);
                fileSizeOverMap.remove(guid);
                startBatchQuene();
            } else {
                // Items are set to state 1 before being saved, so a later uploadBatchLog counts
                // them as running instead of starting them again.
                for (BatchUploadItem item : findTasks) {
                    item.setState(1);
                }
                // When only running items remain, nothing is written and the job waits for their
                // callbacks.
                if (findTasks.size() > 0) {
                    // The unsaved progress is taken off again before serializing, so the row
                    // stores only confirmed bytes; the current in-memory value, which may have
                    // changed since, is then added for the event only. E.g. 620 becomes 500 when
                    // written and shows as 620 or more.
                    log.setOverFileSize(log.getOverFileSize() - noSaveOverSize);
                    cLog.setInfo(JSON.toJSONString(log));
                    // 更新的时候补回没保存的数据
                    Long noSaveOverSize1 = fileSizeOverMap.get(cLog.getGuid());
                    noSaveOverSize1 = noSaveOverSize1 == null ? 0 : noSaveOverSize1;
                    log.setOverFileSize(log.getOverFileSize() + noSaveOverSize1);
                    updateStateStep(cLog, log);
                }

                // All picked items start at once, and their callbacks can come back on other
                // threads.
                for (BatchUploadItem task : findTasks) {
                    startUploadItemTask(guid, task);
                }
            }

        }
    }

    // 上传单个子项：成功则标记完成并继续uploadBatchLog(guid)
    // 失败则把子项改回准备状态，并记录失败
    private void startUploadItemTask(String guid, BatchUploadItem task) {
        // The row is read fresh under the lock and the item is matched by id, because other items'
        // callbacks may have changed the info since this task was started.
        ICallbackResponse<String> callback = (resp, result) -> {
            synchronized (lock) {
                if (resp.getCode() == 0) {
                    Logger.info("TAG - 2017/12/27 - LogMgr - upload task onSuccess:" + task.getObjectId());
                    // 更新cLog和log的状态
                    CommonLog cLog = db.findById(CommonLog.class, guid);
                    BatchUploadLog log = BatchUploadLog.from(cLog);
                    // 找到这条并修改状态
                    for (BatchUploadItem item : log.getTasks()) {
                        if (item.getId() == task.getId()) {
                            item.setState(2);
                            // The full item size goes into the stored overFileSize here, which is
                            // why the progress callback's onSuccess takes this item's in-memory
                            // progress out of the unsaved total.
                            log.setOverFileSize(log.getOverFileSize() + item.getSize());
                            break;
                        }
                    }
                    // 完成量增加
                    log.setOverTaskCount(log.getOverTaskCount() + 1);
                    cLog.setInfo(JSON.toJSONString(log));

                    // 更新的时候补回没保存的数据
                    Long noSaveOverSize = fileSizeOverMap.get(cLog.getGuid());
                    noSaveOverSize = noSaveOverSize == null ? 0 : noSaveOverSize;
                    log.setOverFileSize(log.getOverFileSize() + noSaveOverSize);

                    updateStateStep(cLog, log);

                    // run over , next addTask
                    uploadBatchLog(guid);
                } else {
                    Logger.error("TAG - 2017/12/27 - LogMgr - upload task onFailed:" + task.getObjectId());
                    Logger.error("TAG - 2018/6/1 - LogMgr - startUploadItemTask - " + resp.toString());
                    // 更新cLog和log的状态
                    CommonLog cLog = db.findById(CommonLog.class, guid);
                    BatchUploadLog log = BatchUploadLog.from(cLog);
                    // 找到这条并修改状态
                    for (BatchUploadItem item : log.getTasks()) {
                        if (item.getId() == task.getId()) {
                            // The failed item goes back to pending and the row goes to flag 4.
                            // uploadBatchLog is not called, so the job waits until a later
                            // startBatchQuene claims it again through getOneTask.
                            item.setState(0);// 改成准备状态
                            break;
                        }
                    }
                    cLog.setInfo(JSON.toJSONString(log));
                    updateStateStep(cLog, log);

                    // 更新cLog的状态
                    updateStatefailed(guid, resp.getCode(), resp.getInfo());
                }
            }
        };
        // Type 0 is a string post, type 1 a wav recording and any other type a plain file.
        if (task.getType() == 0) {
            uploadString(task, callback);
        } else if (task.getType() == 1) {
            uploadWavFile(guid, task, callback);
        } else {
            uploadOthersFile(guid, task, callback);
        }
    }


    //--------------------------------------------------------------------------------------------------
    // 其它文件上传
    //--------------------------------------------------------------------------------------------------
    private void uploadOthersFile(String guid, BatchUploadItem task, ICallbackResponse<String> callback) {
        // A missing file is reported through the callback with code 0, so the item is marked done
        // and the job carries on.
        if (!FileUtilsUp.isFileExists(task.getPath())) {
            Response response = new Response();
            response.setCode(0);
            response.setInfo("文件丢失：" + task.getPath());
            callback.onResult(response, "文件丢失");
            Logger.error("文件丢失：" + task.getPath());
        } else {
            AliFileMgr.uploadFile(task.getPath(), task.getObjectId(), getAliProgressCallback(task, guid, callback));
        }
    }


    //--------------------------------------------------------------------------------------------------
    // wav音频文件上传
    //--------------------------------------------------------------------------------------------------
    private void uploadWavFile(String guid, BatchUploadItem task, ICallbackResponse<String> callback) {
        if (!FileUtilsUp.isFileExists(task.getPath())) {
            Response response = new Response();
            response.setCode(0);
            response.setInfo("文件丢失：" + task.getPath());
            callback.onResult(response, "文件丢失");
            Logger.error("文件丢失：" + task.getPath());
        } else {
            // The mp3 path is the wav path with ".wav" replaced; encoding happens only when that
            // mp3 is absent, so a retry reuses an earlier conversion.
            String map3Path = task.getPath().replace(".wav", ".mp3");
            if (!FileUtilsUp.isFileExists(map3Path)) {
                Wav2mp3Util.encode(task.getPath(), map3Path);
            }
            // mp3文件
            AliFileMgr.uploadFile(map3Path, task.getObjectId(), getAliProgressCallback(task, guid, callback));
        }
    }

    /**
     * Each callback posts to the global task thread and synchronizes on fileSizeOverMap, so the
     * per-item and per-guid progress updates never interleave with each other.
     */
    private AliFileOSSPrgoressCallBack getAliProgressCallback(BatchUploadItem task, String guid, ICallbackResponse<String> callback) {
        return new AliFileOSSPrgoressCallBack() {

            @Override
            public void onSuccess(final PutObjectRequest request) {
                TaskUtils.postGlobleTask(() -> {
                    synchronized (fileSizeOverMap) {
                        // 减去本文件已计入的进度
                        Long lastCurrentSize = fileSizeMap.get(task.getId());
                        Long noSaveOverSize = fileSizeOverMap.get(guid);
                        if (lastCurrentSize != null) {
                            noSaveOverSize = noSaveOverSize == null ? lastCurrentSize : noSaveOverSize;
                            noSaveOverSize = noSaveOverSize - lastCurrentSize;
                            fileSizeMap.remove(task.getId());
                            fileSizeOverMap.put(guid, noSaveOverSize);
                        }
                        Response response = new Response();
                        response.setCode(0);
                        response.setInfo("上传成功");
                        callback.onResult(response, "上传成功");
                        progressSizeMap.remove(guid);
                    }
                });
            }

            @Override
            public void onFailure(final PutObjectRequest request, final int errorCode, final String errorMessage) {
                TaskUtils.postGlobleTask(() -> {
                    synchronized (fileSizeOverMap) {
                        // On failure, the unsaved progress of the whole job is dropped, including
                        // bytes reported by other items of the same guid.
                        fileSizeMap.remove(task.getId());
                        fileSizeOverMap.remove(guid);
                        Response response = new Response();
                        response.setCode(errorCode);
                        response.setInfo(errorMessage);
                        callback.onResult(response, errorMessage);
                        Logger.error(errorMessage);
                        progressSizeMap.remove(guid);
                    }
                });
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                TaskUtils.postGlobleTask(() -> {
                    synchronized (fileSizeOverMap) {
                        // 加上的是上一次进度，所以要减去，最后要存入当前进度
                        Long lastCurrentSize = fileSizeMap.get(task.getId());
                        Long noSaveOverSize = fileSizeOverMap.get(guid);
                        lastCurrentSize = lastCurrentSize == null ? 0 : lastCurrentSize;
                        noSaveOverSize = noSaveOverSize == null ? 0 : noSaveOverSize;
                        // Only the change since the last report is added, e.g. last 200 and
                        // current 350 add 150, so an unsaved 100 becomes 250, and with 500 stored
                        // the event shows 750.
                        long appendSize = currentSize - lastCurrentSize;
                        noSaveOverSize = noSaveOverSize + appendSize;

                        fileSizeMap.put(task.getId(), currentSize);
                        fileSizeOverMap.put(guid, noSaveOverSize);

                        CommonLog cLog = db.findById(CommonLog.class, guid);
                        BatchUploadLog log = BatchUploadLog.fromSimple(cLog);
                        // 加上累计已上传
                        log.setOverFileSize(log.getOverFileSize() + noSaveOverSize);

                        progressSizeMap.put(guid, log.getOverFileSize());
                        EventBusUtilsUp.post(new CommonUploadLogEvent(cLog, log));
                    }
                });
            }


        };
    }

    //--------------------------------------------------------------------------------------------------
    // 字符串上传
    //--------------------------------------------------------------------------------------------------
    private void uploadString(BatchUploadItem task, ICallbackResponse<String> callback) {
        // Posts to the item's configUrl; every value of the postParams JSON is sent as a string,
        // and postParams that parse to null send no parameters.
        RequestParams<String> requestParam = new RequestParams<String>(task.getConfigUrl()) {
            @Override
            public void initParams(Map<String, Object> params) {
                JSONObject jsonObject = JSON.parseObject(task.getPostParams());
                if (jsonObject != null) {
                    for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                        params.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }

            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
                // The result is handed to the global task thread, so the item callback runs off
                // the HTTP response thread, as the file callbacks do.
                TaskUtils.postGlobleTask(() -> {
                    callback.onResult(resp, result);
                });
            }
        };
        HttpUtilsUp.post(requestParam);
    }

    /**
     * Removes the row whatever its state.
     */
    public void deleteById(String guid) {
        db.delete(CommonLog.class, WhereBuilder.b("guid", "==", guid));
    }

    /**
     * Returns null when the job has no progress report in progress.
     */
    public Long getUploadSize(String guid) {
        return progressSizeMap.get(guid);
    }
}
