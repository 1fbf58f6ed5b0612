/*
 * Handler that forwards each message to a weakly held callback, so the handler never keeps that
 * callback alive.
 */
package com.ixmevex.fidgetspin.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ReferenceHandlerForHttpThread extends Handler {

	private final WeakReference<HandlerMessageForHttpThread> reference;
	
	public ReferenceHandlerForHttpThread(HandlerMessageForHttpThread activity) {
        reference = new WeakReference<HandlerMessageForHttpThread>(activity);
    }

	@Override
	public void handleMessage(Message msg) {
		HandlerMessageForHttpThread activity = reference.get();
		// Once the target is collected, messages are silently dropped.
		if (activity != null) {
			activity.handleMessageHttp(msg);
		}
	}
	
}
