/*
 * Launch activity for the game, running a native cocos2d-x engine in a GL surface view. Before the
 * base activity's onCreate runs, it sets up Google Play billing and the store settings on the
 * shared CYWUtil instance. It also supplies the surface view with the buffer layout the native
 * renderer needs.
 */
package com.calnolin.bigspinbingo;

import android.os.Bundle;

import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BigSpinBingo extends CYWActivity {

    static {
        // Loaded once, when the class is first used, so the native code is in place before any
        // activity method runs.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Billing and store settings are set on the shared CYWUtil instance before super.onCreate,
        // so the base activity's startup already finds them.
        CYWUtil.GetInstance().EnableBilling(CYWUtil.BILLING_STORE.GOOGLE, LoadText(R.raw.key), HexKey("657vcU3M8/ruqHm3dA2mn2omAsEh1mMZ+JqH67h1kRv45Q045kfjFKLLiG1"));
        CYWUtil.GetInstance().SetContext(this);
        CYWUtil.GetInstance().SetAmazonApp(false);
        CYWUtil.GetInstance().SetTargetStore(CYWUtil.BILLING_STORE.GOOGLE);
        super.onCreate(savedInstanceState);
        Map<String, Integer> parameters = new HashMap<String, Integer>();
        parameters.put("notificationIcon", R.drawable.small_icon);
        parameters.put("largeNotificationIcon", R.drawable.icon);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The config asks for 5 red, 6 green and 5 blue bits, no alpha, a 16-bit depth buffer and
        // an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // BigBingo should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
}
