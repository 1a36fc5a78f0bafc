/*
 * Fills a three-column CharacterPickerView with either date or time choices and reads the selected
 * positions back. Each call to setPickerData rebuilds the three shared static lists from scratch
 * and hands them to the picker. getPickerData returns whatever the picker reports as current.
 */
package com.syladex.saydilse.data;

import java.util.ArrayList;
import java.util.List;

public class OptionsWindowHelper {
    private static List<String> options1Items = null;
    private static List<String> options2Items = null;
    private static List<String> options3Items = null;

    /**
     * Type 1 gives day, month name and year. Type 2 gives hour, minute and AM/PM. Any other type
     * leaves both the lists and the picker unchanged.
     */
    public static void setPickerData(CharacterPickerView wheelView, int type) {
        if (type == 1) {
            options1Items = new ArrayList<>();
            options2Items = new ArrayList<>();
            options3Items = new ArrayList<>();
            // The day column always has 31 entries, whichever month or year is shown.
            for (int i = 1; i <= 31; i++) {
                options1Items.add(i + "");
            }

            options2Items.add("January");
            options2Items.add("February");
            options2Items.add("March");
            options2Items.add("April");
            options2Items.add("May");
            options2Items.add("June");
            options2Items.add("July");
            options2Items.add("August");
            options2Items.add("September");
            options2Items.add("October");
            options2Items.add("November");
            options2Items.add("December");

            // The upper bound is exclusive, so this makes 100 years, 1970 to 2069.
            for (int i = 1970; i < 2070; i++) {
                options3Items.add(i + "");
            }

            wheelView.setPicker(options1Items, options2Items, options3Items);
        }
        if (type == 2) {
            options1Items = new ArrayList<>();
            options2Items = new ArrayList<>();
            options3Items = new ArrayList<>();

            for (int i = 1; i <= 12; i++) {
                // Values below 10 get a leading zero, so the hours read "01" to "12" and the
                // minutes below read "00" to "59".
                if (i < 10)
                    options1Items.add("0" + i);
                else
                    options1Items.add(i + "");
            }

            for (int i = 0; i < 60; i++) {
                if (i < 10)
                    options2Items.add("0" + i);
                else
                    options2Items.add(i + "");
            }

            options3Items.add("AM");
            options3Items.add("PM");
            wheelView.setPicker(options1Items, options2Items, options3Items);
        }
    }

    public static int[] getPickerData(CharacterPickerView wheelView) {
        // The array comes from the picker unchanged. To turn a position into text, look it up in
        // the lists passed by the last setPickerData call.
        int[] pick = wheelView.getCurrentItems();
        return pick;
    }

    /**
     * Its three string parameters match the day, month and year columns of type 1.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(String day, String month, String year);
    }
}
