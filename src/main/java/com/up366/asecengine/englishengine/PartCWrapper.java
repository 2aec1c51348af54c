/*
 * Runs streaming scoring on the engine executor. A posted task first checks that session.netFiles
 * names an existing directory. It then starts a native engine from the part_bc model, loads that
 * directory with AsecRetScStart and sets the md5 parameter. Next it feeds PCM buffers from
 * session.readData to the engine until no data is left while the session is in state 1, ends
 * scoring, and reports the SNR and a rescaled score. Every exit path ends the engine.
 */
package com.up366.asecengine.englishengine;

import android.content.Context;

import com.up366.asecengine.jni.AsecJni;
import com.up366.asecengine.utils.AsecFileUtils;
import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;

class PartCWrapper {

    private final Context context;
    private final AsecJni asecJni;
    private final TaskExecutor executorEngine;
    /**
     * Must be set before a session reaches the result step, because onResult is called on it
     * without a null check.
     */
    private EngineWrapperListener wrapperListener = null;

    public PartCWrapper(Context context, AsecJni asecJni, TaskExecutor taskExecutor) {
        this.context = context;
        this.asecJni = asecJni;
        this.executorEngine = taskExecutor;
    }

    public void startRecordPartC(final AsecSession session) {
        executorEngine.post(new Task() {
            @Override
            public void run() throws Exception {
                // 加载内核配置文件
                String psData = session.netFiles;
                // Both path checks run before the engine starts, so their failures only destroy
                // the session.
                if (!FileUtilsUp.isFileExists(psData)) {
                    Logger.error("PartC loadPsData error! " + psData + " is not found!");
                    session.destroy("评分文件加载失败 -1");
                    throw new IllegalStateException("评分文件加载失败 -1");
                }
                if (!FileUtilsUp.isDir(psData)) {
                    Logger.error("PartC loadPsData error! " + psData + " is not Directory!");
                    session.destroy("评分文件加载失败 -2");
                    throw new IllegalStateException("评分文件加载失败 -2");
                }
                // 启动Engine
                String part_bc = AsecFileUtils.getAsecModel(context) + "part_bc";
                // 创建engine
                long engineSession = asecJni.AsecRetEngineStart(part_bc);
                if (engineSession == 0) {
                    session.destroy("评分引擎启动失败！-1");
                    throw new IllegalStateException("评分引擎启动失败！-1");
                }
                // 加载P数据
                int ret = asecJni.AsecRetScStart(engineSession, psData);
                // The engine is open from this point, so it is ended before failing.
                if (ret != 0) {
                    Logger.error("PartC loadPsData error! " + psData + " is not Directory!");
                    asecJni.AsecRetEngineEnd(engineSession);
                    session.destroy("评分文件加载失败 -3");
                    throw new IllegalStateException("评分文件加载失败 -3");
                }
                // The return code is only logged; a nonzero value does not stop the session.
                ret = asecJni.AsecRetSetParam(engineSession, "md5", session.getMd5Param());
                Logger.info("TAG - 2018/8/6 - PartCWrapper - run - ret:" + ret);
                startPushAudioStream(session, engineSession);
            }
        });
    }

    /**
     * Pending data is always pushed before the state is checked, so scoring ends only once
     * readData returns null while the state is 1.
     */
    private void startPushAudioStream(AsecSession session, long engineSession) {
        while (session.isCurrentSession()) {
            if (session.state == 3) {
                asecJni.AsecRetEngineEnd(engineSession);
                return;
            }
            byte[] buffer = session.readData();
            if (buffer != null) {
                int len = asecJni.AsecRetScPcmIn(
                        engineSession, buffer, buffer.length
                );
                // A negative count is logged and streaming continues with the next buffer.
                if (len < 0) {
                    Logger.error("AsecRetScPcmIn : ret < 0 : " + len);
                }
                continue;
            }
            // With no data and a state other than 1, the loop keeps calling readData until data or
            // state 1 arrives.
            if (session.state != 1) {
                continue;
            }

            int ret = asecJni.AsecRetScEnd(engineSession);
            Logger.debug("Part C session end : " + ret);
            // AsecRetScEnd may take a while, so the session is checked again; a replaced or
            // state-3 session gets no result.
            if (!session.isCurrentSession()) { // check session is current session
                asecJni.AsecRetEngineEnd(engineSession);
                return;
            }
            if (session.state == 3) { // check session state.
                asecJni.AsecRetEngineEnd(engineSession);
                return;
            }
            float snr = asecJni.AsecRetGetSnr(engineSession);
            double score = asecJni.AsecRetGetScore(engineSession);
            session.setJsonResult(
                    asecJni.AsecRetGetJSonResult(engineSession, session.getJsonResultType())
            );
            // 换算为百分制并保留两位小数
            float result = (float) (score * 100 / 24);
            result = (int) (result * 100) / 100f;
            wrapperListener.onResult(session, snr, result);
            asecJni.AsecRetEngineEnd(engineSession);
            return;
        }
        // Reached when the session stops being current while streaming.
        asecJni.AsecRetEngineEnd(engineSession);
    }

    public interface EngineWrapperListener {
        /**
         * score carries the two-decimal float result, widened to double.
         */
        void onResult(AsecSession session, float snr, double score);
    }

    public void setWrapperListener(EngineWrapperListener engineWrapperListener) {
        this.wrapperListener = engineWrapperListener;
    }
}
