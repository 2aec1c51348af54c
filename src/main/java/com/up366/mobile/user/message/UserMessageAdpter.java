/*
 * Recycler adapter for the message list. View type 3 gets an empty-state tip view, and every other
 * type gets a message item view. isEditModel is one flag shared by all rows and is pushed into
 * each item view as it binds, so changing the flag needs a full refresh.
 */
package com.up366.mobile.user.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.UserMessageItemView;
import com.up366.mobile.course.NoDataLoginInfo;

public class UserMessageAdpter extends BaseRecyclerAdapter {
	private boolean isEditModel = false;

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
		BaseViewHolder holder;
		switch ( viewType ) {
			case 3:
				holder = new BaseViewHolder( new NoDataBigTipView( parent.getContext() ) );
				break;
			default:
				holder = new BaseViewHolder( new UserMessageItemView( parent.getContext() ) );
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position ) {
		DataHolder dataHolder = datas.get( position );
		// Only types 1 and 3 are filled in; rows of any other type are left as created.
		switch ( dataHolder.viewType ) {
			case 1:
				UserMessageItemView itemView = (UserMessageItemView) holder.itemView;
				itemView.setData( (Messages) datas.get( position ).o );
				itemView.setEditModel( isEditModel );
				break;
			case 3:
				NoDataBigTipView noDataBigTipView = (NoDataBigTipView) holder.itemView;
				noDataBigTipView.setNoDataInfo( new NoDataLoginInfo( 3, R.drawable.no_data_default_message, "还没有消息哦~" ) );
				break;
		}
	}
	
	public void setEditModel( boolean isEditModel ) {
		this.isEditModel = isEditModel;
		// Every visible row must bind again to show or hide its edit controls.
		notifyDataSetChanged();
	}

	public void handleSelectAll( boolean b ) {
		// Each holder's payload is cast to Messages, so the data must hold only message rows when
		// this runs; the flags are set on the message objects themselves.
		for ( DataHolder holder : datas ) {
			Messages mes = (Messages) holder.o;
			mes.setSelected( b );
		}
		notifyDataSetChanged();
	}
}
