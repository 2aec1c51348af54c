/*
 * Lets the user pick course members to invite, or the all-members entry whose uid is "0", and
 * hands the choice back to the caller as result extras. The course id and any earlier uid string
 * come from the intent, and initView wires the views and requests the member list. The list
 * arrives as a QuestionInvitePeopleInfoRefresh event on the main thread, which replaces
 * invitePeopleList, re-applies the earlier selection and rebuilds the adapter rows. Row taps come
 * back as QuestionInviteChecked events, which change the selected flags in invitePeopleList and
 * rebuild the rows. The alphabetic side bar and the scroll listener keep the list position and the
 * highlighted letter in step, while search text shows a filtered copy without changing
 * invitePeopleList.
 */
package com.up366.mobile.course.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.QuestionInviteChecked;
import com.up366.mobile.common.event.QuestionInvitePeopleInfoRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.CourseQueQuickAlphabeticBar;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;
import com.up366.mobile.databinding.QuestionAskPeopleActivityBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the bar's OnQuickListener so that letter touches on the side bar reach onTouchDown
 * and onTouchUp.
 */
public class QuestionPeopleActivity extends BaseActivity implements CourseQueQuickAlphabeticBar.OnQuickListener {
    private QuestionAskPeopleActivityBinding binding;
    private QuestionPeopleAdapter adapter;
    /**
     * Full member list as last delivered, and the source for every row, selection and letter
     * lookup; the handlers treat index 0 as the all-members entry.
     */
    private List<QuestionInvitePeopleInfo> invitePeopleList = new ArrayList<>();
    private int courseId;
    /**
     * Comma-separated uids from the caller, read only once the list arrives so those members start
     * out selected.
     */
    private String uids;
    /**
     * True from onTouchDown to onTouchUp; while it is set, the scroll listener leaves the bar
     * letter alone because the bar itself is driving the scroll.
     */
    private boolean isTouch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.question_ask_people_activity);
        // Registering before initView issues the fetch means the reply event already has a
        // subscriber when it is posted.
        EventBusUtilsUp.register(this);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }


    private void initData() {
        // Falls back to course id 0 when the extra is missing.
        courseId = getIntent().getIntExtra("courseId", 0);
        uids = getIntent().getStringExtra("invite_people_id");
    }

    private void initView() {
        binding.titleBar.binding.rightText.setText("完成");
        binding.titleBar.binding.rightText.setVisibility(View.VISIBLE);
        // The done action collects the selected members in list order as uids and "@name" labels;
        // with nothing selected it shows a toast and keeps the screen open.
        binding.titleBar.binding.rightText.setOnClickListener(view -> {
            Intent intent = getIntent();
            List<String> uids = new ArrayList<>();
            List<String> uNames = new ArrayList<>();
            for (QuestionInvitePeopleInfo peopleInfo : invitePeopleList) {
                if (peopleInfo.isSelected()) {
                    uids.add(peopleInfo.getUid());
                    uNames.add("@" + peopleInfo.getRealName());
                }
            }
            if (uNames.size() == 0) {
                showToastMessage("未选中任何成员，请选择");
                return;
            }
            // A selected all-members entry overrides everything else: for example, selected uids
            // [0, 12, 15] become just "0" with the all-members label.
            if (uids.contains("0")) {
                uids.clear();
                uids.add("0");
                uNames.clear();
                uNames.add("@全体成员");
            }
            // Uids are joined with commas, the same format that refreshCheckedData splits when
            // this extra is passed back in; for example, ["12","15"] gives "12,15", and the names
            // are joined with spaces.
            intent.putExtra("invite_people_id", StringUtils.join(uids, ","));
            intent.putExtra("invite_people_name", StringUtils.join(uNames, " "));
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        // Pull-down re-fetches the list; the refresh indicator is stopped in the refresh-event
        // handler.
        binding.refreshLayout.setOnPullDownListener(() -> Auth.cur().question().fetchQuestionPeopleListInfo(courseId));
        adapter = new QuestionPeopleAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        binding.quickBar.addListener(this);
        // The list is still empty at this point, so the bar starts hidden, and refreshList shows
        // it once members arrive.
        binding.quickBar.setVisibility(invitePeopleList.size() == 0 ? View.GONE : View.VISIBLE);
        binding.recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isTouch == false) {
                    LinearLayoutManager manager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = manager1.findFirstVisibleItemPosition();
                    // Skips when the position is out of range or a search is active, because
                    // filtered rows no longer line up with invitePeopleList indexes.
                    if (firstVisibleItemPosition < 0 || firstVisibleItemPosition >= invitePeopleList.size()
                            || !StringUtils.isEmptyOrNull(binding.searchEdit.getText().toString())) {
                        return;
                    }
                    QuestionInvitePeopleInfo peopleInfo = invitePeopleList.get(firstVisibleItemPosition);
                    binding.quickBar.updateSelectChar(peopleInfo.getFirstChar());
                }

            }
        });
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Tapping the search area focuses the field, opens the keyboard and puts the cursor at the
        // end of the text.
        binding.searchEditLl.setOnClickListener(view -> {
            binding.searchEdit.requestFocus();
            imm.showSoftInput(binding.searchEdit, InputMethodManager.SHOW_IMPLICIT);
            Editable etext = binding.searchEdit.getText();
            Selection.setSelection(etext, etext.length());
        });
        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String inputStr = editable.toString();
                // Empty text restores the full list, and refreshList also resets the bar
                // visibility.
                if (StringUtils.isEmptyOrNull(inputStr)) {
                    //reset data
                    refreshList();
                } else {
                    // A match becomes a type-1 row, and no match gives a single type-3 no-data
                    // row; invitePeopleList itself is not changed.
                    List<QuestionInvitePeopleInfo> invitePeoples = QuestionInvitePeopleInfo.searchByKeyword(inputStr, invitePeopleList);
                    List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
                    if (invitePeoples.size() == 0) {
                        datas.add(new BaseRecyclerAdapter.DataHolder(3));
                    } else {
                        for (QuestionInvitePeopleInfo peopleInfo : invitePeoples) {
                            datas.add(new BaseRecyclerAdapter.DataHolder(1, peopleInfo));
                        }
                    }
                    adapter.setDatas(datas);
                }
            }
        });
        Auth.cur().question().fetchQuestionPeopleListInfo(courseId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionInvitePeopleInfoRefresh event) {
        // Stops the pull-down indicator on both error and success.
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            ToastUtils.show(event.getResp().getInfo());
        } else {
            // refreshCheckedData must run before refreshList so the rows are bound with the
            // pre-selected flags already set.
            invitePeopleList = event.getQuestionInvitePeopleInfos();
            //其它部分选择的成员
            refreshCheckedData();
            refreshList();
        }
    }

    private void refreshList() {
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();

        if (invitePeopleList.size() == 0) {
            binding.quickBar.setVisibility(View.GONE);
            datas.add(new BaseRecyclerAdapter.DataHolder(3));
        } else {
            binding.quickBar.setVisibility(View.VISIBLE);
            for (QuestionInvitePeopleInfo peopleInfo : invitePeopleList) {
                datas.add(new BaseRecyclerAdapter.DataHolder(1, peopleInfo));
            }
        }
        adapter.setDatas(datas);
    }

    /**
     * Marks each member whose uid appears in uids. For example, "12,15" selects members 12 and 15,
     * while a "0" token selects every member.
     */
    private void refreshCheckedData() {
        if (!StringUtils.isEmptyOrNull(uids)) {
            String[] sUid = uids.split(",");
            for (String aSUid : sUid) {
                for (QuestionInvitePeopleInfo sResult : invitePeopleList) {
                    if (aSUid.equals(sResult.getUid())) {
                        if (!"0".equals(sResult.getUid())) {
                            sResult.setSelected(true);
                        } else {
                            //全部选中另处理
                            for (QuestionInvitePeopleInfo peopleInfo : invitePeopleList) {
                                peopleInfo.setSelected(true);
                            }
                            // Leaves only the inner scan, so later tokens are still checked, but
                            // by then everyone is already selected.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionInviteChecked event) {
        // The event carries the tapped member, and its isSelected is the state before this tap;
        // each branch works from that state.
        hideSoftInput();
        QuestionInvitePeopleInfo peopleInfoEvent = event.getPeopleInfo();
        String uidE = peopleInfoEvent.getUid();
        boolean selected = peopleInfoEvent.isSelected();

        // Tapping all-members sets every member, itself included, to the opposite of its previous
        // state.
        if ("0".equals(uidE)) {
            for (QuestionInvitePeopleInfo peopleInfo : invitePeopleList) {
                peopleInfo.setSelected(!selected);
            }
            refreshList();
        } else if (!"0".equals(uidE) && invitePeopleList.get(0).isSelected()) {
            for (QuestionInvitePeopleInfo peopleInfo : invitePeopleList) {
                if (!uidE.equals(peopleInfo.getUid())) {
                    peopleInfo.setSelected(false);
                }
            }
            refreshList();
        } else {
            // Otherwise the tap toggles this member, then the selected members are counted for the
            // limit below.
            peopleInfoEvent.setSelected(!selected);
            int selectedNum = 0;
            for (QuestionInvitePeopleInfo peopleInfo : invitePeopleList) {
                if (peopleInfo.isSelected()) {
                    selectedNum++;
                    if ("0".equals(uidE)) {
                        selectedNum = 1;
                    }
                }
            }
            // Once every single member is picked within the limit of three, the all-members
            // entry at index 0 is picked too.
            if (selectedNum == invitePeopleList.size() - 1 && selectedNum <= 3) invitePeopleList.get(0).setSelected(true);
            // A pick that would go past three is undone: a fourth member is toggled on, counted as
            // 4, then set back off with a toast.
            if (selectedNum > 3) {
                showToastMessage("最多邀请三人回答!");
                peopleInfoEvent.setSelected(false);
            }
            refreshList();
        }
    }

    /**
     * Closes the keyboard opened for the search field.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onTouchDown(char selectChar) {
        // Set before scrolling so that scroll callbacks during the drag don't overwrite the letter
        // chosen here.
        isTouch = true;
        updateListView(selectChar);
        binding.showChar.setText(selectChar + "");
        binding.showChar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTouchUp(char selectChar) {
        updateListView(selectChar);
        binding.showChar.setVisibility(View.GONE);
        isTouch = false;
    }

    /**
     * Scrolls to the first member whose first char equals the letter. If there is none, it retries
     * with the previous letter down to 'A', where it falls back to the top; for example, touching
     * 'D' with no D entries but a 'C' at index 7 scrolls to 7 and highlights 'C'.
     */
    private void updateListView(char selectChar) {
        int position = -1;
        for (int i = 0; i < invitePeopleList.size(); i++) {
            if (selectChar == invitePeopleList.get(i).getFirstChar()) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            binding.recycleView.getLayoutManager().scrollToPosition(position);
            binding.quickBar.updateSelectChar(invitePeopleList.get(position).getFirstChar());
        } else {
            if ('A' != selectChar) {
                updateListView((char) (selectChar - 1));
            } else {
                binding.recycleView.getLayoutManager().scrollToPosition(0);
                binding.quickBar.updateSelectChar(invitePeopleList.get(0).getFirstChar());
            }
        }
    }

}
