/*
 * Shows one product line inside an order: cover picture, name, current price, quantity and a
 * dotted separator, all filled from the UserOrderNormalItemData passed to setData.
 */
package com.up366.mobile.user.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.MoneyUtils;
import com.up366.mobile.user.order.UserOrderNormalItemData;

public class UserOrderItemNormalView extends LinearLayout {

    public UserOrderItemNormalView(Context context) {
        super(context);
        init(context);
    }

    public UserOrderItemNormalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserOrderItemNormalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.user_order_item_normal_view, this);
    }

    /**
     * Prices go through MoneyUtils.format, and the quantity is shown as "×" followed by the count,
     * so a count of 2 becomes "×2".
     */
    public void setData(UserOrderNormalItemData itemData) {
        BitmapUtilsUp.display((ImageView) findViewById(R.id.user_order_book_picture), itemData.getBookPic(), R.drawable.default_book_picture);
        ((TextView) findViewById(R.id.user_order_book_name)).setText(itemData.getBookName());
        ((TextView) findViewById(R.id.user_order_book_price_now)).setText(MoneyUtils.format(itemData.getBookPrice()));
        ((TextView) findViewById(R.id.user_order_good_num)).setText("×" + itemData.getGoodNum());
        // INVISIBLE rather than GONE keeps the separator's height, so lines with and without the
        // separator stay the same size.
        findViewById(R.id.user_order_normal_item_dotline).setVisibility(itemData.isShowDotLine() ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //这里请求设置布局参数为宽度填满
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        // As in the other order views, this re-measures the row after its width was set to
        // MATCH_PARENT on the existing LayoutParams.
        requestLayout();
    }
}
