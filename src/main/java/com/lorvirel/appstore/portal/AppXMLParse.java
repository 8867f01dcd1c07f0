/*
 * Turns XML responses from the app-store server into entity objects: App, AppClass, AppBanner,
 * AppRemark, AppHotWords, AppOrder, AppUserInfo and AppCount totals. Most public parse methods
 * follow the same path: reject null or empty text, build a DOM with getXMLDoc, require a success
 * status through getCmdSuccessState, read the call id through parseXMLCallId, then find elements
 * by tag names that AppXMLMerge.getXMLLable returns for numeric indexes and fill the caller's
 * lists and objects. Private helpers such as parseAppItemInfo, parseAppRecommendInfo and
 * parseAppRemarkInfo map child elements to setters, mostly by switching on the label index that
 * getItemIndex returns. The status code, error text and call id live in static fields shared by
 * every call, so they reflect whichever parse last reached those steps. Results come back as a
 * boolean, and on a failure partway through, items parsed earlier stay in the caller's lists.
 */
package com.lorvirel.appstore.portal;

import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.entity.AppBanner;
import com.lorvirel.appstore.entity.AppClass;
import com.lorvirel.appstore.entity.AppCount;
import com.lorvirel.appstore.entity.AppHotWords;
import com.lorvirel.appstore.entity.AppOrder;
import com.lorvirel.appstore.entity.AppRemark;
import com.lorvirel.appstore.entity.AppUserInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 数据解析类,主要是将接收的XML解析
 */

public class AppXMLParse {
	private static final String TAG = AppXMLParse.class.getSimpleName();

	/**
	 * Call id from the most recent response whose status passed. parseXMLCallId overwrites it, and
	 * a failed read leaves the previous value.
	 */
	private static int mCallId = 0;
	/**
	 * Holds the last failing status code. It starts as "0000" and getCmdSuccessState writes it
	 * only when the code is neither "2000" nor "0000", so a later successful parse does not reset
	 * it.
	 */
	private static String mErrorState = "0000";
	/**
	 * Server message read alongside a failing status code. Like mErrorState, it keeps its value
	 * until the next failure or a setter call.
	 */
	private static String mErrorString = "";

	public static int getCallId() {
		return mCallId;
	}

	/**
	 * Lets callers clear or overwrite the stored status, since no parse method resets it on
	 * success.
	 */
	public static void setmErrorState(String errState) {
		mErrorState = errState;
	}

	public static void setmErrorString(String mString) {
		mErrorString = mString;
	}

	public static String getmErrorState() {
		return mErrorState;
	}

	public static String getErrorString() {
		return mErrorString;
	}

	/**
	 * Builds a DOM Document from the whole string, or returns null for null, empty or unparsable
	 * input. A parse error is printed and swallowed, so callers treat null as failure.
	 */
	private static Document getXMLDoc(String xml) {
		Document doc = null;

		if (xml != null && !"".equalsIgnoreCase(xml)) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Asks the parser to reject any document that contains a DOCTYPE declaration, and
				// such input then ends in null. If this factory does not support the feature, the
				// exception is dropped and parsing goes ahead with default settings.
				dbf.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (Exception ignored) {
				// 解析器不支持该特性时保持默认设置
			}
			StringReader read = new StringReader(xml);
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource(read);
				doc = db.parse(is);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return doc;
	}

	/**
	 * Returns true only when the first element with the label-18 tag holds "2000" or "0000".
	 * Otherwise the code goes to mErrorState and the text of the first label-19 element goes to
	 * mErrorString. Any DOM call that throws is caught and gives false.
	 */
	private static boolean getCmdSuccessState(Element root) {
		boolean result = false;

		String label = AppXMLMerge.getXMLLable(18);

		NodeList nodes = root.getElementsByTagName(label);
		Node state = nodes.item(0);
		try {
			// getFirstChild is the status text node. A missing status element makes state null,
			// and an empty one has no child, so either throws here and ends in false with the
			// error fields untouched.
			String retcode = state.getFirstChild().getNodeValue();
			// The two success codes are compared as whole strings, so anything else, including
			// whitespace around the digits, counts as failure.
			if (("2000".equalsIgnoreCase(retcode))
					|| ("0000".equalsIgnoreCase(retcode))) {
				result = true;
			} else {
				mErrorState = retcode;

				label = AppXMLMerge.getXMLLable(19);

				// If the message element or its text is missing, the exception is swallowed after
				// mErrorState was already updated, and mErrorString keeps its old value.
				mErrorString = root.getElementsByTagName(label).item(0)
						.getFirstChild().getNodeValue();
			}

		} catch (Exception ex) {

		}
		return result;
	}

	/**
	 * Parses the text of the first label-2 element as an int into mCallId. A missing element,
	 * empty text or non-numeric text throws, is printed and gives false, leaving mCallId as it
	 * was.
	 */
	private static boolean parseXMLCallId(Element root) {
		boolean result = false;
		String label = AppXMLMerge.getXMLLable(2);
		NodeList elementsByTagName = root.getElementsByTagName(label);
		try {
			mCallId = Integer.parseInt(elementsByTagName.item(0)
					.getFirstChild().getNodeValue());
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the part after the last '/': "a/b/c.apk" gives "c.apk" and "a/b/" gives "". Null or
	 * a string with no '/' gives null.
	 */
	public static String getNameFromUrl(String url) {
		String s = null;

		if (url != null) {
			int pos = url.lastIndexOf('/');
			if (pos >= 0) {
				s = url.substring(pos + 1);
			}
		}
		return s;
	}

	/**
	 * 返回标签名与nodename相同的标签序号，没有则返回-1。
	 */
	private static int getItemIndex(int[] idxarray, String nodename) {
		int idx = -1;
		String node = "";
		// Checks the label indexes in array order and returns the first index whose label equals
		// nodename exactly, case-sensitive. Callers can therefore switch on the same numbers they
		// listed. A name that matches none gives -1, which lands in each switch's default branch.
		for (int i = 0; i < idxarray.length; i++) {
			node = AppXMLMerge.getXMLLable(idxarray[i]);
			if (node.equals(nodename)) {
				idx = idxarray[i];
				break;
			}
		}
		return idx;
	}

	/**
	 * Reads an element's text through its first child. With a null node, the answer depends only
	 * on whether defaultValue is "0" (ignoring case): "0" if so, otherwise "" for any other
	 * default. An element with no children, such as <x/>, gives defaultValue. Numeric callers pass
	 * "0" so that empty elements parse as zero. If the first child is an element rather than text,
	 * DOM's getNodeValue returns null.
	 */
	private static String getNodeValue(Node node, String defaultValue) {
		if (node == null) {
			if (defaultValue.equalsIgnoreCase("0")) {
				return "0";
			}
			return "";
		} else {
			if (node.getFirstChild() != null) {
				return node.getFirstChild().getNodeValue();
			}
			return defaultValue;
		}
	}

	/**
	 * 
	 * 解析点击类别得到的XML，返回两个AppClass列表，classList为类别，specialTopicClassList为专题类别。
	 * 
	 * @param xml
	 *            需要解析的类别XML
	 * @param classList
	 *            解析出的类别添加到该列表中。
	 * @param specialTopicClassList
	 *            解析出的专题类别添加到该列表中。
	 * 
	 * @return boolean 是否解析成功
	 */
	public static boolean parseClassInfoXML(String xml,
			List<AppClass> classList, List<AppClass> specialTopicClassList) {
		// Fills classList from every label-20 element and specialTopicClassList from every
		// label-27 element under the root, since getElementsByTagName searches all descendants in
		// document order.
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		// A non-success status stops here before any list is touched, with the code and message
		// left in mErrorState and mErrorString.
		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		// The call id is required as well. Without a parsable one, nothing is added to the lists.
		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		String label = AppXMLMerge.getXMLLable(20);

		NodeList nodes = root.getElementsByTagName(label);
		try {
			for (int i = 0; i < nodes.getLength(); i++) {
				AppClass appclass = new AppClass();
				Node item = nodes.item(i);
				NodeList fields = item.getChildNodes();
				// Child names are compared to labels ignoring case. Unmatched children, including
				// whitespace text nodes, fall through all branches, and a repeated field
				// overwrites the earlier value.
				for (int j = 0; j < fields.getLength(); j++) {
					Node property = fields.item(j);
					String fieldname = property.getNodeName();
					if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(21))) {
						appclass.setTitle(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(25))) {
						// An empty classid element yields "0" and parses to 0. Non-numeric text
						// throws to the outer catch, which returns false and keeps the classes
						// added so far in the lists.
						appclass.setClassid(Long.parseLong(getNodeValue(
								property, "0")));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(26))) {
						appclass.setIcon(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(22))) {
						appclass.setDescription(getNodeValue(property, ""));
					}
				}

				classList.add(appclass);
			}

			// Special topics have the same shape as classes, except that the icon comes from the
			// label-135 child instead of label 26.
			label = AppXMLMerge.getXMLLable(27);

			nodes = root.getElementsByTagName(label);

			for (int i = 0; i < nodes.getLength(); i++) {
				AppClass appclass = new AppClass();
				Node item = nodes.item(i);
				NodeList fields = item.getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					Node property = fields.item(j);
					String fieldname = property.getNodeName();
					if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(21))) {
						appclass.setTitle(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(25))) {
						appclass.setClassid(Long.parseLong(getNodeValue(
								property, "0")));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(135))) {
						appclass.setIcon(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(22))) {
						appclass.setDescription(getNodeValue(property, ""));
					}
				}

				specialTopicClassList.add(appclass);
			}
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * 
	 * 解析AppClass下面的精品、排行、或者搜索到的App内容，并填充到List列表。
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param appList
	 *            精品、排行、最新等App等List列表
	 * @param appClass
	 *            需要设置该列表下的App数量。
	 * 
	 * @return boolean 是否解析成功
	 */
	public static boolean parseAppListInfoXML(String xml, List<App> appList,
			AppClass appClass) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		int count = 0;
		long clazzid = 0;
		// With appClass null, the total count and class id are not read. These reads sit outside
		// the try below, so non-numeric text throws NumberFormatException to the caller instead of
		// returning false. A missing element gives 0 through getNodeValue.
		if (appClass != null) {
			String label = AppXMLMerge.getXMLLable(43);
			NodeList classlist = root.getElementsByTagName(label);
			count = Integer
					.parseInt(getNodeValue(classlist.item(0), String.valueOf(0)));
			appClass.setAppcount(count);

			// The class id is the first label-25 element anywhere in the document, in document
			// order.
			label = AppXMLMerge.getXMLLable(25);
			classlist = root.getElementsByTagName(label);
			clazzid = Long.parseLong(getNodeValue(classlist.item(0),
					String.valueOf(0)));
			appClass.setClassid(clazzid);
		}

		String label = AppXMLMerge.getXMLLable(11);

		NodeList appNodeList = root.getElementsByTagName(label);
		try {
			for (int i = 0; i < appNodeList.getLength(); i++) {
				Node item = appNodeList.item(i);

				App app = new App();

				// A false result from parseAppItemInfo ends the loop and returns false. Apps
				// already added stay in appList, and the failing app is dropped.
				if (parseAppItemInfo(item, app) == false) {
					return false;
				}

				appList.add(app);
			}
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * 
	 * 解析点击轮播图、精品、排行榜、最新到的首页XML。并由此函数解析并填充到List列表。
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param largeImageList
	 *            解析出的轮播图对应的AppBanner.
	 * @param essenceClassList
	 *            解析出的精品对应的App.
	 * @param rankClassList
	 *            解析出的排行榜对应的App.
	 * @param newClassList
	 *            解析出的最新榜对应的App.
	 * @param largeImageCount
	 *            需要设置的轮播App Banner的数量。
	 * @param essenceClassCount
	 *            需要设置的最精品列表下的App数量。
	 * @param rankClassCount
	 *            需要设置的排行榜列表下的App数量。
	 * @param newClassCount
	 *            需要设置的最新列表下的App数量。
	 * @return boolean 是否解析成功
	 */
	public static boolean parseAppHomeXML(String xml,
			List<AppBanner> largeImageList, List<App> essenceClassList,
			List<App> rankClassList, List<App> newClassList,
			AppCount largeImageCount, AppCount essenceClassCount,
			AppCount rankClassCount, AppCount newClassCount) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		// Each section is found by its own label. Every matching element is a group whose children
		// go to a helper together with that section's count object.
		String largeImageXmlLabel = AppXMLMerge.getXMLLable(28);
		String essenceClassXmlLabel = AppXMLMerge.getXMLLable(42);
		String rankClassXmlLabel = AppXMLMerge.getXMLLable(51);
		String newClassXmlLabel = AppXMLMerge.getXMLLable(52);

		NodeList largeImageNodeList = root.getElementsByTagName(largeImageXmlLabel);
		NodeList essenceClassNodeList = root.getElementsByTagName(essenceClassXmlLabel);
		NodeList rankClassNodeList = root.getElementsByTagName(rankClassXmlLabel);
		NodeList newClassNodeList = root.getElementsByTagName(newClassXmlLabel);
		try {
			// The helpers' boolean results are not used here, and each helper catches its own
			// exceptions. A bad entry therefore ends only its group, the other sections are still
			// read, and ret stays true.
			for (int i = 0; i < largeImageNodeList.getLength(); i++) {
				Node item = largeImageNodeList.item(i);
				parseAppHomelargeImageInfo(root, item, largeImageList,
						largeImageCount);
			}

			for (int i = 0; i < essenceClassNodeList.getLength(); i++) {
				Node item = essenceClassNodeList.item(i);
				parseHomeAppClassInfo(item, essenceClassList, essenceClassCount);
			}

			for (int i = 0; i < rankClassNodeList.getLength(); i++) {
				Node item = rankClassNodeList.item(i);
				parseHomeAppClassInfo(item, rankClassList, rankClassCount);
			}

			for (int i = 0; i < newClassNodeList.getLength(); i++) {
				Node item = newClassNodeList.item(i);
				parseHomeAppClassInfo(item, newClassList, newClassCount);
			}

		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * 
	 * 解析点击专题PopUpWindow对应的XML。并由此函数解析并填充到专题List列表。
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param specialTopicClassList
	 *            解析出的专题类别列表。
	 * @param appCount
	 *            需要设置的专题列表下的App数量。
	 * @return boolean 是否解析成功
	 */

	public static boolean parseSpecialTopicInfoXML(String xml,
			List<AppClass> specialTopicClassList, AppCount appCount) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		// The total comes from the first label-66 element. Non-numeric text throws out of the
		// method because this read is outside the try.
		if (appCount != null) {
			String label = AppXMLMerge.getXMLLable(66);

			NodeList classlist = root.getElementsByTagName(label);

			int count = Integer.parseInt(getNodeValue(classlist.item(0),
					String.valueOf(0)));

			appCount.setAppCount(count);
		}

		// Topics are read from label-20 elements with the same field mapping as the class list in
		// parseClassInfoXML, including the icon from label 26.
		String label = AppXMLMerge.getXMLLable(20);

		NodeList appNodeList = root.getElementsByTagName(label);
		try {

			for (int i = 0; i < appNodeList.getLength(); i++) {
				AppClass appclass = new AppClass();

				Node item = appNodeList.item(i);
				NodeList fields = item.getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					Node property = fields.item(j);
					String fieldname = property.getNodeName();
					if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(21))) {
						appclass.setTitle(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(25))) {
						appclass.setClassid(Long.parseLong(getNodeValue(
								property, "0")));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(26))) {
						appclass.setIcon(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(22))) {
						appclass.setDescription(getNodeValue(property, ""));
					}
				}

				specialTopicClassList.add(appclass);
			}
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * 
	 * 解析搜索App返回的XML。
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param appList
	 *            需要设置的App列表。
	 * @param appCount
	 *            需要设置的总共搜索出的App数量。
	 * @return boolean 是否解析成功
	 */
	public static boolean parseSearchInfoXML(String xml, List<App> appList,
			AppCount appCount) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		int count = 0;

		// Same total-count rule as parseAppListInfoXML: the first label-43 element is read, and
		// non-numeric text throws to the caller. No class id is read here.
		if (appCount != null) {
			String label = AppXMLMerge.getXMLLable(43);

			NodeList classlist = root.getElementsByTagName(label);

			count = Integer.parseInt(getNodeValue(classlist.item(0),
					String.valueOf(0)));

			appCount.setAppCount(count);
		}

		String label = AppXMLMerge.getXMLLable(11);

		NodeList appNodeList = root.getElementsByTagName(label);
		try {
			for (int i = 0; i < appNodeList.getLength(); i++) {
				Node item = appNodeList.item(i);

				App app = new App();

				if (parseAppItemInfo(item, app) == false) {
					return false;
				}
				appList.add(app);
			}
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * Turns each element child of one banner group into an AppBanner, reading title, app-or-class
	 * id, type and icon from labels 21, 38, 41 and 135.
	 */
	private static boolean parseAppHomelargeImageInfo(Element element,
			Node root, List<AppBanner> largeImageList, AppCount largeImageCount) {
		boolean ret = false;
		AppBanner largeImage;
		NodeList nodes = root.getChildNodes();
		int[] keyword = { 21, 38, 41, 135 };
		try {
			for (int i = 0; i < nodes.getLength(); i++) {
				largeImage = new AppBanner();
				Node tmp = nodes.item(i);
				NodeList appNodeList = tmp.getChildNodes();
				// Every element child not named imagecount (in any case) becomes a banner. Text
				// nodes between elements are skipped.
				// An empty imagecount gives "", parseInt throws, and false is returned with the
				// earlier banners kept.
				if (tmp.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				if (!tmp.getNodeName().equalsIgnoreCase("imagecount")) {
					for (int j = 0; j < appNodeList.getLength(); j++) {
						Node node = appNodeList.item(j);
						String nodename = node.getNodeName();
						int idx = getItemIndex(keyword, nodename);
						// getItemIndex returns the label index itself, so the cases are label
						// numbers. Children that match none fall to default.
						switch (idx) {
						case 21:
							largeImage.setTitle(getNodeValue(node, ""));
							break;

						case 38:
							largeImage.setAppOrClassid(getNodeValue(node, ""));
							break;

						case 41:
							// An empty type element gives "0". Non-numeric text throws to the
							// catch, so this banner is not added and the method returns false with
							// earlier banners kept.
							largeImage.setType(Integer.parseInt(getNodeValue(
									node, "0")));
							break;

						case 135:
							largeImage.setIcon(getNodeValue(node, ""));
							break;
						default:
							break;
						}
					}
					largeImageList.add(largeImage);
				} else {
					// The imagecount name is a literal rather than a label lookup, and a later
					// imagecount child overwrites an earlier total.
					largeImageCount.setAppCount(Integer.parseInt(getNodeValue(
							tmp, "")));
				}
			}
			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Essence, rank and new lists share one response shape, so these three only forward to
	 * parseAppListInfoXML.
	 */
	public static boolean parseEssenceInfoXML(String xml,
			List<App> appList, AppClass appClass) {
		return parseAppListInfoXML(xml, appList, appClass);
	}

	public static boolean parseRankInfoXML(String xml, List<App> appList,
			AppClass appClass) {
		return parseAppListInfoXML(xml, appList, appClass);
	}

	public static boolean parseNewInfoXML(String xml, List<App> appList,
			AppClass appClass) {
		return parseAppListInfoXML(xml, appList, appClass);
	}

	/**
	 * Fills classList from one home section and sets its count. It returns false on the first app
	 * that parseAppItemInfo rejects, keeping the apps added before it.
	 */
	private static boolean parseHomeAppClassInfo(Node root,
			List<App> classList, AppCount classCount) {
		boolean ret = false;
		NodeList nodes = root.getChildNodes();
		App app;

		try {
			for (int i = 0; i < nodes.getLength(); i++) {
				app = new App();
				Node tmp = nodes.item(i);
				// Element children other than appcount go through parseAppItemInfo, and text nodes
				// between elements are skipped. The count ends up as the value of
				// the last appcount child.
				if (tmp.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				if (tmp.getNodeName().equalsIgnoreCase("appcount")) {
					// A non-numeric appcount throws to the catch and ends the group with false. An
					// empty one gives 0.
					classCount.setAppCount(Integer.parseInt(getNodeValue(tmp,
							"0")));
				} else {
					if (parseAppItemInfo(tmp, app) == false) {
						return ret;
					}
					classList.add(app);
				}
			}
			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * 
	 * 解析App详情的XML
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param app
	 *            需要设置的App
	 * @return boolean 是否解析成功
	 */
	public static boolean parseAppDetailXML(String xml, App app,
			List<AppRemark> remarkList, List<App> recommandList,
			AppCount remarkListCount, AppCount recommandListCount) {
		// Fills app from the first label-11 element, the remarks from every label-74 element, the
		// recommended apps from every label-79 element, and the remark total from the first
		// label-95 element.
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		String label = AppXMLMerge.getXMLLable(11);
		NodeList applist = root.getElementsByTagName(label);

		String remarkListLabel = AppXMLMerge.getXMLLable(74);
		String recommandListLabel = AppXMLMerge.getXMLLable(79);

		NodeList remarkNodeList = root.getElementsByTagName(remarkListLabel);
		NodeList recommandNodeList = root
				.getElementsByTagName(recommandListLabel);
		try {
			String remarkCount = AppXMLMerge.getXMLLable(95);
			NodeList remarkCountNodeList = root.getElementsByTagName(remarkCount);
			// remarkListCount must be non-null. A null here throws inside the try, and the method
			// returns false before app is filled.
			remarkListCount.setAppCount(Integer.parseInt(getNodeValue(
					remarkCountNodeList.item(0), "0")));
			Node item;
			Node appnode = applist.item(0);
			// Its boolean is not used, so a missing app element or a bad field leaves app partly
			// or wholly unset while ret stays true.
			parseAppItemInfo(appnode, app);

			for (int i = 0; i < remarkNodeList.getLength(); i++) {
				item = remarkNodeList.item(i);
				// The loop index is passed as h. parseAppRemarkInfo uses it to pick the h-th
				// label-11 element across the whole document as the remark's app.
				parseAppRemarkInfo(i, root, item, remarkList, remarkListCount);
			}

			for (int i = 0; i < recommandNodeList.getLength(); i++) {
				item = recommandNodeList.item(i);
				parseAppRecommendInfo(item, recommandList, recommandListCount);
			}
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * Copies the fields of one app element into app by switching on each child's label index.
	 * Numeric fields default to "0", so empty elements parse as zero. Non-numeric text or a
	 * too-short date throws, is printed and gives false, with the fields set so far left on app. A
	 * null node gives false without touching app.
	 */
	private static boolean parseAppItemInfo(Node root, App app) {
		boolean result = false;

		if (root != null) {
			NodeList list = root.getChildNodes();

			// Label indexes this method understands. A child tag whose label is not listed is
			// ignored.
			int[] keyword = { 21, 69, 12, 44, 45, 46, 53, 54, 47, 55, 48, 56,
					57, 70, 49, 71, 58, 59, 60, 61, 26, 62, 63, 50, 64, 65, 22,
					72, 132, 134, 136, 91, 142 };

			try {
				for (int i = 0; i < list.getLength(); i++) {
					Node node = list.item(i);
					String nodename = node.getNodeName();
					int idx = getItemIndex(keyword, nodename);
					switch (idx) {
					case 12:
						app.setAppid(getNodeValue(node, ""));
						break;

					case 21:
						app.setTitle(getNodeValue(node, ""));
						break;

					case 69:
						app.setDevelopername(getNodeValue(node, ""));
						break;

					case 44:
						app.setApptype(getNodeValue(node, ""));
						break;

					case 45:
						app.setCategory(getNodeValue(node, ""));
						break;

					case 46:
						app.setDownloadcount(Integer.parseInt(getNodeValue(node,
								"0")));
						break;

					case 53:
						app.setSearchcount(Integer.parseInt(getNodeValue(node,
								"0")));
						break;

					case 91:
						app.setRemarkLevel(Integer.parseInt(getNodeValue(node,
								"0")));
						break;

					case 54:
						// Keeps the first ten characters. A shorter value, or an empty element,
						// throws StringIndexOutOfBoundsException and ends the parse with false.
						app.setOnlinetime(getNodeValue(node, "").substring(0, 10));
						break;
					case 47:
						app.setVer(getNodeValue(node, ""));

						break;

					case 55:
						app.setVerid(Long.parseLong(getNodeValue(node, "0")));
						break;

					case 48:
						app.setLevel(Integer.parseInt(getNodeValue(node, "0")));
						break;

					case 56:

						app.setAttribute(getNodeValue(node, ""));
						break;

					case 49:
						app.setSize(Long.parseLong(getNodeValue(node, "0")));
						break;

					case 142:

						app.setChargetype(getNodeValue(node, ""));
						break;

					case 136:
						app.setPaystatus(Integer.parseInt(getNodeValue(node,
								"0")));
						break;
					case 50:
						app.setCharge(Double.parseDouble(getNodeValue(node, "0")));
						break;

					case 71:
						app.setResolution(getNodeValue(node, ""));
						break;

					case 70:
						app.setMd5(getNodeValue(node, ""));
						break;

					case 57:
						app.setFileurl(getNodeValue(node, ""));
						break;

					case 58:
						app.setApkpkgname(getNodeValue(node, ""));
						break;

					case 59:
						app.setApkvername(getNodeValue(node, ""));
						break;

					case 60:
						app.setApkvercode(getNodeValue(node, ""));
						break;

					case 61:
						app.setVersionlog(getNodeValue(node, ""));
						break;

					case 26:
						app.setIcon(getNodeValue(node, ""));
						break;

					case 62:
						app.setMidicon(getNodeValue(node, ""));

						break;

					case 63:
						String appPic = getNodeValue(node, "");

						// Screenshot URLs arrive as one ';'-separated string and are spread over
						// the five picture fields.
						splitePicUrl(appPic, app);

						break;

					case 64:
						app.setUpgradetype(Integer.parseInt(
								getNodeValue(node, "0")));
						break;

					case 65:

						app.setOperatetype(getNodeValue(node, ""));

						break;

					case 22:
						app.setDescription(getNodeValue(node, ""));
						break;

					case 72:
						// Labels 22 and 72 both write the description, so whichever appears later
						// among the children wins.
						app.setDescription(getNodeValue(node, ""));
						break;

					case 132:
						app.setIscollect(getNodeValue(node, ""));
						break;

					case 134:
						app.setCollecttime(getNodeValue(node, "").substring(0, 10));
						break;

					default:
						break;
					}
				}

				result = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 按';'拆分截图地址，依次设置到App的五张截图中。
	 */
	private static boolean splitePicUrl(String iconUrlsStr, App item) {
		boolean result = true;
		int idx1 = 0;
		int idx2 = 0;

		// A null string, which getNodeValue gives when the first child is not text, sets no
		// picture and returns false.
		if (iconUrlsStr == null) {
			result = false;
		} else {
			// Each pass looks for the next ';' from idx1. When one is found, the text before it
			// fills picture i and idx1 moves past it. When none is left, each remaining pass for
			// pictures 2 to 5 receives the rest of the string. Tracing "a;b;c": pic1 is "a", pic2
			// is "b", and then pic3, pic4 and pic5 are each "c". A string with no ';' leaves pic1
			// unset and copies the whole string to pic2 through pic5.
			for (int i = 0; i < 5; i++) {
				idx2 = iconUrlsStr.indexOf(';', idx1);

				if (idx2 >= 0) {
					switch (i) {
					case 0:
						item.setAppPic1(iconUrlsStr.substring(idx1, idx2));
						break;

					case 1:
						item.setAppPic2(iconUrlsStr.substring(idx1, idx2));
						break;

					case 2:
						item.setAppPic3(iconUrlsStr.substring(idx1, idx2));
						break;

					case 3:
						item.setAppPic4(iconUrlsStr.substring(idx1, idx2));
						break;

					case 4:
						item.setAppPic5(iconUrlsStr.substring(idx1, idx2));
						break;
					default:
						break;
					}

					idx1 = idx2 + 1;
				} else {
					if (i == 1) {
						item.setAppPic2(iconUrlsStr.substring(idx1));

					} else if (i == 2) {
						item.setAppPic3(iconUrlsStr.substring(idx1));
					} else if (i == 3) {
						item.setAppPic4(iconUrlsStr.substring(idx1));
					} else if (i == 4) {
						item.setAppPic5(iconUrlsStr.substring(idx1));
					}
				}
			}
		}

		return result;
	}

	/**
	 * Builds one App for each element child of a recommendation group, using only the ten listed
	 * labels. The group's appcount child is taken as the total. Non-numeric text stops the group
	 * with false, and the apps added before it stay in list.
	 */
	private static boolean parseAppRecommendInfo(Node root, List<App> list,
			AppCount recommendCount) {
		boolean ret = false;
		NodeList nodes = root.getChildNodes();
		int[] keyword = { 21, 12, 44, 45, 46, 47, 48, 49, 26, 50 };

		try {

			for (int i = 0; i < nodes.getLength(); i++) {
				App app = new App();
				Node tmp = nodes.item(i);
				NodeList appNodeList = tmp.getChildNodes();
				// appcount is matched case-insensitively. Every other element child becomes an App
				// added to list, and text nodes are skipped.
				if (tmp.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				if (!tmp.getNodeName().equalsIgnoreCase("appcount")) {
					for (int j = 0; j < appNodeList.getLength(); j++) {
						Node node = appNodeList.item(j);
						String nodename = node.getNodeName();
						int idx = getItemIndex(keyword, nodename);
						switch (idx) {
						case 12:
							app.setAppid(getNodeValue(node, ""));
							break;

						case 21:
							app.setTitle(getNodeValue(node, ""));
							break;

						case 44:
							app.setApptype(getNodeValue(node, ""));
							break;

						case 45:
							app.setCategory(getNodeValue(node, ""));
							break;

						case 46:
							app.setDownloadcount(Integer.parseInt(getNodeValue(
									node, "0")));
							break;

						case 47:
							app.setVer(getNodeValue(node, ""));
							break;

						case 48:
							app.setLevel(Integer.parseInt(getNodeValue(node,
									"0")));
							break;

						case 49:
							app.setSize(Long.parseLong(getNodeValue(node, "0")));
							break;

						case 26:
							app.setIcon(getNodeValue(node, ""));
							break;

						case 50:
							app.setCharge(Double.parseDouble(getNodeValue(node,
									"0")));
							break;

						default:
							break;
						}
					}
					list.add(app);
				} else {
					recommendCount.setAppCount(Integer.parseInt(getNodeValue(
							tmp, "0")));
				}
			}
			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds one AppRemark from a remark element's children and appends it to list. When a
	 * label-11 child is present, it only triggers the lookup: the attached App is read from the
	 * h-th label-11 element in the whole document, counted in document order under element. Any
	 * exception, such as there being no h-th element, is printed and the remark is not added.
	 */
	private static boolean parseAppRemarkInfo(int h, Element element, Node root,
			List<AppRemark> list, AppCount remarkCount) {
		boolean ret = false;
		String appLabel;
		NodeList appLabelNodeList;
		Node appNode;
		NodeList nodes = root.getChildNodes();
		// One label list serves both the remark fields and the nested app fields, and each switch
		// handles only its own subset.
		int[] keyword = { 9, 96, 76, 77, 78, 11, 21, 12, 44, 45, 46, 47, 48,
				49, 26, 50, 133 };

		try {
			AppRemark appRemark = new AppRemark();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node tmp = nodes.item(i);
				String nodename = tmp.getNodeName();
				int idx = getItemIndex(keyword, nodename);
				switch (idx) {
				case 9:
					appRemark.setHuanid(getNodeValue(tmp, ""));
					break;

				case 133:
					// An empty average level gives 0. Non-numeric text throws, so this remark is
					// dropped and the method returns false.
					appRemark.setAvgLevel(Integer.parseInt(getNodeValue(tmp,
							"0")));
					break;

				case 96:
					appRemark.setName(getNodeValue(tmp, ""));
					break;

				case 76:
					appRemark.setCommentLevel(getNodeValue(tmp, ""));
					break;

				case 77:
					appRemark.setCommentDate(getNodeValue(tmp, ""));
					break;

				case 78:
					appRemark.setComment(getNodeValue(tmp, ""));
					break;

				case 11:
					App app = new App();
					appLabel = AppXMLMerge.getXMLLable(11);
					appLabelNodeList = element.getElementsByTagName(appLabel);
					appNode = appLabelNodeList.item(h);
					for (int m = 0; m < appNode.getChildNodes().getLength(); m++) {
						Node appnode = appNode.getChildNodes().item(m);
						String appnodename = appnode.getNodeName();
						int appidx = getItemIndex(keyword, appnodename);
						switch (appidx) {
						case 12:
							app.setAppid(getNodeValue(appnode, ""));
							break;

						case 21:
							app.setTitle(getNodeValue(appnode, ""));
							break;

						case 44:
							app.setApptype(getNodeValue(appnode, ""));
							break;

						case 45:
							app.setCategory(getNodeValue(appnode, ""));
							break;

						case 46:
							app.setDownloadcount(Integer.parseInt(getNodeValue(
									appnode, "0")));
							break;

						case 47:
							app.setVer(getNodeValue(appnode, ""));
							break;

						case 48:
							app.setLevel(Integer.parseInt(getNodeValue(appnode,
									"0")));
							break;

						case 49:
							app.setSize(Long.parseLong(getNodeValue(appnode, "0")));
							break;

						case 26:
							app.setIcon(getNodeValue(appnode, ""));
							break;

						case 50:
							app.setCharge(Double.parseDouble(getNodeValue(
									appnode, "0")));
							break;

						default:
							break;
						}
					}
					appRemark.setApp(app);
					break;
				default:
					break;
				}
			}

			list.add(appRemark);

			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * 
	 * 解析推荐App返回的XML。
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param recommendList
	 *            需要设置的推荐App列表。
	 * @param recommandListCount
	 *            需要设置的总共推荐App数量。
	 * @return boolean 是否解析成功
	 */
	public static boolean parseRecommendXML(String xml,
			List<App> recommendList, AppCount recommandListCount) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		// Only recommendations are read here. The total comes from the appcount children that
		// parseAppRecommendInfo handles.
		String recommandListLabel = AppXMLMerge.getXMLLable(79);

		NodeList recommandNodeList = root
				.getElementsByTagName(recommandListLabel);
		try {
			Node item;
			// Every group shares one count object, so when several groups carry appcount, the last
			// one parsed sets the total.
			for (int i = 0; i < recommandNodeList.getLength(); i++) {
				item = recommandNodeList.item(i);
				parseAppRecommendInfo(item, recommendList, recommandListCount);
			}
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * 
	 * 返回所有用户对App的评论信息
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param remarkList
	 *            需要设置的所有用户对App的评论List
	 * @param remarkListCount
	 *            需要设置的总共App的评论数量。
	 * @return boolean 是否解析成功
	 */
	public static boolean parseAllUserRemarkXML(String xml,
			List<AppRemark> remarkList, AppCount remarkListCount) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		String remarkListLabel = AppXMLMerge.getXMLLable(74);
		NodeList remarkNodeList = root.getElementsByTagName(remarkListLabel);
		try {
			String remarkCount = AppXMLMerge.getXMLLable(95);
			// The total is read first, from the first label-95 element. A non-numeric value or a
			// null remarkListCount throws into the catch and returns false before any remark is
			// parsed.
			remarkListCount.setAppCount(Integer.parseInt(getNodeValue(
					root.getElementsByTagName(remarkCount).item(0), "0")));
			for (int i = 0; i < remarkNodeList.getLength(); i++) {
				Node item = remarkNodeList.item(i);
				parseAppRemarkInfo(i, root, item, remarkList, remarkListCount);
			}
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * 
	 * 返回本用户自己对App的评论信息
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param remarkList
	 *            需要设置的本用户对App的评论List
	 * @param remarkListCount
	 *            需要设置的总共App的评论数量。
	 * @return boolean 是否解析成功
	 */
	public static boolean parseUserSelfRemarkXML(String xml,
			List<AppRemark> remarkList, AppCount remarkListCount) {
		// Own remarks share the all-remarks response shape, so this only forwards.
		return parseAllUserRemarkXML(xml, remarkList, remarkListCount);
	}

	/**
	 * 
	 * 解析提交App评论信息后服务器返回的XML
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @return boolean 是否解析成功
	 */
	public static boolean parseAppCommentXML(String xml) {
		// Comment, order, check, user-info update and report responses carry nothing beyond status
		// and call id, so each of these returns parseCommonNoBodyXml directly.
		return parseCommonNoBodyXml(xml);
	}

	/**
	 * 
	 * 解析提交App订购信息后服务器返回的XML
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @return boolean 是否解析成功
	 */
	public static boolean parseAppOrderrelXML(String xml) {
		return parseCommonNoBodyXml(xml);

	}

	/**
	 * 
	 * 解析提交App检测信息后服务器返回的XML
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @return boolean 是否解析成功
	 */
	public static boolean parseAppCheckXML(String xml) {
		return parseCommonNoBodyXml(xml);

	}

	/**
	 * 
	 * 解析提交用户信息后服务器返回的XML
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @return boolean 是否解析成功
	 */
	public static boolean parseUpdateUserInfoXML(String xml) {
		return parseCommonNoBodyXml(xml);
	}

	/**
	 * 
	 * 解析搜索页面热词的XML
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param hotWordList
	 *            需要设置的搜索热词List
	 * @param hotWordCount
	 *            需要设置的热词的数量
	 * @return boolean 是否解析成功
	 */
	public static boolean parseHotWordsInfoXML(String xml,
			List<AppHotWords> hotWordList, AppCount hotWordCount) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		String label;

		// The total is parsed in its own try. A bad count is printed and skipped, and the hot
		// words are still read with ret left true.
		if (hotWordCount != null) {
			label = AppXMLMerge.getXMLLable(129);
			NodeList classlist = root.getElementsByTagName(label);
			try {
				int count = Integer.parseInt(getNodeValue(classlist.item(0),
						String.valueOf(0)));
				hotWordCount.setAppCount(count);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		label = AppXMLMerge.getXMLLable(130);

		NodeList appNodeList = root.getElementsByTagName(label);
		try {

			// Each label-130 element becomes one AppHotWords, with a name from label 75 and an
			// icon from label 26. Other children are ignored.
			for (int i = 0; i < appNodeList.getLength(); i++) {
				AppHotWords appHotWord = new AppHotWords();

				Node hotItem = appNodeList.item(i);
				NodeList fields = hotItem.getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					Node property = fields.item(j);
					String fieldname = property.getNodeName();
					if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(75))) {
						appHotWord.setName(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(26))) {
						// An empty icon element yields "0" rather than "", unlike the name field.
						appHotWord.setIcon(getNodeValue(property, "0"));
					}
				}

				hotWordList.add(appHotWord);
			}
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * 
	 * 解析收藏App返回的XML
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param app
	 *            收藏的App数据。
	 * @return boolean 是否解析成功
	 */
	public static boolean parseActionFavoriteXML(String xml, App app) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		// The appid and the collect time each come from the first matching element anywhere in the
		// response. A missing appid element sets "".
		String label = AppXMLMerge.getXMLLable(12);
		NodeList nodes = root.getElementsByTagName(label);

		String label2 = AppXMLMerge.getXMLLable(24);
		NodeList nodes2 = root.getElementsByTagName(label2);

		app.setAppid(getNodeValue(nodes.item(0), ""));
		// A missing value, or one shorter than 10 characters, returns false. The appid set
		// on the line above stays on app.
		try {
			app.setCollecttime(getNodeValue(nodes2.item(0), "").substring(0, 10));
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		ret = true;
		return ret;

	}

	/**
	 * Checks only that the text parses, carries a success status and has a numeric call id. The
	 * no-body wrappers above and parseUserInfoXML use it.
	 */
	private static boolean parseCommonNoBodyXml(String xml) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		return true;
	}

	/**
	 * 
	 * 解析获取收藏App列表返回的XML
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param appList
	 *            需要设置的收藏App列表。
	 * @param appCount
	 *            需要设置的总共收藏的App数量。
	 * @return boolean 是否解析成功
	 */
	public static boolean parseGetFavoriteInfosXML(String xml,
			List<App> appList, AppCount appCount) {
		return parseSearchInfoXML(xml, appList, appCount);
	}

	/**
	 * 
	 * 解析是否可以升级/更新。返回存在升级的App列表。
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param appNeedUpgradList
	 *            需要设置的升级App列表。
	 * @return boolean 是否解析成功
	 */
	public static boolean parseAppUpgradeXML(String xml,
			List<App> appNeedUpgradList) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		String label = AppXMLMerge.getXMLLable(11);

		NodeList appNodeList = root.getElementsByTagName(label);
		try {
			Node item;
			for (int i = 0; i < appNodeList.getLength(); i++) {
				item = appNodeList.item(i);

				App app = new App();

				if (parseAppItemInfo(item, app) == false) {
					return false;
				}
				// Every app in this response is flagged as having an update before it is added.
				app.setIsUpdate(1);
				appNeedUpgradList.add(app);
			}
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * 
	 * 解析提交App报告后服务器返回的XML
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @return boolean 是否解析成功
	 */
	public static boolean parseReportXML(String xml) {
		return parseCommonNoBodyXml(xml);
	}

	/**
	 * 
	 * 解析到用户实体信息
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param user
	 *            需要保存给App本地使用的用户信息。
	 * @return boolean 是否解析成功
	 */
	public static boolean parseUserInfoXML(String xml, AppUserInfo user) {

		// The full status and call-id checks run first. On success the same string is parsed again
		// to read the body, and that parse already succeeded moments before.
		boolean flag = parseCommonNoBodyXml(xml);

		if (flag) {

			Document doc = getXMLDoc(xml);
			// Get the root element
			Element root = doc.getDocumentElement();

			String label = AppXMLMerge.getXMLLable(17);
			NodeList elementsByTagName = root.getElementsByTagName(label);
			try {

				// Only the first label-17 element is read. If there is none, item(0) is null,
				// getChildNodes throws, and the method returns false with user untouched.
				Node hotItem = elementsByTagName.item(0);
				NodeList fields = hotItem.getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					Node property = fields.item(j);
					String fieldname = property.getNodeName();
					// Fields match labels ignoring case. Children that match none are ignored, and
					// a repeated field keeps its last value.
					if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(9))) {
						user.setHuanid(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(118))) {
						user.setRealname(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(119))) {
						user.setMobile(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(120))) {
						user.setEmail(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(121))) {
						user.setSex(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(122))) {
						user.setBirthday(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(96))) {
						user.setNickname(getNodeValue(property, ""));
					} else if (fieldname.equalsIgnoreCase(AppXMLMerge
							.getXMLLable(123))) {
						user.setHuanMoney(getNodeValue(property, ""));
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 
	 * 得到订购App后，返回的订单号和支付校验码，然后获取AppOrder实体。
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param appOrder
	 *            需要保存订单号和支付校验码的实体。
	 * @return boolean 是否解析成功
	 */
	public static boolean parseSerialNoAndKey(String xml, AppOrder appOrder) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		String serialnoLabel = AppXMLMerge.getXMLLable(139);
		String paykeyLabel = AppXMLMerge.getXMLLable(140);
		String notifyUrlLabel = AppXMLMerge.getXMLLable(141);

		NodeList serialnoNodeList = root.getElementsByTagName(serialnoLabel);
		NodeList paykeyNodeList = root.getElementsByTagName(paykeyLabel);
		NodeList notifyUrlNodeList = root.getElementsByTagName(notifyUrlLabel);
		// The serial number, pay key and notify URL each come from the first matching element. A
		// missing or empty one sets "".
		appOrder.setSerialno(getNodeValue(serialnoNodeList.item(0), ""));
		appOrder.setPaykey(getNodeValue(paykeyNodeList.item(0), ""));
		appOrder.setNotifyUrl(getNodeValue(notifyUrlNodeList.item(0), ""));

		String label = AppXMLMerge.getXMLLable(11);

		NodeList appNodeList = root.getElementsByTagName(label);
		// Apps collect in a local list that is set on appOrder only after all of them parse. If
		// parseAppItemInfo rejects an app, the method returns false and appOrder's app list stays
		// as it was, while the three values above are already set.
		List<App> appList = new ArrayList<App>();
		try {
			Node item;
			for (int i = 0; i < appNodeList.getLength(); i++) {
				item = appNodeList.item(i);

				App app = new App();

				if (parseAppItemInfo(item, app) == false) {
					return false;
				}
				appList.add(app);
			}
			appOrder.setAppList(appList);
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * 
	 * 解析根据订单号查询到的订单XML
	 * 
	 * @param xml
	 *            需要解析的XML
	 * @param orderList
	 *            需要返回给App的符合条件的订单集合。
	 * @return boolean 是否解析成功
	 */
	public static boolean parseOrderInfoBySerialNo(String xml,
			List<AppOrder> orderList) {
		boolean ret = false;

		if (xml == null || "".equalsIgnoreCase(xml)) {
			return ret;
		}

		Document doc = getXMLDoc(xml);
		if (doc == null) {
			return ret;
		}

		// Get the root element
		Element root = doc.getDocumentElement();

		ret = getCmdSuccessState(root);

		if (ret == false) {
			return ret;
		}

		ret = parseXMLCallId(root);

		if (ret == false) {
			return ret;
		}

		// Each label-143 element becomes one AppOrder. The first one that parseAppOrder rejects
		// ends the method with false, keeping the orders added before it.
		String orderlabel = AppXMLMerge.getXMLLable(143);
		NodeList orderNodeList = root.getElementsByTagName(orderlabel);
		try {
			Node item;
			for (int i = 0; i < orderNodeList.getLength(); i++) {
				item = orderNodeList.item(i);
				AppOrder appOrder = new AppOrder();
				if (parseAppOrder(item, appOrder) == false) {
					return false;
				}
				orderList.add(appOrder);
			}
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * Matches the serialno and app children by literal name, ignoring case, rather than through
	 * label indexes. Each app child goes through parseAppItemInfo. The collected list is set on
	 * appOrder only when every app parsed, so an early false leaves any serial number already set
	 * but no list.
	 */
	private static boolean parseAppOrder(Node root, AppOrder appOrder) {
		boolean result = false;
		NodeList nodes = root.getChildNodes();
		Node tmp;
		List<App> appList = new ArrayList<App>();
		try {
			for (int i = 0; i < nodes.getLength(); i++) {
				App app = new App();
				tmp = nodes.item(i);
				if (tmp.getNodeName().equalsIgnoreCase("serialno")) {
					appOrder.setSerialno(getNodeValue(tmp, ""));
				} else if (tmp.getNodeName().equalsIgnoreCase("app")) {
					if (parseAppItemInfo(tmp, app) == false) {
						return result;
					}
					appList.add(app);
				}
			}
			appOrder.setAppList(appList);
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

}
