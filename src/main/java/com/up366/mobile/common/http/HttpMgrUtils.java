/*
 * Holds the app's server addresses as public static final String constants, grouped under short
 * Chinese headings into login, home, registration, password recovery, user profile, discussion,
 * notes, activities, micro-course, file, sharing, book, homework, wrong-question, word study,
 * mall, payment, live class, self-study and message endpoints. Each value is a compile-time
 * constant, so Java inlines the literal into any class that reads it, and no instance is needed.
 * The class has no methods and no mutable state.
 */
package com.up366.mobile.common.http;

/**
 * The class declares no constructor, so Java supplies a public default one, but an instance would
 * hold nothing; every value is read statically as HttpMgrUtils.name.
 */
public class HttpMgrUtils {
    //登录类
    public static final String tickets = "https://sso.edu-cloud.example/v2/tickets-v2";
    /**
     * serviceTicket and tickets share the same single-sign-on host over https, but tickets sits
     * under a v2 path and serviceTicket under v1.
     */
    public static final String serviceTicket = "https://sso.edu-cloud.example/v1/serviceTicket";

    //首页
    public static final String checkVersion = "http://setup-api.edu-cloud.example/front/appversion/latestVersion";
    /**
     * GET_NTP_TIME is named in upper case, unlike most constants here, which are camel case; it
     * shares the setup-api host and the /front prefix with checkVersion and appBanner.
     */
    public static final String GET_NTP_TIME = "http://setup-api.edu-cloud.example/front/current-time";

    /**
     * appBanner is the last home-page address; like the other two above it, it uses plain http on
     * the setup-api host.
     */
    public static final String appBanner = "http://setup-api.edu-cloud.example/front/app/banner";
    //注册类
    public static final String getRegisterSms = "http://school.edu-cloud.example/front/user/mobile/verify_v2";
    /**
     * The registration SMS address above uses plain http while appRegister uses https; both sit on
     * the school host under /front, whereas the signed-in user addresses below sit under /client.
     */
    public static final String appRegister = "https://school.edu-cloud.example/front/user/register-v2";
    //忘记密码类
    public static final String getForgetpwdCheckcode = "https://school.edu-cloud.example/front/user/security/verify";
    public static final String getForgetpwdSendVerify = "https://school.edu-cloud.example/front/user/security/sendverify_v2";
    /**
     * The update path carries a -v2 suffix, and the send-verify path a _v2 suffix.
     */
    public static final String getForgetpwdUpdatePwd = "https://school.edu-cloud.example/front/user/security/password/update-v2";
    //用户信息
    public static final String getUserInfo = "https://school.edu-cloud.example/client/user/currentuser";
    /**
     * The user-information group mixes https addresses (currentuser, changePassword-v2,
     * verifyFroChangME) with plain http ones; each is written out in full, so the scheme is fixed
     * per constant.
     */
    public static final String getPlatformInfo = "http://school.edu-cloud.example/client/user/platform/info";
    /**
     * getCurrentDateStr is a second current-time address, on the school host under /front/system,
     * separate from GET_NTP_TIME on the setup-api host.
     */
    public static final String getCurrentDateStr = "http://school.edu-cloud.example/front/system/getCurrentTime";
    /**
     * feedBack is the only address in this user group on the setup-api host; the rest use the
     * school host.
     */
    public static final String feedBack = "http://setup-api.edu-cloud.example/client/userfeedback/save";
    public static final String alertUserName = "http://school.edu-cloud.example/client/user/realname/update";
    /**
     * alertUserPassword points at the client security changePassword-v2 path over https.
     */
    public static final String alertUserPassword = "https://school.edu-cloud.example/client/security/password/changePassword-v2";
    public static final String alertStudentId = "http://school.edu-cloud.example/client/user/student-info/save";
    public static final String alertUserAccount = "http://school.edu-cloud.example/client/user/username/update";
    /**
     * alertUserEmailPhone and alertUserEmailMobileSendCode both live under
     * /client/security/mobile, the first over https and the second over plain http with a _v2
     * suffix.
     */
    public static final String alertUserEmailPhone = "https://school.edu-cloud.example/client/security/mobile/verifyFroChangME";
    public static final String alertUserEmailMobileSendCode = "http://school.edu-cloud.example/client/security/mobile/sendVerifyForChangeME_v2";
    /**
     * alertUserJoinedClass points at /client/organ/approve/save, so the value goes by that path
     * rather than by its name.
     */
    public static final String alertUserJoinedClass = "http://school.edu-cloud.example/client/organ/approve/save";
    //讨论区
    //获取课程下的讨论列表接口
    public static final String getQuestionListOfCourse = "http://school.edu-cloud.example/client/discuss/list";
    //保存课程讨论记录
    public static final String saveDiscuss = "http://school.edu-cloud.example/client/discuss/save";
    //获取讨论信息
    public static final String getCourseQuestionInfo = "http://school.edu-cloud.example/client/discuss/info";
    //讨论回复和浏览数
    public static final String getReplyAndViewNum = "http://school.edu-cloud.example/client/discuss/getReplyAndViewNum";
    //讨论区回复列表
    public static final String selectDiscussReplyList = "http://school.edu-cloud.example/client/discuss/reply/list";
    //讨论区添加回复
    public static final String saveReply = "http://school.edu-cloud.example/client/discuss/reply/save";
    //课程讨论区设置已解决
    public static final String setCourseQuestionOK = "http://school.edu-cloud.example/client/discuss/close";
    //课程讨论区设置点赞
    public static final String saveLike = "http://school.edu-cloud.example/client/discuss/reply/like";
    //课程讨论区回复中设置已解决
    public static final String setGoodQuestionOK = "http://school.edu-cloud.example/client/discuss/reply/good";
    //删除回复记录
    public static final String delReply = "http://school.edu-cloud.example/client/discuss/reply/del";
    //删除讨论记录
    public static final String delDiscuss = "http://school.edu-cloud.example/client/discuss/del";
    //我的笔记相关
    //获取笔记列表
    public static final String getNoteList = "http://school.edu-cloud.example/client/note/list";
    //获取笔记详情
    public static final String getNoteInfo = "http://school.edu-cloud.example/client/note/info";
    //保存笔记信息
    public static final String saveMyNote = "http://school.edu-cloud.example/client/note/save";
    //删除笔记
    public static final String delMyNote = "http://school.edu-cloud.example/client/note/del";
    //活动类的接口
    //保存活动点赞
    public static final String like = "http://school.edu-cloud.example/client/show/like";
    //创建活动
    public static final String saveAddShow = "http://school.edu-cloud.example/client/activity/show/save";
    //教师获取活动列表
    public static final String selectActivityListOfTeacher = "http://school.edu-cloud.example/client/activity/list-of-teacherv10";
    //教师结束活动
    public static final String setActivityOverOfTeacher = "http://school.edu-cloud.example/client/activity/close";
    //教师复制活动
    public static final String setActivityCopyOfTeacher = "http://school.edu-cloud.example/client/activity/copy";
    //教师删除活动
    public static final String setActivityDeleteOfTeacher = "http://school.edu-cloud.example/client/activity/del";

    //获取精选课程列表
    public static final String getAllRecommendCourse = "http://weike.edu-cloud.example/client/course/getAllRecommendCourseV10.action";
    //获取课程的详细信息
    public static final String getDetailOfOneCourse = "http://weike.edu-cloud.example/client/course/getDetailOfOneCourseV10.action";

    /**
     * getPlayUrlOfCourseV10 is the only constant on the lsp host and the only one ending in .up.
     */
    public static final String getPlayUrlOfCourseV10 = "http://lsp.edu-cloud.example/client/getPlayUrlOfCourse.up";

    /**
     * The dictionary and micro-course addresses on the weike host all end in .action and carry a
     * V10 or V20 version in the final path segment, for example getAllInfoOfSubjectsV20.action.
     */
    public static final String getAllInfoOfSubjects = "http://weike.edu-cloud.example/client/dictdata/getAllInfoOfSubjectsV20.action";
    public static final String getDictOfKnowtag = "http://weike.edu-cloud.example/client/dictdata/getDictOfKnowtagV10.action";
    public static final String getDictOfSubjectCourse = "http://weike.edu-cloud.example/client/dictdata/getDictOfSubjectCourseV10.action";
    public static final String getListDataOfMicroCourse = "http://weike.edu-cloud.example/client/course/getListDataOfMicroCourseV10.action";
    /**
     * updateLikedCourseCount sits under /client/course on the weike host, like the course-list
     * addresses around it.
     */
    public static final String updateLikedCourseCount = "http://weike.edu-cloud.example/client/course/updateLikedCourseCountV10.action";

    /**
     * getSourceInfoOfCourse and getSourceUrlOfCourse differ only in the InfoOf and UrlOf part of
     * the final segment.
     */
    public static final String getSourceInfoOfCourse = "http://weike.edu-cloud.example/client/course/getSourceInfoOfCourseV10.action";
    public static final String getSourceUrlOfCourse = "http://weike.edu-cloud.example/client/course/getSourceUrlOfCourseV10.action";

    //文件相关
    public static final String getViewUrlByFileId = "http://feishu.edu-cloud.example/client/flipbook/getViewUrlByFileIdV10.action";
    /**
     * fileDownload and fileInfo are the only addresses that end in a slash, so text appended to
     * them directly becomes a new last path segment on the fs host; for example, appending abc to
     * fileInfo gives .../fileinfo/abc.
     */
    public static final String fileDownload = "http://fs.edu-cloud.example/download/";
    /**
     * fileInfo uses the same fs host as fileDownload.
     */
    public static final String fileInfo = "http://fs.edu-cloud.example/fileinfo/";

    //云服务
    public static final String getAliYunToken = "http://setup.edu-cloud.example/client/aliyuntoken/getaliyuntoken";

    //获取动态分享的token
    public static final String getDashboardAccessToken = "http://shared-api.edu-cloud.example/front/dashboard/access/token";
    /**
     * The token addresses for the dashboard and homework sharing sit on the shared-api host under
     * /front, and differ only in the dashboard or homework path segment.
     */
    public static final String getHomeworkAccessToken = "http://shared-api.edu-cloud.example/front/homework/access/token";
    /**
     * dashboardStatisticWeb and homeworkStatisticWeb are the only constants ending in .html, and
     * both are on the share host rather than shared-api.
     */
    public static final String dashboardStatisticWeb = "http://share.edu-cloud.example/dashboardShared.html";
    /**
     * homeworkStatisticWeb points at testShared.html, so the page name does not repeat the word
     * homework.
     */
    public static final String homeworkStatisticWeb = "http://share.edu-cloud.example/testShared.html";
    /**
     * dashboardStatisticDetails returns to the shared-api host, under
     * /front/dashboard/course/task/student-score/list.
     */
    public static final String dashboardStatisticDetails = "http://shared-api.edu-cloud.example/front/dashboard/course/task/student-score/list";
    /**
     * updateMarkReaded points at the notice reply save path on the school host.
     */
    public static final String updateMarkReaded = "http://school.edu-cloud.example/client/notice/reply/save";
    /**
     * The three report addresses here use the dashbord spelling in their path, which must stay as
     * written for the path to match; selectScoreList also adds a /report segment that the other
     * two lack.
     */
    public static final String selectScoreList = "http://school.edu-cloud.example/client/dashbord/report/book/selectScoreList";
    public static final String getLearnTimeList = "http://school.edu-cloud.example/client/dashbord/book/selectLearnTimeList";
    public static final String getUnitScoreList = "http://school.edu-cloud.example/client/dashbord/book/selectChapterScoreList";
    /**
     * Joining and leaving a course use the join and exit paths on the school host.
     */
    public static final String joinCourseByCourseId = "http://school.edu-cloud.example/client/course/join";
    public static final String quitCourseByCourseId = "http://school.edu-cloud.example/client/course/exit";
    /**
     * findCodeToCourse is on the course-api host rather than the school host.
     */
    public static final String findCodeToCourse = "http://course-api.edu-cloud.example/client/course/find";

    /**
     * getCourseListOfMy also uses the course-api host, under /client/my.
     */
    public static final String getCourseListOfMy = "http://course-api.edu-cloud.example/client/my/course/list";

    //应用商店
    public static final String goodsCategoryList = "http://mall-api.edu-cloud.example/front/goods/category/list";
    /**
     * The store-category, goods-list and goods-description addresses share the mall-api host under
     * /front/goods.
     */
    public static final String goodsList = "http://mall-api.edu-cloud.example/front/goods/list";
    public static final String goodsDesc = "http://mall-api.edu-cloud.example/front/goods/desc";

    //发布活动
    public static final String selectActUserList = "http://school.edu-cloud.example/client/activity/user/list";
    /**
     * saveAddVote posts to the activity vote save path, next to the activity user list address.
     */
    public static final String saveAddVote = "http://school.edu-cloud.example/client/activity/vote/save";
    /**
     * getListDataOfMyLikedCourse returns to the weike host with the V10.action ending.
     */
    public static final String getListDataOfMyLikedCourse = "http://weike.edu-cloud.example/client/course/getListDataOfMyLikedCourseV10.action";

    /**
     * showStuReport is the only address on the report host.
     */
    public static final String showStuReport = "http://report.edu-cloud.example/report/showreport.action";

    /**
     * The collected-course, my-micro-course and lesson-submit addresses follow the same weike
     * /client/course pattern with a V10.action ending.
     */
    public static final String addCollectedCourse = "http://weike.edu-cloud.example/client/course/addCollectedCourseV10.action";
    public static final String getListDataOfMyCollectedCourse = "http://weike.edu-cloud.example/client/course/getListDataOfMyCollectedCourseV10.action";

    public static final String getListDataOfMyMicroCourse = "http://weike.edu-cloud.example/client/course/getListDataOfMyMicroCourseV10.action";

    public static final String submitLessonData = "http://weike.edu-cloud.example/client/course/submitLessonDataV10.action";

    /**
     * The book-api addresses come in /client and /front forms: bookTreeAuth and bookInfoAuth use
     * /client, while bookTree and bookInfo use /front with otherwise matching paths.
     */
    public static final String getMobileOfMineFlipbook = "http://book-api.edu-cloud.example/client/books/owned-book";
    public static final String getMobileOfFlipbook = "http://book-api.edu-cloud.example/front/books/list-of-book";
    public static final String bookTreeAuth = "http://book-api.edu-cloud.example/client/books/tree";
    public static final String bookTree = "http://book-api.edu-cloud.example/front/books/tree";
    public static final String bookInfoAuth = "http://book-api.edu-cloud.example/client/v2/book/info";
    public static final String getBookOfTreeChapters = "http://book-api.edu-cloud.example/front/books/info-of-book";
    /**
     * getJumpPathInfo uses the book host, not book-api.
     */
    public static final String getJumpPathInfo = "http://book.edu-cloud.example/front/books/get-path-info";
    /**
     * getCourseBookChapters and getCourseBookChaptersStandard are on the school host: one under
     * /client/course/textbook with a V20 suffix, the other under /client/textbook/chapter.
     */
    public static final String getCourseBookChapters = "http://school.edu-cloud.example/client/course/textbook/chaptersV20";
    public static final String getCourseBookChaptersStandard = "http://school.edu-cloud.example/client/textbook/chapter/standard";
    /**
     * bookInfo pairs with bookInfoAuth above; both carry a v2 segment.
     */
    public static final String bookInfo = "http://book-api.edu-cloud.example/front/v2/book/info";
    //获取图书列表
    public static final String selectCourseByCourseCode = "http://school.edu-cloud.example/client/course/coursecode";
    /**
     * courseBookList sits under a dashboard-v2 path, while courseBookListOfTeacher and
     * getMineClsManagerList sit under /client/course.
     */
    public static final String courseBookList = "http://school.edu-cloud.example/client/dashboard-v2/course/textbook/list-of-student";
    public static final String courseBookListOfTeacher = "http://school.edu-cloud.example/client/course/textbook/list-of-teacher";
    /**
     * getAllFlipBookType is on the book-api host under /front.
     */
    public static final String getAllFlipBookType = "http://book-api.edu-cloud.example/front/books/type-of-book";
    /**
     * getMineClsManagerList points at the student course list on the school host.
     */
    public static final String getMineClsManagerList = "http://school.edu-cloud.example/client/course/list-of-student";

    //作业 任务
    public static final String submitWrongWords = "http://book.edu-cloud.example/client/word/userwrong/save";
    /**
     * bookFinishedTask is the only address on the dsb-api host.
     */
    public static final String bookFinishedTask = "http://dsb-api.edu-cloud.example/client/book/finished-task/list";
    /**
     * courseListOfTeacher is the teacher counterpart of the list-of-student path above.
     */
    public static final String courseListOfTeacher = "http://school.edu-cloud.example/client/course/list-of-teacher";
    /**
     * selectStudentSummery uses the dashbord spelling, like the report addresses earlier.
     */
    public static final String selectStudentSummery = "http://school.edu-cloud.example/client/dashbord/book/selectStudentSummery";

    //教师电子课本相关
    public static final String getCourseListByTextBookId = "http://school.edu-cloud.example/client/textbook/course/list";
    /**
     * The teacher homework list carries a V2 segment; the two hasten addresses below send
     * reminders for homework tests and for activities.
     */
    public static final String getCourseTeacherHomeworkList = "http://school.edu-cloud.example/client/homework/tests/V2/list-of-teacher";
    public static final String createHwUrgedNotification = "http://school.edu-cloud.example/client/homework/tests/hasten/user";
    public static final String createActivityUrgedNotification = "http://school.edu-cloud.example/client/activity/hasten/user";
    /**
     * createNewNotification points at a batch-save path for notices.
     */
    public static final String createNewNotification = "http://school.edu-cloud.example/client/notice/batch-save";
    /**
     * selectActivityListOfStudent ends in list-of-studentv10.
     */
    public static final String selectActivityListOfStudent = "http://school.edu-cloud.example/client/activity/list-of-studentv10";
    /**
     * The vote addresses all sit under /client/vote on the school host: info, option users, result
     * and student vote.
     */
    public static final String selectVoteInfo = "http://school.edu-cloud.example/client/vote/info";

    public static final String selectVoteUsers = "http://school.edu-cloud.example/client/vote/option/users";

    public static final String selectVoteResult = "http://school.edu-cloud.example/client/vote/result";

    public static final String saveVote = "http://school.edu-cloud.example/client/vote/student/vote";

    /**
     * selectShowInfo, selectReplyList and commitWork all sit under /client/show, at info, list and
     * save.
     */
    public static final String selectShowInfo = "http://school.edu-cloud.example/client/show/info";


    public static final String selectReplyList = "http://school.edu-cloud.example/client/show/list";
    public static final String commitWork = "http://school.edu-cloud.example/client/show/save";


    /**
     * getCourseUsers is on the school host; getCourseListOfStudent is on the wrongnote-api host,
     * under its student course list.
     */
    public static final String getCourseUsers = "http://school.edu-cloud.example/client/user/course-users";
    public static final String getCourseListOfStudent = "http://wrongnote-api.edu-cloud.example/client/wrongnote/student/course/list";

    /**
     * The course statistics, courses-of-book and textbook-delete addresses are on the school host
     * under /client/course.
     */
    public static final String getCourseStatiscal = "http://school.edu-cloud.example/client/course/statistical";
    public static final String getCourseListOfBook = "http://school.edu-cloud.example/client/course/user/courses-of-book";
    public static final String delTextbook = "http://school.edu-cloud.example/client/course/textbook/del";

    /**
     * getSubjectStatOfStudent is on the wrongnote-api host, under /client/wrongnote/student.
     */
    public static final String getSubjectStatOfStudent = "http://wrongnote-api.edu-cloud.example/client/wrongnote/student/subject/stat";

    /**
     * Course resources and public resources use the list-of-course and list-of-public paths under
     * /client/resource.
     */
    public static final String getCourseResInfo = "http://school.edu-cloud.example/client/resource/list-of-course";

    public static final String getPublicResInfo = "http://school.edu-cloud.example/client/resource/list-of-public";
    /**
     * The wrongnote-api student addresses cover the knowledge, subject and book lists, question
     * show, questions kill and question submit paths.
     */
    public static final String selectKnowledgeListOfStudent = "http://wrongnote-api.edu-cloud.example/client/wrongnote/student/knowledge/list";
    public static final String selectSubjectListOfStudent = "http://wrongnote-api.edu-cloud.example/client/wrongnote/student/subject/list";
    public static final String selectBookListOfStudent = "http://wrongnote-api.edu-cloud.example/client/wrongnote/student/book/list";
    public static final String selectQuestionListOfStudentToShow = "http://wrongnote-api.edu-cloud.example/client/wrongnote/student/question/show";
    public static final String getQuestionsToKill = "http://wrongnote-api.edu-cloud.example/client/wrongnote/student/questions/kill";
    public static final String errorQueSubmit = "http://wrongnote-api.edu-cloud.example/client/wrongnote/student/question/submit";
    /**
     * Order creation and payment on mall-api use submit-init and submit under /client/order.
     */
    public static final String getMobileCreateOrder = "http://mall-api.edu-cloud.example/client/order/submit-init";
    public static final String getMobilePayOrder = "http://mall-api.edu-cloud.example/client/order/submit";

    /**
     * getMobileRecharge is on the mall host, not mall-api.
     */
    public static final String getMobileRecharge = "http://mall.edu-cloud.example/client/account/recharge-init";

    /**
     * The two payment addresses sit on the pay host under /client, each ending in a mobile-go
     * path.
     */
    public static final String getAliPay = "http://pay.edu-cloud.example/client/alipay/mobile-go";
    public static final String getWXPayOrder = "http://pay.edu-cloud.example/client/weixinpay/mobile-go-teacher";
    /**
     * Balance, unpaid orders, order list, delete and cancel all use mall-api under /client, either
     * /account or /order.
     */
    public static final String getMyBalance = "http://mall-api.edu-cloud.example/client/account/my-balance";
    public static final String getMyNoPayOrder = "http://mall-api.edu-cloud.example/client/order/order-pay-data";
    public static final String getMyOrder = "http://mall-api.edu-cloud.example/client/order/list";
    public static final String deleteMyNoPayOrder = "http://mall-api.edu-cloud.example/client/order/order-del";
    public static final String cancleMyNoPayOrder = "http://mall-api.edu-cloud.example/client/order/order-cancel";

    /**
     * The word-study addresses all use the words-api host; most sit under /client/words/student,
     * except the rank list.
     */
    public static final String getWdCourseListOfStudent = "http://words-api.edu-cloud.example/client/words/student/course/list";
    public static final String selectWdBookListOfStudent = "http://words-api.edu-cloud.example/client/words/student/book/list";
    public static final String getWordOrigionalQuesInfo = "http://words-api.edu-cloud.example/client/words/student/word/question-info";
    public static final String getWordInfoShow = "http://words-api.edu-cloud.example/client/words/student/word-info/get";
    public static final String selectWdFromListOfStudent = "http://words-api.edu-cloud.example/client/words/student/word/detail/list";
    public static final String selectWordListOfStudent = "http://words-api.edu-cloud.example/client/words/student/word/list";
    public static final String getWordToSubmit = "http://words-api.edu-cloud.example/client/words/student/submit";
    public static final String getWordToKill = "http://words-api.edu-cloud.example/client/words/student/word/extract";
    public static final String selectWdStudentStatInfo = "http://words-api.edu-cloud.example/client/words/student/stat/info";
    public static final String selectWdRankList = "http://words-api.edu-cloud.example/client/words/rank/list";
    /**
     * selectWrongNoteRankList mirrors the word rank list but on the wrongnote-api host.
     */
    public static final String selectWrongNoteRankList = "http://wrongnote-api.edu-cloud.example/client/wrongnote/rank/list";
    public static final String canclePublishCourseHome = "canclePublishCourseHome";

    /**
     * The self-study addresses sit on the self-api host under /selfstudy, with no /client or
     * /front prefix.
     */
    public static final String delStuQuestionList = "http://self-api.edu-cloud.example/selfstudy/self/clean";
    public static final String getSelfStudySpicalQuestionList = "http://self-api.edu-cloud.example/selfstudy/special/questions";
    public static final String getSimilarQuestionList = "http://self-api.edu-cloud.example/selfstudy/similar/questions";
    /**
     * The similar and special submit addresses mirror their question-list addresses, replacing
     * questions with submit.
     */
    public static final String selfStudySimilarSubmitResult = "http://self-api.edu-cloud.example/selfstudy/similar/submit";

    public static final String selfStudySpicalSubmitResult = "http://self-api.edu-cloud.example/selfstudy/special/submit";

    /**
     * The course-api student addresses cover course stat list, course list, and the course exit
     * path held by getCourseAllEditOfMy; courseBookPlan uses /client/book/plan.
     */
    public static final String courseStatList = "http://course-api.edu-cloud.example/client/student/course/stat/list";
    public static final String courseList = "http://course-api.edu-cloud.example/client/student/course/list";
    public static final String courseBookPlan = "http://course-api.edu-cloud.example/client/book/plan";
    public static final String getCourseAllEditOfMy = "http://course-api.edu-cloud.example/client/student/course/exit";
    /**
     * findCodeToClass mirrors findCodeToCourse with a class segment.
     */
    public static final String findCodeToClass = "http://course-api.edu-cloud.example/client/class/find";

    /**
     * getGoodsInfo is the only address on a domain other than edu-cloud.example.
     */
    public static final String getGoodsInfo = "http://mall.partner-press.example/front/goods/goodsInfo";

    /**
     * Looking up a book by code and activating it use the mall host under /client/goods.
     */
    public static final String getBookInfoByCode = "http://mall.edu-cloud.example/client/goods/goods-info";
    public static final String activeBookByCode = "http://mall.edu-cloud.example/client/goods/active-book";

    /**
     * The live-class addresses on live-api list all live classes, fetch recordings and fetch
     * pull-stream URLs; getCourseLiveList uses the school host.
     */
    public static final String getAllLiveList = "http://live-api.edu-cloud.example/client/liveclass/student/alllist";
    public static final String getCourseLiveList = "http://school.edu-cloud.example/client/liveclass/one-of-student";
    public static final String getLiveRecorderUrl = "http://live-api.edu-cloud.example/client/liveclass/getvideo";
    public static final String getLivePullStreamUrl = "http://live-api.edu-cloud.example/client/liveclass/pullurl";

    /**
     * getLiveRomUserInfo sits on the school host under /client/liveclass/room; getMyBooks is on
     * book-api.
     */
    public static final String getLiveRomUserInfo = "http://school.edu-cloud.example/client/liveclass/room/user/info";
    public static final String getMyBooks = "http://book-api.edu-cloud.example/client/books/buy-book";

    /**
     * getPaperDownInfo points at a zipinfo path on the xot-api host.
     */
    public static final String getPaperDownInfo = "http://xot-api.edu-cloud.example/client/paper/zipinfo";

    /**
     * getSelectTestsStudent lists homework tests for the student on the school host.
     */
    public static final String getSelectTestsStudent = "http://school.edu-cloud.example/client/homework/tests/student/list";

    /**
     * The xot-api testing addresses cover onlinetesting start and submit, and onlinemarking
     * alldata.
     */
    public static final String submitAnswerData = "http://xot-api.edu-cloud.example/client/onlinetesting/submit";
    public static final String getAnswerDataOfTest = "http://xot-api.edu-cloud.example/client/onlinemarking/alldata";
    public static final String uploadTestingStart = "http://xot-api.edu-cloud.example/client/onlinetesting/start";

    /**
     * fyapi is the only address on the fy host, at essay/assess/api.
     */
    public static final String fyapi = "http://fy.edu-cloud.example/essay/assess/api";

    /**
     * These user and homework addresses sit on the school host; the homework ones use a v2
     * segment.
     */
    public static final String updateUserClientId = "http://school.edu-cloud.example/client/user/updateUserClientId";
    public static final String getCourseHomeworkList = "http://school.edu-cloud.example/client/homework/v2/list-of-student";
    public static final String loadCourseHomeInfo = "http://school.edu-cloud.example/client/homework/tests/info";
    public static final String uploadPhoto = "http://school.edu-cloud.example/client/user/photo/update";
    public static final String finishHomework = "http://school.edu-cloud.example/client/homework/v2/finish";

    /**
     * Teachers' marking list and return-to-student list share the homework v2 prefix.
     */
    public static final String loadCourseHwMarkList = "http://school.edu-cloud.example/client/homework/v2/mark-student-list";
    public static final String returnHomework = "http://school.edu-cloud.example/client/homework/v2/return-to-student-list";

    /**
     * homeworkDel is on the school host, unlike the other .action addresses, which are on weike.
     */
    public static final String homeworkDel = "http://school.edu-cloud.example/client/homeworkDelV10.action";

    /**
     * Publishing scores, saving and publishing a homework test share /client/homework/tests.
     */
    public static final String publishCourseHomeGrade = "http://school.edu-cloud.example/client/homework/tests/publish-score";

    public static final String saveCourseHomeInfo = "http://school.edu-cloud.example/client/homework/tests/save";

    public static final String publishCourseHome = "http://school.edu-cloud.example/client/homework/tests/publish";

    /**
     * addTasksScores is the only address on the study-api host.
     */
    public static final String addTasksScores = "http://study-api.edu-cloud.example/client/task/score/submit";

    //消息中心
    public static final String SELECT_MESSAGE_LIST = "http://msg-api.edu-cloud.example/client/msg/list";
    /**
     * Message list and message info share the msg-api host under /client/msg.
     */
    public static final String SELECT_MESSAGE_INFO = "http://msg-api.edu-cloud.example/client/msg/info";
}
