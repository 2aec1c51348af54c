/*
 * Wraps DateTimePickerDialog so callers pass a start time in milliseconds and receive the chosen
 * moment back as milliseconds through a code, info and object callback.
 */
package com.up366.mobile.course.homework.view;

import android.content.Context;

import com.up366.common.callback.ICallbackCodeInfoObj;

import java.util.Calendar;

public class CalendarDialog {

	/**
	 * 选择日期时间
	 */
	public static void showSelectDateTime(Context context, long millis, ICallbackCodeInfoObj<Long> callBack) {
		// An empty title makes DateTimePickerDialog keep its default title.
		showSelectDateTime(context, millis, "", callBack);
	}

	/**
	 * 选择日期时间，结果以毫秒数回调
	 */
	public static void showSelectDateTime(Context context, long millis, String title, ICallbackCodeInfoObj<Long> callBack) {
		DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog();
		dateTimePickerDialog.setOnDatePickListener((year, month, day, hour, minute) -> {
			Calendar calendar = Calendar.getInstance();
			// month arrives zero-based, matching Calendar. Seconds and milliseconds are not set,
			// so they keep the values of the moment OK was pressed.
			calendar.set(year, month, day, hour, minute);
			// Success is reported as code 0 with an empty message.
			callBack.onResult(0, "", calendar.getTimeInMillis());
		});
		dateTimePickerDialog.show(context, title, millis);
	}
}
