/*
 * Shows the app list for one category, whose id and name come either from a packed "params" extra
 * or from separate "classid" and "classname" extras. With a class id, onCreate builds a TabManager
 * whose service binding hands a DownloadManager to the list view by reflection, then wires the
 * views, attaches the list and calls init. Without one it finishes and shows a failure toast. Keys
 * other than Back go to the list view first, and onDestroy detaches the list and releases the tab
 * manager.
 */
package com.lorvirel.appstore.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.service.HuanAppDownloadService;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.view.impl.AppListView;
import com.lorvirel.appstore.utils.ReflexUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：应用列表
 */
public class AppListActivity extends ThemeListenerActivity implements View.OnClickListener {

    private static final String TAG = "AppListActivity";
    private ImageView backView;
    private TextView tilte;
    private ImageView focunsView;
    private AppListView appListView;
    private FrameLayout layoutParent;
    private String  params;
    private String classId;
    private String className;
    private TextView app_total;
    TabManager tabManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list);
        params=(String)getIntent().getCharSequenceExtra("params");
        // A non-empty params extra takes priority; the separate classid and classname extras are
        // read only when it is null or empty.
        if(params!=null&&!params.equals("")){
            parseParams();
        }else{
            classId= (String)getIntent().getCharSequenceExtra("classid");
            className=(String)getIntent().getCharSequenceExtra("classname");
        }
        // Without a class id nothing below is created, so appListView, tabManager and layoutParent
        // stay null for the rest of the activity's life.
        if(classId!=null&&!"".equals(classId)){
            // Once the download service is bound, its download manager is pushed into the list
            // view through a reflective setDownloadManager call.
            tabManager = new TabManager(this) {

                @Override
                protected Intent onCreateServiceConnection() {
                    return new Intent(AppListActivity.this,
                            HuanAppDownloadService.class);
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    HuanAppDownloadService.AppDownloadBinder binder = (HuanAppDownloadService.AppDownloadBinder) service;
                    DownloadManager dm = binder.instance.getDownloadManager(0, 100);
                    ReflexUtil.execute(appListView, "setDownloadManager", DownloadManager.class,dm);
                }
            };
            tilte = (TextView) findViewById(R.id.title);
            backView = (ImageView) findViewById(R.id.back);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends a full down/up Back pair, so the back arrow takes the same path as a
                    // remote Back key through dispatchKeyEvent.
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            });

            appListView = (AppListView) findViewById(R.id.appListView);
            focunsView = (ImageView) findViewById(R.id.nav_focusView);
            layoutParent = (FrameLayout) findViewById(R.id.listLayout);
            app_total = (TextView) findViewById(R.id.total);
            appListView.setClassId(classId, app_total);
            tilte.setText(className);
            appListView.attach();
            init();
        }else{
            // finish() does not end this method, so the toast still shows, using this activity as
            // its context.
            finish();
            Toast.makeText(this,R.string.get_applistData_fail, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Splits params into key/value tokens. With ';' each pair is split on ':' and every token goes
     * into one flat list; without ';' a single "key:value" is read. A key equal to "classid" sets
     * classId, and any other key sets className. Example: "classid:12;classname:Games" gives
     * [classid, 12, classname, Games], so classId is "12" and className is "Games". Tokens are
     * positional, so a pair without ':' shifts every later token.
     */
    private void parseParams(){
        try{
            List<String> paramsList=new ArrayList<String>();
            if(params.contains(";")){
                String[] strs=params.split(";");
                if(strs!=null&&strs.length>0){
                    for(int i=0;i<strs.length;i++) {
                        String[] strs1= strs[i].split(":");
                        for(int m=0;m<strs1.length;m++) {
                            System.out.println(""+strs1[m]);
                            paramsList.add(strs1[m]);
                        }
                    }
                    if(paramsList.size()>1){
                        System.out.println(paramsList.get(0)+" "+paramsList.get(1));
                        if("classid".equals(paramsList.get(0))){
                            classId=paramsList.get(1);
                        }else{
                            className=paramsList.get(1);
                        }
                    }
                }
                // Reads the second pair from tokens 2 and 3; pairs after the second are ignored.
                if(paramsList.size()>3){
                    System.out.println(paramsList.get(2)+" "+paramsList.get(3));
                    if("classid".equals(paramsList.get(2))){
                        classId=paramsList.get(3);
                    }else{
                        className=paramsList.get(3);
                    }
                }
            }else  if(params.contains(":")){
                String[] strs1=params.split(":");
                if(strs1!=null&&strs1.length>1){
                    System.out.println(strs1[0]+" "+strs1[1]);
                    if("classid".equals(strs1[0])){
                        classId=strs1[1];
                    }else{
                        className=strs1[1];
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
            Toast.makeText(this,R.string.get_applistData_fail, Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean result = false;
        // Back skips the list view and goes straight to normal activity handling.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            result = super.dispatchKeyEvent(keyEvent);
        } else  {
            // Other keys go to the list view first. An unconsumed DPAD_DOWN press then pulls focus
            // into the list, and the method returns whether that focus request succeeded.
            result = appListView.dispatchKeyEvent(keyEvent);
            if(result==true){
                return result;
            }
            if(keyEvent.getAction()== KeyEvent.ACTION_DOWN &&
                    keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
                return  appListView.requestFocus();
            }
            result= super.dispatchKeyEvent(keyEvent);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == backView.getId()) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // views and tab manager exist only when a class id was given
        if (this.appListView != null) {
            this.appListView.detach();
        }
        if (this.tabManager != null) {
            this.tabManager.onDestroy();
        }
    }
    /**
     * Supplies the list layout to the base activity's background hook; it is null when onCreate
     * finished early.
     */
    @Override
    protected View getBG_View() {
        return this.layoutParent;
    }

    @Override
    protected View onCreateMsgBar() {
        return findViewById(R.id.msgBar);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before normal dispatch, each touch requests touch-mode focus on the focusHidden view.
        findViewById(R.id.focusHidden).requestFocusFromTouch();
        return super.dispatchTouchEvent(ev);
    }
}
