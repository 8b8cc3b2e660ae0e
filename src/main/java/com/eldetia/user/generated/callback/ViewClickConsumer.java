/*
 * Adapts a Listener to the common click-consumer interface by tagging every click with a fixed
 * source id, so one listener can tell its click sources apart.
 */
package com.eldetia.user.generated.callback;

import android.view.View;

public final class ViewClickConsumer implements com.eldetia.common.binding.ViewClickConsumer {
    final Listener mListener;
    final int mSourceId;
    public ViewClickConsumer(Listener listener, int id) {
        mListener = listener;
        mSourceId = id;
    }
    @Override
    public void accept(android.view.View view0) {
        mListener._internalCallbackAccept(mSourceId , view0);
    }
    public interface Listener {
        void _internalCallbackAccept(int sourceId, android.view.View view0);
    }
}
