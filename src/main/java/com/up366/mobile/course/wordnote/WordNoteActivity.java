/*
 * Lists the words of a word note. In type 1 it covers all books and offers a drop-down to pick
 * one; in type 2 it shows a single book passed in the intent. Loads are started through
 * Auth.cur().wrongnote(), and their results come back as EventBus events on the main thread. Each
 * event fills one of the shared fields bookId, statInfo or wordNoteList, and then refreshList
 * rebuilds the adapter rows. Sorting reads the static WordNoteHeadView.type and orderDesc, which
 * this screen resets at start and which an order event asks it to apply again. Word audio goes
 * through the shared "word" CommonAudioHelper, whose callback writes a play state back onto the
 * matching WordNoteInfo.
 */
package com.up366.mobile.course.wordnote;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.helper.CommonAudioHelper;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.EventWordNoteAudioPlay;
import com.up366.mobile.common.event.WordNoteDetailListRefresh;
import com.up366.mobile.common.event.WordNoteDetailOrderRefresh;
import com.up366.mobile.common.event.WrongNoteDetailBookListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailStatInfoRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.WordNoteHeadView;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteBookInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;
import com.up366.mobile.databinding.WordNoteDetailListBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordNoteActivity extends BaseActivity {
	
	private WordNoteDetailListBinding binding;
	/**
	 * "0" stands for no specific book: the book-list handler resets an empty id to it and titles
	 * the screen "全部".
	 */
	private String bookId = "0";
	private WordNoteDetailAdapter adapter;
	private WrongNoteStatInfo statInfo;
	private List<WordNoteInfo> wordNoteList = new ArrayList<>();
	/**
	 * Read from the "type" intent extra in initView, and 1 when the extra is absent.
	 */
	private int type = 1; //1:所有生词详情列表，2: 单个生词本生词列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		binding = DataBindingUtil.setContentView(this, R.layout.word_note_detail_list);
		EventBusUtilsUp.register(this);
		initView();
		initAudioListener();
	}

	/**
	 * Shared helper under the "word" key; onPause stops it by looking up the same key again.
	 */
	CommonAudioHelper audioHelper;
	/**
	 * The callback compares the audio id with getWordId and stores the state on the first match
	 * only. The whole list is redrawn even when no word matched.
	 */
	private void initAudioListener() {
		audioHelper = CommonAudioHelper.getInstance("word");
		audioHelper.setCallback(new CommonAudioHelper.SpeechAudioCallBack() {
			@Override
			public void onMediaStateResult(String id, int state) {
				for(WordNoteInfo wordNoteInfo : wordNoteList) {
					if (id.equals(wordNoteInfo.getWordId())) {
						wordNoteInfo.setState(state);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
			@Override public void onWavUpdate(String audioId, byte[] wave) {}
			@Override public void onMediaStateResult(String audioId, int state, int exState) {}
			@Override public void onMediaStateResult(int state) {}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again every time the screen returns to the foreground, as well as on pull-down.
		refreshDataFromWebV1();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any word still playing when the screen leaves the foreground.
		CommonAudioHelper.getInstance("word").stopPlayAll();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtilsUp.unregister(this);
	}
	
	private void initView() {
		// The bottom bar stays disabled until refreshList sees a non-empty word list.
		binding.bottomView.setEnabled(false);
		binding.refreshLayout.setOnPullDownListener(this::refreshDataFromWebV1);
		binding.bg.setMinSideHeight(new View[] {
				binding.titleBar,
		});
		// The pull offset is forwarded to the background view.
		binding.refreshLayout.setOnScrollListener(offset -> {
			binding.bg.setOffset(offset);
		});
		adapter = new WordNoteDetailAdapter();
		binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
		binding.recycleView.setAdapter(adapter);
		// A loading placeholder row stays until the first list or error event replaces the rows.
		adapter.setDatas(DataHolderUtils.getLoadingDataHolder());

		Intent intent = getIntent();
		type = intent.getIntExtra("type", 1);
		// In type 2 the caller fixes the book, so the title-bar arrow and right icon are hidden.
		// Type 1 keeps them and adds a button that opens the rank screen.
		if (type == 2) {
			String bookId = intent.getStringExtra("bookId");
			String bookName = intent.getStringExtra("bookName");
			binding.titleBar.setTitle(bookName);
			this.bookId = bookId;
			ViewUtil.gone(binding.titleBar.binding.rightIcon, binding.titleBar.binding.arrow);
		} else {
			ViewUtil.visible(binding.titleBar.binding.rightIcon, binding.titleBar.binding.arrow);
			binding.titleBar.addRightButton(R.drawable.word_rank_white, view -> {
				startActivity(new Intent(this, WordNoteRankActivity.class));
			});
		}
		// Resets the shared static sort state to type 3 (word times) with orderDesc true, which
		// refreshList turns into highest count first.
		WordNoteHeadView.type = 3;
		WordNoteHeadView.orderDesc = true;
	}

	private void refreshDataFromWebV1() {
		if (type == 1) {
			// Type 1 fetches only the book list here. Stats and words of the shown book follow
			// from the book-list event, or from a drop-down pick.
			Auth.cur().wrongnote().fetchWordNoteDetailBookList(); // 列表
		}
		else {
			// 单词本的详情页
			Auth.cur().wrongnote().fetchWordNoteDetailStatList(bookId);
			Auth.cur().wrongnote().fetchWordNoteDetailList(bookId);
			binding.bottomView.setBookId(bookId);
		}
	}

	/**
	 * Stats and words arrive as separate events, and each one calls refreshList, so the rows are
	 * built twice. Until the stat reply lands, the header row carries whatever statInfo holds,
	 * which is null on the first load.
	 */
	private void refreshDataFromWeb() {
		Auth.cur().wrongnote().fetchWordNoteDetailStatList(bookId);
		Auth.cur().wrongnote().fetchWordNoteDetailList(bookId);
		binding.bottomView.setBookId(bookId);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(WrongNoteDetailBookListRefresh event) {
		// Ends the pull-down spinner on both success and error.
		binding.refreshLayout.complete();
		if(event.getResp().isError()) {
			showToastMessage("生词书的信息加载失败,\n" + event.getResp().getInfo());
			adapter.setDatas(DataHolderUtils.getErrorDataHolder());
		}
		else {
			List<WrongNoteBookInfo> wrongNoteBookList = event.getWrongNoteBookList();
			// The drop-down items are rebuilt from the new book list on each successful load.
			binding.titleBar.removeDropDownMenuItem();
			for(WrongNoteBookInfo bookInfo : wrongNoteBookList) {
				// Each item captures its own bookInfo, so picking it switches the title and bookId
				// and reloads only that book's stats and words.
				binding.titleBar.addDropDownMenuItem(bookInfo.getBookName(), view -> {
					binding.titleBar.setTitle(bookInfo.getBookName());
					bookId = bookInfo.getBookId();
					refreshDataFromWeb();
				});
			}
			
			// Only when no book is picked. A book chosen from the drop-down keeps its title and
			// bookId, and either way the shown book's data is fetched again.
			if(StringUtils.isEmptyOrNull(bookId) || "0".equals(bookId)) {
				binding.titleBar.setTitle("全部");
				bookId = "0";
			}
			refreshDataFromWeb();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(WrongNoteDetailStatInfoRefresh event) {
		binding.refreshLayout.complete();
		// On failure only a toast is shown; statInfo and the rows keep their earlier content.
		if(event.getResp().isError()) {
			showToastMessage("生词数量信息加载失败,\n" + event.getResp().getInfo());
		}
		else {
			statInfo = event.getWrongNoteStatInfo();
			refreshList();
		}
	}

	/**
	 * Sorts wordNoteList in place, then rebuilds the rows: a type 0 header holding statInfo, one
	 * type 1 row per word, and a type 3 empty tip when there are no words.
	 */
	private void refreshList() {
		if (wordNoteList.size() != 0) {
			// Type 1 orders by pinyin, ascending when orderDesc is true. Types 2 and 3 order by
			// degree or word times, largest first when orderDesc is true, and break ties by pinyin
			// ascending. Any other type leaves the current order.
			switch (WordNoteHeadView.type) {
				case 1:
					Collections.sort(wordNoteList,
							(o1, o2) -> WordNoteHeadView.orderDesc ?
									o1.getWordPinYin().compareTo(o2.getWordPinYin()) :
									-o1.getWordPinYin().compareTo(o2.getWordPinYin()));
					break;
				case 2:
					Collections.sort(wordNoteList,
							(o1, o2) -> !WordNoteHeadView.orderDesc ?
									o1.getDegree() - o2.getDegree() == 0 ? o1.getWordPinYin().compareTo(o2.getWordPinYin()) :  o1.getDegree() - o2.getDegree() :
									o2.getDegree() - o1.getDegree() == 0 ? o1.getWordPinYin().compareTo(o2.getWordPinYin()) :  o2.getDegree() - o1.getDegree());
					break;
				case 3:
					// Example with orderDesc true: word times 5, 2 and 5 are compared as o2 - o1,
					// so both 5s come first, ordered by pinyin between themselves, then the 2.
					Collections.sort(wordNoteList,
							(o1, o2) -> !WordNoteHeadView.orderDesc ?
									o1.getWordTimes() - o2.getWordTimes() == 0 ? o1.getWordPinYin().compareTo(o2.getWordPinYin()) : o1.getWordTimes() - o2.getWordTimes() :
									o2.getWordTimes() - o1.getWordTimes() == 0 ? o1.getWordPinYin().compareTo(o2.getWordPinYin()) : o2.getWordTimes() - o1.getWordTimes());
					break;
			}
		}
		List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
		datas.add(new BaseRecyclerAdapter.DataHolder(0, statInfo));
		for(WordNoteInfo wordNoteInfo : wordNoteList) {
			// Each word is stamped with the current bookId before it is wrapped in its row.
			wordNoteInfo.setBookId(bookId);
			datas.add(new BaseRecyclerAdapter.DataHolder(1, wordNoteInfo));
		}
		// An empty list disables the bottom bar and adds the small "no words" tip under the
		// header.
		if(wordNoteList.size() == 0) {
			binding.bottomView.setEnabled(false);
			datas.add(new BaseRecyclerAdapter.DataHolder(3));
		}
		else {
			binding.bottomView.setEnabled(true);
		}
		adapter.setDatas(datas);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(WordNoteDetailListRefresh event) {
		binding.refreshLayout.complete();
		if(event.getResp().isError()) {
			showToastMessage("生词本知识点列表加载失败,\n" + event.getResp().getInfo());
			// Replaces all rows, header included, with a single type -1 failure tip. wordNoteList
			// keeps its old content for any later refreshList.
			List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
			datas.add(new BaseRecyclerAdapter.DataHolder(-1));
			binding.bottomView.setEnabled(false);
			adapter.setDatas(datas);
		}
		else {
			// The event's list replaces the field, so the audio callback and later sorts work on
			// the new list.
			wordNoteList = event.getWordNoteList();
			refreshList();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(WordNoteDetailOrderRefresh event) {
		// Sorts again and redraws using the current static sort state; nothing is fetched.
		refreshList();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventWordNoteAudioPlay event) {
		WordNoteInfo data = event.getData();
		// Any playing word is stopped before the network check, so a tap without a network still
		// silences playback.
		audioHelper.stopPlayAll();
		if(!NetworkUtilsUp.isConnected()) {
			ToastUtils.show("请连接网络后播放");
		} else {
			// On a MediaPlayer error, a main-thread task sets the word's state to 4, redraws the
			// list and shows a toast. Returning false lets MediaPlayer go on to call its
			// completion listener.
			audioHelper.setListener(data.getWordId(), new MediaPlayer.OnErrorListener() {
				@Override public boolean onError(MediaPlayer mp, int what, int extra) {
					TaskUtils.postMainTask(new Task() {
						@Override public void run() throws Exception {
							data.setState(4);
							adapter.notifyDataSetChanged();
							ToastUtils.show("播放失败");
						}
					});
					return false;
				}
			});
			audioHelper.startPlayingAsync(data.getWordId(), data.getVoiceFile());
		}
	}
}
