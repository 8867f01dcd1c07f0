/*
 * Keeps one static list of ten background entries, shared across the process and filled once by
 * the static initializer when the class is first loaded. getData hands out that list, while each
 * instance only stores a Callback that accepts a list of entries. Because the list is static and
 * returned directly, every caller works on the same ten objects.
 */
package com.lorvirel.appstore.cache;

import android.os.Handler;

import com.lorvirel.appstore.ui.SkinActivity;

import java.util.ArrayList;
import java.util.List;

public class BackgroundMember {
    public static final String TAG = "BackgroundMember";
    public Handler mHandler;
    /**
     * Shared by all instances and by getData; localData has filled it with ten entries before any
     * code can read it.
     */
    private static List<SkinActivity.BackgroundEntity> data = new ArrayList<SkinActivity.BackgroundEntity>();


    /**
     * Implementors receive a list of entries through list; the class itself only stores the
     * callback and hands it back through getCallback.
     */
    public interface Callback {
        public abstract void list(List<SkinActivity.BackgroundEntity> data);
    }

    private Callback callback;

    public BackgroundMember(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns the live static list rather than a copy, so a change made by one caller is seen by
     * every later caller.
     */
    public static List<SkinActivity.BackgroundEntity> getData() {
    	
    	return data;
    }
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    static {
    	localData();
    }
    /**
     * Each entry pairs a small and a big drawable value, both stored as decimal strings, with a
     * display name. Entries are appended p1 through p10, and list order is that insertion order.
     * Calling this again would append ten duplicates, since nothing clears data first.
     */
    static  void localData() {
    	SkinActivity.BackgroundEntity p1 = new SkinActivity.BackgroundEntity();
    	p1.setSmall_drawable("2131034122");
    	p1.setBig_drawable("2131034112");
    	p1.setName("默认");
    	SkinActivity.BackgroundEntity p2 = new SkinActivity.BackgroundEntity();
    	p2.setSmall_drawable("2131034124");
    	p2.setBig_drawable("2131034114");
    	p2.setName("玻璃");
    	SkinActivity.BackgroundEntity p3 = new SkinActivity.BackgroundEntity();
    	p3.setSmall_drawable("2131034125");
    	p3.setBig_drawable("2131034115");
    	p3.setName("雨花");
    	SkinActivity.BackgroundEntity p4 = new SkinActivity.BackgroundEntity();
    	p4.setSmall_drawable("2131034126");
    	p4.setBig_drawable("2131034116");
    	p4.setName("街灯");
    	SkinActivity.BackgroundEntity p5 = new SkinActivity.BackgroundEntity();
    	p5.setSmall_drawable("2131034127");
    	p5.setBig_drawable("2131034117");
    	p5.setName("麦浪");
    	SkinActivity.BackgroundEntity p6 = new SkinActivity.BackgroundEntity();
    	p6.setSmall_drawable("2131034128");
    	p6.setBig_drawable("2131034118");
    	p6.setName("斑斓");
    	SkinActivity.BackgroundEntity p7 = new SkinActivity.BackgroundEntity();
    	p7.setSmall_drawable("2131034129");
    	p7.setBig_drawable("2131034119");
    	p7.setName("青橙");
    	SkinActivity.BackgroundEntity p8 = new SkinActivity.BackgroundEntity();
    	p8.setSmall_drawable("2131034130");
    	p8.setBig_drawable("2131034120");
    	p8.setName("晌午");
    	SkinActivity.BackgroundEntity p9 = new SkinActivity.BackgroundEntity();
    	p9.setSmall_drawable("2131034131");
    	p9.setBig_drawable("2131034121");
    	p9.setName("深海");
    	SkinActivity.BackgroundEntity p10 = new SkinActivity.BackgroundEntity();
    	p10.setSmall_drawable("2131034123");
    	p10.setBig_drawable("2131034113");
    	p10.setName("细雨");
    	data.add(p1);
    	data.add(p2);
    	data.add(p3);
    	data.add(p4);
    	data.add(p5);
    	data.add(p6);
    	data.add(p7);
    	data.add(p8);
    	data.add(p9);
    	data.add(p10);
    	
    }
}
