/*
 * Builds a horizontal form row in code: a title, an input that takes the remaining width, and a
 * button that stays hidden unless a button text is given in XML. The constructor reads the custom
 * attributes once, and afterwards callers read and write the input through getValue/setValue,
 * which getText/setText forward to. data and hint are plain fields, returned as empty strings when
 * unset. setClickListener switches the row into picker mode: the input loses focusability, so taps
 * reach the listener instead of opening the keyboard.
 */
package com.quaroren.seaman.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaroren.seaman.R;
import com.jalravex.fast.frame.fastlib.util.ToastUtil;

/**
 * Form row: title, input and an optional right-hand button. A click listener turns the row into a
 * picker; data holds the code that goes with the shown text.
 */
public class InputLayout extends LinearLayout {
    private final TextView tvTitle;
    private final EditText etInput;
    private final Button btnRight;
    private String hint;
    private String data;
    private OnClickListener clickListener;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // dp() truncates, e.g. 12 dp at density 1.5 gives 18 px.
        int pad = dp(12);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(dp(48));
        tvTitle = new TextView(context);
        tvTitle.setMinWidth(dp(90));
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tvTitle);
        etInput = new EditText(context);
        etInput.setBackground(null);
        etInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        etInput.setTextColor(Color.parseColor("#333333"));
        // Width 0 with weight 1 makes the input take whatever the title and button leave.
        addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnRight = new Button(context);
        btnRight.setVisibility(GONE);
        addView(btnRight);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputLayout);
        tvTitle.setText(a.getString(R.styleable.InputLayout_il_title));
        hint = a.getString(R.styleable.InputLayout_il_hint);
        etInput.setHint(hint);
        etInput.setText(a.getString(R.styleable.InputLayout_il_text));
        // Rows are editable unless il_editable is false.
        setEditable(a.getBoolean(R.styleable.InputLayout_il_editable, true));
        // Only an explicit android:inputType replaces the EditText's own default.
        if (a.hasValue(R.styleable.InputLayout_android_inputType)) {
            etInput.setInputType(a.getInt(R.styleable.InputLayout_android_inputType, 0));
        }
        String btnText = a.getString(R.styleable.InputLayout_il_btnText);
        if (btnText != null) {
            btnRight.setText(btnText);
            btnRight.setVisibility(VISIBLE);
        }
        // The TypedArray must go back to the pool once all attributes are read.
        a.recycle();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public String getValue() {
        return etInput.getText().toString();
    }

    public void setValue(String value) {
        etInput.setText(value);
    }

    public String getText() {
        return getValue();
    }

    public void setText(String text) {
        setValue(text);
    }

    /**
     * Null data reads as an empty string, so callers can compare without null checks.
     */
    public String getData() {
        return data == null ? "" : data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHint() {
        return hint == null ? "" : hint;
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public boolean isEmpty() {
        return getValue().isEmpty();
    }

    /**
     * Returns true, after showing the hint, when the value is empty.
     */
    public boolean verifyValue() {
        if (isEmpty()) {
            // An unset hint shows as an empty toast, since getHint() never returns null.
            ToastUtil.INSTANCE.show(getHint(), Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    public void setEditable(boolean editable) {
        // Both flags are switched together, so a non-editable input can't take focus by key or by
        // touch but still gets click events.
        etInput.setFocusable(editable);
        etInput.setFocusableInTouchMode(editable);
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        setEditable(false);
        // The same listener goes on the input and on the row, so a tap anywhere on the row, the
        // input included, runs it.
        etInput.setOnClickListener(clickListener);
        setOnClickListener(clickListener);
    }

    public Button getBtnRight() {
        return btnRight;
    }

    public EditText getEtInput() {
        return etInput;
    }
}
