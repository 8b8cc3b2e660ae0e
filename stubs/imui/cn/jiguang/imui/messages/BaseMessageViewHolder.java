/*
 * Stand-in for the jiguang IM UI message holder base (cn.jiguang.imui, not served).
 */
package cn.jiguang.imui.messages;

import android.view.View;

import cn.jiguang.imui.commons.ViewHolder;
import cn.jiguang.imui.commons.models.IMessage;

public abstract class BaseMessageViewHolder<MESSAGE extends IMessage> extends ViewHolder<MESSAGE> {
    /** Set while the list scrolls fast, for holders that skip loading pictures meanwhile; this list never sets it. */
    protected boolean mScroll;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }
}
