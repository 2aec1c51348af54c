/*
 * Reads external-storage images from MediaStore, newest first, and groups them by bucket into
 * ImageBucket lists, with an all-images bucket placed first. Both public getters trigger a rebuild
 * and then return shared lists that are cleared and refilled in place. A rebuild happens at most
 * once every three minutes of NTP time; inside that window the query still runs, but its cursor is
 * closed without being read and the cached lists are returned. ImageItem is a Parcelable holding
 * an id, an image path, an optional video path, a selection flag and the date added.
 */
package com.up366.multimedia.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumHelper {
    /**
     * Created on the first getHelper call and reused afterwards.
     */
    private static AlbumHelper instance;

    /**
     * Buckets in display order; index 0 is the all-images bucket after each rebuild.
     */
    private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();

    private List<ImageItem> imageItemList = new ArrayList<ImageItem>();

    /**
     * NTP time of the last rebuild; starting at 0 makes the first call rebuild.
     */
    private long lastQueryTime = 0L;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    private void buildImagesBucketList(final Context context) {
        String columns[] = new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        };

        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                null, MediaStore.Images.Media.DATE_ADDED + " desc");

        if (cur == null) {
            return;
        }

        //三分钟查询一次
        if (TimeUtils.getCurrentNtpTimeInMillisecond() - lastQueryTime < 3 * 60 * 1000) {
            cur.close();
            return;
        }

        // Recorded before the rows are read; if reading throws, the getters log the error, the
        // lists keep whatever was added so far, and no rebuild runs for three minutes.
        lastQueryTime = TimeUtils.getCurrentNtpTimeInMillisecond();

        // Used only to look up buckets by bucket id; bucketList keeps first-seen order, so buckets
        // are ordered by their newest image because rows arrive by DATE_ADDED descending.
        Map<String, ImageBucket> bucketMap = new LinkedHashMap<>();
        bucketList.clear();
        imageItemList.clear();
        if (cur.moveToFirst()) {
            do {
                String idStr = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String bucketName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String bucketId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                long dateadd = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));


                ImageBucket bucket = bucketMap.get(bucketId);
                // The bucket's name is taken from the first, and newest, row seen for its id.
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucketList.add(bucket);
                    bucketMap.put(bucketId, bucket);
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucket.bucketName = bucketName;
                }

                ImageItem imageItem = new ImageItem(idStr, path, dateadd);

                bucket.imageList.add(imageItem);
                // Each image is stored both in its own bucket and in the flat list.
                imageItemList.add(imageItem);
            } while (cur.moveToNext());
        }

        cur.close();

        ImageBucket allPicBucket = new ImageBucket();
        allPicBucket.bucketName = "所有图片";
        allPicBucket.isSelected = true;
        // The all-images bucket shares the imageItemList instance itself and starts out selected.
        allPicBucket.imageList = imageItemList;

        bucketList.add(0, allPicBucket);
    }

    public List<ImageBucket> getImageBuckets(Context context) {
        try {
            buildImagesBucketList(context);
        } catch (Exception e) {
            Logger.error("getImageList error: " + e.getMessage(), e);
        }
        // The shared list is returned even after an error, possibly unchanged or partly filled.
        return bucketList;
    }

    public List<ImageItem> getImageList(Context context) {
        try {
            buildImagesBucketList(context);
        } catch (Exception e) {
            Logger.error("getImageList error: " + e.getMessage(), e);
        }
        return imageItemList;
    }

    /**
     * 图片桶
     */
    public static class ImageBucket {
        public String bucketName;

        public List<ImageItem> imageList;

        public boolean isSelected = false;

        public ImageBucket() {
            imageList = new ArrayList<ImageItem>();
        }
    }

    /**
     * 图片实体
     */
    public static class ImageItem implements Parcelable {
        public String imageId;
        public String imagePath;
        public String videoPath;
        public boolean isSelected = false;
        public long dateAdd;

        /**
         * Fields are read in the same order writeToParcel writes them, with the flag carried as a
         * one-element boolean array.
         */
        protected ImageItem(Parcel in) {
            imageId = in.readString();
            imagePath = in.readString();
            boolean[] select = new boolean[1];
            in.readBooleanArray(select);
            isSelected = select[0];
            dateAdd = in.readLong();
            videoPath = in.readString();
        }

        public ImageItem() {
        }

        public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
            @Override
            public ImageItem createFromParcel(Parcel in) {
                return new ImageItem(in);
            }

            @Override
            public ImageItem[] newArray(int size) {
                return new ImageItem[size];
            }
        };

        /**
         * Used for album images; videoPath stays null.
         */
        public ImageItem(String id, String imagePath, long date) {
            this.imageId = id;
            this.imagePath = imagePath;
            this.dateAdd = date;
        }

        /**
         * Used for picture and video attachments; dateAdd stays 0.
         */
        public ImageItem(String id, String imagePath, String videoPath) {
            this.imageId = id;
            this.imagePath = imagePath;
            this.videoPath = videoPath;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Any change to this order must also be made in the Parcel constructor.
            parcel.writeString(imageId);
            parcel.writeString(imagePath);
            parcel.writeBooleanArray(new boolean[]{isSelected});
            parcel.writeLong(dateAdd);
            parcel.writeString(videoPath);
        }
    }
}
