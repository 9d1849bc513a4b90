/*
 * Builds its whole layout in code: a title with a minimum width, then a horizontal RadioGroup
 * holding the two buttons. The texts and the starting value come from the XML attributes
 * cbl_title, cbl_trueText, cbl_falseText and cbl_value. Both buttons share one RadioGroup, so
 * checking one unchecks the other, and getValue can read rbTrue alone.
 */
package com.quaroren.seaman.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaroren.seaman.R;

/**
 * Two-choice row: a title and a pair of radio buttons; value is true while the first one is
 * checked.
 */
public class CheckBooleanLayout extends LinearLayout {
    private final RadioButton rbTrue;
    private final RadioButton rbFalse;

    public CheckBooleanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are given in dp and scaled to pixels: 12dp at density 2.0 is 24px.
        float density = getResources().getDisplayMetrics().density;
        setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        setMinimumHeight((int) (48 * density));
        TextView tvTitle = new TextView(context);
        tvTitle.setMinWidth((int) (90 * density));
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tvTitle);
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(HORIZONTAL);
        rbTrue = new RadioButton(context);
        rbFalse = new RadioButton(context);
        // RadioGroup needs distinct ids to uncheck the other button, and generateViewId supplies
        // unique ones.
        rbTrue.setId(generateViewId());
        rbFalse.setId(generateViewId());
        group.addView(rbTrue);
        group.addView(rbFalse);
        addView(group);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckBooleanLayout);
        tvTitle.setText(a.getString(R.styleable.CheckBooleanLayout_cbl_title));
        String trueText = a.getString(R.styleable.CheckBooleanLayout_cbl_trueText);
        String falseText = a.getString(R.styleable.CheckBooleanLayout_cbl_falseText);
        // Missing texts fall back to 是 and 否.
        rbTrue.setText(trueText == null ? "是" : trueText);
        rbFalse.setText(falseText == null ? "否" : falseText);
        // Defaults to true, so the first button starts checked unless cbl_value is false.
        setValue(a.getBoolean(R.styleable.CheckBooleanLayout_cbl_value, true));
        a.recycle();
    }

    public boolean getValue() {
        return rbTrue.isChecked();
    }

    /**
     * Checking one button makes the RadioGroup clear its partner, so exactly one stays checked.
     */
    public void setValue(boolean value) {
        (value ? rbTrue : rbFalse).setChecked(true);
    }

    /**
     * Maps the value to 1 or 0: true gives 1.
     */
    public int getIntValue() {
        return getValue() ? 1 : 0;
    }
}
