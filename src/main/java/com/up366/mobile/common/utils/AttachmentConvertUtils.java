/*
 * Converts activity show info, activity vote info or image attachment lists into lists of
 * MediaAttachInfo. Each overload returns a new list, which is empty when its input is null.
 */
package com.up366.mobile.common.utils;

import com.up366.common.StringUtils;
import com.up366.mobile.course.activity.modle.ActivityShowInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.multimedia.model.MediaAttachInfo;

import java.util.ArrayList;
import java.util.List;

public class AttachmentConvertUtils {
    public static List<MediaAttachInfo> covert(ActivityShowInfo showInfo){
        List<MediaAttachInfo>  attachInfos = new ArrayList<>();
        if(showInfo != null){
            // Produces a single entry: the id as text, the picture URL as both name and URL,
            // extension "png", size 0 and empty strings for the last two fields.
            attachInfos.add(new MediaAttachInfo(String.valueOf(showInfo.getId()), showInfo.getShowPictureUrl(), "png", 0, showInfo.getShowPictureUrl(), "", ""));
        }
        return attachInfos;
    }

    public static List<MediaAttachInfo> covert(List<ImageAttachInfo> infoList){
        List<MediaAttachInfo> attachInfos = new ArrayList<>();
        if(infoList != null){
            MediaAttachInfo tmp;
            for(ImageAttachInfo att : infoList){
                // The picture URL is preferred, and the download URL is used when it is empty or
                // null; the view URL fills both of the last two arguments.
                tmp = new MediaAttachInfo(String.valueOf(att.getId()), att.getFileName(),
                       att.getExt(), att.getSize(), StringUtils.isEmptyOrNull(att.getPictureUrl())?att.getDownloadUrl():att.getPictureUrl(),att.getViewUrl(),
                        att.getViewUrl());
                attachInfos.add(tmp);
            }
        }
        return attachInfos;
    }

    public static List<MediaAttachInfo> covert(ActivityVoteInfo data) {
        List<MediaAttachInfo>  attachInfos = new ArrayList<>();
        if(data != null){
            // Same shape as the show-info overload, but keyed by the activity id and using the
            // vote picture URL.
            attachInfos.add(new MediaAttachInfo(String.valueOf(data.getActivityId()), data.getVotePictureUrl(), "png", 0, data.getVotePictureUrl(), "", ""));
        }
        return attachInfos;
    }
}
