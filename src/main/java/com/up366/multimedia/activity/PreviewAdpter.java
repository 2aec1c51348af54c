/*
 * Supplies the pages of a ViewPager that previews album items. Each page is an inflated
 * media_preview_item layout that shows either an image, or a video thumbnail with a play button.
 * Pages are inflated once per position, cached in a SparseArray, and re-added to the container
 * when the pager asks for them again. Because getItemPosition always answers POSITION_NONE, every
 * data change makes the pager rebuild its pages. deleteItemIndex decides which cached pages must
 * be rebound to the shifted data.
 */
package com.up366.multimedia.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialcamera.R;
import com.photoview.PhotoView;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.util.PictureVideoHelper;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.utils.IOUtils;

public class PreviewAdpter extends PagerAdapter{
    private Context context;
    private List<AlbumHelper.ImageItem> datas = new ArrayList<>();
    /**
     * Cached page views keyed by position. Entries are never removed, so destroyItem only detaches
     * a view and a later instantiateItem reuses it.
     */
    private SparseArray<View> map = new SparseArray<>();

    /**
     * Lowest position whose cached view may show stale data. A page at or above it is rebound and
     * the mark moves past it. With five items, deleteItem(2) sets it to 2, so reinstantiating
     * position 2 rebinds that page to the former item 3 and raises the mark to 3, while positions
     * 0 and 1 keep their views.
     */
    private int deleteItemIndex = 0;

    public PreviewAdpter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = map.get(position);
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.media_preview_item,null);
            map.put(position, view);
            addViewData(view,position);
        }
        if(position>=deleteItemIndex){
            deleteItemIndex = position + 1;
            addViewData(view,position);
        }
        container.addView(view);

        return view;
    }

    /**
     * Visibility and the click listener are reset first because the view may be a reused page that
     * last showed a different item.
     */
    private void addViewData(View view, int position) {
        final AlbumHelper.ImageItem cur = datas.get(position);
        final PhotoView gifAndNetImageView = (PhotoView) view.findViewById(R.id.preview_item_gif);
        View startBtn = view.findViewById(R.id.preview_video_btn);
        gifAndNetImageView.setVisibility(View.GONE);
        startBtn.setVisibility(View.GONE);
        startBtn.setOnClickListener(null);
        // Items with a videoPath get the thumbnail from imagePath plus a play button that opens
        // the video through PictureVideoHelper. Other items get only the image, with
        // adjustViewBounds and enable() applied.
        if (!StringUtils.isEmptyOrNull(cur.videoPath)){
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureVideoHelper.getInstance().toSeeVideo(cur.videoPath,false);
                }
            };
            startBtn.setVisibility(View.VISIBLE);
            startBtn.setOnClickListener(listener);
            gifAndNetImageView.setVisibility(View.VISIBLE);
            BitmapUtilsUp.display(gifAndNetImageView,cur.imagePath,R.drawable.media_default);
        }else {
            gifAndNetImageView.setVisibility(View.VISIBLE);
            gifAndNetImageView.setAdjustViewBounds(true);
            gifAndNetImageView.enable();
            BitmapUtilsUp.display(gifAndNetImageView,cur.imagePath, R.drawable.media_default);
        }
    }


    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the pager until setDatas is called again.
     */
    public void setDatas(List<AlbumHelper.ImageItem> datas){
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(map.get(position));
    }

    private boolean isGif(String filePath) {
        if(StringUtils.isEmptyOrNull(filePath) || filePath.startsWith("http"))
            return false;

        FileInputStream fileInputStream =null;
        try {
            try {
                fileInputStream = new FileInputStream(filePath);
                byte[] b = new byte[3];
                int len = fileInputStream.read(b);
                String type = "";
                if(len!=-1){
                    type = new String(b, 0, len);
                }
                return  "gif".equalsIgnoreCase(type);
            } catch (Exception e) {
                Logger.error("getFileType error :" + e.getMessage());
            }
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
        return false;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Removing shifts later items down by one, so cached views from this position on hold the
     * wrong item until instantiateItem rebinds them.
     */
    public void deleteItem(int position) {

        datas.remove(position);
        deleteItemIndex = position;
        notifyDataSetChanged();
    }
}
