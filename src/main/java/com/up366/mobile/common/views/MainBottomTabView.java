/*
 * Bottom tab bar with three tabs: recommend (type 1), course (type 2) and user (type 3). A tap
 * logs a monitor event and posts OnBottomTabSelected; while attached, this view receives that
 * event, re-enables all tabs and disables the selected one so it reads as current. Login, logout,
 * user-info refresh and ThirdConfigUpdate events all rerun initView, which sets the user tab label
 * and shows or hides the recommend tab. The context must be an Activity, since init casts it to
 * get the layout inflater.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.OnBottomTabSelected;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.event.ThirdConfigUpdate;
import com.up366.mobile.common.helper.ThirdPlatformHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.MainBottomViewLayoutBinding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBottomTabView extends FrameLayout {

    public MainBottomTabView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MainBottomTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainBottomTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        binding = DataBindingUtil.inflate(((Activity)context).getLayoutInflater(), R.layout.main_bottom_view_layout, this, true);
        binding.course.setOnClickListener(v->{
            Up366AppMonitor.onEvent(CustomEvent.智能课堂);
            EventBusUtilsUp.post(new OnBottomTabSelected(2));
        });
        binding.recommend.setOnClickListener(v->{
            Up366AppMonitor.onEvent(CustomEvent.推荐);
            EventBusUtilsUp.post(new OnBottomTabSelected(1));
        });
        binding.user.setOnClickListener(v->{
            Up366AppMonitor.onEvent(CustomEvent.我);
            EventBusUtilsUp.post(new OnBottomTabSelected(3));
        });
        // Runs before initView, whose recommend-tab check reads ThirdPlatformHelper; a later
        // ThirdConfigUpdate event reruns initView.
        ThirdPlatformHelper.updateConfig();
        initView();
    }

    private void initView(){
        if(Auth.isAuth()){
            binding.user.setText(getShortRealName());
        }else{
            binding.user.setText("未登录");
        }
        // When this is true the recommend tab is hidden and the course tab (type 2) is selected,
        // so the selection lands on a visible tab.
        if(ThirdPlatformHelper.isNangtong()){
            binding.recommend.setVisibility(GONE);
            EventBusUtilsUp.post(new OnBottomTabSelected(2));
        }else{
            binding.recommend.setVisibility(VISIBLE);
        }
    }

    /**
     * Set in init during construction, so every event handler below can use it.
     */
    private MainBottomViewLayoutBinding binding;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtilsUp.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED spec has mode bits of zero, so w and h equal their plain pixel sizes and
        // are valid for setMeasuredDimension. The width keeps the parent's offered size, and the
        // height is always the main_bottom_view_tab_bar_height dimension.
        int w = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(this.getContext().getResources().getDimensionPixelSize(R.dimen.main_bottom_view_tab_bar_height), View.MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, h);
        setMeasuredDimension(w, h);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnBottomTabSelected event){
        // All three tabs are enabled first, so exactly one tab is disabled after a known type; any
        // other type throws.
        ViewUtil.enable(binding.course, binding.recommend, binding.user);
        switch (event.getType()){
            case 2:
                ViewUtil.disable(binding.course);
                break;
            case 1:
                ViewUtil.disable(binding.recommend);
                break;
            case 3:
                ViewUtil.disable(binding.user);
                break;
            default:
                throw new IllegalStateException("unknown type "+ event.getType());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event){
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginout event){
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFromNantong(ThirdConfigUpdate event){
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshUserInfo event){
        initView();
    }

    private String getShortRealName() {
        // An empty or null real name shows "我" on the user tab.
        if(StringUtils.isEmptyOrNull(Auth.getUserInfo().getRealname())){
            return "我";
        }else{
            // The name is split into single characters and copied while a width count is checked
            // against 8, counting a character matched by vd as 2 and any other as 1. The check
            // comes before each append, so the last character copied can push the count past 8.
            String[] strs = Auth.getUserInfo().getRealname().split("");
            StringBuilder stringBuilder = new StringBuilder();
            int curLength = 0;
            for (String s : strs) {
                if (curLength > 8) {
                    break;
                }
                if (vd(s)) {
                    curLength += 2;
                } else {
                    curLength += 1;
                }
                stringBuilder.append(s);
            }
            return stringBuilder.toString();
        }
    }

    public boolean vd(String text) {
        // Matches one character in the Unicode range U+4E00 to U+9FA5 (CJK ideographs); find() is
        // true if the text contains such a character anywhere.
        final String chineseRegex = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(chineseRegex);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }
}
