/*
 * A bottom bar holding one button that opens the voter list. Clicking it sends nothing but an
 * ActivityShowPeopleEvent on the event bus, so whoever subscribes decides what to show.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.ActivityShowPeopleEvent;

import org.xutils.view.annotation.ViewInject;

public class ActivityBottomShowPeopleView extends FrameLayout {

    private Context context;

    /**
     * 查看投票人
     */
    @ViewInject(R.id.act_bottom_show_people_btn)
    private Button btnShowPeople;

    public ActivityBottomShowPeopleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ActivityBottomShowPeopleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ActivityBottomShowPeopleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout must be inflated before ViewUtils.inject, because injection looks up
     * btnShowPeople among the children that inflation just added.
     */
    private void init() {
        View.inflate(getContext(), R.layout.activity_bottom_show_people_view, this);
        ViewUtils.inject(this);

        // The event carries no data; the subscriber must already know which activity it belongs
        // to.
        btnShowPeople.setOnClickListener(view -> EventBusUtilsUp.post(new ActivityShowPeopleEvent()));
    }

}
