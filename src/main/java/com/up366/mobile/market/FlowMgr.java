package com.up366.mobile.market;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.FlowPicsLoaded;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.common.views.rotationmap.FlowPic;

import java.util.List;

/**
 * Banner pictures of the market tab. The last fetched list is kept in preferences so the banner
 * shows at once on the next start.
 */
public class FlowMgr {
    private static final String PREF_FLOW_PICS = "flow-pics";

    private final Manager manager;

    public FlowMgr(Manager manager) {
        this.manager = manager;
    }

    /**
     * Posts FlowPicsLoaded with the stored list; nothing when none is stored yet.
     */
    public void loadRollingPicture() {
        TaskUtils.postGlobleTask(() -> {
            String json = PreferenceUtils.getText(PREF_FLOW_PICS, "");
            if (!StringUtils.isEmptyOrNull(json)) {
                EventBusUtilsUp.post(new FlowPicsLoaded(ResponseUtil.parseArray(json, FlowPic.class)));
            }
        });
    }

    /**
     * Fetches the banner list, stores it and posts FlowPicsLoaded; a failed fetch keeps what is
     * shown.
     */
    public void fetchRollingPicture() {
        HttpUtilsUp.post(new RequestParams<List<FlowPic>>(HttpMgrUtils.appBanner) {
            @Override
            public List<FlowPic> hanleResponse(Response resp, String result) {
                List<FlowPic> pics = ResponseUtil.parseArray(result, FlowPic.class);
                PreferenceUtils.putText(PREF_FLOW_PICS, result);
                return pics;
            }

            @Override
            public void onResponse(Response resp, List<FlowPic> result) {
                if (!resp.isError() && result != null) {
                    EventBusUtilsUp.post(new FlowPicsLoaded(result));
                }
            }
        });
    }
}
