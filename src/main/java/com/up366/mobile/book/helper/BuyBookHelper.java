/*
 * Opens the purchase screen for a product id, sent as a string inside a BuyGood extra.
 */
package com.up366.mobile.book.helper;

import android.content.Intent;

import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.user.BuyActivity;

public class BuyBookHelper {
    private final BookStudyActivity context;
    private final BookInfoStudy book;
    public int remberProductId;

    public BuyBookHelper(BookStudyActivity context, BookInfoStudy book) {
        this.context = context;
        this.book = book;
    }

    public void buy(int productId) {
        Intent intent = new Intent(context, BuyActivity.class);
        // The int id is turned into a string by concatenation with an empty string.
        intent.putExtra("good", new BuyGood(""+productId));
        context.startActivity(intent);
    }
}
