/*
 * Shows an AlertDialog with five NumberPickers for year, month, day, hour and minute, starting
 * from the calendar field, and passes the chosen values to an OnDatePickListener when OK is
 * pressed. show sets the title and start time, then onCreateDialog builds a fresh dialog from that
 * state. Changing the year or month recomputes the day picker's range through getDaysByYearMonth.
 * The listener must be set before OK is tapped.
 */
package com.up366.mobile.course.homework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.up366.common.StringUtils;
import com.up366.mobile.R;

import java.util.Calendar;

/**
 * 日期时间选择器 自定义
 *
 */
public class DateTimePickerDialog {
    /**
     * Used when show receives a null or empty title. Once show replaces it, a later show with an
     * empty title keeps the replacement.
     */
    private String title = "修改时间";
    /**
     * Start time for the pickers. It is the construction time unless show received a non-zero
     * value, and it is kept across calls on the same instance.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Called without a null check when OK is tapped.
     */
    private OnDatePickListener listener = null;

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    public Dialog onCreateDialog(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View dialogView = inflater.inflate(R.layout.dialog_date_time_picker, null);

        // 定义选择的年月日时分
        NumberPicker mYearPicker = (NumberPicker) dialogView.findViewById(R.id.year_picker);
        mYearPicker.setMinValue(1900);
        // The upper year bound is two years past the start value, not past today; for example, a
        // start time in 2030 allows years up to 2032.
        mYearPicker.setMaxValue(calendar.get(Calendar.YEAR) + 2);
        mYearPicker.setValue(calendar.get(Calendar.YEAR));
        mYearPicker.setWrapSelectorWheel(false);

        NumberPicker mMonthPicker = (NumberPicker) dialogView.findViewById(R.id.month_picker);
        mMonthPicker.setMaxValue(12);
        mMonthPicker.setMinValue(1);
        // Calendar.MONTH counts from 0, so 1 is added to show months 1 to 12.
        mMonthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        mMonthPicker.setWrapSelectorWheel(true);

        NumberPicker mDayPicker = (NumberPicker) dialogView.findViewById(R.id.day_picker);
        // The first day range comes from the start month; for example, February 2024 gives 1 to
        // 29.
        mDayPicker.setMaxValue(getDaysByYearMonth(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1));
        mDayPicker.setMinValue(1);
        mDayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mDayPicker.setWrapSelectorWheel(true);

        NumberPicker mHourPicker = (NumberPicker) dialogView.findViewById(R.id.hour_picker);
        mHourPicker.setMaxValue(23);
        mHourPicker.setMinValue(0);
        mHourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mHourPicker.setWrapSelectorWheel(true);

        NumberPicker mMinutePicker = (NumberPicker) dialogView.findViewById(R.id.minute_picker);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setValue(calendar.get(Calendar.MINUTE));
        mMinutePicker.setWrapSelectorWheel(true);

        // 年月picker改变日期picker
        mDayPicker.setMaxValue(getDaysByYearMonth(mYearPicker.getValue(), mMonthPicker.getValue()));
        // Runs on year or month changes. Lowering the day maximum makes NumberPicker clamp the
        // current day; for example, day 31 with the month switched to February 2023 becomes 28.
        NumberPicker.OnValueChangeListener onChangelistener = (picker, oldVal, newVal) -> {
            // 更新当月天数
            mDayPicker.setMaxValue(getDaysByYearMonth(mYearPicker.getValue(),
                    mMonthPicker.getValue()));
        };
        mYearPicker.setOnValueChangedListener(onChangelistener);
        mMonthPicker.setOnValueChangedListener(onChangelistener);

        // 设置监听器
        builder.setPositiveButton("确定",
                (dialog, which) -> listener.onDatePick(mYearPicker.getValue(), mMonthPicker.getValue() - 1,
                        mDayPicker.getValue(), mHourPicker.getValue(), mMinutePicker.getValue()));
        // A null click listener means Cancel only closes the dialog.
        builder.setNegativeButton("取消", null);

        builder.setView(dialogView);

        return builder.create();
    }

    /**
     * 通过年月获取月份天数
     *
     * @param year
     * @param month month值严格遵守1-12的规则
     * @return
     */
    private int getDaysByYearMonth(int year, int month) {
        // Uses a separate Calendar, so the field that seeds the pickers is not changed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // The day is set to 1 so that a current day such as 31 cannot push the date into the next
        // month. Rolling back one day then wraps within the same month to its last day; for
        // example, year 2023, month 2 gives 28.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
        return maxDate;
    }

    /**
     * 选择器回调接口
     *
     */
    public interface OnDatePickListener {
        void onDatePick(int year, int month, int day, int hour, int minute);
    }

    /**
     * 显示日期时间选择器
     *
     * @param context 上下文
     * @param title   标题
     * @param mills   毫秒数
     */
    public void show(Context context, String title, long mills) {
        // A null or empty title leaves the current title in place.
        if (!StringUtils.isEmptyOrNull(title)) {
            this.title = title;
        }
        // Zero means no preset, so the calendar keeps its previous value.
        if (mills != 0) {
            calendar.setTimeInMillis(mills);
        }
        // A new dialog is built on every call.
        onCreateDialog(context).show();
    }
}
