/*
 * Pages through a list of album pictures in a ViewPager, with an index label such as 2/5. It
 * starts at the item that matches an optional PictureVideo. In add mode, a delete button removes
 * the shown picture, posts the remaining list with viewId as a PictureDeleteUpdateEvent, and
 * closes the screen once the list is empty. curPageIndex, kept current by the page listener, sets
 * what the label counts from and which item delete removes.
 */
package com.up366.multimedia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialcamera.R;
import com.up366.common.EventBusUtilsUp;
import com.up366.multimedia.event.PictureDeleteUpdateEvent;
import com.up366.multimedia.model.PictureVideo;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.util.MediaViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends Activity implements View.OnClickListener {
    /**
     * Intent keys for callers; AlbumActivity sends its images under INTENT_IMAGE_ITEMS and sets
     * INTENT_IS_ADD_MODEL.
     */
    public static final String INTENT_IMAGE_ITEMS   = "images";
    public static final String INTENT_VIEW_ID       = "viewId";
    public static final String INTENT_CUR_PICTURE_VIDEO   = "cur";
    public static final String INTENT_IS_ADD_MODEL  = "isAddModel";

    private List<AlbumHelper.ImageItem> imageItems;
    private PictureVideo cur;
    private String viewId;

    private View    previewDeleteBtn;
    private ViewPager mPager;
    private PreviewAdpter previewAdpter;
    private TextView    pageView;

    private int     curPageIndex = 0;

    /**
     * Only page selection matters here: it records the page that delete acts on and refreshes the
     * label.
     */
    private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            curPageIndex = position;
            pageView.setText(getPageText());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview_activity);
        imageItems  = getIntent().getParcelableArrayListExtra(INTENT_IMAGE_ITEMS);
        viewId      = getIntent().getStringExtra(INTENT_VIEW_ID);
        boolean isAddModel  = getIntent().getBooleanExtra(INTENT_IS_ADD_MODEL, false);
        // A missing list becomes empty so size-based code never sees null.
        // getParcelableArrayListExtra returns an ArrayList, which the raw cast in onClick relies
        // on.
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }
        cur = (PictureVideo) getIntent().getSerializableExtra(INTENT_CUR_PICTURE_VIDEO);
        // Needs imageItems and cur to be set first, and must run before setCurrentItem so the
        // pager opens on the matching page.
        initPageIndex();
        previewDeleteBtn    = findViewById(R.id.preview_delete_btn);
        mPager              = findViewById(R.id.preview_viewpager);
        pageView            = findViewById(R.id.preview_pages);
        previewAdpter       = new PreviewAdpter(this);
        previewAdpter.setDatas(imageItems);
        mPager.setAdapter(previewAdpter);
        mPager.addOnPageChangeListener(listener);
        mPager.setCurrentItem(curPageIndex, true);
        pageView.setText(getPageText());
        // INVISIBLE rather than GONE keeps the button's space in the layout when deletion is off.
        previewDeleteBtn.setVisibility(isAddModel ? View.VISIBLE : View.INVISIBLE);
        MediaViewUtils.setClick(this, new int[]{
                R.id.preview_pages,
                R.id.preview_delete_btn
        }, this);
    }

    private String getPageText() {
        // The addition happens before the string concatenation, so index 1 of 5 items reads 2/5.
        return curPageIndex + 1 + "/" + imageItems.size();
    }

    /**
     * The start page is the item whose image or video path equals cur.url. If nothing matches, the
     * loop ends with the index equal to the item count and the first page is used.
     */
    private void initPageIndex() {
        // Without a cur extra, the pager stays on the first page.
        if (cur != null) {
            int index = 0;
            for (; index < imageItems.size(); index++) {
                final AlbumHelper.ImageItem item = imageItems.get(index);
                if (cur.url.equals(item.imagePath) || cur.url.equals(item.videoPath)) {
                    break;
                }
            }
            curPageIndex = index < imageItems.size() ? index : 0;
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.preview_pages == view.getId()) {
            // Tapping the page label closes the preview.
            finish();
        } else if (R.id.preview_delete_btn == view.getId()) {
               // The picture is removed from the local list before posting, so the event carries
               // only the remaining pictures; AlbumActivity adopts that list as its selection.
               imageItems.remove(curPageIndex);
               EventBusUtilsUp.post(new PictureDeleteUpdateEvent((ArrayList)imageItems, viewId));
               if (imageItems.size() == 0) {
                   finish();
               } else {
                   // The pager adapter is told to drop the same position, then the label is
                   // redrawn with the new count.
                   previewAdpter.deleteItem(curPageIndex);
                   pageView.setText(getPageText());
               }
        }
    }
}
