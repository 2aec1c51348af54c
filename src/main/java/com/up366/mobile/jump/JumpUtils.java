/*
 * Parses the strings handled by JumpProxyActivity. judgeUrlType picks a route by testing for
 * substrings. The get methods pull single parameter values out by splitting on & and taking the
 * text after the key, except for username, which uses a regular expression.
 */
package com.up366.mobile.jump;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JumpUtils {

    //就是一串普通字符串     dhjasdgsdi123456   无法跳转
    public final static int JUMP_JUST_COMMON_STR = 3;
    //跳转到网页
    public final static int JUMP_TO_WEBVIEW = 2;
    //扫码直接跳转到书籍     http://host.example/kcxt?flag=jump&bookId=1057
    public final static int JUMP_TO_BOOK_IMMEDIATELY = 0;
    //扫码需要网络请求后才能跳转     http://host.example/kcxt?j=123456789
    public final static int JUMP_TO_BOOK_WITH_TOKEN = 1;
    //用户需要用特定的用户名和密码登陆    http://host.example/kcxt?flag=jump&username=user1&bookid=100&chapterid=101&pageid=1002
    public final static int JUMP_TO_BOOK_FROM_NAN_TONG = 4;

    public static final String JUMP_BOOK_ID = "bookId";
    public static final String JUMP_CHAPTER_ID = "chapterID";
    public static final String JUMP_PAGER_ID = "pagerId";


    /**
     * Returns the value from the first &-separated segment that mentions the key, checking the
     * lowercase bookid= spelling first; e.g. kcxt?flag=jump&bookid=100&chapterid=101 gives 100.
     * The key may also sit in the first segment after ?, as in kcxt?bookId=5, which gives 5. Null
     * input or no match gives null.
     */
    public static String getBookIdFromURI(String url) {
        String bookId = null;
        if (url != null) {
            String[] split = url.split("&");
            for (String str : split) {
                if (str.contains("bookid=") || str.contains("bookId")) {
                    if (str.contains("bookid=")) {
                        bookId = str.split("bookid=")[1];
                    }else if (str.contains("bookId")) {
                        bookId = str.split("bookId=")[1];
                    }
                    break;
                }
            }
        }
        return bookId;
    }

    /**
     * Same scheme as getBookIdFromURI, applied to chapterid= and chapterId=.
     */
    public static String getChapterIdFromURI(String url) {
        String chapterId = null;
        if (url != null) {
            String[] split = url.split("&");
            for (String str : split) {
                if (str.contains("chapterid=") || str.contains("chapterId")) {
                    if (str.contains("chapterid=")) {
                        chapterId = str.split("chapterid=")[1];
                    }else if (str.contains("chapterId")) {
                        chapterId = str.split("chapterId=")[1];
                    }
                    break;
                }
            }
        }
        return chapterId;
    }

    public static String getPagerIdFromURI(String url) {
        String pagerId = null;
        if (url != null) {
            String[] split = url.split("&");
            for (String str : split) {
                if (str.contains("pageid=") || str.contains("pageId=")) {
                    if (str.contains("pageid=")) {
                        pagerId = str.split("pageid=")[1];
                    }else if (str.contains("pageId=")) {
                        pagerId = str.split("pageId=")[1];
                    }
                    break;
                }
            }
        }
        return pagerId;
    }

    /**
     * The capture stops at the next &, so user1 is returned for ...&username=user1&bookid=100; no
     * match gives null.
     */
    public static String getUserNameFromURI(String resultString) {
        String usernamePattern = "username=([^&]+)";
        String username = null;
        Pattern p = Pattern.compile(usernamePattern);
        Matcher m = p.matcher(resultString);
        if (m.find()) {
            username = m.group(1);
        }
        return username;
    }

    //判断qr_code的格式  Judging the format of qr_code
    public static int judgeUrlType(String resultString) {
        // Order matters: ?j= wins over everything, and the username test must come before the
        // plain flag=jump test, which would also match those strings. E.g.
        // kcxt?flag=jump&bookId=1057 gives JUMP_TO_BOOK_IMMEDIATELY, while an http or https
        // address without these markers opens in a web view.
        if (resultString.contains("?j=")) {
            return JUMP_TO_BOOK_WITH_TOKEN;
        }else if (resultString.contains("flag=jump") && resultString.contains("&username=")){
            return JUMP_TO_BOOK_FROM_NAN_TONG;
        }else if (resultString.contains("flag=jump")){
            return JUMP_TO_BOOK_IMMEDIATELY;
        }else if (resultString.startsWith("http://") || resultString.startsWith("https://")) {
            return JUMP_TO_WEBVIEW;
        }else {
            return JUMP_JUST_COMMON_STR;
        }
    }

    //从URL中获取j  getRequestParFromUrl
    public static String getRequestParFromUrl(String resultString) {
        String[] split = resultString.split("&");
        String j = null;
        for (String str : split) {
            if (str.contains("?j=")) {
                // The split argument is a regular expression in which /? means an optional slash,
                // so the segment is cut at j=; for kcxt?j=123456789, element 1 is 123456789.
                String[] jStrings = str.split("/?j=");
                j = jStrings[1];
                break;
            }
        }
        return j;
    }
}
