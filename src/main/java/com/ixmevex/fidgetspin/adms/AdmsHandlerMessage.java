/*
 * Receiver that AdmsHandler calls for each message while the target is still reachable.
 */
package com.ixmevex.fidgetspin.adms;

import android.os.Message;

public interface AdmsHandlerMessage {
    void handleMessageWeak(Message msg);
}
