// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): pulling the content
// down past a threshold at its top asks for a refresh, pulling it up at its end asks for the next
// page; a RefreshHeader child is shown above the content while pulled and refreshing.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Headers are always moved along with the content, whatever getSpinnerStyle returns, unlike the
 * library, which also places headers behind, in front of or stretched by their style;
 * setPrimaryColors and onHorizontalDrag are never called here.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private float mDragRate = 0.5f;
    private RefreshState mState = RefreshState.None;
    private final int mTouchSlop;
    private final int mTriggerHeight;
    private float mDownY;
    private boolean mDragging;
    private int mOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    private RefreshHeader header() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                return (RefreshHeader) getChildAt(i);
            }
        }
        return null;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof RefreshHeader)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final RefreshHeader header = header();
        if (header != null) {
            header.onInitialized(new RefreshKernel() {
                @Override
                public RefreshLayout getRefreshLayout() {
                    return SmartRefreshLayout.this;
                }
            }, mTriggerHeight, mTriggerHeight * 2);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RefreshHeader header = header();
        if (header != null) {
            View v = header.getView();
            v.offsetTopAndBottom(-v.getHeight() - v.getTop() + Math.max(mOffset, 0));
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        RefreshHeader header = header();
        if (header != null && old != state) {
            header.onStateChanged(this, old, state);
        }
    }

    private void moveTo(int offset, boolean dragging) {
        mOffset = offset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        RefreshHeader header = header();
        if (header != null) {
            header.getView().setTranslationY(Math.max(offset, 0));
            if (offset >= 0) {
                header.onMoving(dragging, offset / (float) mTriggerHeight, offset, mTriggerHeight, mTriggerHeight * 2);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || mState == RefreshState.Refreshing || mState == RefreshState.Loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mEnableRefresh && !content.canScrollVertically(-1)) {
                    mDragging = true;
                } else if (dy < -mTouchSlop && mEnableLoadMore && !mNoMoreData && !content.canScrollVertically(1)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((event.getY() - mDownY) * mDragRate);
                if (offset > 0 && mEnableRefresh) {
                    setState(offset >= mTriggerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    moveTo(offset, true);
                } else if (offset < 0 && mEnableLoadMore) {
                    setState(RefreshState.PullUpToLoad);
                    moveTo(offset, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mOffset >= mTriggerHeight) {
                    moveTo(mTriggerHeight, false);
                    startRefresh();
                } else if (mOffset <= -mTriggerHeight / 2 && mLoadMoreListener != null) {
                    moveTo(0, false);
                    setState(RefreshState.Loading);
                    mLoadMoreListener.onLoadMore(this);
                } else {
                    moveTo(0, false);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        RefreshHeader header = header();
        if (header != null) {
            header.onStartAnimator(this, mTriggerHeight, mTriggerHeight * 2);
        }
        mNoMoreData = false;
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    /** Refreshes as if pulled: the header shows and the refresh listener is told. */
    public boolean autoRefresh() {
        if (mState == RefreshState.Refreshing) {
            return false;
        }
        moveTo(mTriggerHeight, false);
        setState(RefreshState.Refreshing);
        // As the library's, whose header first slides down: the listener is told after this call.
        post(this::startRefresh);
        return true;
    }

    /** Shows the refreshing header without telling the refresh listener. */
    public boolean autoRefreshAnimationOnly() {
        if (mState == RefreshState.Refreshing) {
            return false;
        }
        moveTo(mTriggerHeight, false);
        setState(RefreshState.Refreshing);
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            RefreshHeader header = header();
            if (header != null) {
                // The returned delay is ignored and the header closes at once, unlike the library,
                // which waits that many milliseconds before collapsing the header.
                header.onFinish(this, true);
            }
            setState(RefreshState.RefreshFinish);
        }
        moveTo(0, false);
        setState(RefreshState.None);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
        }
        moveTo(0, false);
        setState(RefreshState.None);
        return this;
    }

    /** Ends the load and offers no further pages until the next refresh. */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        mNoMoreData = true;
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }
}
