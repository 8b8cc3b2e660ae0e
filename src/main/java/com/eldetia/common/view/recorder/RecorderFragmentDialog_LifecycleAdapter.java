/*
 * Forwards lifecycle events to a RecorderFragmentDialog: ON_PAUSE calls doPause, ON_RESUME calls
 * doResume, and every other event is ignored.
 */
package com.eldetia.common.view.recorder;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for calling the generated methods on {@link RecorderFragmentDialog}.
 */
public class RecorderFragmentDialog_LifecycleAdapter implements GeneratedAdapter {
    final RecorderFragmentDialog mReceiver;

    RecorderFragmentDialog_LifecycleAdapter(RecorderFragmentDialog receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The catch-all pass has nothing to call, so only the pass for the specific event reaches
        // the receiver.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // Without a logger every matching event calls through; with one, approveCall decides
            // whether this method may run for the event.
            if (!hasLogger || logger.approveCall("doPause", 1)) {
                mReceiver.doPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("doResume", 1)) {
                mReceiver.doResume();
            }
            return;
        }
    }
}
