/*
 * Placeholder with an image, a message and a button. Content comes either from XML attributes in
 * init or from setNoLoginOrClassInfo, and the latter overrides the former. The button acts only on
 * a record set through setNoLoginOrClassInfo: the record's type picks between opening
 * LoginActivity and showing FindCourseCodeDialog.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.main.FindCourseCodeDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class NoLoginOrNoClassTipView extends FrameLayout{
    String btnText;
    private NoDataLoginInfo data;
    /**
     * Constructor context, kept because onClick starts LoginActivity from it.
     */
    private Context context;
    @ViewInject(R.id.no_data_login_iv)
    private ImageView ivNo;
    @ViewInject(R.id.no_data_login_tv)
    private TextView tvNo;
    @ViewInject(R.id.no_data_login_btn)
    private TextView btnNo;

    public NoLoginOrNoClassTipView(@NonNull Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public NoLoginOrNoClassTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public NoLoginOrNoClassTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Only the width is forced to MATCH_PARENT after attach; the height is left as given.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * Attributes are read by position in the NoDataOrLoginTipViewStyle styleable: index 1 is the
     * image, 2 the message, 0 the button text. A missing attribute comes back null, which clears
     * the image or shows empty text. With no attrs (the code-only constructor), the layout's own
     * content stays.
     */
    private void init(AttributeSet attrs){
        View.inflate(getContext(), R.layout.no_login_or_class_view, this);
        ViewUtils.inject(this);
        if(attrs != null){
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NoDataOrLoginTipViewStyle);
            Drawable drawable = mTypedArray.getDrawable(1);
            String text = mTypedArray.getString(2);
            btnText = mTypedArray.getString(0);
            mTypedArray.recycle();
            ivNo.setImageDrawable(drawable);
            tvNo.setText(text);
            btnNo.setText(btnText);
        }
    }

    /**
     * Replaces any content set from XML. Null is ignored, which keeps both the shown content and
     * the previous record.
     */
    public void setNoLoginOrClassInfo(NoDataLoginInfo data){
        if(data != null){
            this.data = data;
            ivNo.setImageResource(data.getResId());
            tvNo.setText(data.getContent());
            btnNo.setText(data.getBtnText());
        }
    }

    @Event(value = {R.id.no_data_login_btn},type = View.OnClickListener.class)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.no_data_login_btn:
                if (data == null) {
                    break;
                }
                switch (data.getType()){
                    case 1:
                        context.startActivity(new Intent(context, LoginActivity.class));
                        break;
                    case 2:
                        FindCourseCodeDialog.show(v.getContext());
                        break;
                }
                break;
        }
    }
}
