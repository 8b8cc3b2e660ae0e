/*
 * Stand-in for the jiguang IM UI message list view (cn.jiguang.imui, not served): a RecyclerView
 * with the newest message at the bottom.
 */
package cn.jiguang.imui.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.models.IMessage;

public class MessageList extends RecyclerView {
    public MessageList(Context context) {
        this(context, null);
    }

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
    }

    /** Whether the list leaves pulling to its PullToRefreshLayout; this list has no pull of its own. */
    public void forbidScrollToRefresh(boolean forbid) {
    }

    public <MESSAGE extends IMessage> void setAdapter(MsgListAdapter<MESSAGE> adapter) {
        super.setAdapter(adapter);
    }
}
