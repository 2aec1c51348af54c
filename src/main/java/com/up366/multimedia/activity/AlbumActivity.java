/*
 * Lets the user pick up to maxSize pictures from the device albums in a four-column grid, and
 * returns them through the event bus. The intent supplies the preselected images, a viewId that is
 * echoed back in every result event, and the limit. The grid adapter shares the same selection
 * list and reports changes through onSelectedUpdate. A top popup switches which album bucket fills
 * the grid. PreviewActivity, opened in delete mode, sends edits back as a
 * PictureDeleteUpdateEvent. With a limit of one, the bottom layout is hidden and tapping a picture
 * returns it at once.
 */
package com.up366.multimedia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.afollestad.materialcamera.R;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.multimedia.dialog.TopPopupAdapter;
import com.up366.multimedia.dialog.TopPopupDialog;
import com.up366.multimedia.event.PictureDeleteUpdateEvent;
import com.up366.multimedia.event.PictureLoadEvent;
import com.up366.multimedia.listener.OnDataUpdateListener;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.util.DataHolderUtils;
import com.up366.multimedia.util.MediaViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumActivity extends Activity implements OnDataUpdateListener, View.OnClickListener {
    private AlbumAdapter albumAdapter;
    private TextView    finishButton;
    private TextView    previewView;
    private TextView    albumSelect;
    private View        albumBack;
    private TextView    mediaAlbumTitleTv;
    private ArrayList<AlbumHelper.ImageItem> imageItems;
    /**
     * Fallback tag copied into result events; it is replaced by the intent's viewId unless that
     * value is empty or null.
     */
    private String viewId   = "viewId";
    /**
     * Selection limit, read from the intent with the same default of 9; a value of 1 switches to
     * single-pick mode.
     */
    private int maxSize     = 9;

    private RecyclerView myGrid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_album_activity);
        myGrid              = findViewById(R.id.myGrid);
        finishButton        = findViewById(R.id.album_finish_button);
        previewView         = findViewById(R.id.album_preview);
        albumSelect         = findViewById(R.id.album_select);
        mediaAlbumTitleTv   = findViewById(R.id.media_album_title_tv);
        albumBack           = findViewById(R.id.album_back);
        MediaViewUtils.setClick(this, new int[]{
                R.id.album_finish_button,
                R.id.album_select,
                R.id.album_preview,
                R.id.album_back
        }, this);

        initData();
        handleBtnByMaxSize();
        // Registered only after the views and data exist, because onMessageEvent uses both;
        // onDestroy unregisters it.
        EventBusUtilsUp.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initData() {
        // A missing images extra or an empty viewId falls back to defaults, so imageItems is never
        // null afterwards and the size checks in showFinishView and onClick can run.
        imageItems  = getIntent().getParcelableArrayListExtra("images");
        viewId      = getIntent().getStringExtra("viewId");
        maxSize     = getIntent().getIntExtra("maxSize", 9);
        if (StringUtils.isEmptyOrNull(viewId)) {
            viewId = "viewId";
        }
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }
        final List<AlbumHelper.ImageItem> buckets = AlbumHelper.getHelper().getImageList(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        myGrid.setLayoutManager(layoutManager);
        albumAdapter = new AlbumAdapter();
        albumAdapter.setMaxSize(maxSize);
        albumAdapter.setListener(this);
        // The adapter keeps this very list rather than a copy, so picks made in the grid land
        // directly in imageItems.
        albumAdapter.setSelectItems(imageItems);
        // The button label and preview color must reflect the preselected images before any tap.
        showFinishView();
        showPreviewView();
        myGrid.setAdapter(albumAdapter);
        myGrid.addItemDecoration(new RecyclerViewDivider(this).column(4).height(DpUtilsUp.dp2px(3.0F)));
        // The grid starts with the list from AlbumHelper.getImageList; choosing a bucket in the
        // popup later replaces it.
        albumAdapter.setDatas(DataHolderUtils.convertToDataHolder(buckets));
    }

    private void handleBtnByMaxSize() {
        // In single-pick mode a tap returns at once, so the finish and preview buttons have no use
        // and the bottom layout is hidden.
        if (maxSize == 1) {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Index of the bucket last chosen in the popup; it is restored as the highlighted row each
     * time the popup reopens.
     */
    private int bucketSelectPostion = 0;

    @Override
    public void onSelectedUpdate(ArrayList<AlbumHelper.ImageItem> imageItems) {
        // Posts this.imageItems rather than the argument. Both are the same list the adapter just
        // appended to, so the tapped picture is included.
        if (maxSize == 1) {
            EventBusUtilsUp.post(new PictureLoadEvent(this.imageItems, viewId));
            finish();
        } else {
            updateActivityImageItemsState(imageItems);
        }
    }

    private void updateActivityImageItemsState(ArrayList<AlbumHelper.ImageItem> imageItems) {
        // Adopts the caller's list as the selection, then refreshes the count label and the
        // preview color.
        this.imageItems = imageItems;
        showFinishView();
        showPreviewView();
    }

    private void showPreviewView() {
        final int size = imageItems.size();
        // Gray when nothing is selected and blue otherwise, which matches the early return in the
        // preview click.
        previewView.setTextColor(size == 0 ? getResources().getColor(R.color.media_gray) : getResources().getColor(R.color.media_blue));
    }

    private void showFinishView() {
        final int size = imageItems.size();
        // For example, three selected pictures give the label 完成（3）, with full-width parentheses;
        // zero selected shows the bare label.
        finishButton.setText(size == 0 ? "完成" : ("完成" + "（" + size + "）"));
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (R.id.album_finish_button == id) {
            // The receiver gets the current selection tagged with the caller's viewId.
            EventBusUtilsUp.post(new PictureLoadEvent(imageItems, viewId));
            finish();
        } else if (R.id.album_back == id) {
            finish();
        } else if (R.id.album_select == id) {
            handleSelect();
        } else if (R.id.album_preview == id) {
            // An empty selection has nothing to preview, so the click is ignored.
            if (imageItems.size() == 0) {
                return;
            }
            Intent intent = new Intent(AlbumActivity.this, PreviewActivity.class);
            intent.putParcelableArrayListExtra(PreviewActivity.INTENT_IMAGE_ITEMS, imageItems);
            // Add mode makes PreviewActivity show its delete button; deletions come back through
            // onMessageEvent.
            intent.putExtra(PreviewActivity.INTENT_IS_ADD_MODEL, true);
            startActivity(intent);
        }
    }

    /**
     * Created on first use and then reused, so album buckets are queried only once per screen.
     */
    private TopPopupDialog dialog = null;

    private void handleSelect() {
        if (dialog == null) {
            List<AlbumHelper.ImageBucket> buckets = new ArrayList<>();
            buckets.addAll(AlbumHelper.getHelper().getImageBuckets(this));
            dialog = new TopPopupDialog(this, buckets).dimEnabled(false);
            dialog.setShowStateUpdateListener(new TopPopupDialog.OnShowStateUpdateListener() {
                @Override
                public void onShowStateChanged(boolean isShow) {
                    // While the popup is open, the back button is hidden, the title switches, and
                    // the icon changes between the push-up and drop-down images.
                    albumBack.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
                    mediaAlbumTitleTv.setText(isShow ? R.string.select_album : R.string.album_select_pic);
                    Drawable drawable = getResources().getDrawable(isShow ? R.drawable.push_up_pic : R.drawable.drop_down_pic);
                    // setCompoundDrawables draws using the drawable's own bounds, so the bounds
                    // are set to its intrinsic size first; otherwise the icon would not appear.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    albumSelect.setCompoundDrawables(drawable, null, null, null);
                }
            });
            dialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TopPopupAdapter adapter = (TopPopupAdapter) parent.getAdapter();
                    // Remembers the position so that reopening highlights this bucket, then loads
                    // that bucket's images into the grid; the adapter rebuilds the checkmarks from
                    // the selection on bind.
                    bucketSelectPostion = position;
                    final AlbumHelper.ImageBucket imageBucket = adapter.getDatas().get(position);
                    albumAdapter.setDatas(DataHolderUtils.convertToDataHolder(imageBucket.imageList));
                    albumSelect.setText(String.valueOf(imageBucket.bucketName));
                    dialog.dismiss();
                }
            });
        }
        // Applied on every open, not only on creation, so the highlight follows the last pick.
        dialog.setSelectedPostion(bucketSelectPostion);
        dialog.show();
    }

    /**
     * Runs on the main thread because it touches views. It takes the list left after a deletion in
     * PreviewActivity and hands it to the adapter, whose notifyDataSetChanged redraws every
     * checkmark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureDeleteUpdateEvent event) {
        updateActivityImageItemsState(event.getImageItems());
        albumAdapter.setSelectItems(imageItems);
    }
}
