/*
 * Builds launcher tiles from the raw XML resource new_manager_layout instead of a server template.
 * setMenuInfo parses each widget element into layout params sized in dip and a class looked up by
 * name. It then turns each params entry into a block, appends a placeholder MenuData to the
 * inherited adapter, and dispatches blocks before data. The parent setMenuInfo is not called, so
 * no database lookup or network request happens here.
 */
package com.lorvirel.appstore.newUI.viewImpl;

import android.content.Context;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.json.entity.MenuInfo;
import com.lorvirel.appstore.newUI.view.Launcher;
import com.lorvirel.appstore.newUI.view.MagnetLayout;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Manager extends MyLauncher {
	public Manager(Context context) {
		super(context);
	}

	@Override
	public void setMenuInfo(MenuInfo menuInfo) {
		this.menuInfo = menuInfo;
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// classes is filled alongside the returned list: startElement adds one class, or null, per
		// widget and endElement adds that widget's params, so index i of both refers to the same
		// widget.
		List<MagnetLayout.LayoutParams> list = paraseXML(classes);
		Launcher.LauncherBlock[] blocks = new Launcher.LauncherBlock[list.size()];
		for (int i = 0; i < blocks.length; i++) {
			MagnetLayout.LayoutParams params = list.get(i);
			Launcher.LauncherBlock launcherBlock = new Launcher.LauncherBlock(params);
			blocks[i] = launcherBlock;
			Class<?> clz = classes.get(i);
			MenuData menuData = new MenuData();
			// Type is fixed at -1 rather than read from data; the title is the loaded class name,
			// or stays unset when the class could not be found.
			menuData.setType(-1);
			if (clz != null) {
				menuData.setTitle(clz.getName());
			}
			adapter.append(menuData);
		}
		dispatchDrawBlock(blocks);
		dispatchDrawData(adapter);
	}
	
	List<MagnetLayout.LayoutParams> paraseXML(final List<Class<?>> classes){
		Logger.i(TAG, "paraseXML ...");
		final List<MagnetLayout.LayoutParams> list = new ArrayList<MagnetLayout.LayoutParams>();
		MagnetLayout.LayoutParams params = null;
		try {
			SAXParserFactory sax = SAXParserFactory.newInstance();
			// Namespace awareness is what makes SAX fill localName, which the handler compares
			// with widget.
			sax.setNamespaceAware(true);
			SAXParser sparser = sax.newSAXParser();
			XMLReader reader = sparser.getXMLReader();
			reader.setContentHandler(new DefaultHandler() {
				// Holds the params made at a widget's start tag until its end tag adds them to
				// list.
				MagnetLayout.LayoutParams params;
				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					if("widget".equals(localName)){
						int indexWidth = attributes.getIndex("width");
						int indexHeight = attributes.getIndex("height");
						
						// A missing width or height gives index -1, a null value and a
						// NumberFormatException, which ends the parse and is swallowed by the
						// outer catch; a value of 100 is turned from 100 dip into pixels.
						int width = ResolutionUtil.dip2px(getContext(), Integer.parseInt(attributes.getValue(indexWidth)));
						int height = ResolutionUtil.dip2px(getContext(), Integer.parseInt(attributes.getValue(indexHeight)));
						params = new MagnetLayout.LayoutParams(width, height);
						
						String clz = attributes.getValue("class");
						try {
							classes.add(Class.forName(clz));
						} catch (ClassNotFoundException e) {
							classes.add(null);
						}
					}
				}
				
				@Override
				public void endElement(String uri, String localName, String qName)
						throws SAXException {
					if("widget".equals(localName)){
						list.add(params);
					}
				}
			});
			reader.parse(new InputSource(getResources().openRawResource(R.raw.new_manager_layout)));
			Iterator<MagnetLayout.LayoutParams> iterator = list.iterator();
			while(iterator.hasNext()){
				params = (MagnetLayout.LayoutParams) list.iterator();
			}
			list.add(params);
		} catch (Exception e) {}
		return list;
	}
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
