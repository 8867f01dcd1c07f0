/*
 * SAX callback handler that fills one AdsInformation from an XML ad response. startDocument
 * creates that object, so it must run before any element callback touches it. startElement clears
 * the shared text buffer and passes the attributes of errors, error, ad, spot and content elements
 * to private readers. characters collects text that endElement stores for pvm, pvtpm, clickm and
 * clicktpm. A repeated element overwrites the values set by the earlier one, and getAdsInformation
 * returns the result once parsing ends.
 */
package tv.huan.sdk.ad.interior.dataprocessing;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.javabean.ClickUrlModel;
import tv.huan.sdk.ad.interior.log.AdsLog;

public class AdsXMLHandler extends DefaultHandler {

    // ===========================================================
    // Fields
    // ===========================================================
    private StringBuffer sb = new StringBuffer();
    /**
     * Replaced by a new instance in startDocument, so each parse with this handler starts empty;
     * it stays null until the first parse begins.
     */
    private AdsInformation mAdsInformation;

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        AdsLog.debugLog("startDocument");
        mAdsInformation = new AdsInformation();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        sb.setLength(0);//点前面清0,每次到标签要到内容都会执行到这边.所以没有必要单独提取块
        // Matching uses localName, which SAX may leave empty when the parser does not process
        // namespaces. The checks are separate ifs, each comparing the name without regard to case.
        if (localName.equalsIgnoreCase("errors")) {//获取errors节点
            readErrorsElement(attributes);
        }
        if (localName.equalsIgnoreCase("error")) {
            readErrorElement(attributes);//获取error节点
        }
        
        if (localName.equalsIgnoreCase("ad")) {//获取广告根节点节点
            readAdElement(attributes);
        }
        if (localName.equalsIgnoreCase("spot")) {//获取spot节点
            readSpotElement(attributes);
        }
        
        if (localName.equalsIgnoreCase("content")) {//获取content节点
            readContentElement(attributes);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Element text stored here replaces a pvm or pvtpm taken earlier from spot attributes, and
        // clickm text replaces a content clickm attribute, when the element comes later in the
        // document.
        if (localName.equalsIgnoreCase("pvm")) {//获取pvm监控地址
            mAdsInformation.setSpotPvm(sb.toString());
            sb.setLength(0);
        }
        
        /**
         * 获取pvtpm监控地址
         */
        if (localName.equalsIgnoreCase("pvtpm")) {
            mAdsInformation.setSpotPvtpm(sb.toString());
            sb.setLength(0);
        }
        
        /**
         * 获取clickm监控地址
         */
        if (localName.equalsIgnoreCase("clickm")) {
            mAdsInformation.setContentsClickm(sb.toString());
            sb.setLength(0);
        }
        
        /**
         * 获取clicktpm监控地址
         */
        if (localName.equalsIgnoreCase("clicktpm")) {
            // The clicktpm text goes through setmContentsClickptm.
            mAdsInformation.setmContentsClickptm(sb.toString());
            sb.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may deliver one text node in several characters calls, so the text is appended here
        // and read only in endElement.
        sb.append(ch, start, length);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public AdsInformation getAdsInformation(){
        // Returns null if no document has been parsed yet.
        return mAdsInformation;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    /**
     * 获取errors节点返回值并保存为errorType
     * @param attributes	节点属性值
     */
    private void readErrorsElement(Attributes attributes){
        if (attributes != null) {
            String errorType = attributes.getValue("type");
            // Any type value other than "false" in any letter case, for example "true", sets
            // errorType to true.
            mAdsInformation.setErrorType(!errorType.equalsIgnoreCase("false"));//无广告返回的是false,把他改成布尔型的.false表示无广告,true表示有广告
        }
    }
    /**
     * 获取广告服务器返回的具体描述
     */
    private void readErrorElement(Attributes attributes){
    	 if (attributes != null) {
             String errorNote = attributes.getValue("note");
             mAdsInformation.setErrorNote(errorNote);
             // The server time is kept as the raw attribute string, not parsed.
             String mTime = attributes.getValue("servertime");
             mAdsInformation.setmServerTime(mTime);

         }
    }

    /**
     * 读取<ad>节点内的各属性(<ad>下面的属性.每一个广告)
     * @param attributes	节点属性值
     */
    private void readAdElement(Attributes attributes) {
        if (attributes != null) {
            String width = attributes.getValue("width");
            String height = attributes.getValue("height");
            String slot = attributes.getValue("pid");
            mAdsInformation.setSpotPid(slot);
            String adClass = attributes.getValue("class");
            mAdsInformation.setAdsClass(adClass);
            String adShowTime = attributes.getValue("showTime");
            // showTime, interval and location go through toInteger, so a missing or non-numeric
            // value becomes 0.
            mAdsInformation.setAdsShowTime(toInteger(adShowTime));
            String adInterval = attributes.getValue("interval");
            mAdsInformation.setmInterval(toInteger(adInterval));
            String location = attributes.getValue("location");
            mAdsInformation.setmLocation(toInteger(location));
        }
    }

    /**
     * 读取spot节点属性值   每个广告下面的值
     */
    private void readSpotElement(Attributes attributes) {
        if (attributes != null) {
        	String pvm = attributes.getValue("pvm");
        	// pvm and pvtpm are replaced only when the attribute is present, so an earlier value
        	// survives a spot element that lacks it.
        	if (pvm != null) {
        		mAdsInformation.setSpotPvm(pvm);
        	} 
        	String pvtpm = attributes.getValue("pvtpm");
        	if (pvtpm != null) {
        		mAdsInformation.setSpotPvtpm(pvtpm);
        	}
        	
        }
    }

    /**
     * 读取节点content节点属性值
     */
    private void readContentElement(Attributes attributes) {
        if (attributes != null) {
            String position = attributes.getValue("position");
            // Position "L" and every position other than "R", including a missing one, store the
            // same fields. "R" stores only src as a second path, plus clickm.
            if("L".equalsIgnoreCase(position)){
	        	String length = attributes.getValue("length");
	            mAdsInformation.setAdsLength(toInteger(length));
	            String adsResourceType = attributes.getValue("type");
	            mAdsInformation.setAdsResourceType(adsResourceType);
	            String text = attributes.getValue("src");
	            // A type of "T" marks src as ad text; any other type stores src as a resource
	            // path.
	            if (adsResourceType.equalsIgnoreCase("T")) {
	                mAdsInformation.setAdsText(text);
	            } else {
	                mAdsInformation.setAdsPath(text);
	            }
	            String pos = attributes.getValue("position");
	            String clickType = attributes.getValue("ldpType");
	            // The ldpType letter is turned into an AdClickType ordinal by toClickType.
	            mAdsInformation.setAdsClickType(toClickType(clickType));
	            String url = attributes.getValue("ldp");
	            // The ldp attribute holds JSON text, which jsonString turns into a ClickUrlModel.
	            mAdsInformation.setAdsLink(jsonString(url));
	            String clickmcClickm = attributes.getValue("clickm");//xml用来获取click数据对象
	            if (clickmcClickm != null) {
	        		mAdsInformation.setContentsClickm(clickmcClickm);//用来获取click数据对象
	        	} 
            }else if("R".equalsIgnoreCase(position)){	
            	// This branch leaves length, resource type, click type and link as earlier
            	// elements set them.
            	String text = attributes.getValue("src");
            	mAdsInformation.setmAdsPath1(text);
            	String clickmcClickm = attributes.getValue("clickm");//xml用来获取click数据对象
	            if (clickmcClickm != null) {
	        		mAdsInformation.setContentsClickm(clickmcClickm);//用来获取click数据对象
	        	} 
            }
            else{
            	String length = attributes.getValue("length");
	            mAdsInformation.setAdsLength(toInteger(length));
	            String adsResourceType = attributes.getValue("type");
	            mAdsInformation.setAdsResourceType(adsResourceType);
	            String text = attributes.getValue("src");
	            if (adsResourceType.equalsIgnoreCase("T")) {
	                mAdsInformation.setAdsText(text);
	            } else {
	                mAdsInformation.setAdsPath(text);
	            }
	            String pos = attributes.getValue("position");
	            String clickType = attributes.getValue("ldpType");
	            mAdsInformation.setAdsClickType(toClickType(clickType));
	            String url = attributes.getValue("ldp");
	            mAdsInformation.setAdsLink(jsonString(url));
	            String clickmcClickm = attributes.getValue("clickm");//xml用来获取click数据对象
	            if (clickmcClickm != null) {
	        		mAdsInformation.setContentsClickm(clickmcClickm);//用来获取click数据对象
	        	} 
            }
            
             
            
            
        }
    }

    /**
     * 将读取到的String转成 int
     */
    private int toInteger(String str) {
        int intergeNumber = 0;
        try {
            // For example, "15" gives 15, while null or "abc" throws NumberFormatException, which
            // is logged, and the method returns 0.
            intergeNumber = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            AdsLog.errorLog("toInteger error");
        }
        return intergeNumber;
    }

    /**
     * 将读取到的String判断是什么类型  
     */
    private int toClickType(String str) {
        int clickType = 0;
        // The stored value is the enum ordinal, so reordering AdClickType changes what is saved.
        // Letters match without regard to case, so "p" gives LAUNCH_BROWSER, and an unknown letter
        // gives NO_ACTION, as null does.
        if (str == null) { return AdManager.AdClickType.NO_ACTION.ordinal(); }
        if (str.equalsIgnoreCase("P")) {		//P浏览器
            clickType = AdManager.AdClickType.LAUNCH_BROWSER.ordinal();
        } else if (str.equalsIgnoreCase("D")) {	//D下载安装
            clickType = AdManager.AdClickType.INSTALL_APPLICATION.ordinal();
        } else if (str.equalsIgnoreCase("B")) {	//B放大显示
            clickType = AdManager.AdClickType.ENLARGE_IMGAE.ordinal();
        } else if (str.equalsIgnoreCase("S")) {	//S启动应用
            clickType = AdManager.AdClickType.LAUNCH_APPLICATION.ordinal();
        } else if (str.equalsIgnoreCase("M")) {	//M播放视频
            clickType = AdManager.AdClickType.PLAY_VIDEO.ordinal();
        } else {
            clickType = AdManager.AdClickType.NO_ACTION.ordinal();
        }
        return clickType;
    }

    /**
     * 解析url
     */
    private ClickUrlModel jsonString(String jsonText){
    	// A null or empty ldp gives a null link.
    	if(jsonText == null || "".equals(jsonText)){
    		return null;
    	}
    	
    	ClickUrlModel cm;
    	try{
   			JSONObject j = new JSONObject(jsonText);
   			cm = new ClickUrlModel();
   			// optString returns an empty string for a missing key, so absent fields become ""
   			// instead of failing the parse.
   			cm.setClickUrl(j.optString("URL"));
   			cm.setViewType(j.optString("ViewType"));
   			cm.setAppid(j.optString("APPID"));
   			// This tests the raw text for the substring "Icon" anywhere, not only as a key;
   			// without it the icon field takes the TBDAPPID value.
   			if(jsonText.contains("Icon")){
   				cm.setIcon(j.optString("Icon"));
   			}else{
   				cm.setIcon(j.optString("TBDAPPID"));
   			}

   			cm.setPackagename(j.optString("Package"));
   			cm.setActivitymain(j.optString("Activity"));
    	}catch(JSONException e){
    		Log.e("JSONException",""+e.getMessage());
   			// Text that is not a JSON object is kept whole as the click URL, for example a plain
   			// web address.
   			cm = new ClickUrlModel();
			cm.setClickUrl(jsonText);
    	}

    	
		return cm;
    }
}
