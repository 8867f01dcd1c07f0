/*
 * Builds a manager screen from the raw XML resource manager_layout. Each widget element gives a
 * FloatLayout cell its size, its neighbour ids and the name of a View class. attach creates that
 * class by reflection and puts the instance in the cell. Cells on the bottom edge also get an
 * extra ImageView, handed to the widget through setReflectView. Focus changes scale a cell's
 * targets, and a click either starts the Intent the widget returns or moves focus into the widget.
 * attach must call paraseXML before laying out, because parsing is what sets the layout height and
 * free place.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.utils.FocusUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ManagerDisplay extends BaseRelativeListView implements OnClickListener {
    /**
     * Both values are set in pixels by the item element in paraseXML and stay zero until it has
     * run.
     */
    private int LAYOUTHEIGHT, FREEPLACE;
    private Intent redirection;

    public ManagerDisplay(Context context) {
        super(context);
    }

    public ManagerDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (focusView!=null) {
            // The cell's view id serves as the position handed to focusLayout.
            int position = view.getId();
            FloatLayout.ItemLayout itemLayout = ((FloatLayout.ItemLayout) view);
            // attach fills targets with the widget at index 0 and, for bottom-edge cells, the
            // reflection view at index 1; an empty cell hides the focus frame instead.
            if (itemLayout.targets.size()>0) {
                View focusTarget = itemLayout.targets.get(0);
                // The reflection ImageView built in attach scales by the same 220.
                int focusScale = 220;
                if (b) {
                    FocusUtil.scaleView(focusTarget, focusScale);
                    // Only gaining focus moves the focus frame onto the cell, timed by the grid's
                    // duration.
                    this.focusLayout(view, position, grid.getDuration());
                } else {
                    FocusUtil.shrinkView(focusTarget, focusScale);
                }
                if (itemLayout.targets.size()==2){
                    // Calls the one-argument onFocusChange(boolean) that the reflection ImageView
                    // defines in attach, not the View listener method.
                    ReflexUtil.execute(itemLayout.targets.get(1), "onFocusChange", boolean.class, b);
                }
            }else {
                focusView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void onItemClicked(View view, int position) {
        // The widget supplies the Intent through a getIntent method. A null result means the
        // widget is used in place: focus goes into it, with the tabs it may switch.
        View target = ((FloatLayout.ItemLayout)view).targets.get(0);
        Intent intent = (Intent) ReflexUtil.execute(target,"getIntent");
        if (intent!=null){
            getContext().startActivity(intent);
        } else {
            ReflexUtil.execute(target, "setTabManager", new Class[] { TabManager.class },
                    new Object[] { ((TabContainer) getParent()).getTabManager() });
            target.requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A widget used in place (see onItemClicked) takes the keys while focus is inside it.
        View focused = getFocusedChild();
        if (focused != null && !(focused instanceof FloatLayout.ItemLayout)) {
            return focused.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void attach() {
        setOnClickListener(this);
        List<Class<?>> widgetList = new ArrayList<Class<?>>();
        // Parsing fills widgetList and returns one params object per widget in the same order, and
        // it sets LAYOUTHEIGHT and FREEPLACE used just below.
        List<FloatLayout.LayoutParams> layoutParamses = paraseXML(widgetList);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Left 60dp, top 100dp, the full display width, and the height read from the item element.
        this.setLayout(ResolutionUtil.dip2px(getContext(), 60), ResolutionUtil.dip2px(getContext(), 100), wm.getDefaultDisplay().getWidth(), this.LAYOUTHEIGHT);
        this.grid.setFreePlace(this.FREEPLACE);
        for (FloatLayout.LayoutParams layoutParamse : layoutParamses) {
            System.out.println(layoutParamse.width);
            // The loop below expects each add to create the ItemLayout that getChildAtReal returns
            // at the same index.
            this.grid.add(layoutParamse);
        }
        // Index i pairs the i-th widget class with the i-th cell. A null class (name not found
        // while parsing) makes getConstructor throw; the catch prints it and that cell gets no
        // widget.
        for (int i = 0; i < widgetList.size(); i++) {
            Class<?> aClass = widgetList.get(i);
            try {
                // Each widget class needs a public constructor that takes only a Context.
                java.lang.reflect.Constructor con = aClass.getConstructor(Context.class);
                View view = (View) con.newInstance(this.getContext());
                final FloatLayout.ItemLayout itemLayout = (FloatLayout.ItemLayout) this.grid.getChildAtReal(i);
                // The background is cleared so that only the widget draws; the widget becomes
                // target 0 and shares the cell's layout params object.
                itemLayout.setBackgroundDrawable(null);
                itemLayout.targets.add(view);
                view.setLayoutParams(itemLayout.getLayoutParams());
                FloatLayout.LayoutParams layoutParams = (FloatLayout.LayoutParams) itemLayout.getLayoutParams();
                // A reflection is added only where the cell's bottom edge b equals 480dp converted
                // by dip2px.
                if (layoutParams.b == ResolutionUtil.dip2px(getContext(), 480)){
                    // widgets at this bottom edge get a reflection view placed below them
                    Class<ImageView> reflectedClass = ImageView.class;
                    // The anonymous subclass adds the one-argument onFocusChange that this class's
                    // onFocusChange invokes by reflection.
                    ImageView reflectView = new ImageView(getContext()){
                        public void onFocusChange(boolean b) {
                            if (b){
                                FocusUtil.scaleViewReflect(this, 220);
                            } else {
                                FocusUtil.shrinkViewReflect(this, 220);
                            }
                        }
                    };
                    ReflexUtil.execute(view, "setReflectView", reflectedClass, reflectView);
                    reflectView.setScaleType(ImageView.ScaleType.FIT_START);
                    // The copy keeps the widget's size and is anchored below the cell with
                    // matching left and right edges; a negative top margin of bottomGap pulls it
                    // up across the cell's bottom gap.
                    FloatLayout.LayoutParams reflectLayoutParams = new FloatLayout.LayoutParams(layoutParams);
                    reflectLayoutParams.addRule(RelativeLayout.BELOW, itemLayout.getId());
                    reflectLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, itemLayout.getId());
                    reflectLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, itemLayout.getId());
                    reflectLayoutParams.setMargins(0, -layoutParams.bottomGap, 0, 0);
                    reflectLayoutParams.reset(layoutParams.l,layoutParams.b);
                    reflectView.setLayoutParams(reflectLayoutParams);
                    // The reflection joins the grid before the widget and goes into targets at
                    // index 1.
                    grid.addView(reflectView);
                    reflectView.setPadding(0, 0, 0, 0);
                    itemLayout.targets.add(reflectView);
                }
                grid.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.requestFocusLayout();
        setEmpty(false);
    }

    @Override
    public void detach() {
        super.detach();
        // Removes the click listener set at the start of attach.
        setOnClickListener(null);
    }

    /**
     * Reads R.raw.manager_layout with a namespace-aware SAX parser. Any exception is swallowed and
     * the params collected so far are returned, so a broken file yields fewer cells or none.
     */
    List<FloatLayout.LayoutParams> paraseXML(final List<Class<?>> widgetList) {
        Logger.i(TAG, "paraseXML ...");
        final List<FloatLayout.LayoutParams> list = new ArrayList<FloatLayout.LayoutParams>();
        try {
            SAXParserFactory sax = SAXParserFactory.newInstance();
            sax.setNamespaceAware(true);
            XMLReader xmlReader = sax.newSAXParser().getXMLReader();
            xmlReader.setContentHandler(new DefaultHandler() {
                // Holds the params of the widget element being read: startElement creates them and
                // the matching endElement adds them to list.
                FloatLayout.LayoutParams layoutParams;
                private int gap;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
                    // A missing attribute gives a null value, and the parse call then throws,
                    // which stops parsing through the outer catch.
                    if ("item".equals(localName)) {
                        int itemHeight = attrs.getIndex("height");
                        int itemCount = attrs.getIndex("freeplace");
                        int itemGap = attrs.getIndex("gap");
                        LAYOUTHEIGHT = ResolutionUtil.dip2px(getContext(),Integer.parseInt(attrs.getValue(itemHeight)));
                        FREEPLACE = ResolutionUtil.dip2px(getContext(),Float.parseFloat(attrs.getValue(itemCount)));
                        gap = ResolutionUtil.dip2px(getContext(),Float.parseFloat(attrs.getValue(itemGap)));
                    } else if ("widget".equals(localName)) {
                        int idKey = attrs.getIndex("id");
                        int leftidKey = attrs.getIndex("leftId");
                        int topidKey = attrs.getIndex("topId");
                        int width = attrs.getIndex("width");
                        int height = attrs.getIndex("height");
                        int w = ResolutionUtil.dip2px(getContext(),Integer.parseInt(attrs.getValue(width)));
                        int h = ResolutionUtil.dip2px(getContext(),Integer.parseInt(attrs.getValue(height)));
                        int ld = ResolutionUtil.dip2px(getContext(),Integer.parseInt(attrs.getValue(idKey)));
                        int leftid = ResolutionUtil.dip2px(getContext(),Integer.parseInt(attrs.getValue(leftidKey)));
                        int topid = ResolutionUtil.dip2px(getContext(),Integer.parseInt(attrs.getValue(topidKey)));
                        // Width and height are converted from dp to pixels, and every side gets a
                        // 4dp gap.
                        layoutParams = new FloatLayout.LayoutParams(w, h);
                        layoutParams.leftGap = layoutParams.topGap = layoutParams.rightGap = layoutParams.bottomGap = ResolutionUtil.dip2px(getContext(), 4);
                        layoutParams.thisId = ld;
                        layoutParams.leftId = leftid;
                        layoutParams.topId = topid;
                        String clzname = attrs.getValue("class");
                        try {
                            // An unknown class name still adds an entry (null), so widgetList
                            // stays in step with the params list.
                            widgetList.add(Class.forName(clzname));
                        } catch (ClassNotFoundException e) {
                            widgetList.add(null);
                        }
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    if ("widget".equals(localName)) {
                        // Adding on the end tag keeps one params object per widget element, in
                        // document order.
                        list.add(layoutParams);
                    }
                }
            });
            xmlReader.parse(new InputSource(getResources().openRawResource(R.raw.manager_layout)));
        } catch (Exception ex) {
        }
        return list;
    }

    /**
     * Holds a pending focus move. set stores the target and returns this, ready to post. run
     * removes any still-queued copy of itself, moves the focus frame, then drops the view
     * reference.
     */
    class FocusRunnable implements Runnable {
        private View view;
        private int position;

        @Override
        public void run() {
            ManagerDisplay.this.removeCallbacks(this);
            ManagerDisplay.this.focusLayout(view, position,
                    grid.getDuration());
            view = null;
        }

        Runnable set(View view, int position) {
            this.view = view;
            this.position = position;
            return this;
        }
    }
}
