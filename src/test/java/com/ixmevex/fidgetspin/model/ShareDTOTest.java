/*
 * Checks under Robolectric that ShareDTO takes its title from the app's strings for KakaoTalk and
 * WhatsApp. MYPEOPLE and a type code outside the known ones, such as 42, both give an empty title.
 */
package com.ixmevex.fidgetspin.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDTOTest {

    @Test
    public void titlesComeFromStringsAndMyPeopleOrUnknownGetNone() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("KakaoTalk", new ShareDTO(context, ShareDTO.KAKAOTALK, 0).getTitle());
        assertEquals("WhatsApp", new ShareDTO(context, ShareDTO.WHATSAPP, 0).getTitle());
        assertEquals("", new ShareDTO(context, ShareDTO.MYPEOPLE, 0).getTitle());
        assertEquals("", new ShareDTO(context, 42, 0).getTitle());
    }
}
