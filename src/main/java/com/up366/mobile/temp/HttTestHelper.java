package com.up366.mobile.temp;

import java.util.List;

/**
 * A developer's own entries of the style guide, appended after the screen's. None of them is in
 * this source, so it appends none.
 */
public class HttTestHelper {

    public static void addView(List<StyleguideActivityItemData> datas) {
    }
}
