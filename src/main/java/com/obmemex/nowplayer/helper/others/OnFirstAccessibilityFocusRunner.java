package com.obmemex.nowplayer.helper.others;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Helper class to get access of the moment when the screen is displayed AND accessibility engine has focus.
 * run() is called once, on the first accessibility focus event under the root view.
 */
public abstract class OnFirstAccessibilityFocusRunner extends View.AccessibilityDelegate implements Runnable {
    private final View rootView;
    private boolean hasAlreadyRun = false;

    public OnFirstAccessibilityFocusRunner(final View _rootView){
        this.rootView = _rootView;
        init();
    }

    //init the delegate
    private void init(){
        // Replaces any delegate the root view already had.
        rootView.setAccessibilityDelegate(this);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        //call the run() once
        if(hasAlreadyRun == false && event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED){
            // The flag and delegate removal come before run(), so focus events raised while it
            // runs cannot trigger it again.
            hasAlreadyRun = true;
            //set delegate to null
            rootView.setAccessibilityDelegate(null);
            run();
        }

        // The event is always passed on, so focus still behaves normally.
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public void run() {

    }
}
