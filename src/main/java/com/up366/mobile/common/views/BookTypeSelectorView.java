/*
 * A two-level book category selector: stage radio buttons go in tabIndicator and the checked
 * stage's child categories go as tags in tagGroup. initData restores the last choice saved for the
 * current user and asks for the category list. The GoodsCategoryListRefresh event then builds the
 * stage buttons, and checking a stage fills the tags through showChilds. Checking a tag records it
 * per stage and posts RefreshRecommendList. On detach the choices are written back to preferences.
 * Event handlers work only while the view is attached, because registration follows the window
 * lifecycle.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.GoodsCategoryListRefresh;
import com.up366.mobile.common.event.RefreshRecommendList;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.PreferenceUtils;
import com.up366.mobile.common.views.cardview.CardView2;
import com.up366.mobile.databinding.BookTypeSelectorViewLayoutBinding;
import com.up366.mobile.market.GoodsCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookTypeSelectorView extends CardView2 {

    private BookTypeSelectorViewLayoutBinding binding;
    private Context context;
    /**
     * After a restore, selStage and the map values carry only ids; they are matched to real
     * categories by id when the buttons are built.
     */
    private GoodsCategory selStage;
    /**
     * Maps a stage's category id to the child last chosen under it, so each stage remembers its
     * own tag.
     */
    private SparseArray<GoodsCategory> subSelMap = new SparseArray<>();

    public BookTypeSelectorView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BookTypeSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookTypeSelectorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            EventBusUtilsUp.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            EventBusUtilsUp.unregister(this);
            // Saved format: the stage id on the first line, then one "stageId:childId" line per
            // stage. For example, stage 3 with choices {3→12, 5→20} is saved as "3\n3:12\n5:20\n",
            // keyed by the user's uid.
            if (selStage != null) {
                StringBuilder text = new StringBuilder();
                text.append(selStage.getCategoryId()).append("\n");
                for (int i = 0; i < subSelMap.size(); i++) {
                    text.append(subSelMap.keyAt(i)).append(":").append(subSelMap.valueAt(i).getCategoryId()).append("\n");
                }
                PreferenceUtils.putString(Auth.getUserInfo().getUid() + "book_type_selector_view", text.toString());
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        if (isInEditMode()) {
            View.inflate(context, R.layout.book_type_selector_view_layout, this);
        } else {
            // The cast requires an Activity context; the placeholder children are cleared until
            // the category list arrives.
            binding = DataBindingUtil.inflate(((Activity) context).getLayoutInflater(), R.layout.book_type_selector_view_layout, this, true);
            binding.tagGroup.removeAllViews();
            binding.tabIndicator.removeAllViews();
            initData();
        }
    }

    private void initData() {
        // Parses the saved text in the format onDetachedFromWindow writes. A malformed entry would
        // make Integer.valueOf throw inside the task.
        TaskUtils.postGlobleTask(() -> {
            String text = PreferenceUtils.getString(Auth.getUserInfo().getUid() + "book_type_selector_view", null);
            if (text != null) {
                String[] split = text.trim().split("\\n");
                selStage = new GoodsCategory();
                selStage.setCategoryId(Integer.valueOf(split[0]));
                for (int i = 1; i < split.length; i++) {
                    String[] s = split[i].split(":");
                    GoodsCategory category = new GoodsCategory();
                    category.setCategoryId(Integer.valueOf(s[1]));
                    subSelMap.put(Integer.valueOf(s[0]), category);
                }
            } else if (Auth.isAuth()){
                selStage = new GoodsCategory();
                selStage.setCategoryId(Auth.getUserInfo().getSchoolType());
            }
        });
        // Requested without waiting for the task above; the resulting GoodsCategoryListRefresh
        // builds the UI from whatever selection exists by then.
        Auth.cur().book().fetchGoodsCategoryList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        // Clears the previous user's per-stage choices before loading the new user's saved state.
        subSelMap.clear();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoodsCategoryListRefresh event) {
        Task run = () -> {
            LayoutInflater factory = LayoutInflater.from(getContext());
            List<GoodsCategory> types = event.getTypes();
            // Sorts the event's list in place by ascending displayOrder, so stage buttons and tags
            // appear in that order.
            Collections.sort(types, (l, h) -> l.getDisplayOrder() - h.getDisplayOrder());

            List<GoodsCategory> stages = new ArrayList<>();
            for (GoodsCategory type : types) {
                if (type.getLevel() == 0) {
                    stages.add(type);
                }
            }
            // Every category, stages included, is handed to each stage's add; showChilds later
            // shows what getChilds returns for the checked stage.
            for (GoodsCategory type : types) {
                for (GoodsCategory goodsCategory : stages) {
                    goodsCategory.add(type);
                }
            }

            binding.tabIndicator.removeAllViews();
            for (GoodsCategory stage : stages) {
                RadioButton stageView = (RadioButton) factory.inflate(R.layout.book_type_selector_view_layout_stage_item, binding.tabIndicator, false);
                binding.tabIndicator.addView(stageView);
                stageView.setTag(stage);
                stageView.setText(stage.getCategoryName());
                // The listener is attached before setChecked below, so restoring a selection also
                // runs showChilds.
                stageView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        selStage = stage;
                        showChilds();
                    }
                });
                // When selStage is null, checking the first stage runs its listener, which sets
                // selStage to that stage, so later stages no longer match.
                if (selStage == null || selStage.getCategoryId() == stage.getCategoryId()) {
                    stageView.setChecked(true);
                }
            }
            // If the saved stage id is not in the new list, the first stage is chosen instead.
            if (binding.tabIndicator.getCheckedRadioButtonId() == -1 && binding.tabIndicator.getChildCount() > 0) {
                ((RadioButton) binding.tabIndicator.getChildAt(0)).setChecked(true);
            }
        };
        // With no remembered tags the rebuild is posted at once; otherwise it goes through
        // postLazyTaskMain under the key BookStageTypeRefresh.
        if (subSelMap.size() == 0) {
            TaskUtils.postMainTask(run);
        } else {
            TaskUtils.postLazyTaskMain("BookStageTypeRefresh", run);
        }
    }

    private void showChilds() {
        List<GoodsCategory> childs = selStage.getChilds();
        LayoutInflater factory = LayoutInflater.from(getContext());
        // Looks up the child last remembered for this stage, which may be only an id from restored
        // preferences.
        GoodsCategory tag = subSelMap.get(selStage.getCategoryId());
        binding.tagGroup.removeAllViews();
        for (GoodsCategory child : childs) {
            RadioButton view = (RadioButton) factory.inflate(R.layout.book_type_item_layout, binding.tagGroup, false);
            binding.tagGroup.addView(view);
            view.setTag(child);
            view.setText(child.getCategoryName());
            view.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    subSelMap.put(selStage.getCategoryId(), child);
                    EventBusUtilsUp.post(new RefreshRecommendList(selStage, child));
                }
            });
            // With no remembered child, the first child becomes the selection. Checking it
            // triggers the listener, which stores it and posts RefreshRecommendList.
            if (tag == null) {
                tag = child;
                view.setChecked(true);
            } else if (child.getCategoryId() == tag.getCategoryId()) {
                view.setChecked(true);
            }
        }
    }
}
