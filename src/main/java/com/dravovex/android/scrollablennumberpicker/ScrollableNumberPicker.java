package com.dravovex.android.scrollablennumberpicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal number picker: a decrease button, the value and an increase button, built in code
 * with the ids IdResources.button_decrease, text_value and button_increase. Minimum, maximum,
 * step, start value and repeat interval come from the integer resources named in
 * IntegerResources. A tap steps the value once within the bounds; holding a button steps it again
 * every updateInterval ms until released. The listener hears every change of the value.
 */
public class ScrollableNumberPicker extends LinearLayout {

    private final int minValue;
    private final int maxValue;
    private final int stepSize;
    private final int updateInterval;
    private int value;

    private final TextView valueText;
    private ValueChangeListener listener;
    private Runnable repeater;

    public ScrollableNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        minValue = res.getInteger(IntegerResources.default_minValue);
        maxValue = res.getInteger(IntegerResources.default_maxValue);
        stepSize = res.getInteger(IntegerResources.default_stepSize);
        updateInterval = res.getInteger(IntegerResources.default_updateInterval);
        value = clamp(res.getInteger(IntegerResources.default_value));

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        addView(createButton(context, IdResources.button_decrease, "\u2212", -1));

        valueText = new TextView(context);
        valueText.setId(IdResources.text_value);
        valueText.setGravity(Gravity.CENTER);
        int padding = (int) (12 * res.getDisplayMetrics().density);
        valueText.setPadding(padding, 0, padding, 0);
        valueText.setText(String.valueOf(value));
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(createButton(context, IdResources.button_increase, "+", 1));
    }

    /**
     * @param direction -1 for the decrease button, 1 for the increase button
     */
    private Button createButton(Context context, int id, String label, final int direction) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(label);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(direction);
            }
        });
        button.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startRepeating(direction);
                return true;
            }
        });
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    stopRepeating();
                }
                // Not consumed, so the button still handles clicks and long presses itself.
                return false;
            }
        });
        return button;
    }

    private int clamp(int newValue) {
        return Math.max(minValue, Math.min(maxValue, newValue));
    }

    /**
     * Moves the value one step in the given direction, stopping at the bounds. The text and the
     * listener are updated only when the value actually changes.
     */
    private void step(int direction) {
        int newValue = clamp(value + direction * stepSize);
        if (newValue == value) {
            return;
        }
        value = newValue;
        valueText.setText(String.valueOf(value));
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    private void startRepeating(final int direction) {
        stopRepeating();
        repeater = new Runnable() {
            @Override
            public void run() {
                step(direction);
                postDelayed(this, updateInterval);
            }
        };
        repeater.run();
    }

    private void stopRepeating() {
        if (repeater != null) {
            removeCallbacks(repeater);
            repeater = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRepeating();
        super.onDetachedFromWindow();
    }

    public int getValue() {
        return value;
    }

    public void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }
}
