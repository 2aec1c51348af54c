/*
 * Makes the HTTP calls for live classes and turns their replies into the objects the screens use.
 * Each request is a RequestParams subclass: initParams fills in the form fields, hanleResponse
 * parses the reply where it is overridden, and onResponse passes the response and result to the
 * caller's callback. The class-list path parses one page of up to 200 classes, then analiseRawData
 * gives each one a view type and a weight before the callback runs. The other calls fetch a
 * class's recordings and its stream address, and formatTimer turns a millisecond duration into
 * hours:minutes:seconds.
 */
package com.up366.mobile.course.live;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.utils.ResponseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 直播课业务类
 */

public class LiveMgr {
    private final Manager manager;

    public LiveMgr(Manager manager) {
        this.manager = manager;
    }

    /**
     * 从web获取直播课列表信息
     *
     * @param callback 返回回调
     */
    public void getLiveListFromWeb(final ICallbackResponse<List<LiveInfo>> callback) {
        HttpUtilsUp.post(new RequestParams<List<LiveInfo>>("https://live-api.example/client/liveclass/student/alllist") {

            @Override
            public void initParams(Map<String, Object> params) {
                // Asks for a single page of 200, so a student with more classes receives only the
                // first page.
                params.put("pager.pageSize", 200);
            }

            @Override
            public List<LiveInfo> hanleResponse(Response resp, String result) {
                // The list is classified in place before the callback runs, so callers always see
                // view types and weights already set.
                List<LiveInfo> liveList = ResponseUtil.parsePagerList(resp.getResponse(), LiveInfo.class);
                analiseRawData(liveList);
                return liveList;
            }

            @Override
            public void onResponse(Response resp, List<LiveInfo> result) {
                callback.onResult(resp, result);
            }
        });
    }

    /**
     * 分析原始数据，判断直播课状态，并标记权重
     *
     * @param liveList 直播课列表
     */
    private void analiseRawData(List<LiveInfo> liveList) {
        // A failed or empty parse yields null, and null goes to the callback unchanged.
        if (liveList == null) {
            return;
        }
        // These flags record only the items visited so far in sorted order. An ongoing class found
        // later in the loop does not demote a countdown already given to an earlier item.
        boolean isBigLiveGoing = false;
        boolean isBigLiveCountDowning = false;
        boolean isBigLiveWaitting = false;

        for (LiveInfo liveInfo : liveList) {
            // Elapsed time since the start, e.g. now 10,000 with beginTime 4,000 gives 6,000, so
            // the sort uses this value rather than the tier weights set below.
            liveInfo.setWeight(TimeUtils.getCurrentNtpTimeInMillisecond() - liveInfo.getBeginTime());   //第一次遍历给大直播排序权重
        }
        // This is the only sort here. The weights set in the next loop do not reorder the list in
        // this method, so the callback gets the list in this order.
        Collections.sort(liveList);   //排序
        for (LiveInfo liveInfo : liveList) {
            if (StringUtils.isEmptyOrNull("" + liveInfo.getStatus()) || StringUtils.isEmptyOrNull(liveInfo.getBeginTime() + "")) {
                continue;
            }
            int status = liveInfo.getStatus();                                                          //获取上课状态
            long begingTime = Long.parseLong(liveInfo.getBeginTime()+"");                               //获取开课时间
            long currentTime = TimeUtils.getCurrentNtpTimeInMillisecond();                              //获取系统当前时间
            if (status == 0 || status == 3) {                                                           //状态0和3 都算正在上课
                liveInfo.setLiveViewType(1);
                // Weights fall into bands: ongoing near 2^62, started but still status 1 near
                // 2^61, countdown near 2^60, later ones near 2^58 and 2^57, ended near 2^56.
                // Millisecond begin times are far below 2^56, so adding or subtracting them never
                // moves a weight into another band.
                liveInfo.setWeight(((1L << 62) - 1) + begingTime);
                isBigLiveGoing = true;
            } else if (status == 1 && begingTime < currentTime) {                                       //正在上课
                liveInfo.setLiveViewType(1);
                liveInfo.setWeight(((1L << 61) - 1) + begingTime);
                isBigLiveGoing = true;
            } else if (status == 1 && begingTime - currentTime < 30 * 60 * 1000 && begingTime > currentTime) {  //即将上课，未开始，上课时间-当前时间小于30分钟
                if (!isBigLiveGoing && !isBigLiveCountDowning) {            //如果没有正在直播和倒计时中的直播，设置为即将直播
                    isBigLiveCountDowning = true;
                    liveInfo.setLiveViewType(2);
                    // Subtracting the begin time gives the earlier of two upcoming classes the
                    // larger weight.
                    liveInfo.setWeight(((1L << 60) - 1) - begingTime);

                } else {                                                    //否则设置为未开播
                    liveInfo.setLiveViewType(3);
                    liveInfo.setWeight(((1L << 58) - 1) - begingTime);
                }
            } else if (status == 1 && begingTime - currentTime >= 30 * 60 * 1000) {
                // Only the first far-off class becomes the waiting item (type 9), and only while
                // no ongoing, countdown or waiting class has been seen. The rest become type 4.
                if (!isBigLiveCountDowning && !isBigLiveGoing && !isBigLiveWaitting) {
                    isBigLiveWaitting = true;
                    liveInfo.setLiveViewType(9);
                    liveInfo.setWeight(768614336404564650L - begingTime);
                } else {
                    liveInfo.setLiveViewType(4);
                    liveInfo.setWeight(((1L << 57) - 1) - begingTime);
                }
            } else if (status == 2 && StringUtils.isEmptyOrNull(liveInfo.getVodUrl())) {               //已结束无录播
                liveInfo.setLiveViewType(6);
                liveInfo.setWeight(((1L << 56) - 1) + begingTime);
            } else if (status == 2 && !StringUtils.isEmptyOrNull(liveInfo.getVodUrl())) {
                liveInfo.setLiveViewType(5);
                liveInfo.setWeight(((1L << 56) - 1) + begingTime);
            }
        }
    }

    /**
     * 从web获取直播课录播地址
     *
     * @param liveId   直播课id
     * @param callback 返回回调
     */
    public void getLiveRecorderUrl(final String liveId, final ICallbackResponse<ArrayList<LivePlayInfo>> callback) {
        HttpUtilsUp.post(new RequestParams<ArrayList<LivePlayInfo>>("https://live-api.example/client/liveclass/getvideo") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("lcId", liveId);
            }

            @Override
            public ArrayList<LivePlayInfo> hanleResponse(Response resp, String result) {
                ArrayList<LivePlayInfo> videoList = new ArrayList<>();        //回播列表
                // The whole body is parsed as a JSON array of video entries.
                JSONArray jsonArray = JSONObject.parseArray(resp.getResponse());    //解析请求回来的数据数组

                //如果有多个回播视频，拼装多个LivePlayInfo到集合中
                for (int i = 0; i < jsonArray.size(); i++) {
                    String videoUrl = jsonArray.getJSONObject(i).getString("fileUrl"); //提取音视频地址
                    if (!StringUtils.isEmptyOrNull(videoUrl)) {
                        // Labels use the entry's position in the reply, not in the result, so if
                        // only entries 0 and 2 have a fileUrl they are labelled 第1节 and 第3节 with
                        // indexes 0 and 2.
                        LivePlayInfo playInfo = new LivePlayInfo("第" + (i + 1) + "节", videoUrl, i);   //生成播放类对象
                        videoList.add(playInfo);
                    }
                }
                return videoList;
            }

            @Override
            public void onResponse(Response resp, ArrayList<LivePlayInfo> result) {
                callback.onResult(resp, result);
            }
        });
    }

    /**
     * 获取直播课播放地址
     *
     * @param liveId   直播课id
     * @param callback 返回回调
     */
    public void getLivePullStreamUrlAndState(String liveId, final ICallbackResponse<String> callback) {

        // Has no hanleResponse override, so the string passed to the callback comes from the base
        // RequestParams handling.
        HttpUtilsUp.post(new RequestParams<String>("https://live-api.example/client/liveclass/pullurl") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("lcId", liveId);
                // The base class's initParams runs as well, after lcId is added.
                super.initParams(params);
            }

            @Override
            public void onResponse(Response resp, String result) {
                callback.onResult(resp, result);
            }
        });
    }

    /**
     * 格式化毫秒时长，输出：01:09:09
     *
     * @param missionSeconds 时长（毫秒）
     */
    public String formatTimer(long missionSeconds) {
        StringBuilder timer = new StringBuilder();
        // Hours are taken modulo one day, so whole days are dropped: 90,061,000 ms (1 day, 1 h, 1
        // min, 1 s) gives 01:01:01.
        long hours = (missionSeconds % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (missionSeconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (missionSeconds % (1000 * 60)) / 1000;

        // Single digits get a leading "0". For example, 4,149,000 ms splits into 1 h, 9 min and 9
        // s and gives 01:09:09.
        timer.append(hours >= 10 ? hours : "0" + hours);
        timer.append(":");
        timer.append(minutes >= 10 ? minutes : "0" + minutes);
        timer.append(":");
        timer.append(seconds >= 10 ? seconds : "0" + seconds);

        return timer.toString();
    }
}
