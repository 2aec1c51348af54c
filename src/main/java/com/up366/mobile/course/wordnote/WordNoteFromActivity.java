/*
 * Lists the sources of one word, identified by the bookId, wordId and word intent extras. Each
 * resume or pull-down asks Auth.cur().wrongnote() for the list. The reply comes back as a
 * WordNoteFromListRefresh event on the main thread and rebuilds the adapter rows.
 */
package com.up366.mobile.course.wordnote;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.WordNoteFromListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;
import com.up366.mobile.databinding.WordNoteFromListBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordNoteFromActivity extends BaseActivity {

	private WordNoteFromListBinding binding;
	private WordNoteFromAdapter adapter;
	private String bookId;
	private String wordId;
	private String word;
	private List<WordNoteFromInfo> wordNoteFromList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = DataBindingUtil.setContentView(this, R.layout.word_note_from_list);
		EventBusUtilsUp.register(this);
		// initData runs in onCreate, so bookId and wordId are already set when onResume makes the
		// first request.
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookId");
		wordId = intent.getStringExtra("wordId");
		word = intent.getStringExtra("word");
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshDataFromWeb();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtilsUp.unregister(this);
	}

	private void initView() {
		// Pull-down triggers the same fetch that runs on every resume.
		binding.refreshLayout.setOnPullDownListener(this::refreshDataFromWeb);
		adapter = new WordNoteFromAdapter();
		binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
		binding.recycleView.setAdapter(adapter);
	}

	private void refreshDataFromWeb() {
		Auth.cur().wrongnote().fetchWordNoteFromList(bookId, wordId);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(WordNoteFromListRefresh event) {
		// The spinner ends on both outcomes. On error only a toast is shown and the existing rows
		// stay.
		binding.refreshLayout.complete();
		if(event.getResp().isError()) {
			showToastMessage("生词来源列表信息加载失败,\n" + event.getResp().getInfo());
		}
		else {
			// refreshList is reached only after this assignment, so wordNoteFromList is not null
			// when refreshList iterates it.
			wordNoteFromList = event.getWordNoteFromInfos();
			refreshList();
		}
	}
	
	private void refreshList() {
		List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
		for(WordNoteFromInfo fromInfo : wordNoteFromList) {
			// The word text from the intent is copied onto each source before it becomes a type 1
			// row.
			fromInfo.setWord(word);
			datas.add(new BaseRecyclerAdapter.DataHolder(1, fromInfo));
		}
		
		// With no sources, a single type 3 tip is the only row.
		if(wordNoteFromList.size() == 0) {
			datas.add(new BaseRecyclerAdapter.DataHolder(3));
		}
		adapter.setDatas(datas);
	}
}
