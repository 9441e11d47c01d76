/*
 * Stand-in for com.whiteelephant.monthpicker.MonthPickerDialog (a month-and-year picker library).
 * The library is not served by any registry reachable here. Only the members that
 * activities/LocalClaimsDates calls are provided: Builder(Context, OnDateSetListener, int year,
 * int month), Builder.setMonthAndYearRange(...), Builder.build() and show(). The dialog is a plain
 * AlertDialog with two NumberPickers built in code (no resources), and on OK it calls
 * OnDateSetListener.onDateSet(selectedMonth, selectedYear) with a 0-based month.
 */
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;

public class MonthPickerDialog {

    /**
     * Called with the chosen month (0 = January) and year when the user confirms.
     */
    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private final AlertDialog alertDialog;

    private MonthPickerDialog(final Builder builder) {
        Context context = builder.context;

        final NumberPicker monthPicker = new NumberPicker(context);
        String[] shortMonths = new DateFormatSymbols().getShortMonths();
        String[] monthNames = new String[builder.maxMonth - builder.minMonth + 1];
        for (int i = 0; i < monthNames.length; i++) {
            monthNames[i] = shortMonths[builder.minMonth + i];
        }
        monthPicker.setMinValue(builder.minMonth);
        monthPicker.setMaxValue(builder.maxMonth);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setValue(Math.max(builder.minMonth, Math.min(builder.maxMonth, builder.month)));

        final NumberPicker yearPicker = new NumberPicker(context);
        yearPicker.setMaxValue(builder.maxYear);
        yearPicker.setMinValue(builder.minYear);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(Math.max(builder.minYear, Math.min(builder.maxYear, builder.year)));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 24;
        params.rightMargin = 24;
        layout.addView(monthPicker, params);
        layout.addView(yearPicker, params);

        alertDialog = new AlertDialog.Builder(context)
                .setTitle("Select month and year")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        monthPicker.clearFocus();
                        yearPicker.clearFocus();
                        builder.listener.onDateSet(monthPicker.getValue(), yearPicker.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        alertDialog.show();
    }

    public static class Builder {

        private final Context context;
        private final OnDateSetListener listener;
        private final int year;
        private final int month;
        private int minMonth = 0;
        private int maxMonth = 11;
        private int minYear;
        private int maxYear;

        /**
         * @param year  the year shown first
         * @param month the month shown first, 0-based
         */
        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.listener = listener;
            this.year = year;
            this.month = month;
            this.minYear = year - 10;
            this.maxYear = year + 10;
        }

        /**
         * Limits the months (0-based, the same for every year) and years offered.
         */
        public Builder setMonthAndYearRange(int minMonth, int maxMonth, int minYear, int maxYear) {
            this.minMonth = minMonth;
            this.maxMonth = maxMonth;
            this.minYear = minYear;
            this.maxYear = maxYear;
            return this;
        }

        public MonthPickerDialog build() {
            return new MonthPickerDialog(this);
        }
    }
}
