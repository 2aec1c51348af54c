/*
 * Plays chapter audio for the study web view. The mode decides how the media source is resolved:
 * against the book's catalog directory, as a recording path or as a path given as is. It returns
 * the player's duration.
 */
package com.up366.mobile.book.helper;

import com.up366.common.FileUtilsUp;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.utils.ToastUtils;

public class ChapterAudioHelper extends V6AudioHelper {

    private final BookFilePathHelper bookFilePathHelper;

    public ChapterAudioHelper(StudyPageWebView webView, BookStudyActivity activity) {
        // The second constructor argument is passed as null; file paths come from the activity's
        // path helper.
        super(webView, null);
        bookFilePathHelper = activity.bookFilePathHelper;
    }

    @Override
    public int playAudio(String audioPlayerId, String mediaSource, int mode, int seek) {
        setUpCallback(audioPlayerId);
        // Mode 1 resolves against the catalog directory and mode 2 through the recording path.
        // Mode 3 and other modes play the source as given, and mode 4 does too if the file exists.
        if(mode == 1) {
            String mp3Path = FileUtilsUp.join(bookFilePathHelper.getCatalogDir(), mediaSource);
            audioHelper.startPlaying(audioPlayerId, mp3Path, seek);
        }
        else if(mode == 2) {
            audioHelper.startPlaying(audioPlayerId, recordHelper.getRecordPath(mediaSource), seek);
        }
        else if(mode == 3) {
            audioHelper.startPlaying(audioPlayerId, mediaSource, seek);
        }
        else if(mode == 4) {
            if (!FileUtilsUp.isFileExists(mediaSource)) {
                // A missing file only shows a toast; the duration below is still queried and
                // returned.
                ToastUtils.show("音频文件不存在，不能播放。。。");
            } else {
                audioHelper.startPlaying(audioPlayerId, mediaSource, seek);
            }
        }
        else {
            audioHelper.startPlaying(audioPlayerId, mediaSource, seek);
        }
        return audioHelper.getDuration(audioPlayerId);
    }
}
