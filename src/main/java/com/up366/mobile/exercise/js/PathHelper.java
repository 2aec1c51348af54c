/*
 * Builds local paths from dataHelper.d: the resource directory for the current page, and a
 * recording's file named recordId plus .wav inside the answer directory, so r1 gives r1.wav.
 */
package com.up366.mobile.exercise.js;

import com.up366.common.FileUtilsUp;
import com.up366.mobile.exercise.ExerciseDataHelper;

/**
 * 返回各种本地目录
 */

public class PathHelper {
    private final ExerciseDataHelper dataHelper;

    public PathHelper(ExerciseDataHelper dataHelper) {
        this.dataHelper = dataHelper;
    }

    public String getCurrentPath() {
        return dataHelper.d.getLocalResourceDir();
    }

    public String getVoiceRecordPath(String recordId) {
        return FileUtilsUp.join(dataHelper.d.getAnswerDir(), recordId + ".wav");
    }
}
