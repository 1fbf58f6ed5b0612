/*
 * Checks that an AdmsHandler and a ReferenceHandlerForHttpThread each deliver messages to the
 * receiver they were built with. Each receiver records msg.what, and both messages are sent before
 * a single looper idle, so the expected list is 1 then 2 in send order.
 */
package com.ixmevex.fidgetspin.adms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.ixmevex.fidgetspin.util.HandlerMessageForHttpThread;
import com.ixmevex.fidgetspin.util.ReferenceHandlerForHttpThread;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdmsHandlerTest {

    @Test
    public void messagesReachTheirLivingReceivers() {
        final List<Integer> got = new ArrayList<>();
        AdmsHandlerMessage adms = new AdmsHandlerMessage() {
            public void handleMessageWeak(Message msg) {
                got.add(msg.what);
            }
        };
        HandlerMessageForHttpThread http = new HandlerMessageForHttpThread() {
            public void handleMessageHttp(Message msg) {
                got.add(msg.what);
            }
        };
        // The receivers stay reachable through local variables for the whole test, which matters
        // because AdmsHandler holds its receiver weakly, as MainActivity notes.
        AdmsHandler admsHandler = new AdmsHandler(adms);
        ReferenceHandlerForHttpThread httpHandler = new ReferenceHandlerForHttpThread(http);
        admsHandler.sendEmptyMessage(1);
        httpHandler.sendEmptyMessage(2);
        // One idle delivers both messages, since both handlers post to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 2), got);
    }
}
