/*
 * Message icon with an unread-count badge, inflated from message_view. While attached it listens
 * on the event bus and, outside edit mode, asks Auth.cur().info() to load the message list. Each
 * non-error MessageLoad result then sets the badge to the number of messages whose read flag is 0.
 * When built from XML, a click logs a monitor event and then opens UserMessageActivity.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.MessageLoad;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.user.message.UserMessageActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class TitleMessageView extends FrameLayout {

    /**
     * Filled by ViewUtils.inject in init from the inflated layout, and null before that.
     */
    @ViewInject(R.id.message_num_tv)
    private TextView tvNum;
    @ViewInject(R.id.message_iv)
    private ImageView msgIcon;

    public TitleMessageView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public TitleMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleMessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * colorType 1 白色图标 其他 黑色图标
     *
     * @param colorType 1 白色图标 其他 黑色图标
     */
    public void setIconType(int colorType) {
        // 1 picks the white icon and any other value the black one.
        msgIcon.setImageResource(colorType == 1 ? R.drawable.title_message_white_icon : R.drawable.title_message_black_icon);
    }

    public void setMsgNum(int num) {
        // Zero or negative counts hide the badge rather than showing 0.
        if (num > 0) {
            tvNum.setText(String.valueOf(num));
            ViewUtil.visible(tvNum);
        } else {
            ViewUtil.gone(tvNum);
        }
    }

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.message_view, this);
        // Must run after inflation and before tvNum or msgIcon is used.
        ViewUtils.inject(this);
        ViewUtil.gone(tvNum);
        // Built in code the icon defaults to black with no click handler, whereas from XML the
        // default type 1 gives white.
        if (attrs == null)
            msgIcon.setImageResource(R.drawable.title_message_black_icon);
        else {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.titleViewStyle);
            int colorType = mTypedArray.getInt(0, 1);
            mTypedArray.recycle();
            msgIcon.setImageResource(colorType == 1 ? R.drawable.title_message_white_icon : R.drawable.title_message_black_icon);
            setOnClickListener(view -> {
                Up366AppMonitor.onEvent(CustomEvent.消息入口);
                getContext().startActivity(new Intent(getContext(), UserMessageActivity.class));
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister on detach, so events arrive only while the view
        // is attached. Registering before the load starts lets its result reach this view.
        EventBusUtilsUp.register(this);
        if (!isInEditMode()) {
            // Skipped in the layout editor preview.
            Auth.cur().info().loadMessageList();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size measured by super is discarded in favour of a square of the title bar height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height),
                MeasureSpec.UNSPECIFIED);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height),
                MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(childWidthSpec, childHeightSpec);
    }

    /**
     * Delivered on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageLoad event) {
        // A failed response leaves the badge as it was, and a missing resp is treated as success.
        if (event.resp != null && event.resp.isError()) {
            return;
        }
        List<Messages> messagesList = event.result;
        if (messagesList == null || messagesList.size() == 0) {
            ViewUtil.gone(tvNum);
        } else {
            int num = 0;
            // Example: read flags 0, 1 and 0 give a badge of 2; if all messages are read the count
            // is 0 and the badge is hidden.
            for (Messages messages : messagesList) {
                if (messages.getReadFlag() == 0) {
                    num++;
                }
            }
            if (num == 0) {
                ViewUtil.gone(tvNum);
            } else {
                ViewUtil.visible(tvNum);
                tvNum.setText(String.valueOf(num));
            }
        }
    }

}
