/*
 * Converts data lists into BaseAdapter.DataHolder rows tagged with an int view type.
 * convertToMediaDataHolder splits media attachments: pictures and videos become ImageItems
 * gathered into a single type-4 holder placed first, and other attachments become type-1 rows
 * preceded by a type-0 title row whose id is ATTCHME_TITLE. A group with no entries adds no rows.
 */
package com.up366.multimedia.util;

import com.up366.multimedia.base.BaseAdapter;
import com.up366.multimedia.model.MediaAttachInfo;

import java.util.ArrayList;
import java.util.List;

public class DataHolderUtils {
    public static final String ATTCHME_TITLE = "ATTCHETITLE";

    /**
     * Every element becomes a type-1 holder, and the input order is kept.
     */
    public static <T> List<BaseAdapter.DataHolder> convertToDataHolder(List<T> datas) {
        List<BaseAdapter.DataHolder> dataHolders = new ArrayList<>();
        for (T data : datas) {
            dataHolders.add(new BaseAdapter.DataHolder(1, data));
        }
        return dataHolders;
    }

    public static List<BaseAdapter.DataHolder> convertToMediaDataHolder(List<MediaAttachInfo> datas) {
        List<BaseAdapter.DataHolder> dataHolders = new ArrayList<>();
        //区分出视频，图片，附件
        List<BaseAdapter.DataHolder> attchHolders = new ArrayList<>();
        List<AlbumHelper.ImageItem> imageItems = new ArrayList<>();

        for (MediaAttachInfo data : datas) {
            if (!data.isPicture() && !data.isVideo()) {
                attchHolders.add(new BaseAdapter.DataHolder(1, data));
            } else {
                // A video shows its poster URL as the image and keeps its own URL as videoPath; a
                // picture uses its URL as the image with an empty videoPath.
                imageItems.add(new AlbumHelper.ImageItem(data.getId(), data.isVideo() ? data.getPosterUrl() : data.getUrl(), data.isVideo() ? data.getUrl() : ""));
            }
        }
        // Calling these in this order puts the picture grid row ahead of the attachment rows.
        handlePicture(dataHolders, imageItems);
        hanleAttach(dataHolders, attchHolders);
        return dataHolders;
    }

    private static void handlePicture(List<BaseAdapter.DataHolder> dataHolders, List<AlbumHelper.ImageItem> imageItems) {
        if (imageItems == null || imageItems.size() == 0) {
            return;
        }
        List<AlbumHelper.ImageItem> pics = new ArrayList<>();
        // The holder gets its own copy of the image list.
        pics.addAll(imageItems);
        dataHolders.add(new BaseAdapter.DataHolder(4, pics));
    }

    private static void hanleAttach(List<BaseAdapter.DataHolder> dataHolders, List<BaseAdapter.DataHolder> attchHolders) {
        if (attchHolders.size() == 0) {
            return;
        }
        // Header row for the attachment section, built as a MediaAttachInfo with the title id and
        // the "附件" label.
        attchHolders.add(0, new BaseAdapter.DataHolder(0, new MediaAttachInfo(ATTCHME_TITLE, "附件", "", 0L, "", "", "")));
        dataHolders.addAll(attchHolders);
    }
}
