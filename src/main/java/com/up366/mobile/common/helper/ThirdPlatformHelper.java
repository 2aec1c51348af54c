/*
 * Keeps a third-party platform config: saveConfig stores a JSON string, and updateConfig reloads
 * it on a global task, sets a static mode and posts ThirdConfigUpdate on the event bus. Until the
 * first reload finishes, configType is 0, so isUp366 and isNangtong both return false.
 */
package com.up366.mobile.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.common.event.ThirdConfigUpdate;

public class ThirdPlatformHelper {

    private static int configType = 0;
    private static String recommendBookIds = "";
    public static void saveConfig(String str){
        //校验json格式
        JSON.parseObject(str);
        // The parse result is dropped; the call only makes malformed JSON throw before anything is
        // stored.
        DataHelper dataHelper = new DataHelper();
        dataHelper.saveData("ThirdPlatformHelper", str);
        updateConfig();
    }

    public static void updateConfig(){
        TaskUtils.postGlobleTask(() -> {
            DataHelper dataHelper = new DataHelper();
            String str = dataHelper.loadData("ThirdPlatformHelper");
            // With nothing stored, the default mode 1 is chosen and the event is still posted.
            if(StringUtils.isEmptyOrNull(str)) {
                configType = 1;
                EventBusUtilsUp.post(new ThirdConfigUpdate());
            }else{
                JSONObject jsObj = JSON.parseObject(str);

                ThirdPlatformHelper.recommendBookIds = jsObj.getString("recommendBookIds");

                jsObj.getIntValue("weikeShowFlag");
                int showAdvert = jsObj.getIntValue("advertShowFlag");

                // getIntValue gives 0 for an absent key, so a config without advertShowFlag also
                // selects mode 2.
                if(showAdvert == 0)
                    configType = 2;
                else
                    configType = 1;

                EventBusUtilsUp.post(new ThirdConfigUpdate());
            }
        });

    }


    /**
     * 默认使用流程
     */
    public static boolean isUp366(){
        return configType == 1;
    }

    /**
     * 不显示广告时的使用流程
     */
    public static boolean isNangtong(){
        return configType == 2;
    }



}
