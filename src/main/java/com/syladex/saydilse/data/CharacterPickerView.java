package com.syladex.saydilse.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to three LoopView wheels side by side, e.g. day / month name / year or hour / minute /
 * AM-PM (see OptionsWindowHelper). A wheel given no items is hidden.
 *
 * When the user settles a wheel, the listener hears the new choice in the form that fits the
 * wheels' texts: numeric first and third wheels around a text middle wheel (a date) give
 * onOptionChanged(view, int, String, int) with the day value, month name and year value; numeric
 * first and second wheels (a time) give onOptionChanged(view, int, int, String) with the hour and
 * minute values and the third wheel's index as text ("0" for AM, "1" for PM). Nothing is reported
 * for the starting selection.
 */
public class CharacterPickerView extends LinearLayout {

    private final LoopView[] wheels = new LoopView[3];
    private OnOptionChangedListener optionChangedListener;

    public CharacterPickerView(Context context) {
        super(context);
        init(context);
    }

    public CharacterPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            LoopView wheel = new LoopView(context);
            wheel.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int index) {
                    notifyOptionChanged();
                }
            });
            addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
        }
    }

    public void setPicker(List<String> options1Items, List<String> options2Items, List<String> options3Items) {
        setWheel(wheels[0], options1Items);
        setWheel(wheels[1], options2Items);
        setWheel(wheels[2], options3Items);
    }

    private void setWheel(LoopView wheel, List<String> items) {
        if (items == null || items.isEmpty()) {
            wheel.setArrayList(new ArrayList<String>());
            wheel.setVisibility(View.GONE);
        } else {
            wheel.setArrayList(items);
            wheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selected index of each wheel.
     */
    public int[] getCurrentItems() {
        return new int[]{wheels[0].getSelectedItem(), wheels[1].getSelectedItem(), wheels[2].getSelectedItem()};
    }

    public void setOnOptionChangedListener(OnOptionChangedListener listener) {
        optionChangedListener = listener;
    }

    private void notifyOptionChanged() {
        if (optionChangedListener == null) {
            return;
        }
        String text1 = currentText(wheels[0]);
        String text2 = currentText(wheels[1]);
        String text3 = currentText(wheels[2]);
        Integer value1 = toNumber(text1);
        Integer value2 = toNumber(text2);
        Integer value3 = toNumber(text3);
        if (value1 != null && value2 == null && value3 != null) {
            optionChangedListener.onOptionChanged(this, value1, text2, value3);
        }
        if (value1 != null && value2 != null) {
            optionChangedListener.onOptionChanged(this, value1, value2, String.valueOf(wheels[2].getSelectedItem()));
        }
    }

    private String currentText(LoopView wheel) {
        if (wheel.arrayList.isEmpty()) {
            return null;
        }
        return wheel.arrayList.get(wheel.getSelectedItem());
    }

    private Integer toNumber(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public interface OnOptionChangedListener {
        void onOptionChanged(CharacterPickerView view, int option1, String option2, int option3);

        void onOptionChanged(CharacterPickerView view, int option1, int option2, String option3);
    }
}
