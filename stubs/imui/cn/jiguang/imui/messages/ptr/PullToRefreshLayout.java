/*
 * Stand-in for the jiguang IM UI pull-to-refresh layout (cn.jiguang.imui, not served): holds one
 * content view; a drag downwards while the content is at its top, longer than the header, begins a
 * refresh (the handler is told, the header shows) until refreshComplete(), which the header leaves
 * at the earliest after the loading minimum time.
 */
package cn.jiguang.imui.messages.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshLayout extends LinearLayout {
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private PtrHandler handler;
    private View header;
    private boolean pinContent;
    private int loadingMinTime;
    private long refreshStart;
    private boolean refreshing;
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setHeaderView(View header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        addView(header, 0);
    }

    public View getHeaderView() {
        return header;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        uiHandlers.add(handler);
    }

    /** Whether the content stays put while the header shows (the header always sits above it here). */
    public void setPinContent(boolean pinContent) {
        this.pinContent = pinContent;
    }

    public boolean isPinContent() {
        return pinContent;
    }

    public void setLoadingMinTime(int ms) {
        loadingMinTime = ms;
    }

    public void setDurationToCloseHeader(int ms) {
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && handler != null
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !content().canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && handler != null
                && ev.getY() - downY > Math.max(header == null ? 0 : header.getHeight(), 1)) {
            refreshing = true;
            refreshStart = System.currentTimeMillis();
            for (PtrUIHandler h : uiHandlers) h.onUIRefreshBegin(this);
            handler.onRefreshBegin(this);
        }
        return true;
    }

    /** Ends a refresh; the header leaves once it has shown for the loading minimum time. */
    public void refreshComplete() {
        if (!refreshing) return;
        postDelayed(() -> {
            refreshing = false;
            for (PtrUIHandler h : uiHandlers) h.onUIRefreshComplete(this);
        }, Math.max(0, loadingMinTime - (System.currentTimeMillis() - refreshStart)));
    }
}
