/*
 * Holds the services of one user id as lazily created single instances. Each accessor locks this
 * Manager, checks its field for null and builds the service on the first call; most services
 * receive this Manager, so they can reach db() and one another. Later calls return the same
 * instance, and no method clears a field, so the services live as long as this Manager does and a
 * different user needs a new Manager.
 */
package com.up366.mobile.common.logic;

import com.up366.mobile.book.BookLogMgr;
import com.up366.mobile.book.BookMgr;
import com.up366.mobile.book.BookProgressMgr;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.log.LogMgr;
import com.up366.mobile.course.activity.ActivityMgr;
import com.up366.mobile.course.homework.HomeworkMgr;
import com.up366.mobile.course.homework.HomeworkTeacherMgr;
import com.up366.mobile.course.live.LiveMgr;
import com.up366.mobile.course.mgr.CourseMgr;
import com.up366.mobile.course.question.QuestionMgr;
import com.up366.mobile.course.urged.SharedMgr;
import com.up366.mobile.course.urged.UrgedMgr;
import com.up366.mobile.course.wrongnote.WrongNoteMgr;
import com.up366.mobile.jump.JumpMgr;
import com.up366.mobile.market.FlowMgr;
import com.up366.mobile.user.FeedbackMgr;
import com.up366.mobile.user.info.InfoMgr;
import com.up366.mobile.user.setting.clearcache.CacheMgr;

/**
 * The managers of one user (Auth.cur()). Each is built on first use and then kept; managers that
 * read manager.db() in their constructor get the database of this user.
 */
public class Manager {
    /**
     * Fixed for the life of this Manager; db() hands it to DbMgr, which is how every service built
     * here is tied to one user.
     */
    private final int uid;
    /**
     * Each service field stays null until its accessor first runs and is never replaced
     * afterwards, so all callers share one instance per Manager.
     */
    private DbMgr db;
    private AccountMgr account;
    private CourseMgr course;
    private HomeworkMgr homework;
    private HomeworkTeacherMgr homeworkTeacher;
    private QuestionMgr question;
    private WrongNoteMgr wrongnote;
    private LiveMgr liveMgr;
    private UrgedMgr urged;
    private SharedMgr shared;
    private LogMgr logMgr;
    private BookProgressMgr bookProgress;
    private CacheMgr cacheMgr;
    private JumpMgr jumpMgr;
    private BookMgr book;
    private BookLogMgr bookLog;
    private ActivityMgr activity;
    private InfoMgr info;
    private FeedbackMgr feedback;
    private FlowMgr flowMgr;

    public Manager(int uid) {
        this.uid = uid;
    }

    /**
     * All accessors synchronize on this Manager, so two threads asking at once get one DbMgr;
     * without the lock both could see null and build two instances.
     */
    public synchronized DbMgr db() {
        if (db == null)
            db = new DbMgr(uid);
        return db;
    }

    public synchronized AccountMgr account() {
        // Receives this Manager; if its constructor calls another accessor such as db(), the call
        // succeeds because Java monitors are reentrant for the same thread.
        if (account == null)
            account = new AccountMgr(this);
        return account;
    }

    public synchronized CourseMgr course() {
        if (course == null)
            course = new CourseMgr(this);
        return course;
    }

    public synchronized HomeworkMgr homework() {
        if (homework == null)
            homework = new HomeworkMgr(this);
        return homework;
    }

    public synchronized HomeworkTeacherMgr homeworkTeacher() {
        if (homeworkTeacher == null)
            homeworkTeacher = new HomeworkTeacherMgr(this);
        return homeworkTeacher;
    }

    public synchronized QuestionMgr question() {
        if (question == null)
            question = new QuestionMgr(this);
        return question;
    }

    public synchronized WrongNoteMgr wrongnote() {
        if (wrongnote == null)
            wrongnote = new WrongNoteMgr(this);
        return wrongnote;
    }

    public synchronized LiveMgr liveMgr() {
        if (liveMgr == null)
            liveMgr = new LiveMgr(this);
        return liveMgr;
    }

    public synchronized UrgedMgr urged() {
        if (urged == null)
            urged = new UrgedMgr(this);
        return urged;
    }

    public synchronized SharedMgr shared() {
        if (shared == null)
            shared = new SharedMgr(this);
        return shared;
    }

    public synchronized LogMgr logMgr() {
        if (logMgr == null)
            logMgr = new LogMgr(this);
        return logMgr;
    }

    public synchronized BookProgressMgr bookProgress() {
        if (bookProgress == null)
            bookProgress = new BookProgressMgr(this);
        return bookProgress;
    }

    /**
     * Same lazy pattern as the others, only named with a get prefix.
     */
    public synchronized CacheMgr getCacheMgr() {
        if (cacheMgr == null)
            cacheMgr = new CacheMgr(this);
        return cacheMgr;
    }

    /**
     * Unlike most services here, JumpMgr is constructed with no arguments, so its constructor gets
     * no reference to this Manager or its uid.
     */
    public synchronized JumpMgr getJumpMgr() {
        if (jumpMgr == null)
            jumpMgr = new JumpMgr();
        return jumpMgr;
    }

    public synchronized BookMgr book() {
        if (book == null)
            book = new BookMgr(this);
        return book;
    }

    public synchronized BookLogMgr bookLog() {
        if (bookLog == null)
            bookLog = new BookLogMgr(this);
        return bookLog;
    }

    public synchronized ActivityMgr activity() {
        if (activity == null)
            activity = new ActivityMgr(this);
        return activity;
    }

    public synchronized InfoMgr info() {
        if (info == null)
            info = new InfoMgr(this);
        return info;
    }

    public synchronized FeedbackMgr feedback() {
        if (feedback == null)
            feedback = new FeedbackMgr(this);
        return feedback;
    }

    public synchronized FlowMgr getFlowMgr() {
        if (flowMgr == null)
            flowMgr = new FlowMgr(this);
        return flowMgr;
    }
}
