/*
 * Throttles actions by keeping, for each user and flag, an expiry time in NTP seconds in an
 * in-memory map that clearCache empties. doIfNoCache runs its Runnable only when the flag is out
 * of date, and it stores a new expiry before running it.
 */
package com.up366.mobile.common.utils;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.mobile.common.logic.Auth;

import java.util.HashMap;
import java.util.Map;

public class DataPostDelay {

    private static final int DEFAULT_PERIOD = 2;

    private static Map<String, Long> cacheMap = new HashMap<>();

    public static boolean isOutOfDate(String dataFlag){
        return !isNoOutOfDate(dataFlag);
    }

    public static void clearCache(){
        cacheMap.clear();
    }

    public static void doIfNoCache(String flag, Runnable runnable){
        if(isOutOfDate(flag)){
            addCacheFlag(flag, DEFAULT_PERIOD);
            runnable.run();
        }
    }

    public static void  doIfNoCache(String flag, int second, Runnable runnable){
        if(isOutOfDate(flag)){
            addCacheFlag(flag, second);
            runnable.run();
        }
    }

    public static boolean isNoOutOfDate(String dataFlag){
        if(StringUtils.isEmptyOrNull(dataFlag)){
            return false;
        }
        // The key joins the current user's uuid with the flag's hash code, so different users keep
        // separate windows.
        long dateSecond = getLong(Auth.getUserInfo().getUuid() + dataFlag.hashCode(), 0);
        long curSecond = TimeUtils.getCurrentNtpTimeInSecond();
        // An expiry more than 600 seconds ahead of now is treated as out of date, so a stored
        // value far in the future cannot block the action. For example, a stored 1005 is still
        // fresh at now 1003, but out of date at 1005.
        if(dateSecond - curSecond > 600){
            return false;
        }
        if(curSecond >= dateSecond){
            return false;
        }
        return true;
    }

    public static void addCacheFlag(String dataFlag, int second){
        // The expiry is now plus the given seconds; for example, now 1000 with 5 stores 1005.
        putLong(Auth.getUserInfo().getUuid() + dataFlag.hashCode(), TimeUtils.getCurrentNtpTimeInSecond() + second);
    }

    private static void putLong(String key, long value){
        cacheMap.put(key, value);
    }

    private static long getLong(String key, int defValue){
        Long value = cacheMap.get(key);
        return value == null ? defValue : value;
    }
}
