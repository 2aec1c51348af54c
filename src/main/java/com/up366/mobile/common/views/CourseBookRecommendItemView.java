/*
 * Shows one recommended goods item as a card and opens its product page when the card is tapped.
 * init inflates the views and injects them with ViewUtils.inject. setRecommendGoodsInfo fills them
 * and keeps the GoodsInfo, and the @Event-bound onClick passes that kept object to
 * ProductDetailActivity.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.market.GoodsInfo;
import com.up366.mobile.market.ProductDetailActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CourseBookRecommendItemView extends FrameLayout {
    @ViewInject(R.id.book_picture)
    private ImageView bookPicture;
    @ViewInject(R.id.book_name)
    private TextView bookName;
    @ViewInject(R.id.book_buy_peoples)
    private TextView buyPeoples;

    /**
     * Holds the last object given to setRecommendGoodsInfo, including null; the card's click sends
     * it to the product page.
     */
    private GoodsInfo data;
    public CourseBookRecommendItemView(Context context) {
        super(context);
        init();
    }

    public CourseBookRecommendItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseBookRecommendItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.course_recommend_book_view_layout, this);
        ViewUtils.inject(this);
    }

    @Event(value={R.id.course_recommend_card}, type = OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_recommend_card:
                Up366AppMonitor.onEvent(CustomEvent.智能课堂_产品推荐);
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                intent.putExtra("goodsInfo", data);
                // Sends source marker 1 with the goods, unlike the 3 that the course book row
                // sends.
                intent.putExtra("mFrom", 1);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void setRecommendGoodsInfo(GoodsInfo recommendGoodsInfo){
        this.data = recommendGoodsInfo;
        // A null argument still replaces data, but the name, count and image keep their previous
        // values.
        if (data != null) {
            bookName.setText(data.getGoodsName());
            buyPeoples.setText(data.getBuyCount());
            BitmapUtilsUp.display(bookPicture, data.getGoodsImg(), R.drawable.default_book_picture);
        }
    }
}
