/*
 * The sheet shows without the library's slide-in and slide-out animations and offers no style
 * setters beyond the title text and size; the animateView given to the constructor is not stored
 * or used, whereas the library animates that view together with the sheet.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Stand-in for the dialog library's action sheet: only the members this app calls. A bottom
 * sheet with a title, one row per item and a cancel row. Each row is a horizontal layout whose
 * second child is the item's TextView (the app reads the label from there).
 */
public class ActionSheetDialog extends BaseDialog<ActionSheetDialog> {

    private final String[] items;
    private String title = "提示";
    private float titleTextSizeSp = 14f;
    private OnOperItemClickL onOperItemClickL;
    private TextView titleView;
    private ListView listView;

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context, false);
        this.items = items;
    }

    public ActionSheetDialog title(String title) {
        this.title = title;
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float titleTextSizeSp) {
        this.titleTextSizeSp = titleTextSizeSp;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(mContext);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.GRAY);
        titleView.setPadding(0, dp2px(10), 0, dp2px(10));
        root.addView(titleView);

        listView = new ListView(mContext);
        listView.setDivider(new ColorDrawable(0xFFDDDDDD));
        listView.setDividerHeight(1);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(mContext);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(Color.BLACK);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        cancel.setPadding(0, dp2px(12), 0, dp2px(12));
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelLp.topMargin = dp2px(6);
        root.addView(cancel, cancelLp);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        getWindow().setGravity(Gravity.BOTTOM);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER);
                row.setPadding(0, dp2px(12), 0, dp2px(12));
                ImageView icon = new ImageView(mContext);
                icon.setVisibility(View.GONE);
                row.addView(icon);
                TextView label = new TextView(mContext);
                label.setText(items[position]);
                label.setTextColor(Color.BLACK);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                row.addView(label);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
    }
}
