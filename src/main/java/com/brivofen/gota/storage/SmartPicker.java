/*
 * Wires a NumberPicker and three buttons into one amount control. The picker's scroll listener and
 * the minus, plus and max buttons all end in changed, which rewrites the label and reports the
 * value to the callback. Button steps go through setValue, which clamps to the picker's range
 * first. The constructor reads the picker's range and current value once, so the range should be
 * set before this object is built.
 */
package com.brivofen.gota.storage;

import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brivofen.gota.dialogs.PickerOnChangeCallBack;

/**
 * A NumberPicker with minus, plus and max buttons and a units label ("5 UNITS"). Typed amounts are
 * kept within the picker's range by SmartPickerFilterMinMax. Every change is reported to the
 * callback. When editable is false (a tutorial preset amount) the buttons and typing are off.
 */
public class SmartPicker {
    private final TextView unitsLabel;
    private final NumberPicker picker;
    private final String unitsText;
    private final PickerOnChangeCallBack callBack;

    public SmartPicker(TextView unitsLabel, Button minus, Button plus, Button max, NumberPicker picker,
                       String unitsText, boolean editable, PickerOnChangeCallBack callBack) {
        this.unitsLabel = unitsLabel;
        this.picker = picker;
        this.unitsText = unitsText;
        this.callBack = callBack;

        // The typed-text filter sits on the EditText inside the NumberPicker, so its children are
        // searched for it. The bounds are read here, so the filter keeps the range the picker had
        // at construction.
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setFilters(new InputFilter[]{new SmartPickerFilterMinMax(picker.getMinValue(), picker.getMaxValue())});
            }
        }

        // Scrolling or typing reports only the new value; the old one is not used.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                changed(newVal);
            }
        });
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(SmartPicker.this.picker.getValue() - 1);
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(SmartPicker.this.picker.getValue() + 1);
            }
        });
        max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(SmartPicker.this.picker.getMaxValue());
            }
        });

        // The picker is disabled along with the buttons, so a preset amount can't be scrolled or
        // typed either.
        minus.setEnabled(editable);
        plus.setEnabled(editable);
        max.setEnabled(editable);
        picker.setEnabled(editable);
        // Only the label is set here, so building the control does not fire the callback.
        updateLabel(picker.getValue());
    }

    /**
     * Clamps before setting, e.g. with range 0..10, minus at 0 asks for -1 and gets 0.
     * NumberPicker.setValue does not call the change listener, so changed is called here, and the
     * callback fires even when the value stays the same.
     */
    private void setValue(int value) {
        picker.setValue(Math.max(picker.getMinValue(), Math.min(value, picker.getMaxValue())));
        changed(picker.getValue());
    }

    private void changed(int value) {
        updateLabel(value);
        callBack.valueChanged(value);
    }

    private void updateLabel(int value) {
        // With value 5 and unitsText "UNITS" the label reads "5 UNITS".
        unitsLabel.setText(value + " " + unitsText);
    }
}
