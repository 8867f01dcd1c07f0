/*
 * A confirm/cancel dialog with a message area, laid out in the constructor so its public buttons
 * and content text are ready for the caller right after construction, with focus placed on
 * confirm.
 */
package com.lorvirel.appstore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.BreathButton;

public class AppStoreDialog extends Dialog{

    public BreathButton confirmBtn,cancleBtn;
    public TextView content;
    public AppStoreDialog(Context context) {
        super(context, R.style.App_Theme_Dialog);
        init();
    }
    
    private void init() {
        setContentView(R.layout.appstore_dislog);
        confirmBtn=(BreathButton) findViewById(R.id.confirm);
        cancleBtn=(BreathButton) findViewById(R.id.cancel);
        content=(TextView) findViewById(R.id.content);
        confirmBtn.requestFocus();
    }
}
