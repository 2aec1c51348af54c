/*
 * Shows one help topic as a white rounded card whose title expands and collapses a list of
 * numbered sub-questions. setData fills the title and the list; tapping the title toggles the list
 * and its divider, then posts a HelpOnClickTitleItem carrying the title's view id. Every attached
 * card is subscribed on the event bus, so every other card sees a different id and collapses,
 * leaving at most the clicked card open. The title ids come from one static counter shared by all
 * instances.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.event.HelpOnClickTitleItem;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.databinding.ViewHelpFeedbackItemBinding;
import com.up366.mobile.user.HelpAndFeedBack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpAndFeedView extends CardView{

    private ViewHelpFeedbackItemBinding binding;

    /**
     * Shared by all cards and only ever incremented, so titles get ids 1, 2, 3 and so on in the
     * order setData is called.
     */
    private static int nextTitleId = 0;

    public HelpAndFeedView(@NonNull Context context) {
        super(context);
        init();
    }

    public HelpAndFeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HelpAndFeedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    private void init(){
        // In the layout editor only the plain layout is inflated and binding stays null; at
        // runtime the data-binding inflate attaches the layout to this card, and setData relies on
        // binding being set.
        if(isInEditMode())
            View.inflate(getContext(), R.layout.view_help_feedback_item, this);
        else {
            binding = DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity().getLayoutInflater(), R.layout.view_help_feedback_item, this, true);
            setRadius(DpUtilsUp.dp2px(8));
            setCardBackgroundColor(Color.WHITE);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtilsUp.register(this);
        // Layout params exist once the card has a parent, so the width can be forced to fill it
        // here rather than in init.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    public void setData(HelpAndFeedBack feedBack){
        //设置点击item 之后的id
        int id = ++nextTitleId;
        // The id comes from a counter shared by all cards, so each setData gets its own id.
        binding.helpFeedbackTitle.setId(id);
        binding.helpFeedbackTitle.setText(feedBack.getName());
        binding.helpFeedbackTitle.setOnClickListener(v -> {
                    // Toggles from the list's current state, and the divider follows the list.
                    int state = binding.secondQueLl.getVisibility()==View.GONE? View.VISIBLE: View.GONE;
                    binding.secondQueLl.setVisibility(state);
                    binding.helpLine.setVisibility(state);
                    //也就查看某一个，其余的关闭
                    EventBusUtilsUp.post(new HelpOnClickTitleItem(v.getId()));
                }
        );
        //第二个问题
        binding.secondQueLl.removeAllViews();
        for(String question : feedBack.getDatas())
            binding.secondQueLl.addView(getSecondQuestionView(question));
        // Every card starts collapsed after setData, including when it is filled again.
        binding.secondQueLl.setVisibility(View.GONE);
        binding.helpLine.setVisibility(View.GONE);
    }


    private LinearLayout getSecondQuestionView(String question){
        LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(),
                R.layout.view_help_feedback_second_item, null);
        // The number is the text before the first dot plus the dot: "3.How to log in" gives "3."
        // and content "How to log in".
        String num = question.split("\\.")[0]+".";
        ((TextView)linearLayout.findViewById(R.id.question_num)).setText(num);
        ((TextView)linearLayout.findViewById(R.id.question_content)).setText(question.substring(num.length()));
        linearLayout.setOnClickListener(v -> ToastUtils.show("进入子问题"));
        return linearLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickTitleItemEvent(HelpOnClickTitleItem event){
        // Only the card whose title id matches the posted id keeps its state; every other card
        // collapses.
        if(event.getVid() != binding.helpFeedbackTitle.getId()){
            binding.secondQueLl.setVisibility(View.GONE);
            binding.helpLine.setVisibility(View.GONE);
        }
    }

}
