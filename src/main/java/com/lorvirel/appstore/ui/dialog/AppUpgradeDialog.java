/*
 * An upgrade prompt with upgrade and cancel buttons that callers wire up. setContents inflates one
 * text row per change-log entry and appends it to the layout's parent container. Rows are only
 * ever added, so calling setContents twice shows both sets of entries.
 */
package com.lorvirel.appstore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.BreathButton;

public class AppUpgradeDialog extends Dialog {
    private String[] contents = {"增加功能","优化界面","修改问题"};
    private LinearLayout layout;
    public BreathButton upgradeBtn,cancleBtn;
    private Context context;
    
    public AppUpgradeDialog(Context context) {
        super(context, R.style.App_Theme_Dialog);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.app_upgrade_dialog);  
        layout=(LinearLayout) findViewById(R.id.layoutParent);
        upgradeBtn=(BreathButton) findViewById(R.id.upgradeBtn);
        cancleBtn=(BreathButton) findViewById(R.id.cancle_upgrade);
    }

    /**
     * A null or empty array adds nothing. Otherwise each string becomes one row, in array order,
     * after any rows added by earlier calls.
     */
    public void setContents(String[] content){
        if(content==null || content.length==0){
        }else{
            for(int i=0;i<content.length;i++){
                layout.addView(addView(content[i]));
            }
        }
    }
    
    private View addView(String str){
        // Inflating with a null parent means the item root's layout_ attributes are not applied;
        // the row takes the container's default layout params when added.
        View view=LayoutInflater.from(context).inflate(R.layout.app_upgrade_item, null);
        if(view==null){
            return null;
        }else{
            TextView tx=(TextView) view.findViewById(R.id.versionlog);
            tx.setText(str);
            return view;
            
        }
    }
}
