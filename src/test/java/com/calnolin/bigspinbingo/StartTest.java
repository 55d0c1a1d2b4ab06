/*
 * Starts BigSpinBingo as Android would and checks the start-up chain. BSBApplication must be the
 * application, and the game must be both the running CYWActivity and CYWUtil's context. CleverTap
 * must have seen the game resume, the CRM inbox must be ready, and the engine's GL view must be
 * the first content child.
 */
package com.calnolin.bigspinbingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;
import com.bradaza.cywjavalib.CRMManager;
import com.clevertap.android.sdk.CoreMetaData;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the game starts as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsTheGameWithTheCrmAndTheEngineView() {
        BigSpinBingo game = Robolectric.setupActivity(BigSpinBingo.class);

        assertTrue(RuntimeEnvironment.getApplication() instanceof BSBApplication);
        assertSame(game, CYWActivity._activity);
        assertSame(game, CYWUtil.GetInstance().GetContext());
        // CleverTap saw the game resume through the callback that the application registered.
        assertSame(game, CoreMetaData.getCurrentActivity());
        // The CRM was initialised: its inbox comes up (-1 before that).
        assertEquals(Integer.valueOf(0), TestSupport.poll(CRMManager::GetUnreadMessageCount, 0));
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
    }
}
