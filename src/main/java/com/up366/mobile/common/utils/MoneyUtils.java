/*
 * Formats an amount as a yuan price with two decimals, e.g. 12.5 gives "¥12.50", and draws the
 * leading sign at 70% size.
 */
package com.up366.mobile.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.up366.common.StringUtils;

public class MoneyUtils {


   public static SpannableString format(double money){
      SpannableString ss =  new SpannableString(StringUtils.format("¥%.2f", money));
      ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      return ss;
      }
}
