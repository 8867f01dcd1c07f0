/*
 * Parses a JSON ad response string into an AdsInformation that holds one AdLunModel and its list
 * of ContentModel entries, each with an LdpModel. The single static method walks response, then
 * data, then the content array, copying string fields by fixed keys, and returns null for empty
 * input, a result other than "200", or any JSON failure.
 */
package tv.huan.sdk.ad.interior.dataprocessing;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.huan.sdk.ad.interior.javabean.AdLunModel;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.javabean.ContentModel;
import tv.huan.sdk.ad.interior.javabean.LdpModel;

public class AdJson {
	/**
	 * json方式解析广告
	 */
	public static AdsInformation getInfor(String path){
		// Null or empty input returns null before any JSON is built.
		if(path == null ||"".equals(path)){
			return null;
		}
		AdsInformation mAdsInformation = new AdsInformation();
		AdLunModel mAdLunModel = new AdLunModel();
		ArrayList<ContentModel> mContentList = new ArrayList<ContentModel>();
		try {
			JSONObject jsonobj = new JSONObject(path);
			JSONObject responsejson = jsonobj.getJSONObject("response");

			Object result = responsejson.get("result");
			// result is compared as an Object with the String "200", so a numeric 200 in the JSON
			// arrives as a number, does not match, and the method returns null.
			if(result.equals("200")){
			JSONObject JSONdata = responsejson.getJSONObject("data");

			mAdLunModel.setStrclass(JSONdata.getString("class"));
			mAdLunModel.setWidth(JSONdata.getString("width"));
			mAdLunModel.setHeight(JSONdata.getString("height"));
			mAdLunModel.setPid(JSONdata.getString("pid"));
			mAdLunModel.setInterval(JSONdata.getString("interval"));
			mAdLunModel.setShowTime(JSONdata.getString("showTime"));
			mAdLunModel.setLocation(JSONdata.getString("location"));

			JSONArray JSONarrayC = JSONdata.getJSONArray("content");

			// Every content element must carry all the keys read below, ldp included; one missing
			// key throws JSONException, and the whole parse yields null rather than a partial
			// list.
			for(int cn = 0;cn < JSONarrayC.length();cn++){
				 JSONObject jsoarr = JSONarrayC.getJSONObject(cn);

				ContentModel c = new ContentModel();

				 c.setSrc(jsoarr.getString("src"));
				 c.setClickm(jsoarr.getString("clickm"));

				JSONObject jsonLdp = jsoarr.getJSONObject("ldp");

				LdpModel ldp = new LdpModel();

				ldp.setActivity(jsonLdp.getString("Activity"));
				ldp.setPackage(jsonLdp.getString("Package"));
				ldp.setTBDAPPID(jsonLdp.getString("TBDAPPID"));
				ldp.setAPPID(jsonLdp.getString("APPID"));
				ldp.setViewType(jsonLdp.getString("ViewType"));
				ldp.setURL(jsonLdp.getString("URL"));

				c.setLdp(ldp);
				 c.setLdpType(jsoarr.getString("ldptype"));
				 c.setLength(jsoarr.getString("length"));

				 c.setPosition(jsoarr.getString("position"));
				 c.setPvm(jsoarr.getString("pvm"));
				 c.setPvtpm(jsoarr.getString("pvtpm"));
				 c.setType(jsoarr.getString("type"));

				mContentList.add(c);

			}

			// An empty content array leaves the model's content unset instead of setting an empty
			// list.
			if(mContentList.size()>0){
				mAdLunModel.setContent(mContentList);
			}

			mAdsInformation.setAdLunModel(mAdLunModel);
			}else{
				return null;
			}
		} catch (JSONException decodeAdsXmlException ) {
			decodeAdsXmlException.printStackTrace();
			// On any JSON failure the partly filled object is dropped and null is returned.
			mAdsInformation = null;
		}
		return mAdsInformation;
	}

}
