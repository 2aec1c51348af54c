/*
 * Lays out picture and video thumbnails as a grid of item views, in one of two modes. When any add
 * option is enabled it works as an editor with three columns and a trailing add cell; otherwise it
 * is a display that sizes a lone image to its aspect ratio. Data enters through setDatas, which
 * stores the ImageItem list, converts it to PictureVideo entries through PictureVideoHelper, caps
 * the count and rebuilds one PictrureVideoItemView per entry; onMeasure and onLayout then size and
 * place those children. Toggling edit mode, deleting, event-bus messages carrying this view's UUID
 * and network image sizing all feed back into setDatas with a copy of the stored list. The view is
 * registered with the event bus and GlobalClickHelper only while attached to a window.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialcamera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.multimedia.event.PictureDeleteUpdateEvent;
import com.up366.multimedia.event.PictureLoadEvent;
import com.up366.multimedia.listener.OnPicVideoItemClickListener;
import com.up366.multimedia.listener.OnPicVideoItemLongClickListener;
import com.up366.multimedia.model.PictureVideo;
import com.up366.multimedia.util.AlbumHelper.ImageItem;
import com.up366.multimedia.util.GlobalClickHelper;
import com.up366.multimedia.util.PictureCache;
import com.up366.multimedia.util.PictureVideoHelper;
import com.up366.common.DpUtilsUp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 九宫格布局，根据item个数作适当调整
 * android:dividerHeight 九宫格布局item之间的间距
 * android:maxCount,最大数量
 * android:isSupportZoom:是否支持裁切
 * android: isSupportAddVideo :是否支持添加视频
 * android: isSupportAddPicture: 是否支持添加图片
 */
public class PictureVideoGridView extends ViewGroup {
    /**
     * Kept by init so that setDatas can create item views.
     */
    private Context context;

    //视频图片集合
    private List<PictureVideo> pictureVideoList = new ArrayList<>();
    //图片/视频条目集合
    private ArrayList<ImageItem> imageItems = new ArrayList<>();
    //编辑模式
    private volatile boolean editMode;
    /**
     * Caps how many entries are shown unless the current content is video, in which case
     * videoMaxSize applies instead.
     */
    private int maxCount = 9;
    /**
     * Stored so that every rebuild in setDatas can pass these listeners to the new item views.
     */
    private OnPicVideoItemClickListener itemClickListener;
    private OnPicVideoItemLongClickListener itemLongClickListener;


    /**
     * Replaced by a random UUID in init; event handlers compare incoming view ids against it, and
     * equals and hashCode are built on it.
     */
    private String viewUuid = "viewUuid"; //作为标识的一种id值

    /**
     * Derived in init from the three support flags; it selects the measure and layout path and
     * whether setDatas appends an add placeholder.
     */
    private boolean isAddModel = false; //是否有添加模式
    /**
     * Width and height of the only entry, set by setDatas when exactly one item view is built;
     * measure reads it only in the single-column case.
     */
    private int[] onePicture = null;
    /**
     * Defaults to 2dp when XML attributes are present, but stays 0 for views built in code.
     */
    private int dividerHeight = 0;  //item之间的间距

    private boolean isSupportZoom = false; //是否支持裁切
    private boolean isSupportAddVideo = false; //是否支持添加视频
    private boolean isSupportAddPicture = false; //是否支持添加图片
    // aspectX:aspectY 裁剪比例
    // outputX,outputY：输出图片宽高
    private int aspectX = 3;//设置裁剪框的宽高比例
    private int aspectY = 4;
    private int outputX = 1024;//输出图片分辨率
    private int outputY = 1365;
    //已添加视频时可显示的最大数，仅在videoPictureSameExist为false时生效
    private int videoMaxSize = 1;
    /**
     * Read from XML with a default of 180 and exposed through its getter and setter.
     */
    private int videoMaxDuration = 1;
    /**
     * When true, getCurrentPattern always returns 0, so videoMaxSize never replaces maxCount.
     */
    private boolean videoPictureSameExist = false; //视频和图片否同时存在

    public PictureVideoGridView(Context context) {
        super(context);
        init(context, null);
    }

    public PictureVideoGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PictureVideoGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets the onMessageEvent handlers receive events; it is undone on detach, so
        // events posted while detached never reach this view.
        EventBusUtilsUp.register(this);
        GlobalClickHelper.getInst().addGlobalClickOnAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
        GlobalClickHelper.getInst().removeListenerOnDetached(this);
    }

    /**
     * Reads styleable attributes, assigns a fresh UUID, derives isAddModel and installs default
     * click and long-press listeners.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {

        this.context = context;
        viewUuid = UUID.randomUUID().toString();
        if (attrs != null) {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PictureVideoGridView);
            dividerHeight = mTypedArray.getDimensionPixelOffset(R.styleable.PictureVideoGridView_dividerHeight, DpUtilsUp.dp2px(2));
            maxCount = mTypedArray.getInt(R.styleable.PictureVideoGridView_maxCount, 9);
            isSupportZoom = mTypedArray.getBoolean(R.styleable.PictureVideoGridView_isSupportZoom, false);
            isSupportAddVideo = mTypedArray.getBoolean(R.styleable.PictureVideoGridView_isSupportAddVideo, false);
            // Its default is the maxCount read on the line before, so these two reads must stay in
            // this order.
            videoMaxSize = mTypedArray.getInt(R.styleable.PictureVideoGridView_videoMaxSize, maxCount);
            videoMaxDuration = mTypedArray.getInt(R.styleable.PictureVideoGridView_videoMaxDuration, 180);
            videoPictureSameExist = mTypedArray.getBoolean(R.styleable.PictureVideoGridView_videoPictureSameExist, false);
            isSupportAddPicture = mTypedArray.getBoolean(R.styleable.PictureVideoGridView_isSupportAddPicture, false);

            aspectX = mTypedArray.getInt(R.styleable.PictureVideoGridView_aspectX, 3);
            aspectY = mTypedArray.getInt(R.styleable.PictureVideoGridView_aspectY, 4);
            outputX = mTypedArray.getInt(R.styleable.PictureVideoGridView_outputX, 1024);
            outputY = mTypedArray.getInt(R.styleable.PictureVideoGridView_outputY, 1365);


            // The TypedArray is recycled only after every attribute has been read.
            mTypedArray.recycle();
        }
        // 支持添加图片、裁切或添加视频时才有添加模式
        isAddModel = isSupportAddPicture || isSupportZoom || isSupportAddVideo;
        // The default long press flips edit mode in add mode and does nothing in display mode.
        setItemLongClickListener(new OnPicVideoItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, PictureVideo pictureVideo, int position, boolean isInEditMode) {
                if (isAddModel) {
                    setEditMode(!isInEditMode);
                }
            }
        });

        if (isAddModel) {  //以添加模式显示
            // With an empty list, setDatas builds only the add placeholder, so an add-mode grid
            // starts with a single add cell.
            setDatas(new ArrayList<ImageItem>());
        }

        // Installed after setDatas, so the loop in setItemClickListener also attaches this
        // listener to the placeholder created above.
        setItemClickListener(new OnPicVideoItemClickListener() {
            @Override
            public void onItemClick(View v, PictureVideo pictureVideo, int position, boolean isInEditMode) {
                PictureVideoHelper.getInstance().handleItemClick(PictureVideoGridView.this, v, pictureVideo, position, isInEditMode);
            }
        });
    }


    /**
     * super is not called; both branches must end in setMeasuredDimension, as the View measure
     * contract requires.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isAddModel) {
            editOnMeasure(widthMeasureSpec);
        } else {
            measure(widthMeasureSpec);
        }

    }

    //添加模式下固定3列测量
    private void editOnMeasure(int widthMeasureSpec) {
        int widtSize = View.MeasureSpec.getSize(widthMeasureSpec);

        int rightPadding = getPaddingRight();
        int leftPadding = getPaddingLeft();

        int noPandingWith = widtSize - leftPadding - rightPadding; //计算出去padding后的实际大小

        int childSize = getChildCount();  //子view的个数
        int columnSize = 3; //列数，固定3列，若假如改变列数，需要修改layout方法
        int childRealWidth = (noPandingWith - dividerHeight * 2) / columnSize; //每一个view的实际宽高

        int childWidth = View.MeasureSpec.makeMeasureSpec(childRealWidth, View.MeasureSpec.EXACTLY);

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childWidth);
        }
        if (childSize == 1) { //第一个
            widtSize = childWidth;
        } else if (childSize == 2) { //第二个
            widtSize = childWidth * 2 + dividerHeight;
        }

        // Rows round up over three columns; with four children that is (4 - 1) / 3 + 1 = 2 rows,
        // so the height is 96 * 2 + 6 = 198.
        int row = (childSize - 1) / columnSize + 1; //计算行数
        int heightSize = childRealWidth * row + dividerHeight * (row - 1);
        setMeasuredDimension(widtSize, heightSize);

    }

    //只有一张图片时，根据图片宽高比例确定宽高
    private void measure(int widthMeasureSpec) {
        int widtSize = View.MeasureSpec.getSize(widthMeasureSpec);

        int topPadding = getPaddingTop();
        int rightPadding = getPaddingRight();
        int leftPadding = getPaddingLeft();
        int bottomPadding = getPaddingBottom();

        int noPandingWith = widtSize - leftPadding - rightPadding; //计算出去padding后的实际大小
        int childSize = getChildCount();  //子view的个数
        int columnSize = getClumnSize(childSize);
        if (columnSize == 0) {
            setMeasuredDimension(widthMeasureSpec, topPadding + bottomPadding);
        } else {
            // For example, nine children with a 300px inner width and a 6px divider give (300 -
            // 12) / 3 = 96px cells in 3 rows, so the height is 96 * 3 + 12 plus the vertical
            // padding.
            int childRealWidth = (noPandingWith - dividerHeight * (columnSize - 1)) / columnSize; //每一个view的实际宽高
            int row = (getChildCount() - 1) / columnSize + 1; //计算行数
            int heightSize = childRealWidth * row + dividerHeight * (row - 1) + topPadding + bottomPadding;

            // A single entry whose size is still unknown leaves onePicture null and falls through
            // to the square branch at full width.
            if (columnSize == 1 && onePicture != null) {
                heightSize = (int) (noPandingWith * 2.0f / 3);
                widtSize = heightSize;
                // With a 300px inner width the box is 200px; a 400x300 landscape image becomes
                // 200x150, and a 300x600 portrait image becomes 100x200.
                if (onePicture[0] > onePicture[1]) {
                    heightSize = (int) (onePicture[1] * 1.0f * widtSize / onePicture[0]);
                } else {
                    widtSize = (int) (onePicture[0] * 1.0f * heightSize / onePicture[1]);
                }

                int width = View.MeasureSpec.makeMeasureSpec(widtSize, View.MeasureSpec.EXACTLY);
                int height = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);
                getChildAt(0).measure(width, height);
            } else {
                int childWidth = View.MeasureSpec.makeMeasureSpec(childRealWidth, View.MeasureSpec.EXACTLY);

                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).measure(childWidth, childWidth);
                }

            }
            setMeasuredDimension(widtSize, heightSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isAddModel) {
            editOnLayout();
        } else {
            layout();
        }

    }

    /**
     * Places children row by row from the top-left padding; a single child keeps the size it was
     * given in measure.
     */
    private void layout() {
        int topPadding = getPaddingTop();
        int rightPadding = getPaddingRight();
        int leftPadding = getPaddingLeft();

        int measuredWidth = getWidth() - leftPadding - rightPadding;
        int childSize = getChildCount();
        int columnSize = getClumnSize(childSize);

        if (childSize == 1) {
            int rightSize = leftPadding + getChildAt(0).getMeasuredWidth();
            int bottomSize = topPadding + getChildAt(0).getMeasuredHeight();
            getChildAt(0).layout(leftPadding, topPadding, rightSize, bottomSize);
        } else {
            //设置子view布局
            int childSize2 = (measuredWidth - (columnSize - 1) * dividerHeight) / columnSize; //每一个view的实际宽高
            int leftSize = leftPadding;
            int topSize = topPadding;
            int rightSize = leftSize + childSize2;
            int bottomSize = topSize + childSize2;

            // Four children wrap after two, giving a 2x2 grid, although the cell size above is
            // still computed for three columns.
            if (childSize == 4) {
                columnSize = 2;
            }

            for (int k = 0; k < childSize; k++) {
                getChildAt(k).layout(leftSize, topSize, rightSize, bottomSize);

                //计算第二行，几列的坐标
                if ((k + 1) % columnSize == 0) {
                    leftSize = leftPadding;
                    // The next row starts one row's height plus one divider below the previous
                    // one; with two columns, k = 1 moves to the row at topPadding + (divider +
                    // cell).
                    topSize = topPadding + ((k + 1) / columnSize) * (dividerHeight + childSize2);
                    rightSize = leftSize + childSize2;
                    bottomSize = topSize + childSize2;
                } else {
                    //计算右坐标
                    leftSize = leftSize + childSize2 + dividerHeight;
                    rightSize = leftSize + childSize2;
                }

            }
        }
    }

    /**
     * The cell size shrinks the column count to the child count when there are fewer than three
     * children, but wrapping still happens after every third child.
     */
    private void editOnLayout() {
        int topPadding = getPaddingTop();
        int rightPadding = getPaddingRight();
        int leftPadding = getPaddingLeft();

        int measuredWidth = getWidth() - leftPadding - rightPadding;
        int columnSize = 3;

        if (getChildCount() < columnSize && getChildCount() > 0) { //根据子类，动态改变列数
            columnSize = getChildCount();
        }
        //设置子view布局
        int childSize = (measuredWidth - (columnSize - 1) * dividerHeight) / columnSize; //每一个view的实际宽高
        int left = leftPadding;
        int top = topPadding;
        int right = left + childSize;
        int bottom = top + childSize;
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).layout(left, top, right, bottom);

            //计算第二行，几列的坐标
            if ((k + 1) % 3 == 0) {
                left = leftPadding;
                top = topPadding + ((k + 1) / 3) * (dividerHeight + childSize);
                right = left + childSize;
                bottom = top + childSize;
            } else {
                //计算右坐标
                left = left + childSize + dividerHeight;
                right = left + childSize;
            }

        }
    }

    /**
     * Returns 3 in every case except a single child in display mode, which gets 1.
     */
    private int getClumnSize(int childSize) {
        int columnSize;

        if (isAddModel) {
            columnSize = 3;
        } else {
            if (childSize == 1) {
                columnSize = 1;
            } else {
                columnSize = 3;
            }
        }
        return columnSize;
    }

    /**
     * 获取当前模式
     *
     * @return 0表示什么也没添加或图片/视频可同时存在，1添加了图片，2添加视频
     */
    public int getCurrentPattern() {
        // Only the first stored item is checked, so mixed content is classed by its first entry:
        // an empty videoPath means pictures (1), anything else means video (2).
        if (videoPictureSameExist || imageItems.size() == 0) {  //图片/视频可同时存在或未添加
            return 0;
        } else {  //通过内部元素进行判断
            return StringUtils.isEmptyOrNull(imageItems.get(0).videoPath) ? 1 : 2;
        }
    }


    /**
     * Steps run in order: copy the items, convert them, append the placeholder, cap the count,
     * then rebuild every child view and pictureVideoList.
     */
    public void setDatas(ArrayList<ImageItem> imageItems) {

        // The argument is read after this clear, so callers holding the stored list pass a copy;
        // passing this.imageItems itself would leave it empty.
        this.imageItems.clear();
        this.imageItems.addAll(imageItems == null ? Collections.<ImageItem>emptyList() : imageItems);

        List<PictureVideo> datas = PictureVideoHelper.getInstance().convertImageItemToPicture(imageItems);
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // The cap below is applied after the placeholder is added; with maxCount 9, eight items
        // show eight thumbnails plus the add cell, while nine items fill all nine cells and drop
        // the add cell.
        if (isAddModel && !editMode) { //以添加模式显示,处于非编辑模式
            datas.add(new PictureVideo(0, "", ""));
        }

        //如果超过了最大数，以现实最大数为准
        int size;
        int totalMaxSize = getMaxCountWithVideoAndPicture(); //当前可显示的最大数
        if (datas.size() > totalMaxSize) {
            size = totalMaxSize;

        } else {
            size = datas.size();
        }

        pictureVideoList.clear();
        removeAllViews();

        for (int k = 0; k < size; k++) {
            PictrureVideoItemView itemView = new PictrureVideoItemView(context);

            // With one entry its image size is recorded for measure; in add mode that lone entry
            // is the placeholder, whose empty url yields 50x50.
            if (size == 1) {
                onePicture = getImageWidthHeight(datas.get(k).getUrl());
                itemView.setModelAndSize(isAddModel, 1);
            }
            itemView.setData(datas.get(k));
            itemView.setItemClickListener(itemClickListener);
            itemView.setItemLongClickListener(itemLongClickListener);
            itemView.setEditMode(editMode);
            itemView.setPosition(k);
            pictureVideoList.add(datas.get(k));
            addView(itemView);
        }
    }

    /**
     * Returns 50x50 for an empty path, a cached size when one exists, and 100x100 for http paths
     * while a download fetches the real size; local files are read for their bounds.
     */
    private int[] getImageWidthHeight(String imagePath) {
        int[] wh;
        if (StringUtils.isEmptyOrNull(imagePath)) {
            wh = new int[]{50, 50};
        } else if (PictureCache.getWidthHeight(imagePath) != null) {
            wh = PictureCache.getWidthHeight(imagePath);
        } else if (imagePath.startsWith("http")) {
            getNetImageWidthHeight(imagePath);
            wh = new int[]{100, 100};
        } else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes BitmapFactory read only the image dimensions into options
            // without allocating a bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            wh = new int[]{options.outWidth, options.outHeight};
        }
        return wh;
    }

    //异步加载网络图片获取宽高，缓存后重新加载
    private void getNetImageWidthHeight(String url) {
        // Loading through the application context ties the Glide request to the application
        // lifecycle rather than to this view.
        Glide.with(GB.getCallBack().getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        PictureCache.putWidthHeight(url, new int[]{resource.getWidth(), resource.getHeight()});
                        // After the size is cached, the reload runs getImageWidthHeight again,
                        // which now finds the cached size and starts no further request.
                        PictureVideoGridView.this.reload();
                    }
                });
    }

    /**
     * Rebuilds from a copy of the stored items, because setDatas clears the stored list before
     * reading its argument.
     */
    private void reload() {
        ArrayList<ImageItem> datas = new ArrayList<>();
        datas.addAll(imageItems);
        setDatas(datas);
    }

    //当前可显示的最大数：已添加视频时为videoMaxSize，否则为maxCount
    private int getMaxCountWithVideoAndPicture() {
        //已添加视频
        if (2 == (getCurrentPattern())) {
            return videoMaxSize;
        } else {
            return maxCount;
        }
    }

    /**
     * Returns a copy, so changes by the caller do not alter the stored items or the displayed
     * grid.
     */
    public ArrayList<ImageItem> getDatas() {
        ArrayList<ImageItem> items = new ArrayList<>();
        items.addAll(imageItems);
        return items;
    }

    /**
     * @param itemClickListener item的点击事件
     */
    public void setItemClickListener(OnPicVideoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

        // The cast relies on setDatas adding only PictrureVideoItemView children.
        for (int k = 0; k < getChildCount(); k++) {
            ((PictrureVideoItemView) getChildAt(k)).setItemClickListener(this.itemClickListener);
        }
    }

    /**
     * @param itemLongClickListener item的长按事件
     */
    public void setItemLongClickListener(OnPicVideoItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;

        for (int k = 0; k < getChildCount(); k++) {
            ((PictrureVideoItemView) getChildAt(k)).setItemLongClickListener(this.itemLongClickListener);
        }
    }

    /**
     * @param editMode 设置编辑模式
     */
    public void setEditMode(boolean editMode) {
        // Rebuilds only when the mode actually changes; the rebuild adds or removes the
        // placeholder and passes the new mode to each item view.
        if (this.editMode != editMode) {
            this.editMode = editMode;
            //重新加载
            ArrayList<ImageItem> curItems = new ArrayList<>();
            curItems.addAll(this.imageItems);
            setDatas(curItems);
        }
    }


    /**
     * @param p 删除当前第p个数据
     */
    public void delete(int p) {
        // An index outside 0..size-1 makes ArrayList.remove throw. Removing the last item turns
        // edit mode off, so the rebuild shows the add placeholder again.
        this.imageItems.remove(p);
        if (this.imageItems.size() == 0) {
            this.editMode = false;
        }
        ArrayList<ImageItem> curItems = new ArrayList<>();
        curItems.addAll(imageItems);
        setDatas(curItems);
    }

    /**
     * 清空
     */
    public void clear() {
        // Edit mode is left unchanged, so in edit mode the grid rebuilds with no placeholder.
        setDatas(new ArrayList<ImageItem>());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureLoadEvent event) {
        // Every attached grid receives every event, so only events whose view id matches this
        // grid's UUID are applied.
        if (viewUuid.equals(event.getViewId())) {
            setDatas(event.getImageItems());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureDeleteUpdateEvent event) {
        if (viewUuid.equals(event.getViewId())) {
            setDatas(event.getImageItems());
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PictureVideoGridView that = (PictureVideoGridView) o;
        // A missing UUID is created on demand, so two grids are equal only when they share the
        // same UUID string.
        if (viewUuid == null) {
            viewUuid = UUID.randomUUID().toString();
        }
        return viewUuid.equals(that.viewUuid);
    }

    @Override
    public int hashCode() {
        if (viewUuid == null) {
            viewUuid = UUID.randomUUID().toString();
        }
        return viewUuid.hashCode();
    }


    public int getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public void setVideoMaxDuration(int videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public boolean isAddModel() {
        return isAddModel;
    }

    /**
     * Only the flag changes; children are not rebuilt, so the placeholder appears or disappears on
     * the next setDatas, and measuring follows the new mode on the next layout pass.
     */
    public void setAddModel(boolean addModel) {
        isAddModel = addModel;
    }

    public boolean isSupportZoom() {
        return isSupportZoom;
    }

    public void setSupportZoom(boolean supportZoom) {
        isSupportZoom = supportZoom;
    }

    public String getViewUuid() {
        return viewUuid;
    }

    public int getAspectX() {
        return aspectX;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public void setOutputX(int outputX) {
        this.outputX = outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public void setOutputY(int outputY) {
        this.outputY = outputY;
    }

    public boolean isSupportAddVideo() {
        return isSupportAddVideo;
    }

    public void setSupportAddVideo(boolean supportAddVideo) {
        isSupportAddVideo = supportAddVideo;
    }

    public boolean isSupportAddPicture() {
        return isSupportAddPicture;
    }

    public void setSupportAddPicture(boolean supportAddPicture) {
        isSupportAddPicture = supportAddPicture;
    }

    public int getVideoMaxSize() {
        return videoMaxSize;
    }

    public void setVideoMaxSize(int videoMaxSize) {
        this.videoMaxSize = videoMaxSize;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    /**
     * Layout is not requested here; the new spacing applies on the next measure and layout pass.
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * The new cap applies from the next setDatas.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isVideoPictureSameExist() {
        return videoPictureSameExist;
    }

    /**
     * Takes effect immediately in getCurrentPattern and so in the cap used by the next setDatas.
     */
    public void setVideoPictureSameExist(boolean videoPictureSameExist) {
        this.videoPictureSameExist = videoPictureSameExist;
    }

}
