/*
 * Persists one exercise attempt as a row of the exercise_data table, keyed by exerciseId, holding
 * the paper, standard, answer and mark XML plus score counters and timing. Timing works in two
 * layers: enterTime, kept only in memory, marks when the current viewing stretch began, and
 * addTime folds that stretch into answerTime. pause and save call addTime before writing the row
 * through the current user's database, and resume restarts the stretch. startExercise and
 * resetExercise clear submission and marking state, and generateExerciseId builds the keys that
 * ExerciseDataHolder computes and later looks up.
 */
package com.up366.mobile.exercise.model;

import android.os.SystemClock;

import com.up366.common.FileUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "exercise_data")
public class ExerciseData {
    /**
     * Flag values stored in hasSubmit and hasMark; hasSubmit() and hasMarked() compare against the
     * YES values, so any other stored number reads as false.
     */
    public final static int SUBMIT_NO = 0;
    public final static int SUBMIT_YES = 1;
    public final static int MARK_NO = 0;
    public final static int MARK_YES = 1;

    @Column(name = "version")
    private int version = 0;

    @Column(name = "exercise_id", isId = true)
    private String exerciseId;
    @Column(name = "paper_xml")
    private String paperXml;
    @Column(name = "standard_xml")
    private String standardXml;
    @Column(name = "answer_xml")
    private String answerXml;
    @Column(name = "mark_xml")
    private String markXml;
    /**
     * 是否提交过
     */
    @Column(name = "has_submit")
    private int hasSubmit;
    /**
     * 1表示已出分
     */
    @Column(name = "has_mark")
    private int hasMark;
    /**
     * 当前做到哪一页
     */
    @Column(name = "cur_page")
    private int curPage;
    @Column(name = "score")
    private float score;
    @Column(name = "start_time")
    private long startTime;
    @Column(name = "submit_time")
    private long submitTime;
    @Column(name = "answer_time")
    private long answerTime;
    @Column(name = "total_score")
    private float totalScore;
    @Column(name = "question_num")
    private int questionNum;
    @Column(name = "right_num")
    private int rightNum;
    @Column(name = "wrong_word_size")
    private int wrongWordSize;
    @Column(name = "word_ids")
    private String wordIds;

    @Column(name = "resource_dir")
    private String resourceDir;

    // 非数据库
    private long enterTime;
    /**
     * Set by pause after the row is written and cleared by resume; it is not a column, so an
     * instance loaded from the database starts unpaused.
     */
    private boolean hasPause;

    @Column(name = "qst_word_map")
    private String qstWordMap;

    @Column(name = "half_right_num")
    private int halfRightNum;

    public void resetEnterTime() {
        enterTime = SystemClock.elapsedRealtime();
    }

    public void resetAllTime() {
        // The chained assignment zeroes all three stored times; enterTime then restarts so the
        // next addTime counts from now.
        answerTime = startTime = submitTime = 0;
        enterTime = SystemClock.elapsedRealtime();
    }

    public void startExercise() {
        resetAllTime();
        // startTime comes from the boot-based clock, while setSubmitTime() stores NTP wall-clock
        // milliseconds, so the two values are not directly comparable.
        startTime = SystemClock.elapsedRealtime();
        markXml = "";
        hasSubmit = SUBMIT_NO;
        hasMark = MARK_NO;
        setAnswerXml("");
    }

    /**
     * Same clearing as startExercise, except that startTime stays 0 instead of being stamped with
     * the current clock.
     */
    public void resetExercise() {
        resetAllTime();
        markXml = "";
        hasSubmit = SUBMIT_NO;
        hasMark = MARK_NO;
        setAnswerXml("");
    }

    /**
     * Adds the time since enterTime to answerTime and restarts the stretch, so each interval is
     * counted once; e.g. enterTime 10000 and now 25000 add 15000 ms. Once the exercise is
     * submitted, time stops accruing. A freshly loaded instance has enterTime 0, so resetEnterTime
     * or resume must run before the first call, or the whole time since boot is added.
     */
    public void addTime() {
        if (!hasSubmit()) {
            answerTime += SystemClock.elapsedRealtime() - enterTime;
            resetEnterTime();
        }
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getPaperXml() {
        return paperXml;
    }

    public void setPaperXml(String paperXml) {
        this.paperXml = paperXml;
    }

    public String getStandardXml() {
        return standardXml;
    }

    public void setStandardXml(String standardXml) {
        this.standardXml = standardXml;
    }

    public String getAnswerXml() {
        return answerXml;
    }

    public void setAnswerXml(String answerXml) {
        this.answerXml = answerXml;
    }

    public String getMarkXml() {
        return markXml;
    }

    public void setMarkXml(String markXml) {
        this.markXml = markXml;
    }

    public int getHasSubmit() {
        return hasSubmit;
    }

    public void setHasSubmit(int hasSubmit) {
        this.hasSubmit = hasSubmit;
    }

    public int getHasMark() {
        return hasMark;
    }

    public void setHasMark(int hasMark) {
        this.hasMark = hasMark;
    }

    public boolean hasMarked() {
        return MARK_YES == hasMark;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Stamps the submission with NTP-corrected wall-clock time rather than the boot-based clock
     * used by the other timing methods.
     */
    public void setSubmitTime() {
        submitTime = TimeUtils.getCurrentNtpTimeInMillisecond();
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getWrongWordSize() {
        return wrongWordSize;
    }

    public void setWrongWordSize(int wrongWordSize) {
        this.wrongWordSize = wrongWordSize;
    }

    public String getWordIds() {
        return wordIds;
    }

    public void setWordIds(String wordIds) {
        this.wordIds = wordIds;
    }

    public boolean hasPause() {
        return hasPause;
    }

    public void resume() {
        hasPause = false;
        resetEnterTime();
    }

    /**
     * Folds the elapsed time in before writing the row, so the saved answerTime includes the
     * stretch that is ending.
     */
    public void pause() {
        addTime();
        Auth.cur().db().saveOrUpdate(this);
        hasPause = true;
    }

    public void save() {
        addTime();
        Auth.cur().db().saveOrUpdate(this);
    }

    public boolean hasSubmit() {
        return hasSubmit == SUBMIT_YES;
    }

    public String getResourceDir() {
        return resourceDir;
    }

    public void setResourceDir(String resourceDir) {
        this.resourceDir = resourceDir;
    }

    public String getLocalResourceDir() {
        // A resourceDir starting with http is a remote location, so the local copy is placed under
        // the app root in exercise/res/<exerciseId>; any other value is already a local path and
        // is returned unchanged.
        if (resourceDir.startsWith("http")) {
            return FileUtilsUp.join(AppFileUtils.getAppRootPath(), "exercise", "res", exerciseId);
        }
        return resourceDir;
    }

    public String getAnswerDir() {
        // Answers are kept per user: the app root, then the current UID, then exerciseId.
        return FileUtilsUp.join(AppFileUtils.getAppRootPath(), String.valueOf(Auth.UID()), exerciseId);
    }

    public int getWrongNum() {
        // Half-right answers count as neither right nor wrong: 10 questions with 6 right and 1
        // half right give 3 wrong.
        return questionNum - rightNum - halfRightNum;
    }

    /**
     * Builds the primary key from a model number and a key. Models 1 and 2 share the prefix A-, so
     * testId 123 gives A-123 for both. Model 5 accepts either a String or a ChapterInfo, whose id
     * is used, giving e.g. 5-abc. Models 6, 7, 8, 10, 11, 12 and 13 give model-key, such as 6-x.
     * Any other model throws IllegalStateException.
     */
    public static String generateExerciseId(Object key, int model) {
        switch (model) {
            case 1:
            case 2:
                return "A-" + key;
            case 5:
                if (key instanceof String)
                    return model + "-" + (String) key;
                return model + "-" + ((ChapterInfo)key).getId();
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 13:
            case 12:
                return model + "-" + key;
        }

        throw new IllegalStateException("未定义这种类型的key：" + key.getClass().getName() + " - " + model);
    }

    public int getHalfRightNum() {
        return halfRightNum;
    }

    public void setHalfRightNum(int halfRightNum) {
        this.halfRightNum = halfRightNum;
    }

    public String getQstWordMap() {
        return qstWordMap;
    }

    public void setQstWordMap(String qstWordMap) {
        this.qstWordMap = qstWordMap;
    }
}
