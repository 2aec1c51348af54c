/*
 * Loads a chapter's question list from paperList.js under the book's flipbook directory, then
 * derives audio paths, per-question durations, total listening time and navigation to the next
 * chapter. init must run first: it sets the book and chapter that every path method uses and fills
 * two lists, all entries and those with flag 1 and display 1. loadTotalTime reads every entry's
 * audio duration on a background task, adds the entry's delay, stores the sum on the entry and
 * posts the total to the callback on the main thread.
 */
package com.up366.mobile.book.helper;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.model.V1QuestionInfo;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.common.event.BookOpenStudy;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class V1ChapterDataHelper {
    private BookInfoStudy book;
    private CatalogChapter chapter;
    /**
     * Every parsed entry, in file order.
     */
    private List<V1QuestionInfo> questionList = new ArrayList<>();
    /**
     * The same objects as questionList, filtered; no copies are made.
     */
    private List<V1QuestionInfo> realQuestionList = new ArrayList<>();
    public final BookStudyActivity context;

    public V1ChapterDataHelper(BookStudyActivity context) {
        this.context = context;
    }

    public void init(BookInfoStudy book, CatalogChapter chapter) {
        this.book = book;
        this.chapter = chapter;
        // Layout is flipbook dir / bookId / chapterId / paperList.js.
        String jsonPath = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapter.obj.getId(), "paperList.js");
        String json = FileUtilsUp.getFileContent(jsonPath);
        initQuestionList(json);
    }

    public void loadTotalTime(ICallbackCodeInfoObj<Integer> callback) {
        // Runs off the main thread; the callback is posted back with code 0 and an empty message.
        TaskUtils.postGlobleTask(() -> {
            int totalDuration = 0;
            int temp_n = 0;
            V1AudioHelper audioMgr = new V1AudioHelper();
            Logger.debug("duration---- bookId : " + book.getBookId());
            for (int i = 0; i < questionList.size(); i++) {
                temp_n++;
                V1QuestionInfo info = questionList.get(i);
                String mp3;
                // Flag 0 entries resolve under the shared common/media folder and others relative
                // to the book root, the same rule as getMp3Path.
                if (info.getFlag() == 0) {
                    mp3 = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), "common/media/", info.getMp3());
                } else {
                    mp3 = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), info.getMp3());
                }
                int duration = audioMgr.getAudioDuration(mp3);
                // The delay string goes through getTimeInMillSeconds, so a malformed delay throws
                // inside this background task.
                int delayTime = getTimeInMillSeconds(info.getDelay());
                duration += delayTime;
                // A negative sum or one over one hour (3600000 ms) is read again for the same entry. temp_n counts
                // the reads, and the 30th read is counted as 0 whatever it returns.
                if ((duration < 0 || duration > 3600000) && temp_n < 30) {
                    // Decrementing i before continue makes the loop read the same entry again.
                    i--;
                    Logger.debug("get mp3:\"" + mp3 + "\" duration error ... duration = " + duration);
                    continue;
                } else if (temp_n > 29) {
                    Logger.error("get mp3:\"" + mp3 + "\" duration error ... duration = " + duration);
                    duration = 0;
                }
                // The retry count starts over for each entry.
                temp_n = 0;
                totalDuration += duration;
                Logger.debug("duration----" + (duration / 1000) + "s mm:" + duration + "ms delayTime:" + delayTime + "   mp3:" + info.getMp3());
                // Mutates the shared entries, so getQuestionList callers see the durations after
                // the callback fires.
                info.setDuration(duration);
            }

            int finalTotalDuration = totalDuration;
            TaskUtils.postMainTask(() -> {
                callback.onResult(0, "", finalTotalDuration);
            });

        });
    }

    public List<V1QuestionInfo> getQuestionList() {
        return questionList;
    }

    public List<V1QuestionInfo> getRealQuestions() {
        return realQuestionList;
    }

    public String getMp3Path(V1QuestionInfo info) {
        String mp3;
        if (info.getFlag() == 0) {
            mp3 = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), "common/media/", info.getMp3());
        } else {
            mp3 = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), info.getMp3());
        }
        return mp3;
    }

    private void initQuestionList(String json) {
        // Both lists are cleared first; entries added before a parse failure stay in them.
        questionList.clear();
        realQuestionList.clear();
        try {
            JSONArray jArr = JSON.parseArray(json);
            for (int i = 0; i < jArr.size(); i++) {
                JSONObject obj = jArr.getJSONObject(i);
                V1QuestionInfo info = new V1QuestionInfo(obj);
                questionList.add(info);
                if (info.getFlag() == 1 && info.getDisplay() == 1) {
                    realQuestionList.add(info);
                }
            }
        } catch (Exception e) {
            // 解析失败时删除该章节数据
            FileUtilsUp.deleteDirOrFile(FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapter.obj.getId()));
            Logger.error("paperList format error : " + e.getMessage(), e);
        }
    }

    /**
     * Reads a fixed-width tail: the last 3 chars are milliseconds, the 2 chars ending 4 before the
     * end are seconds, and everything before length-7 is minutes. For "02:05.300" (length 9): min
     * "02", sec "05", mil "300", giving (2*60+5)*1000+300 = 125300. Shorter strings or non-digit
     * fields throw.
     */
    public int getTimeInMillSeconds(String timeStr) {
        int length = timeStr.length();
        String min = timeStr.substring(0, length - 7);
        String sec = timeStr.substring(length - 6, length - 4);
        String mil = timeStr.substring(length - 3);
        int result = (Integer.valueOf(min) * 60 + Integer.valueOf(sec)) * 1000 + Integer.valueOf(mil);
        return result;
    }

    public List<CatalogChapter> getChapters() {
        // Chapters come from the activity, not from this helper's own state.
        return context.bookChapterInfo.getChapters();
    }

    public BookInfoStudy getBook() {
        return book;
    }

    public CatalogChapter getChapter() {
        return chapter;
    }

    public String getBookPath() {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId());
    }

    public String getChapterPath() {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapter.obj.getId());
    }

    public View.OnClickListener getNextUnitListener() {
        // Reads the current chapter at click time and matches it by identity; when it is the last
        // chapter or is not found, a toast is shown instead of opening the next one.
        return (v) -> {
            List<CatalogChapter> chapters = getChapters();
            CatalogChapter chapter = getChapter();
            CatalogChapter find = null;
            for (int i = 0; i < chapters.size(); i++) {
                CatalogChapter c = chapters.get(i);
                if (c == chapter && i < chapters.size() - 1) {
                    find = chapters.get(i + 1);
                    break;
                }
            }
            if (find != null) {
                EventBusUtilsUp.post(new BookOpenStudy(find, find.getPageNo(), null));
            } else {
                ToastUtils.show("没有下一单元了");
            }
        };
    }

}
