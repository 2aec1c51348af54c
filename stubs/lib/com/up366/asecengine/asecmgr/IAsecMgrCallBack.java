package com.up366.asecengine.asecmgr;

import com.up366.asecengine.englishengine.AsecSession;
import com.up366.asecengine.model.PartBRecordInfo;
import com.up366.asecengine.model.RecordInfo;

/**
 * Stand-in for the maker's native speech-engine module (no native library here): the listener of
 * an engine session. State codes: 0 recording, 1 stopped, 2 stopped for later scoring, 3
 * destroyed.
 */
public interface IAsecMgrCallBack extends ISpeechCallBackStat {
    void onLoadNetText(AsecSession session, String text);

    void onMediaStateResult(AsecSession session, int state);

    /** Part A (read aloud) result. */
    void onRecordTestResult(AsecSession session, RecordInfo recordInfo);

    /** Part B (answer from choices) result. */
    void onRecordTestResult(AsecSession session, PartBRecordInfo recordInfo);

    /** Part C (retell) result: signal-to-noise ratio and score out of 100. */
    void onRecordTestResult(AsecSession session, float snr, double score);
}
