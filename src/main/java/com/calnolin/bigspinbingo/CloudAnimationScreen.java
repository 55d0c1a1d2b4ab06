/*
 * Shows the cloud_animation layout as a full-screen overlay for a screen transition. Each method
 * posts its view work to the UI thread of the activity held by CYWUtil. CreateView must run first,
 * since the other methods use the layout and view it builds. After RemoveView, layout is null
 * until CreateView runs again. The in transition makes the overlay visible and the out transition
 * sets it to GONE. Each reports its completion callback at once, and the hiding flag picks which
 * callback onAnimationEnd reports.
 */
package com.calnolin.bigspinbingo;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;
import com.bradaza.cywjavalib.RSNativeTransitionAdapter;

public class CloudAnimationScreen
        extends RSNativeTransitionAdapter
        implements Animation.AnimationListener {

    /**
     * Content inflated from the layout resource; null until the runnable posted by CreateView has
     * run.
     */
    View view;
    /**
     * Full-screen wrapper added to the activity's content; set to null by RemoveView.
     */
    RelativeLayout layout;
    int layoutID;

    /**
     * True once the in transition has shown the overlay; false after the out transition.
     */
    boolean hiding;

    public CloudAnimationScreen() {
        view = null;
        layout = null;
        hiding = false;
    }

    @Override
    public void CreateView() {
        ((CYWActivity)(CYWUtil.GetInstance().GetContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fields are assigned inside the posted runnable, so they stay null until the
                // UI thread runs it.
                layoutID = R.layout.cloud_animation;
                layout = new RelativeLayout(CYWUtil.GetInstance().GetContext());
                // Both the wrapper and the inflated view fill the screen.
                RelativeLayout.LayoutParams viewParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Inflated with no parent, so its layout parameters come from the addView call
                // below.
                view = CYWActivity._activity.getLayoutInflater().inflate(layoutID, null);
                layout.addView(view, layoutParameters);
                ((CYWActivity)CYWUtil.GetInstance().GetContext()).addContentView(layout, viewParameters);
            }
        });
    }

    @Override
    public void PushViewToFront() {
        ((CYWActivity)(CYWUtil.GetInstance().GetContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Raises the overlay above any content views added after it.
                layout.bringToFront();
            }
        });
    }

    @Override
    public void StartInTransitionAnimation() {
        ((CYWActivity)(CYWUtil.GetInstance().GetContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No animation is played here; the overlay is shown and completion is reported
                // straight away.
                view.setVisibility(View.VISIBLE);
                hiding = true;
                StartInTransitionAnimationCompleted();
            }
        });
    }

    @Override
    public void StartOutTransitionAnimation() {
        ((CYWActivity)(CYWUtil.GetInstance().GetContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hiding = false;
                if(hiding == true) {
                    StartInTransitionAnimationCompleted();
                }
                else {
                    // GONE hides the overlay and takes it out of layout, so the game view below
                    // shows through.
                    view.setVisibility(View.GONE);
                    StartOutTransitionAnimationCompleted();
                }
            }
        });
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After an in transition this reports in-completion; otherwise it hides the view and
        // reports out-completion.
        if (hiding == true) {
            StartInTransitionAnimationCompleted();
        } else {
            view.setVisibility(View.GONE);
            StartOutTransitionAnimationCompleted();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void RemoveView() {
        ((CYWActivity)(CYWUtil.GetInstance().GetContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The inflated view is detached and the reference dropped, so PushViewToFront or
                // another RemoveView would fail until CreateView runs again.
                layout.removeAllViews();
                layout = null;
            }
        });
    }


}
