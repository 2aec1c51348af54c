/*
 * Shows the user's message list and an edit mode for selecting, deleting and marking messages
 * read. The list is filled by MessageLoad events that follow the fetchUserMessageList calls made
 * on create and on pull-down. Item views report each tick as a MessageSelectUpdate event, and
 * selectedList mirrors those ticks. The title bar's right text switches edit mode on and off, its
 * left text switches select-all, and the two bottom buttons act on selectedList.
 */
package com.up366.mobile.user.message;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.event.MessageLoad;
import com.up366.mobile.common.event.MessageSelectUpdate;
import com.up366.mobile.common.event.UpdateMessageReadFlag;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.databinding.UserMessageActivityLayoutBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserMessageActivity extends BaseActivity {

	private UserMessageActivityLayoutBinding binding;
	/**
	 * The list currently shown; each MessageLoad replaces it with a new list rather than updating
	 * the old one.
	 */
	private List<Messages> messages = new ArrayList<Messages>();
	/**
	 * Messages the user has ticked; select-all fills it from messages itself, so its entries are
	 * the displayed objects that removeAll and contains look for.
	 */
	private List<Messages> selectedList = new ArrayList<Messages>();
	private UserMessageAdpter messageAdpter;


	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Registered before the fetch at the end of onCreate, so the subscribers below are in
		// place when its MessageLoad is posted.
		EventBusUtilsUp.register( this );
		binding = DataBindingUtil.setContentView( this, R.layout.user_message_activity_layout );
		messageAdpter = new UserMessageAdpter();
		binding.recycleView.setLayoutManager( new LinearLayoutManager( this ) );
		binding.recycleView.setAdapter( messageAdpter );
		binding.recycleView.addItemDecoration( new RecyclerViewDivider( this ).height( DpUtilsUp.dp2px(10) ).column( 1 ) );
		binding.refreshLayout.setOnPullDownListener( () -> {
			Auth.cur().info().fetchUserMessageList();
		} );
		binding.titleBar.binding.leftText.setOnClickListener( v -> leftBtnClickEvent( (TextView) v ) );
		binding.messageDeleteBtn.setOnClickListener( v -> handleDeleteClick() );
		binding.messageSetReadBtn.setOnClickListener( v -> handleSetReadClick() );
		binding.titleBar.binding.rightText.setText( "编辑" );
		// The "编辑" (edit) button stays hidden until a load returns a non-empty list, so edit mode
		// cannot start on an empty screen.
		binding.titleBar.binding.rightText.setVisibility( View.INVISIBLE );
		binding.titleBar.binding.rightText.setOnClickListener( v -> handleRightBtnClick( (TextView) v ) );
		// The adapter is given the still-empty list so it has data before the first fetch answers.
		messageAdpter.setDatas( DataHolderUtils.convertToDataHolder( messages ) );
		Auth.cur().info().fetchUserMessageList();
	}

	private void handleDeleteClick() {
		messages.removeAll( selectedList );
		// Once the list is empty, the edit controls are hidden; otherwise nothing is selected any
		// more, so both action buttons are turned off.
		if ( messages.size() == 0 ) {
			resetNoDataState();
		} else {
			binding.messageDeleteBtn.setEnabled( false );
			binding.messageSetReadBtn.setEnabled( false );
		}
		Auth.cur().info().deleteAll( selectedList );
		// selectedList gets a new list instead of being cleared, so the list just handed to
		// deleteAll is not emptied afterwards.
		selectedList = new ArrayList<Messages>();
		ToastUtils.show( "删除成功" );
		messageAdpter.setDatas( DataHolderUtils.convertToDataHolder( messages ) );
	}

	private void handleSetReadClick() {
		for ( Messages messages : this.messages ) {
			if ( selectedList.contains( messages ) ) {
				// Only selected messages still unread (flag 0) go to updateMarkRead, but every
				// selected message gets flag 1 locally.
				if ( messages.getReadFlag() == 0 ) {
					Auth.cur().info().updateMarkRead( messages );
				}
				messages.setReadFlag( 1 );
			}
		}
		ToastUtils.show( "标记成功" );
		Auth.cur().info().updateAll( selectedList );
		// After 500 ms the list is reloaded from loadMessageList.
		TaskUtils.postMainTaskDelay( 500, new Task() {
			@Override
			public void run() throws Exception {
				Auth.cur().info().loadMessageList();
			}
		} );
		// Every selected message is now read, so marking again has nothing to do.
		binding.messageSetReadBtn.setEnabled( false );
		messageAdpter.setDatas( DataHolderUtils.convertToDataHolder( messages ) );
	}

	private void handleRightBtnClick( TextView v ) {
		// The button's text is the mode flag: "取消" (cancel) means edit mode is on, so leaving it
		// clears the selection and unticks every row; any other text enters edit mode.
		if ( "取消".equals( v.getText().toString() ) ) {
			setDataNotEditState();
			selectedList.clear();
			messageAdpter.handleSelectAll( false );
			messageAdpter.setEditModel( false );
		} else {
			setDataEditState();
			messageAdpter.setEditModel( true );
		}
	}

	private void leftBtnClickEvent( TextView v ) {
		// The selection is rebuilt from empty in both branches: "取消全选" (deselect all) unticks
		// everything, otherwise every message is selected and the read button is enabled only if
		// one of them is unread.
		selectedList.clear();
		if ( "取消全选".equals( v.getText().toString() ) ) {
			v.setText( "全选" );
			messageAdpter.handleSelectAll( false );
			binding.messageSetReadBtn.setEnabled( false );
			binding.messageDeleteBtn.setEnabled( false );
		} else {
			v.setText( "取消全选" );
			selectedList.addAll( messages );
			handleReadBtn();
			binding.messageDeleteBtn.setEnabled( true );
			messageAdpter.handleSelectAll( true );
		}
	}

	/**
	 * The left text is not reset here; setDataEditState sets it back to "全选" the next time edit
	 * mode starts.
	 */
	private void setDataNotEditState() {
		binding.titleBar.binding.leftText.setVisibility( View.GONE );
		binding.titleBar.binding.back.setVisibility( View.VISIBLE );
		binding.titleBar.binding.rightText.setText( "编辑" );
		binding.messageHandleBtnLayout.setVisibility( View.GONE );
		binding.messageSetReadBtn.setEnabled( false );
		binding.messageDeleteBtn.setEnabled( false );
	}

	private void setDataEditState() {
		binding.titleBar.binding.back.setVisibility( View.GONE );
		binding.titleBar.binding.leftText.setVisibility( View.VISIBLE );
		binding.titleBar.binding.leftText.setText( "全选" );
		binding.titleBar.binding.rightText.setText( "取消" );
		binding.messageHandleBtnLayout.setVisibility( View.VISIBLE );
	}

	/**
	 * Unlike setDataNotEditState, this also hides the right text, so edit mode stays unreachable
	 * until a non-empty load shows it again.
	 */
	private void resetNoDataState() {
		binding.titleBar.binding.back.setVisibility( View.VISIBLE );
		binding.titleBar.binding.leftText.setVisibility( View.GONE );
		binding.titleBar.binding.rightText.setVisibility( View.GONE );
		binding.messageHandleBtnLayout.setVisibility( View.GONE );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtilsUp.unregister( this );
	}

	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onMessageEvent( UpdateMessageReadFlag event ) {
		// Matching is by msgId, not by reference, and stops at the first match; updateMessage runs
		// even when no shown message matches.
		for ( Messages m : messages ) {
			if ( m.getMsgId().equals( event.m.getMsgId() ) ) {
				m.setReadFlag( 1 );
				break;
			}
		}
		Auth.cur().info().updateMessage( event.m );
	}

	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onMessageEvent( MessageLoad event ) {
		// Any response, success or error, ends the pull-down animation; a null resp skips that and
		// is handled as a success.
		if ( event.resp != null ) {
			binding.refreshLayout.complete();
		}
		if ( event.resp != null && event.resp.isError() ) {
			ToastUtils.show( "获取失败：" + event.resp.getInfo() );
		} else {
			// The new list takes read flag, read time and selected state from selectedList entries
			// with the same msgId, so ticks survive a reload.
			messages = margeData( event.result, selectedList );
			if ( messages.size() == 0 ) {
				resetNoDataState();
			} else {
				binding.titleBar.binding.rightText.setVisibility( View.VISIBLE );
			}
			// margeData returns the same object it was given, so the adapter and messages share
			// one list.
			messageAdpter.setDatas( DataHolderUtils.convertToDataHolder( event.result ) );
		}
	}

	private List<Messages> margeData( List<Messages> results, List<Messages> messages ) {
		// Returns results untouched when either list is empty. Example: results [A, B] and
		// selected [B'] where B' has B's msgId; B copies B''s read time, selected and read flag,
		// and A keeps its own.
		if ( results == null || results.size() == 0 || messages.size() == 0 ) {
			return results;
		}
		for ( Messages m : results ) {
			for ( Messages m1 : messages ) {
				if ( m.getMsgId().equals( m1.getMsgId() ) ) {
					m.setReadTime( m1.getReadTime() );
					m.setSelected( m1.isSelected() );
					m.setReadFlag( m1.getReadFlag() );
					break;
				}
			}
		}
		return results;
	}

	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onMessageEvent( MessageSelectUpdate event ) {
		// The item's own selected flag decides whether it is added or removed.
		if ( event.messages.isSelected() ) {
			selectedList.add( event.messages );
		} else {
			selectedList.remove( event.messages );
		}
		int selectSize = selectedList.size();
		if ( selectSize == 0 ) {
			binding.messageDeleteBtn.setEnabled( false );
			binding.messageSetReadBtn.setEnabled( false );
			binding.titleBar.binding.leftText.setText( "全选" );
		} else {
			binding.messageDeleteBtn.setEnabled( true );
			// Example with 3 messages: 3 selected shows "取消全选", 2 selected shows "全选" (select
			// all).
			if ( selectSize == messages.size() ) {
				binding.titleBar.binding.leftText.setText( "取消全选" );
			} else {
				binding.titleBar.binding.leftText.setText( "全选" );
			}
			handleReadBtn(  );
		}
	}

	private void handleReadBtn(  ) {
		// The read button is enabled only if a selected message is unread; an empty selection
		// leaves hasRead true and turns it off.
		boolean hasRead = true;
		for ( Messages m : selectedList ) {
			if ( !m.hasRead() ) {
				hasRead = false;
				break;
			}
		}
		binding.messageSetReadBtn.setEnabled( !hasRead );
	}
}
