/*
 * Shows a styled dialog with a vertical RecyclerView that has one row per string. Tapping a row
 * passes its index to the callback and closes the dialog. The adapter is an anonymous
 * BaseRecyclerAdapter that reads the items array captured from show, so the row count and row
 * texts come from that array.
 */
package com.up366.mobile.course.homework.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.up366.common.DpUtilsUp;
import com.up366.common.callback.ICallbackCode;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.RecyclerViewDivider;

/**
 * Lists items and reports the tapped index to callback, then closes. An empty array shows an empty
 * list.
 */
public class SimpleSelectDialog {
    public void show(Context context, String[] items, ICallbackCode callback) {
        // Each call creates its own dialog, and the row click handlers close this instance.
        final Dialog dialog = new AppCompatDialog(context, R.style.SimpleSelectDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.simple_select_dialog_layout, null);
        RecyclerView recycleView = layout.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(context));
        // Rows are separated by a divider whose 10 dp padding is converted to pixels.
        recycleView.addItemDecoration(new RecyclerViewDivider(context).height(1)
                .color(0x66AAAAAA).padding(DpUtilsUp.dp2px(10.0F)));
        recycleView.setAdapter(new BaseRecyclerAdapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Every row uses the same item layout, so viewType is ignored.
                return new BaseViewHolder(inflate(parent, R.layout.titleview_dropdown_layout_item));
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                final TextView textView = holder.itemView.findViewById(R.id.list_item);
                textView.setText(items[position]);
                // position is the index into items captured at bind time. callback runs before the
                // dialog is dismissed.
                holder.itemView.findViewById(R.id.list_item).setOnClickListener(v -> {
                    callback.onResult(position);
                    dialog.dismiss();
                });
            }

            @Override
            public int getItemCount() {
                // The row count equals the array length, so the indices passed to the callback run
                // from 0 to length minus 1.
                return items.length;
            }
        });

        dialog.setContentView(layout);
        // getWindow can return null, hence the check.
        Window window = dialog.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // An alpha of 0 makes the window background transparent, so only the inflated layout's
            // own background shows.
            decorView.setBackgroundColor(0x00ffffff);
        }
        dialog.show();
    }
}
