/*
 * Shows a live-class icon that switches between two drawables depending on whether any course has
 * live classes. When attached it subscribes to the event bus and asks the course manager to load
 * course stats. Each CourseStateListRefresh event then totals the live classes and picks the icon
 * through setType.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CourseStateListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.mgr.CourseStatInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivingIconView extends AppCompatImageView {

    public LivingIconView(Context context) {
        super(context);
        init(null);
    }

    public LivingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LivingIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        if (attrs==null){
            setImageResource(R.drawable.live_icon);
        }else {
            TypedArray mTypedArray=getContext().obtainStyledAttributes(attrs,R.styleable.LivingIconViewStyle);
            // Reads the first styled attribute, defaulting to 1; 1 selects live_icon and any other
            // value selects living_new_icon, the same mapping setType uses.
            int pointType=mTypedArray.getInt(0,1);
            mTypedArray.recycle();
            int img = pointType == 1 ? R.drawable.live_icon : R.drawable.living_new_icon;
            setScaleType(ImageView.ScaleType.CENTER);
            setImageResource(img);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtilsUp.register(this);
        Auth.cur().course().loadCourseStatList();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    //设置状态
    public void setType(int type){
        setImageResource(type==1? R.drawable.live_icon : R.drawable.living_new_icon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseStateListRefresh event){
        // An error response leaves the current icon in place; a null response is still processed.
        if(event.getResp()!=null && event.getResp().isError())
            return;
        SparseArray<CourseStatInfo> map = event.getMap();
        int num = 0;
        // Example: two courses with 0 and 3 live classes give num 3, so setType(0) shows
        // living_new_icon; if every course has 0, live_icon is shown.
        for(int i=0; i<map.size(); ++i){
            CourseStatInfo courseStatInfo = map.valueAt(i);
            num+=courseStatInfo.getLiveClassNum();
        }
        setType(num==0? 1: 0);
    }
}
