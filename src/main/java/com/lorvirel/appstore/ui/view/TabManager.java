/*
 * Keeps a navigation strip and a content container, both TabWidget views, on the same tab, and
 * moves key focus between them. Call setNavigation and setContainer before setup, because onCreate
 * hands this manager to both widgets by reflection and calls their attach; onDestroy detaches them
 * and drops all references. A subclass can return a service intent, which setup binds and starts
 * and onDestroy unbinds. setCurrent tells both widgets the old and new index before storing the
 * new one.
 */
package com.lorvirel.appstore.ui.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ReflexUtil;

public class TabManager implements ServiceConnection{

	final static String TAG = TabManager.class.getSimpleName();

	/**
	 * Index of the current tab, -1 before any setCurrent, so the first change reports -1 as the
	 * previous index.
	 */
	private int position = -1;
	private boolean created;
	private boolean destroyed = false;
	private Intent bindLocalServiceIntent;
	private TabWidget navigation;
	private TabWidget container;
	private Context mContext;

	private boolean direction;
	
	public TabManager(Context c){
		mContext = c;
	}

	/**
	 * Runs only when the index changes or compel is set: with position 2, setCurrent(2, false)
	 * does nothing, while setCurrent(2, true) reruns with from and to both 2.
	 */
	public final void setCurrent(int p,boolean compel){
		if(compel||p!=position){
			Logger.i(TAG, "setCurrent:"+p);
			if(navigation!=null)
				navigation.setCurrentPosition(position, p, direction, compel);
			if(container!=null)
				container.setCurrentPosition(position,p, direction, compel);
			// Stored after the widgets are told, so they receive the previous index; the hook then
			// gets the new one.
			this.position = p;
			onTabChanged(position);
		}
	} 
	
	public void setup(Bundle savedInstanceState){
		onCreate(savedInstanceState);
	}
	
	protected void onCreate(Bundle savedInstanceState){
		if(!created){
			// A non-null intent from the subclass hook is both bound with auto-create and started;
			// keeping it tells onDestroy to unbind.
			if(bindLocalServiceIntent==null){
				bindLocalServiceIntent = onCreateServiceConnection();
				if(bindLocalServiceIntent!=null){
					mContext.bindService(bindLocalServiceIntent, this, Context.BIND_AUTO_CREATE);
					mContext.startService(bindLocalServiceIntent);
				}
			}
			
			ReflexUtil.execute(navigation, "setTabManager", new Class[] { TabManager.class },
					new Object[] { this });
			ReflexUtil.execute(container, "setTabManager", new Class[] { TabManager.class },
					new Object[] { this });
			ReflexUtil.execute(navigation, "attach");
			ReflexUtil.execute(container, "attach");
			
			created = true;
		}
	}

	public void onResume(){
	}

	public void onPause(){
	}

	/**
	 * Reverses setup once: unbinds if a service was bound, detaches both widgets, clears their
	 * manager reference, then nulls the views and context.
	 */
	public void onDestroy(){
		if(!destroyed){
			destroyed = true;
			if(bindLocalServiceIntent!=null){
				mContext.unbindService(this);
				bindLocalServiceIntent = null;
			}
			ReflexUtil.execute(navigation, "detach");
			ReflexUtil.execute(container, "detach");
			ReflexUtil.execute(navigation, "setTabManager", new Class[] { TabManager.class },
					new Object[] { null });
			ReflexUtil.execute(container, "setTabManager", new Class[] { TabManager.class },
					new Object[] { null });
			container = null;
			navigation = null;
			mContext = null;
			
			System.gc();
		}
	}
	
	/**
	 * Subclass hook; null means no service is bound.
	 */
	protected Intent onCreateServiceConnection(){
		return null;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}

	public int getCurrentTab(){
		return position;
	}
	
	public TabWidget getNavigation() {
		return navigation;
	}

	public void setNavigation(TabWidget navigation) {
		this.navigation = navigation;
	}

	public TabWidget getContainer() {
		return container;
	}

	public void setContainer(TabWidget container) {
		this.container = container;
	}

	public void setDirection(boolean direction) {
		this.direction = direction;
	}

	public void onTabChanged(int position) {
		
	}
	
	public Context getmContext(){
		return mContext;
	}

	/**
	 * Handles only keys in Constants.APPSTORE_USE_KEYS, and only their ACTION_DOWN; every other
	 * event returns false. The container's child at the current tab must answer isEmpty with a
	 * Boolean.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(Constants.APPSTORE_USE_KEYS.contains(event.getKeyCode())){
			boolean res = false;
			ViewGroup v1 = (ViewGroup) navigation;
			ViewGroup v2 = (ViewGroup) container;
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				// Navigation focused: DPAD_DOWN is always consumed, and focus moves to the current
				// page only if it is not empty; other keys stay unhandled.
				if (v1 != null&&v1.hasFocus()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN) {
						Boolean empty = (Boolean) ReflexUtil.execute(v2.getChildAt(getCurrentTab()), "isEmpty");
						if (!empty) {
							ReflexUtil.execute(v1, "setFocusable", boolean.class, false);
							ReflexUtil.execute(v2, "setFocusable", boolean.class, true);
							ReflexUtil.execute(v2.getChildAt(position), "onFocus");
						}
						res = true;
					}
				} else if (v2 != null&&v2.hasFocus()) {
					// Container focused: the container gets the key first, and only an unconsumed
					// DPAD_UP hands focus back to navigation.
					boolean result = v2.dispatchKeyEvent(event);

					if (result) {
						res = true;
					} else if (event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
						ReflexUtil.execute(v1, "setFocusable", boolean.class, true);
						ReflexUtil.execute(v2, "setFocusable", boolean.class, false);
						ReflexUtil.execute(v2.getChildAt(position), "onUnFocus");
						if(v1!=null){
							// The navigation view must also be a Runnable; it is queued on its
							// message loop after the focus change.
							v1.post((Runnable) v1);
						}
						res = true;
					}
				}else if (v2 != null){
					Boolean empty = (Boolean) ReflexUtil.execute(v2.getChildAt(getCurrentTab()), "isEmpty");
					if (!empty) {
						ReflexUtil.execute(v1, "setFocusable", boolean.class, false);
						ReflexUtil.execute(v2, "setFocusable", boolean.class, true);
						ReflexUtil.execute(v2.getChildAt(position), "onFocus");
					}
					res = true;
				}
			}

			return res;
		}else{
			return false;
		}
	}
	
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every branch returns true; only action code 1, MotionEvent.ACTION_UP, is forwarded to
		// the container view.
		if (event.getAction() == 1&&container!=null) {
				((View) container).dispatchTouchEvent(event);
				return true;
		}else if(event.getAction() ==3){
			return true;
		}else{
			return true;
		}
	}
	
	
}
