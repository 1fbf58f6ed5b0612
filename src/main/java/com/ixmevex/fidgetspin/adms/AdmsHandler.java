/*
 * Handler that holds its target only weakly and passes each message to it, dropping messages after
 * the target is garbage-collected, so queued messages never keep the target alive.
 */
package com.ixmevex.fidgetspin.adms;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AdmsHandler extends Handler {
    private final WeakReference<AdmsHandlerMessage> reference;

    public AdmsHandler(AdmsHandlerMessage target) {
        this.reference = new WeakReference<AdmsHandlerMessage>(target);
    }
    @Override
    public void handleMessage(Message msg) {
        AdmsHandlerMessage target = reference.get();
        if (target != null) {
            target.handleMessageWeak(msg);
        }
    }
}
