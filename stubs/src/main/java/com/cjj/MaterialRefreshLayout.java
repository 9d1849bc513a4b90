// Stand-in for cjj's MaterialRefreshLayout (the library is not served): wraps one child, shows a spinner and calls the listener on refresh / load more.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {
    private final ProgressBar header;
    private final ProgressBar footer;
    private MaterialRefreshListener listener;
    private boolean loadMore;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = spinner(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = spinner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar spinner(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    /**
     * There is no pull gesture, unlike the library: a refresh happens only through this call or
     * autoRefreshLoadMore, which show a plain spinner and call the listener at once.
     */
    public void autoRefresh() {
        header.setVisibility(VISIBLE);
        header.bringToFront();
        listener.onRefresh(this);
    }

    public void autoRefreshLoadMore() {
        if (!loadMore) return;
        footer.setVisibility(VISIBLE);
        footer.bringToFront();
        listener.onRefreshLoadMore(this);
    }

    public void finishRefresh() {
        header.setVisibility(GONE);
    }

    public void finishRefreshLoadMore() {
        footer.setVisibility(GONE);
    }
}
