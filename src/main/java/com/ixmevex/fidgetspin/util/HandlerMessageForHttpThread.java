/*
 * Callback that receives messages forwarded by ReferenceHandlerForHttpThread.
 */
package com.ixmevex.fidgetspin.util;

import android.os.Message;

public interface HandlerMessageForHttpThread {
	void handleMessageHttp(Message msg);
}
