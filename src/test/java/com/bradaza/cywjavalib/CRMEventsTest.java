/*
 * Starts the game so CleverTap is set up. Through CRMManager it logs one event twice without
 * parameters and another once with a parameter map. It then polls CleverTap's per-event counts,
 * because CleverTap records events on its own threads.
 */
package com.bradaza.cywjavalib;

import static com.calnolin.bigspinbingo.TestSupport.poll;
import static org.junit.Assert.assertEquals;

import com.calnolin.bigspinbingo.BigSpinBingo;
import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the engine's events are recorded by CleverTap. */
@RunWith(RobolectricTestRunner.class)
public class CRMEventsTest {

    @Test
    public void eventsWithAndWithoutParamsAreRecorded() {
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(Robolectric.setupActivity(BigSpinBingo.class));
        HashMap<String, Object> params = new HashMap<>();
        params.put("room", "Blitz");

        CRMManager.LogCustomEvent("Bingo Won");
        CRMManager.LogCustomEvent("Bingo Won");
        CRMManager.LogCustomEventWithParams("Room Entered", params);

        // Two identical calls must count as 2, so repeated events are not merged.
        assertEquals(Integer.valueOf(2), poll(() -> cleverTap.getUserEventLogCount("Bingo Won"), 2));
        assertEquals(Integer.valueOf(1), poll(() -> cleverTap.getUserEventLogCount("Room Entered"), 1));
    }
}
