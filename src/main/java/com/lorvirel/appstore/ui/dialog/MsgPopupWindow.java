/*
 * A message prompt that keeps AppStorePrompt's setup and only moves the window: init runs the
 * parent's setup first, then overrides its gravity to bottom-centre.
 */
package com.lorvirel.appstore.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import com.lorvirel.appstore.ui.view.AppStorePrompt;

public class MsgPopupWindow extends AppStorePrompt {

	
    public MsgPopupWindow(Context context, String msg) {
        super(context, msg);
    }

    @Override
    public void init() {
        super.init();
        wmParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
    }

}
