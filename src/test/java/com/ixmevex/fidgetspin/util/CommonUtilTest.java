/*
 * Tests CommonUtil's static helpers under Robolectric: picking the download link by store code,
 * joining a JSON message list, encrypting the stored GCM id to lowercase hex, and URL-encoding
 * text as UTF-8.
 */
package com.ixmevex.fidgetspin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void downloadUrlFollowsTheStore() {
        assertEquals("http://onesto.re/0000349144", CommonUtil.getDownloadUrl("sk"));
        assertTrue(CommonUtil.getDownloadUrl("az").startsWith("http://www.amazon.com/"));
        // The app's own store_cd is expected to map to the Play store link.
        assertTrue(CommonUtil.getDownloadUrl(CommonUtil.store_cd).startsWith("https://play.google.com/"));
    }

    @Test
    public void messagesAreJoinedByLinesAndAMissingListGivesNone() throws Exception {
        // The elements of values are joined with a newline between them and none after the last.
        // An object without values gives an empty string instead of throwing.
        assertEquals("a\nb", CommonUtil.getMessageFromJson(new JSONObject("{\"values\":[\"a\",\"b\"]}")));
        assertEquals("", CommonUtil.getMessageFromJson(new JSONObject("{}")));
    }

    @Test
    public void gcmIdIsEncryptedAsHexAndAnEmptyOneStaysEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences config = context.getSharedPreferences("config", 0);
        // With no GCM_ID stored yet, the encrypted id is an empty string.
        assertEquals("", CommonUtil.getEncryptGcmId(config));

        CommonUtil.setSharedPreferences(config, CommonUtil.GCM_ID, "gcm-registration-id");
        String hex = CommonUtil.getEncryptGcmId(config);
        // 19 bytes are padded to two AES blocks.
        assertTrue(hex, hex.matches("[0-9a-f]{64}"));
        // Encrypting the same text directly, with false as the second argument, gives the same
        // hex, so the stored id goes through that same encryption.
        assertEquals(hex, CommonUtil.getEncryptString("gcm-registration-id", false));
    }

    @Test
    public void urlEncodingIsUtf8() {
        // The space becomes +, the & becomes %26, and the Korean syllable becomes its three UTF-8
        // bytes, each percent-encoded.
        assertEquals("a+b%26%ED%95%9C", CommonUtil.encodeForUtf8("a b&한"));
    }
}
