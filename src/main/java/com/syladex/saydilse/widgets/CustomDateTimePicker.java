package com.syladex.saydilse.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time picker dialog used to schedule a card. Set hands the chosen moment to the
 * listener's onSet (month 0-based, seconds 0); Cancel and Back call onCancel.
 */
public class CustomDateTimePicker {

    private Activity activity;
    private ICustomDateTimeListener iCustomDateTimeListener;
    private Dialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public interface ICustomDateTimeListener {
        void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
                   String monthFullName, String monthShortName, int monthNumber, int date,
                   String weekDayFullName, String weekDayShortName, int hour24, int hour12,
                   int min, int sec, String AM_PM);

        void onCancel();
    }

    public CustomDateTimePicker(Activity a, ICustomDateTimeListener customDateTimeListener) {
        activity = a;
        iCustomDateTimeListener = customDateTimeListener;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getDateTimePickerLayout());
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (iCustomDateTimeListener != null) {
                    iCustomDateTimeListener.onCancel();
                }
            }
        });
    }

    /**
     * A DatePicker above a TimePicker, both starting at the current moment, and a Cancel/Set row.
     * The whole is scrollable because the two pickers can be taller than a small screen.
     */
    private View getDateTimePickerLayout() {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        Calendar now = Calendar.getInstance();
        datePicker = new DatePicker(activity);
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
        container.addView(datePicker);

        timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(activity));
        timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
        container.addView(timePicker);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        Button btnCancel = new Button(activity);
        btnCancel.setText("Cancel");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCustomDateTimeListener != null) {
                    iCustomDateTimeListener.onCancel();
                }
            }
        });
        buttons.addView(btnCancel, buttonParams);

        Button btnSet = new Button(activity);
        btnSet.setText("Set");
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetClicked();
            }
        });
        buttons.addView(btnSet, new LinearLayout.LayoutParams(buttonParams));

        container.addView(buttons);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(container);
        return scrollView;
    }

    private void onSetClicked() {
        // Clearing focus commits a value still being typed into a picker field.
        datePicker.clearFocus();
        timePicker.clearFocus();

        int hour24 = timePicker.getCurrentHour();
        int min = timePicker.getCurrentMinute();
        Calendar calendarSelected = Calendar.getInstance();
        calendarSelected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                hour24, min, 0);
        calendarSelected.set(Calendar.MILLISECOND, 0);
        Date dateSelected = calendarSelected.getTime();

        // 0 and 12 o'clock are both shown as 12 on the 12-hour clock.
        int hour12 = hour24 % 12 == 0 ? 12 : hour24 % 12;
        String AM_PM = hour24 < 12 ? "AM" : "PM";

        dialog.dismiss();
        if (iCustomDateTimeListener != null) {
            iCustomDateTimeListener.onSet(dialog, calendarSelected, dateSelected,
                    calendarSelected.get(Calendar.YEAR),
                    new SimpleDateFormat("MMMM", Locale.getDefault()).format(dateSelected),
                    new SimpleDateFormat("MMM", Locale.getDefault()).format(dateSelected),
                    calendarSelected.get(Calendar.MONTH),
                    calendarSelected.get(Calendar.DAY_OF_MONTH),
                    new SimpleDateFormat("EEEE", Locale.getDefault()).format(dateSelected),
                    new SimpleDateFormat("EEE", Locale.getDefault()).format(dateSelected),
                    hour24, hour12, min, calendarSelected.get(Calendar.SECOND), AM_PM);
        }
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Two digits with a leading zero, e.g. 7 -> "07" and 14 -> "14".
     */
    public String convertTimeInStandardFormat(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * True when date and time name a moment still to come. The date is year-month-day with or
     * without leading zeros ("2024-3-5", "2024-03-05"), the
     * time is HH:mm:ss in 24 hours. Anything that cannot be read counts as past.
     */
    public static boolean isNewWithCurrent(String date, String time) {
        if (date == null || time == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.US);
        try {
            Date selected = format.parse(date + " " + time.trim());
            return selected.after(new Date());
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
