// Stand-in for QMUI's top bar (the real library is not served for the support library): a centred title with back and right-hand buttons.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QMUITopBar extends RelativeLayout {
    private final TextView title;
    private int lastRightId;

    public QMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 48dp height, title size and white colours are fixed here, whereas QMUI reads them
        // from its topbar theme attributes, which this stub ignores.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        title = new TextView(context);
        title.setTextSize(17);
        title.setTextColor(Color.WHITE);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);
    }

    public TextView setTitle(String text) {
        title.setText(text);
        return title;
    }

    /**
     * Unlike QMUI, which gives the back button its own view id, this stub sets no id on it.
     */
    public ImageButton addLeftBackImageButton() {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        button.setColorFilter(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams lp = sideParams();
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(button, lp);
        return button;
    }

    public Button addRightTextButton(String text, int viewId) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        return addRight(button, viewId);
    }

    public ImageButton addRightImageButton(int drawableRes, int viewId) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(drawableRes);
        button.setBackgroundColor(Color.TRANSPARENT);
        return addRight(button, viewId);
    }

    private <T extends View> T addRight(T view, int viewId) {
        view.setId(viewId);
        LayoutParams lp = sideParams();
        if (lastRightId == 0) lp.addRule(ALIGN_PARENT_RIGHT);
        else lp.addRule(LEFT_OF, lastRightId);
        lastRightId = viewId;
        addView(view, lp);
        return view;
    }

    private LayoutParams sideParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_VERTICAL);
        return lp;
    }
}
