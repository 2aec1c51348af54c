/*
 * Row view for a user message: it shows send time, subject, read state and a selection icon from
 * the bound Messages object. Outside edit mode a tap marks the message read, posts an update event
 * and opens the detail screen. In edit mode a tap toggles the selection icon and posts a selection
 * event instead. setData must run before any tap or before setEditModel, since both use the stored
 * message.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.event.MessageSelectUpdate;
import com.up366.mobile.common.event.UpdateMessageReadFlag;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.databinding.UserMessageItemViewBinding;
import com.up366.mobile.user.message.UserMessageDetailActivity;

public class UserMessageItemView extends LinearLayout {
    private UserMessageItemViewBinding binding;
    private Messages messages;
    private boolean isEditModel = false;

    public UserMessageItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public UserMessageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserMessageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor preview, a plain inflate is used with no binding or click handling,
        // because the current-activity lookup is not available there.
        if (isInEditMode()) {
            inflate(getContext(), R.layout.user_message_item_view, this);
        } else {
            // Inflates through the current activity's inflater and attaches to this view. The
            // resulting binding gives typed access to the row's child views.
            binding = DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity().getLayoutInflater(), R.layout.user_message_item_view
                    , this, true);
            // The selection icon starts hidden; setEditModel is what shows it.
            binding.messageCheckButton.setVisibility(GONE);
            setOnClickListener(v -> {
                if (isEditModel) {
                    handleEditModel();
                } else {
                    // The read flag is set locally before the event is posted, so listeners
                    // receive the message already marked as read.
                    messages.setReadFlag(1);
                    EventBusUtilsUp.post(new UpdateMessageReadFlag(messages));
                    Intent intent = new Intent(v.getContext(), UserMessageDetailActivity.class);
                    intent.putExtra("message", messages);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    private void handleEditModel() {
        // Flips the stored selection and redraws the icon to match, then tells listeners which
        // message changed.
        messages.setSelected(messages.isSelected() ? false : true);
        binding.messageCheckButton.setImageResource(messages.isSelected() ? R.drawable.radio_selected : R.drawable.radio_unslected);
        EventBusUtilsUp.post(new MessageSelectUpdate(messages));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces fill-parent width once the parent has supplied layout params, then requests a
        // layout.
        this.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setData(Messages messages) {
        this.messages = messages;
        binding.messageSendtime.setText(TimeUtils.formatTime(messages.getSendTime(), "MM-dd HH:mm"));
        binding.messageTitle.setText(messages.getSubject());
        // A read flag of 1 shows the read icon; any other value shows the unread icon.
        binding.messageReadFlag.setImageResource(messages.getReadFlag() == 1 ? R.drawable.message_read : R.drawable.message_no_read);
        binding.messageCheckButton.setImageResource(messages.isSelected() ? R.drawable.radio_selected : R.drawable.radio_unslected);
    }

    public void setEditModel(boolean editModel) {
        isEditModel = editModel;
        // Leaving edit mode clears this message's selection, so it is not still selected when edit
        // mode is entered again.
        if (!isEditModel) {
            messages.setSelected(false);
            binding.messageCheckButton.setImageResource(R.drawable.radio_unslected);
        }
        binding.messageCheckButton.setVisibility(isEditModel ? VISIBLE : GONE);
    }
}
