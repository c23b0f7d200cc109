/*
 * Dialog that lets the user pick an hour and a minute on two NumberPickerView wheels seeded from
 * the constructor values. Wheel changes update the hour and minute fields. The right button
 * reports those fields to the optional listener before dismissing, while the left button only
 * dismisses.
 */
package com.lormevio.sports.fitness.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lormevio.sports.fitness.R;

public class AlarmTimeDialog extends Dialog {
    private NumberPickerView hourPicker;
    private NumberPickerView minPicker;

    private TextView leftButton;
    private TextView rightButton;

    /**
     * These start as the constructor values and then follow the wheels. They must lie in 0–23 and
     * 0–59, because setupPickers passes them to setValue unchecked.
     */
    private int hour;
    private int minute;

    private OnTimeSelectedListener listener;

    public AlarmTimeDialog(Context context, int hour, int minute) {
        super(context, R.style.TwoButtonDialog);

        this.hour = hour;
        this.minute = minute;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm_time_main_layout);

        // The views exist only after setContentView, so findViews must run before the pickers and
        // listeners are set up.
        findViews();

        setupPickers();
        setupListeners();
    }

    private void findViews() {
        hourPicker = (NumberPickerView) findViewById(R.id.hourPicker);
        minPicker  = (NumberPickerView) findViewById(R.id.minPicker);
        leftButton = (TextView) findViewById(R.id.dialog_double_button_left);
        rightButton = (TextView) findViewById(R.id.dialog_double_button_right);
    }

    private void setupPickers() {
        // Label index matches value: label i is the unpadded string of i, so index 7 shows "7" and
        // the picker value is the hour itself.
        hourPicker.setDisplayedValues(hourValues());
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(hour);

        minPicker.setDisplayedValues(minuteValues());
        minPicker.setMinValue(0);
        minPicker.setMaxValue(59);
        minPicker.setValue(minute);
    }

    private void setupListeners() {
        hourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int i, int i1) {
                // Stores i1 as the current hour. Only the right button reads it.
                hour = i1;
            }
        });

        minPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int i, int i1) {
                minute = i1;
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the dialog still dismisses, without reporting anything.
                if (listener != null) {
                    listener.onTimeSelected(hour, minute);
                }

                dismiss();
            }
        });
    }

    private String[] hourValues() {
        String[] ary = new String[24];
        for(int i=0; i<=23; i++) { ary[i] = i + ""; }
        return ary;
    }

    private String[] minuteValues() {
        String[] ary = new String[60];
        for(int i=0; i<=59; i++) { ary[i] = i + ""; }
        return ary;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(int h, int m);
    }

}
