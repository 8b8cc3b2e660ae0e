/*
 * Stand-in for the jiguang IM UI pull-to-refresh header callbacks (cn.jiguang.imui, not served).
 */
package cn.jiguang.imui.messages.ptr;

public interface PtrUIHandler {
    void onUIRefreshBegin(PullToRefreshLayout frame);

    void onUIRefreshComplete(PullToRefreshLayout frame);
}
