/*
 * Header row for the list of finished submissions, with a score column that toggles sort order.
 * setData links it to the adapter and draws the arrow from the adapter's orderDesc flag. A click
 * flips that flag, re-sorts the adapter's data in place and refreshes every row below the header.
 * The header itself is item 0 of that data.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.course.urged.UrgedHasFinishAdapter;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UrgedListHasFinishedListItemHeadView extends FrameLayout {

	private UrgedHasFinishAdapter adapter;
	/**
	 * Up and down arrows for the score label; they are loaded and given bounds once in init.
	 */
	Drawable dUp;
	Drawable dDown;
	Drawable dNone;

	public UrgedListHasFinishedListItemHeadView(Context context) {
		super(context);
		init();
	}

	public UrgedListHasFinishedListItemHeadView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UrgedListHasFinishedListItemHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@ViewInject(R.id.urged_finish_head_score)
	private TextView tvScore;
	
	/**
	 * Inflates the header layout into this FrameLayout, then injects the annotated fields and
	 * click handler.
	 */
	private void init() {
		inflate(getContext(), R.layout.urged_has_finish_head, this);
		ViewUtils.inject(this);
		Context context = getContext();
		// Context.getDrawable only exists from Lollipop on, so older devices go through Resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dUp = context.getDrawable(R.drawable.work_score_sort_up);
			dDown = context.getDrawable(R.drawable.work_score_sort_down);
		} else {
			dUp = context.getResources().getDrawable(R.drawable.work_score_sort_up);
			dDown = context.getResources().getDrawable(R.drawable.work_score_sort_down);
		}
		// setCompoundDrawables draws using the drawable's own bounds, so each arrow is sized to
		// its minimum dimensions here.
		dUp.setBounds(0, 0, dUp.getMinimumWidth(), dUp.getMinimumHeight());
		dDown.setBounds(0, 0, dDown.getMinimumWidth(), dDown.getMinimumHeight());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// By the time the view is attached its parent has supplied layout params. The width is
		// forced to fill the parent, and a new layout is requested so the change applies.
		this.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		requestLayout();
	}

	/**
	 * Must be called before any click, because onClick reads and writes the adapter.
	 */
	public void setData(UrgedHasFinishAdapter urgedHasFinishAdapter) {
		adapter = urgedHasFinishAdapter;
		// Descending order shows the up arrow and ascending order shows the down arrow.
		tvScore.setCompoundDrawables(null, null, adapter.orderDesc ? dUp : dDown, null);
	}

	@Event(value = { R.id.urged_finish_head_score }, type = View.OnClickListener.class)
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.urged_finish_head_score:
				// The flag flips first. With one item or none, only the flag changes and the arrow
				// is left as it was.
				adapter.orderDesc = !adapter.orderDesc;
				List<BaseRecyclerAdapter.DataHolder> datas = adapter.getDatas();
				final int size = datas.size();
				if(size > 1){ // more than the head item
					tvScore.setCompoundDrawables(null, null, adapter.orderDesc ? dUp : dDown, null);
					adapter.sort(adapter.getDatas());
					// Position 0 is the header, so only the rows after it are refreshed. For 5
					// items, positions 1 to 4 are updated.
					adapter.notifyItemRangeChanged(1, size - 1);
				}
				break;
		}
	}
}
