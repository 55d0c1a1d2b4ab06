/*
 * Subclasses supply the Java view work of a transition that the engine drives. When an in or out
 * animation ends, they call the matching native completion method, which is implemented in native
 * code.
 */
package com.bradaza.cywjavalib;

/**
 * A native screen transition that the engine drives. The engine creates the view, shows it for
 * the in transition and hides it for the out transition; each finished transition is reported
 * back to the engine.
 */
public abstract class RSNativeTransitionAdapter {

    public abstract void CreateView();

    public abstract void PushViewToFront();

    public abstract void StartInTransitionAnimation();

    public abstract void StartOutTransitionAnimation();

    public abstract void RemoveView();

    public native void StartInTransitionAnimationCompleted();

    public native void StartOutTransitionAnimationCompleted();
}
