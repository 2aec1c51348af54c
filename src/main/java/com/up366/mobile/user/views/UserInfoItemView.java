/*
 * Draws one row of a user-info screen: a title and, depending on a type attribute, a head image, a
 * content text and a right arrow, plus an optional bottom divider. The attributes are read once in
 * the constructor, which fixes which views are shown. After that, only setHeadImageSrc and setText
 * change the row.
 */
package com.up366.mobile.user.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.up366.common.BitmapUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.UserInfoItemViewBinding;

public class UserInfoItemView extends LinearLayout {

    private UserInfoItemViewBinding binding;

    private Integer type;
    private Integer itemType;

    private String headImageSrc;
    private String text;
    private String titleText;


    public UserInfoItemView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public UserInfoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public UserInfoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values are read by their index within the UserInfoItemView styleable array, so
        // reordering its attributes changes what each index means. type defaults to 1 (text with
        // arrow) and itemType to 0 (divider kept).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UserInfoItemView);
        titleText = ta.getString(3);
        text = ta.getString(2);
        type = ta.getInt(1, 1);
        itemType = ta.getInt(0, 0);
        ta.recycle();
        init();
    }

    private void init() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.user_info_item_view, this, true);
        binding.userInfoItemText.setText(titleText);

        // Every optional view is hidden first, and each type case then turns on only its own
        // views; an unknown type leaves just the title.
        ViewUtil.gone(binding.userInfoImg, binding.userInfoRightArrow);
        ViewUtil.invisible(binding.userInfoItemContent);

        switch (type) {
            case 0:
                ViewUtil.visible(binding.userInfoImg, binding.userInfoRightArrow);
                // Skipped in layout preview, where BitmapUtilsUp is not called.
                if(!isInEditMode())
                {
                    BitmapUtilsUp.display(binding.userInfoImg, headImageSrc, R.drawable.me_default_head);
                }
                break;
            case 1:
                ViewUtil.visible(binding.userInfoItemContent, binding.userInfoRightArrow);
                binding.userInfoItemContent.setText(text);
                break;
            case 2:
                ViewUtil.visible(binding.userInfoItemContent);
                // Type 2 uses INVISIBLE for the arrow, so it keeps the arrow's space without
                // showing it and its content text lines up with rows that have an arrow.
                ViewUtil.invisible(binding.userInfoRightArrow);
                binding.userInfoItemContent.setText(text);
                break;
            case 3:
                ViewUtil.visible(binding.userInfoRightArrow);
                break;
        }

        switch (itemType) {
            // itemType 1 hides the divider line; any other value keeps it.
            case 1:
                ViewUtil.gone(binding.userInfoItemLine);
                break;
        }
    }

    /**
     * Loads the image into the head view even when the type hid it; this method does not change
     * visibility.
     */
    public void setHeadImageSrc(String headImageSrc) {
        BitmapUtilsUp.display(binding.userInfoImg, headImageSrc, R.drawable.me_default_head);
    }

    public void setText(String text){
        binding.userInfoItemContent.setText(text);
    }
}
