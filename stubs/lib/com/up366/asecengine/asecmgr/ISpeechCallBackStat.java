package com.up366.asecengine.asecmgr;

/**
 * Stand-in for the maker's native speech-engine module (no native library here): the media state
 * callback shared by the recording, audio and video callbacks.
 */
public interface ISpeechCallBackStat {
    void onMediaStateResult(int state);
}
