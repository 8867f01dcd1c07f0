/*
 * A magnet-layout container that pairs layout slots (blocks) with adapter-supplied content (data)
 * by index. Callers first register blocks with dispatchDrawBlock, which adds each block's layout
 * params and gives it the next child position. dispatchDrawData then asks the adapter for one
 * LauncherData per block, passing the cached data as the convert object, and adds the views of
 * each new data to this container. The two parallel caches, indexed by position, drive layout,
 * focus lookups and lifecycle forwarding. reload and remove rebind slots from a start index
 * onward, and an observer on the adapter re-runs binding whenever the adapter notifies.
 */
package com.lorvirel.appstore.newUI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirel.appstore.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 可自定义内容的block结构
 */
public class Launcher extends ExtendMagnetLayout implements Widget, Gc {
    /**
     * Returns null instead of throwing for an index at or past the end, so callers can probe slots
     * that are not filled yet; a negative index still reaches ArrayList.get.
     */
    private final ArrayList<LauncherBlock> blockCache = new ArrayList<LauncherBlock>() {
        @Override
        public LauncherBlock get(int position) {
            if (size() <= position) {
                return null;
            }
            return super.get(position);
        }
    };
    /**
     * Same bounded get; dispatchDrawData relies on it to pass null as the convert data for a block
     * that has no data yet.
     */
    private final ArrayList<LauncherData> dataCache = new ArrayList<LauncherData>() {
        @Override
        public LauncherData get(int position) {
            if (size() <= position) {
                return null;
            }
            return super.get(position);
        }
    };
    /**
     * Set only by dispatchDrawData; remove and reload use it, so one of those dispatches must come
     * first.
     */
    private LauncherAdapter<?> adapter;

    public Launcher(Context context) {
        super(context);
    }

    public Launcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Launcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Unchecked cast: T is whatever the caller asks for, so a mismatch only shows up as a
     * ClassCastException where an item is used.
     */
    public <T> LauncherAdapter<T> getAdapter() {
        return (LauncherAdapter<T>) adapter;
    }

    public void dispatchDrawBlock(LauncherBlock... data) {
        Logger.i(TAG, "blocks size is " + data.length);
        for (int i = 0; i < data.length; i++) {
            final LauncherBlock block = data[i];
            // The position is read from getCount() before the params are added, and the block is
            // stored at that same index in blockCache.
            block.mPosition = getCount();
            add(block.mParams);
            blockCache.add(block.mPosition, block);
        }
    }

    public void dispatchDrawData(LauncherAdapter<?> adapter) {
        // The observer is attached only when a different adapter arrives, so repeated calls with
        // the same adapter do not stack observers; each notifyObservers re-runs this method.
        if (adapter != this.adapter) {
            this.adapter = adapter;
            this.adapter.addObserver(new Observer() {
                @Override
                public void update(Observable observable, Object o) {
                    dispatchDrawData(Launcher.this.adapter);
                }
            });
        }
        Logger.i(TAG, "data size is " + adapter.getCount());
        // Iterates over blocks, not adapter items, so getView is asked for every block index
        // whatever getCount returns.
        for (int i = 0; i < blockCache.size(); i++) {
            final LauncherData launcherData = adapter.getView(i, blockCache.get(i), dataCache.get(i), this);
            // If the adapter returned an object already cached (usually the convert data), the
            // slot is left alone. Otherwise the old data's views are removed and the new data is
            // placed, laid out and stored. For example, with 3 blocks and 1 cached data, slot 0 is
            // replaced by set and slots 1 and 2 are appended.
            if (!dataCache.contains(launcherData)) {
                place(launcherData, i);
                if (i < dataCache.size()) {
                    removeDataChildren(dataCache.get(i));
                    // place must run before layout(), which reads the position and container;
                    // layout() returns the same object, so it can be stored directly.
                    dataCache.set(i, launcherData.layout());
                } else {
                    dataCache.add(i, launcherData.layout());
                }
            }
        }
    }

    /** Gives data the position, block and container that layout() uses. */
    private void place(LauncherData data, int position) {
        data.mPosition = position;
        data.mBlock = blockCache.get(position);
        data.container = this;
    }

    public LauncherBlock getBlock(int position) {
        return blockCache.get(position);
    }

    public LauncherData getData(int position) {
        return dataCache.get(position);
    }

    @Override
    public View getChildAtReal(int position) {
        // Yields the focus view of the data at that slot, or null when no data is cached there.
        return dataCache.size() > position ? dataCache.get(position).getOnFocusView() : null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (onItemFocusChangedListener != null) {
            // The position reported is the view id, which LauncherData.layout() sets to the data's
            // slot index.
            onItemFocusChangedListener.onItemFocusChangedListener(hasFocus, v.getId(), null, this);
        }
    }

    @Override
    public void onDestroy() {
        // Back references are cleared before the caches, the shared PARAMS and the children are
        // dropped; super.removeAllViews skips this class's override.
        for (LauncherData data : dataCache) {
            data.onDestroy();
            data.container = null;
            data.mBlock = null;
        }
        dataCache.clear();
        blockCache.clear();
        PARAMS.clear();
        super.removeAllViews();
        System.gc();
    }

    @Override
    public void onResume() {
        for (LauncherData data : dataCache) {
            data.onResume();
        }
    }

    @Override
    public void onPause() {
        for (LauncherData data : dataCache) {
            data.onPause();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i(TAG, "onLayout..." + changed + ", " + mChildrenContentHasChanged);
        // Only views owned by cached data are positioned, each through layout(View);
        // super.onLayout is not called.
        for (int i = 0, count = dataCache.size(); i < count; i++) {
            final LauncherData aLauncherData = dataCache.get(i);
            final View[] views = aLauncherData.getViews();
            for (View child : views) {
                layout(child);
            }
        }
    }

    @Override
    public void removeAllViews() {
        // Detaches only views owned by cached data, through super.removeView, then clears both
        // caches and PARAMS.
        for (LauncherData launcherData : dataCache) {
            for (View view : launcherData.getViews()) {
                super.removeView(view);
            }
        }
        dataCache.clear();
        blockCache.clear();
        PARAMS.clear();
    }

    /**
     * Keeps blocks and params, so a later dispatchDrawData rebinds every block with null convert
     * data.
     */
    public void removeDatas() {
        for (LauncherData launcherData : dataCache) {
            for (View view : launcherData.getViews()) {
                super.removeView(view);
            }
        }
        dataCache.clear();
    }

    /**
     * Clears slots and params without touching data views, then resets the selection to index 0.
     */
    public void removeBlocks() {
        blockCache.clear();
        PARAMS.clear();
        setSelection(0);
    }

    /**
     * Views are removed from data.container, so the data must have been placed first.
     */
    void removeDataChildren(LauncherData data) {
        for (View view : data.views) {
            data.container.removeView(view);
        }
    }

    /**
     * The adapter loses the item at position, but the slot dropped is always the last one: one
     * layout param, the last block and the last data. Slots from position onward are then rebound
     * so later items shift up. Example: with 5 blocks, remove(2) leaves 4 items and slots 0 to 3,
     * and reload(2) fills slots 2 and 3 with the items that were at 3 and 4.
     */
    public void remove(int position, boolean focus) {
        adapter.remove(position);
        removeLayoutParams(0);
        final int lastIndex = blockCache.size() - 1;
        blockCache.remove(lastIndex);
        LauncherData lastData = dataCache.remove(lastIndex);
        removeDataChildren(lastData);
        lastData.onDestroy();
        reload(position);
        if (focus)
            requestFocus();
    }

    public void reload(int start) {
        // Flag is logged in onLayout to show that child content changed.
        mChildrenContentHasChanged = true;
        LauncherData data;
        for (int index = start; index < blockCache.size(); index++) {
            final LauncherData cached = dataCache.get(index);
            // The cached views are detached first; layout() re-adds views only while ifReload is
            // true.
            removeDataChildren(cached);
            data = adapter.getView(index, blockCache.get(index), cached, this);
            // A new object still has ifReload true, so its layout runs onCreate and onReload and
            // adds its views. A reused object had ifReload set false by its last layout, so flip
            // sets it true and layout re-adds the views and calls onReload without onCreate.
            if (data != cached) {
                place(data, index);
                dataCache.set(index, data);
            } else {
                data.flip();
            }
            data.layout();
        }
    }

    /**
     * setData, append and remove do not notify by themselves; calling notifyObservers triggers
     * Launcher.dispatchDrawData through the observer.
     */
    public abstract static class LauncherAdapter<T> extends Observable {
        protected Context context;
        private final List<T> datas;

        public LauncherAdapter(Context context) {
            this.datas = new ArrayList<>();
            this.context = context;
        }

        public int getCount() {
            return datas.size();
        }

        public T getItem(int position) {
            return datas.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public void setData(List<T> t) {
            datas.clear();
            datas.addAll(t);
        }

        public List<T> getDatas() {
            // Returns the internal list itself, so edits through it change the adapter's items
            // directly.
            return datas;
        }

        public void append(T t) {
            datas.add(t);
        }

        public void append(List<T> t) {
            datas.addAll(t);
        }

        public void remove(int position) {
            datas.remove(position);
        }

        /**
         * Return convertView to reuse it, or a new LauncherData; convertView is null for a slot
         * with no data. Views must be set, since layout() reads views[onFocusViewIndex].
         */
        public abstract LauncherData getView(int position, LauncherBlock block, LauncherData convertView, ViewGroup container);

        @Override
        public void notifyObservers(Object data) {
            // setChanged is needed first, or Observable skips notifying observers; the no-argument
            // notifyObservers also reaches this override.
            setChanged();
            super.notifyObservers(data);
        }
    }

    public static class LauncherData {
        private int mPosition;
        private LauncherBlock mBlock;
        private ViewGroup container;
        /**
         * ifReload starts true so the first layout adds the views; created keeps onCreate to once
         * per object.
         */
        private boolean ifReload = true, created;
        private int onFocusViewIndex;
        private View[] views;
        private Object tag;

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public LauncherData() {
        }

        public LauncherData(int position) {
            mPosition = position;
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            this.mPosition = position;
        }

        public View getOnFocusView() {
            // onFocusViewIndex defaults to 0 and must index into views.
            return views[onFocusViewIndex];
        }

        public int getOnFocusViewIndex() {
            return onFocusViewIndex;
        }

        public void setOnFocusViewIndex(int index) {
            this.onFocusViewIndex = index;
        }

        public View[] getViews() {
            return views;
        }

        public void setViews(View... views) {
            this.views = views;
        }

        public LauncherBlock getBlock() {
            return mBlock;
        }

        final LauncherData layout() {
            // The focus view gets the slot position as its id and the container as its focus,
            // click and long-click listener, so the container must be a Launcher.
            final View view = getOnFocusView();
            view.setId(mPosition);
            view.setFocusable(true);
            view.setOnFocusChangeListener((Launcher) container);
            view.setOnClickListener((Launcher) container);
            view.setOnLongClickListener((Launcher) container);
            if (ifReload) {
                if (!created) {
                    onCreate();
                    created = true;
                }
                onReload();
                // Cleared after adding the views, so a later layout without flip does not add them
                // a second time.
                ifReload = false;
                for (View cv : views) {
                    container.addView(cv);
                }
            }
            Log.i(TAG, "layout...");
            return this;
        }

        final void flip() {
            // reload calls this on a reused object to re-enable the add-views branch of layout().
            ifReload = !ifReload;
        }

        public interface OnClickListener {
            void onClick(int position, View[] views);
        }

        public void onCreate() {
            Logger.i(TAG, "onCreate");
        }

        public void onReload() {
            Logger.i(TAG, "onReload");
        }

        public void onResume() {
            Logger.i(TAG, "onResume");
        }

        public void onPause() {
            Logger.i(TAG, "onPause");
        }

        public void onDestroy() {
            Logger.i(TAG, "onDestroy");
        }
    }

    public static class LauncherBlock {
        private int mPosition;
        /**
         * Added to the layout by dispatchDrawBlock; mPosition is assigned there.
         */
        private MagnetLayout.LayoutParams mParams;
        private int type;

        public LauncherBlock() {
        }

        public LauncherBlock(int width, int height) {
            this();
            this.mParams = new MagnetLayout.LayoutParams(width, height);
        }

        public LauncherBlock(MagnetLayout.LayoutParams params) {
            this.mParams = params;
        }

        public LauncherBlock(int width, int height, int type) {
            this(width, height);
            this.type = type;
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            this.mPosition = position;
        }

        public MagnetLayout.LayoutParams getParams() {
            return mParams;
        }

        public void setParams(MagnetLayout.LayoutParams mParams) {
            this.mParams = mParams;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Adapts MagnetLayout's index-based callback so subclasses receive the LauncherData at that
     * position.
     */
    public static abstract class OnItemFocusChangedListener implements MagnetLayout.OnItemFocusChangedListener {
        private Launcher launcher;

        public OnItemFocusChangedListener(Launcher launcher) {
            this.launcher = launcher;
        }

        @Override
        public void onItemFocusChangedListener(boolean hasFocus, int position, View v, ViewGroup container) {
            // Positions with no cached data are dropped without calling the subclass.
            if (launcher.dataCache.size() > position) {
                onItemFocusChangedListener(hasFocus, position, launcher.dataCache.get(position), container);
            }
        }

        public abstract void onItemFocusChangedListener(boolean hasFocus, int position, LauncherData v, ViewGroup container);
    }
}
