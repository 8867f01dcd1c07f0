/*
 * Lifecycle callbacks for a widget shown as a tab that moves on and off screen.
 */
package com.lorvirel.appstore.newUI.view;

public interface Tab extends Widget {
    void onOutScreen();
    void onInScreen();
    void onAttach();
    void onDetach();
    void onDestroy();
}
