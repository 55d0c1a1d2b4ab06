/*
 * Feeds three inbox messages straight into CleverTap's inbox controller, in the JSON form its
 * server uses. It then checks what CRMManager hands the engine: the unread count, the JSON message
 * list with its field names, and reading a message, which marks it read and opens its URL. It also
 * checks cleaning of expired messages. message() and androidUrl() build the server JSON, and ids()
 * collects the ids CleverTap holds. The three messages differ in their action: "offer" has a
 * direct URL, "news" only a link button, and "flash" none, and "flash" expires five seconds after
 * now.
 */
package com.bradaza.cywjavalib;

import static com.calnolin.bigspinbingo.TestSupport.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnolin.bigspinbingo.BigSpinBingo;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.inbox.CTInboxMessage;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 7: the inbox, with messages handed to CleverTap as its server sends them. */
@RunWith(RobolectricTestRunner.class)
public class CRMInboxTest {

    private static JSONObject androidUrl(String url) throws Exception {
        // CleverTap's content keeps a URL per platform, and only the "android" entry is given
        // here.
        return new JSONObject().put("android", new JSONObject().put("text", url));
    }

    /** One message in the server's form; ttl is its expiry in epoch seconds, 0 for none. */
    private static JSONObject message(String id, long date, long ttl, JSONObject action) throws Exception {
        // One content item per message. Its title text, message text and media URL come back from
        // GetInboxMessages as title, subtitle and imageFilePath.
        JSONObject content = new JSONObject()
                .put("title", new JSONObject().put("text", "Title " + id))
                .put("message", new JSONObject().put("text", "Text " + id))
                .put("media", new JSONObject().put("url", "https://example.com/" + id + ".png")
                        .put("content_type", "image/png"))
                .put("icon", new JSONObject())
                .put("action", action);
        return new JSONObject().put("_id", id).put("date", date).put("wzrk_ttl", ttl).put("wzrk_id", "w" + id)
                .put("tags", new JSONArray())
                .put("msg", new JSONObject().put("type", "simple").put("content", new JSONArray().put(content)));
    }

    private static Set<String> ids(CleverTapAPI cleverTap) {
        Set<String> ids = new HashSet<>();
        // A set is used so the comparison ignores the order in which CleverTap returns messages.
        for (CTInboxMessage m : cleverTap.getAllInboxMessages()) {
            ids.add(m.getMessageId());
        }
        return ids;
    }

    @Test
    public void theEngineReadsOpensAndCleansTheInbox() throws Exception {
        // Before any activity has started, the engine must still get an empty JSON array rather
        // than an error.
        assertEquals("[]", CRMManager.GetInboxMessages());
        BigSpinBingo game = Robolectric.setupActivity(BigSpinBingo.class);
        ShadowActivity opened = shadowOf(game);
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(game);
        // Seconds, like the date and wzrk_ttl fields. "flash" therefore expires at now + 5: with
        // now = 1000, that is second 1005.
        long now = System.currentTimeMillis() / 1000;
        // Skips the network by handing the messages to the controller as if the server had sent
        // them.
        cleverTap.getCoreState().getControllerManager().getCTInboxController().updateMessages(new JSONArray()
                .put(message("offer", now, 0, new JSONObject().put("hasUrl", true)
                        .put("url", androidUrl("https://example.com/offer"))))
                .put(message("news", now, now + 3600, new JSONObject().put("url", new JSONObject()).put("hasLinks", true)
                        .put("links", new JSONArray().put(new JSONObject().put("type", "url").put("text", "Open")
                                .put("url", androidUrl("https://example.com/news"))))))
                .put(message("flash", now, now + 5, new JSONObject())));

        // Polled because the controller stores messages on CleverTap's threads. All three count as
        // unread, "flash" included, since it has not yet expired.
        assertEquals(Integer.valueOf(3), poll(CRMManager::GetUnreadMessageCount, 3));
        JSONArray messages = new JSONArray(CRMManager.GetInboxMessages());
        assertEquals(3, messages.length());
        // The list order is not fixed, so the message is found by its id.
        JSONObject offer = null;
        for (int i = 0; i < messages.length(); i++) {
            if (messages.getJSONObject(i).getString("messageId").equals("offer")) {
                offer = messages.getJSONObject(i);
            }
        }
        assertEquals("Title offer", offer.getString("title"));
        assertEquals("Text offer", offer.getString("subtitle"));
        assertEquals("https://example.com/offer.png", offer.getString("imageFilePath"));
        assertFalse(offer.getBoolean("isRead"));
        // deliveryTimestamp is the date field as given, in seconds.
        assertEquals(now, offer.getLong("deliveryTimestamp"));

        // Read: marked read, then its action URL, or else its first link, is opened.
        CRMManager.ReadMessage("offer");
        assertTrue(cleverTap.getInboxMessageForId("offer").isRead());
        // getNextStartedActivity takes the oldest start not yet checked. Each ReadMessage is
        // therefore matched to its own intent, and a later null shows that nothing else was
        // started.
        Intent link = opened.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/offer", link.getDataString());
        // "news" has only an empty url object, so its first link's android URL is the one opened.
        CRMManager.ReadMessage("news");
        assertEquals("https://example.com/news", opened.getNextStartedActivity().getDataString());
        // An unknown id, or a tap on a button, opens nothing.
        CRMManager.ReadMessage("unknown");
        // The handler is called on a new CRMManager, so it must not depend on state held by the
        // instance CleverTap registered.
        new CRMManager().onInboxItemClicked(cleverTap.getInboxMessageForId("offer"), 0, 0);
        // Null only if neither the unknown id nor the click started an activity.
        assertNull(opened.getNextStartedActivity());

        // Once "flash" is past its expiry, cleaning deletes it within that second, before CleverTap drops it
        // itself, and keeps the message that never expires and the one not yet due.
        Thread.sleep((now + 5) * 1000 + 50 - System.currentTimeMillis());
        // Called with the expired message's id. The poll then waits until CleverTap holds exactly
        // the other two.
        CRMManager.RemoveInboxMessage("flash");
        assertEquals(Set.of("offer", "news"), poll(() -> ids(cleverTap), Set.of("offer", "news")));
        // Guards the timing: if the poll only succeeded at or after second now + 6, CleverTap's
        // own expiry may have removed "flash", so the test fails instead of passing for that
        // reason.
        assertTrue(System.currentTimeMillis() < (now + 6) * 1000);
    }
}
