package com.branevia.components.date;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time chooser: wheels for year, month, day, hour and minute in a dialog. OK hands the
 * choice back as "yyyy-MM-dd HH:mm".
 */
public class DateChooseWheelViewDialog {
    private final Context mContext;
    private final Calendar mCalendar = Calendar.getInstance();
    private final DateChooseInterface mDateChooseInterface;
    private int mTitleResId;

    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;
    private NumberPicker mHour;
    private NumberPicker mMinute;

    public DateChooseWheelViewDialog(Context context, Date date, DateChooseInterface dateChooseInterface) {
        mContext = context;
        mDateChooseInterface = dateChooseInterface;
        if (date != null) {
            mCalendar.setTime(date);
        }
    }

    public void setDateDialogTitle(int resId) {
        mTitleResId = resId;
    }

    public void showDateChooseDialog() {
        int year = mCalendar.get(Calendar.YEAR);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mYear = addWheel(layout, Math.min(year, thisYear), Math.max(year, thisYear) + 10, year);
        mMonth = addWheel(layout, 1, 12, mCalendar.get(Calendar.MONTH) + 1);
        mDay = addWheel(layout, 1, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        mHour = addWheel(layout, 0, 23, mCalendar.get(Calendar.HOUR_OF_DAY));
        mMinute = addWheel(layout, 0, 59, mCalendar.get(Calendar.MINUTE));
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        mYear.setOnValueChangedListener(monthChanged);
        mMonth.setOnValueChangedListener(monthChanged);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", mYear.getValue(),
                                mMonth.getValue(), mDay.getValue(), mHour.getValue(), mMinute.getValue());
                        mDateChooseInterface.getDateTime(time, false);
                    }
                });
        if (mTitleResId != 0) {
            builder.setTitle(mTitleResId);
        }
        builder.show();
    }

    private NumberPicker addWheel(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /**
     * Keeps the day wheel within the chosen month's length.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public interface DateChooseInterface {
        void getDateTime(String time, boolean longTerm);
    }
}
