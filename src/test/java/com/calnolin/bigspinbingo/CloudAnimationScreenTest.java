/*
 * Drives a CloudAnimationScreen over a started game through the calls the engine makes. CreateView
 * must add a full-size overlay after the engine view. The transitions must toggle the cloud view
 * and report completion through the native callbacks. PushViewToFront must raise the overlay above
 * later views, and RemoveView must empty it.
 */
package com.calnolin.bigspinbingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the engine drives the cloud overlay over the game. */
@RunWith(RobolectricTestRunner.class)
public class CloudAnimationScreenTest {

    @Test
    public void theEngineShowsHidesAndRemovesTheClouds() {
        BigSpinBingo game = Robolectric.setupActivity(BigSpinBingo.class);
        ViewGroup content = game.findViewById(android.R.id.content);
        CloudAnimationScreen screen = new CloudAnimationScreen();

        screen.CreateView();
        // Index 1, because the engine's GL view is child 0 of the content frame.
        ViewGroup overlay = (ViewGroup) content.getChildAt(1);
        View clouds = overlay.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, clouds.getLayoutParams().height);

        // The out transition must hide the clouds and report completion before the call returns.
        screen.StartOutTransitionAnimation();
        assertEquals(View.GONE, clouds.getVisibility());
        assertEquals("StartOutTransitionAnimationCompleted", System.getProperty("cocos2dcpp.last"));

        screen.StartInTransitionAnimation();
        assertEquals(View.VISIBLE, clouds.getVisibility());
        assertEquals("StartInTransitionAnimationCompleted", System.getProperty("cocos2dcpp.last"));
        System.clearProperty("cocos2dcpp.last");
        // An animation end repeats the last transition's completion: after the in transition, the
        // clouds stay visible and the in callback fires again.
        screen.onAnimationEnd(null);
        assertEquals(View.VISIBLE, clouds.getVisibility());
        assertEquals("StartInTransitionAnimationCompleted", System.getProperty("cocos2dcpp.last"));

        // Adds a later sibling, so PushViewToFront has something to move above.
        game.addContentView(new View(game), new ViewGroup.LayoutParams(10, 10));
        screen.PushViewToFront();
        assertSame(overlay, content.getChildAt(content.getChildCount() - 1));

        screen.RemoveView();
        assertEquals(0, overlay.getChildCount());
    }
}
