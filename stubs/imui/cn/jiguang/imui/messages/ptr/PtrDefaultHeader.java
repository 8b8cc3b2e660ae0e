/*
 * Stand-in for the jiguang IM UI pull-to-refresh header (cn.jiguang.imui, not served): a line of
 * text in the scheme's first colour, shown while the layout refreshes.
 */
package cn.jiguang.imui.messages.ptr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class PtrDefaultHeader extends TextView implements PtrUIHandler {
    public PtrDefaultHeader(Context context) {
        super(context);
        setText("正在加载…");
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
    }

    public void setColorSchemeColors(int[] colors) {
        if (colors.length > 0) setTextColor(colors[0]);
    }

    /** The layout this header belongs to. */
    public void setPtrFrameLayout(PullToRefreshLayout layout) {
    }

    @Override
    public void onUIRefreshBegin(PullToRefreshLayout frame) {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PullToRefreshLayout frame) {
        setVisibility(View.GONE);
    }
}
