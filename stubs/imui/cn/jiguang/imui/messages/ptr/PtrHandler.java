/*
 * Stand-in for the jiguang IM UI pull-to-refresh callback (cn.jiguang.imui, not served).
 */
package cn.jiguang.imui.messages.ptr;

public interface PtrHandler {
    /** The user pulled the content down past the header: load more. */
    void onRefreshBegin(PullToRefreshLayout frame);
}
