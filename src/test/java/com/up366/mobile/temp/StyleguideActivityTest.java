/*
 * Opens the style-guide screen and reads the first text of every row of its RecyclerView into a
 * list of titles. It then checks the row count, the first four titles and the last one. The same
 * list is used to find rows by title: a button in one row must bring up the dialog raised by an
 * event, and a button in the update row must show the update dialog with its version and notes.
 */
package com.up366.mobile.temp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StyleguideActivityTest extends AppTestBase {

    /** The row of the entry at this position, once the list has scrolled to it and bound it. */
    private static View entry(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A RecyclerView binds only the rows near the visible area, so the row is scrolled to
        // first and the wait lasts until its view holder exists. Without the scroll, rows past the
        // first screen would give null.
        waitFor("entry " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theStyleGuideListsItsEntriesReceivesItsEventAndShowsAnUpdatePlan() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleguideActivity.class);
        StyleguideActivity guide = Robolectric.buildActivity(StyleguideActivity.class, intent).setup().get();
        RecyclerView list = guide.findViewById(R.id.activity_main_recycle_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row's title is the first text found in its view.
            titles.add(texts(entry(list, i)).get(0));
        }
        // Twenty-six titles means positions 0 to 25, so index 25 below is the last entry.
        assertEquals(26, titles.size());
        assertEquals(Arrays.asList("账户", "顶部半圆背景测试", "获取权限测试", "应用更新"), titles.subList(0, 4));
        assertEquals("按钮", titles.get(25));

        entry(list, titles.indexOf("对话框测试")).findViewById(R.id.btn_test_2).performClick();
        waitFor("the event's dialog", () -> dialogTexts().contains("收到广播！"));
        dialog().dismiss();

        entry(list, titles.indexOf("应用更新")).findViewById(R.id.check_new_version_planA).performClick();
        waitFor("the update dialog", () -> dialogTexts().contains("立即更新"));
        List<String> shown = dialogTexts();
        assertTrue(shown.toString(), shown.contains("发现新版本") && shown.contains("V3.2.2.9a7ad73")
                && shown.stream().anyMatch(text -> text.startsWith("更新内容：\n1.界面全新改版")));
    }
}
