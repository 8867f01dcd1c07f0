/*
 * Turns server JSON replies into typed response entities with fastjson and filters out failed
 * replies. Each parse method maps the text onto its entity class and copies the reply's callid
 * into the shared static mCallId. Most also store the raw text on the entity. Each then hands the
 * state field to getSate. A reply whose state is not a success code comes back as null, as does
 * any reply whose parsing throws. getCallId therefore reports the callid of the most recently
 * parsed reply of any type, and starts as "0".
 */
package com.lorvirel.appstore.json.portal;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lorvirel.appstore.json.entity.AppReportResponse;
import com.lorvirel.appstore.json.entity.BaseResponse;
import com.lorvirel.appstore.json.entity.ControlAppResponse;
import com.lorvirel.appstore.json.entity.CreateOrderResponse;
import com.lorvirel.appstore.json.entity.GetAppDetailResponse;
import com.lorvirel.appstore.json.entity.GetBlockResponse;
import com.lorvirel.appstore.json.entity.GetByClassIdResponse;
import com.lorvirel.appstore.json.entity.GetChrankResponse;
import com.lorvirel.appstore.json.entity.GetDataResponse;
import com.lorvirel.appstore.json.entity.GetHelpResponse;
import com.lorvirel.appstore.json.entity.GetMenuResponse;
import com.lorvirel.appstore.json.entity.GetOrderResponse;
import com.lorvirel.appstore.json.entity.GetRemarksResponse;
import com.lorvirel.appstore.json.entity.GetRemdAppResponse;
import com.lorvirel.appstore.json.entity.HotwordsResponse;
import com.lorvirel.appstore.json.entity.ParamResponse;
import com.lorvirel.appstore.json.entity.Partnerinforesponse;
import com.lorvirel.appstore.json.entity.RemarkAppResponse;
import com.lorvirel.appstore.json.entity.SearchAppResponse;
import com.lorvirel.appstore.json.entity.StartupResponse;
import com.lorvirel.appstore.json.entity.SysUpgradeResponse;
import com.lorvirel.appstore.json.entity.UpgradeAppResponse;
import com.lorvirel.appstore.utils.Logger;

public class JsonParse {
    
	private static final String TAG = JsonParse.class.getSimpleName(); 
	/**
	 * Holds the callid of the last reply that reached any parse method. It is overwritten before
	 * the state check, so a failed reply still replaces it. It can become null when a reply has no
	 * callid; only the upgrade parser substitutes "0".
	 */
	private static String mCallId="0";
	/**
	 * Returns whichever callid the latest parse call stored, or "0" if no reply has been parsed
	 * yet.
	 */
	public static String getCallId(){
		return mCallId;
	}
    
    /**
     * Only writer of mCallId; every parse method calls it right after fastjson has built the
     * entity.
     */
    private static void parseJsonCallId(String callid){
		mCallId=callid;
	}
	
	// A response is successful when its state is "2000" or "0000".
	public static boolean getSate(String state){
		
		// A null or empty state counts as failure, so an entity whose JSON lacks the state field
		// is rejected.
		if(null == state || state.equalsIgnoreCase("")){
			return false;
		}
		
		// For example, "2000" and "0000" pass, while "0001" or "9999" fail.
		if("2000".equalsIgnoreCase(state) ||
				"0000".equalsIgnoreCase(state)){
			return true;
		}
		return false;
	}
	
	/**
	 * Parses a menu reply in four steps: fastjson fills GetMenuResponse, the callid is recorded,
	 * the raw text is kept through setJsonStr, and the entity is returned only when its state is a
	 * success code. The block, data, class, detail, recommendation, report, remark, remarks,
	 * search, hot-word, order, control and system-upgrade parsers below repeat the same steps.
	 */
	public static GetMenuResponse parseMenuInfoJson(String jsonString) {
		try {
			GetMenuResponse GetMenuResponse = JSON.parseObject(jsonString, GetMenuResponse.class);
			// If parseObject yields null, this call throws NullPointerException, which the catch
			// below turns into a null return.
			parseJsonCallId(GetMenuResponse.getCallid());
			// The raw text is attached before the state check, but a failing entity is then
			// discarded, so callers only see jsonStr on successful replies.
			GetMenuResponse.setJsonStr(jsonString);
			if(!getSate(GetMenuResponse.getState())){
				GetMenuResponse = null;
			}
			return GetMenuResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static GetBlockResponse parseGetBlockResponseJson(String jsonString) {
		try {
			GetBlockResponse GetBlockResponse = JSON.parseObject(jsonString, GetBlockResponse.class);
			parseJsonCallId(GetBlockResponse.getCallid());
			GetBlockResponse.setJsonStr(jsonString);
			if(!getSate(GetBlockResponse.getState())){
				GetBlockResponse = null;
			}
			return GetBlockResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static GetDataResponse parseGetDataResponseJson(String jsonString) {
		try {
			GetDataResponse GetDataResponse = JSON.parseObject(jsonString, GetDataResponse.class);
			parseJsonCallId(GetDataResponse.getCallid());
			GetDataResponse.setJsonStr(jsonString);
			if(!getSate(GetDataResponse.getState())){
				GetDataResponse = null;
			}
			return GetDataResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static GetByClassIdResponse parseGetByClassIdResponseJson(String jsonString) {
		try {
			GetByClassIdResponse GetByClassIdResponse = JSON.parseObject(jsonString, GetByClassIdResponse.class);
			parseJsonCallId(GetByClassIdResponse.getCallid());
			GetByClassIdResponse.setJsonStr(jsonString);
			if(!getSate(GetByClassIdResponse.getState())){
				GetByClassIdResponse = null;
			}
			return GetByClassIdResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static GetAppDetailResponse parseGetAppDetailResponseJson(String jsonString) {
		try {
			GetAppDetailResponse GetAppDetailResponse = JSON.parseObject(jsonString, GetAppDetailResponse.class);
			parseJsonCallId(GetAppDetailResponse.getCallid());
			GetAppDetailResponse.setJsonStr(jsonString);
			if(!getSate(GetAppDetailResponse.getState())){
				GetAppDetailResponse = null;
			}
			return GetAppDetailResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static GetRemdAppResponse parseGetRemdAppResponseJson(String jsonString) {
		try {
			GetRemdAppResponse GetRemdAppResponse = JSON.parseObject(jsonString, GetRemdAppResponse.class);
			parseJsonCallId(GetRemdAppResponse.getCallid());
			GetRemdAppResponse.setJsonStr(jsonString);
			if(!getSate(GetRemdAppResponse.getState())){
				GetRemdAppResponse = null;
			}
			return GetRemdAppResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static AppReportResponse parseAppReportResponseJson(String jsonString) {
		try {
			AppReportResponse AppReportResponse = JSON.parseObject(jsonString, AppReportResponse.class);
			parseJsonCallId(AppReportResponse.getCallid());
			AppReportResponse.setJsonStr(jsonString);
			if(!getSate(AppReportResponse.getState())){
				AppReportResponse = null;
			}
			return AppReportResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static RemarkAppResponse parseRemarkAppResponseJson(String jsonString) {
		try {
			RemarkAppResponse RemarkAppResponse = JSON.parseObject(jsonString, RemarkAppResponse.class);
			parseJsonCallId(RemarkAppResponse.getCallid());
			RemarkAppResponse.setJsonStr(jsonString);
			if(!getSate(RemarkAppResponse.getState())){
				RemarkAppResponse = null;
			}
			return RemarkAppResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static GetRemarksResponse parseGetRemarksResponseJson(String jsonString) {
		try {
			GetRemarksResponse GetRemarksResponse = JSON.parseObject(jsonString, GetRemarksResponse.class);
			parseJsonCallId(GetRemarksResponse.getCallid());
			GetRemarksResponse.setJsonStr(jsonString);
			if(!getSate(GetRemarksResponse.getState())){
				GetRemarksResponse = null;
			}
			return GetRemarksResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike the parsers above, this one checks for a null entity explicitly and replaces a
	 * missing callid with "0", so mCallId holds a non-null value after an upgrade reply.
	 */
	public static UpgradeAppResponse parseUpGradeAppResponseJson(String jsonString) {
		try {
			UpgradeAppResponse UpgradeAppResponse = JSON.parseObject(jsonString, UpgradeAppResponse.class);
			if(null == UpgradeAppResponse){
				return null;
			}
			
			String callid =UpgradeAppResponse.getCallid();
			if(null == callid){
				callid = "0";
			}
			parseJsonCallId(callid);
			UpgradeAppResponse.setJsonStr(jsonString);
			if(!getSate(UpgradeAppResponse.getState())){
				UpgradeAppResponse = null;
			}
			return UpgradeAppResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static SearchAppResponse parseSearchResponseJson(String jsonString) {
		try {
			SearchAppResponse SearchAppResponse = JSON.parseObject(jsonString, SearchAppResponse.class);
			parseJsonCallId(SearchAppResponse.getCallid());
			SearchAppResponse.setJsonStr(jsonString);
			if(!getSate(SearchAppResponse.getState())){
				SearchAppResponse = null;
			}
			return SearchAppResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static HotwordsResponse parseGetHotwordsResponseJson(String jsonString) {
		try {
			HotwordsResponse HotwordsResponse = JSON.parseObject(jsonString, HotwordsResponse.class);
			parseJsonCallId(HotwordsResponse.getCallid());
			HotwordsResponse.setJsonStr(jsonString);
			if(!getSate(HotwordsResponse.getState())){
				HotwordsResponse = null;
			}
			return HotwordsResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static CreateOrderResponse parseCreateOrderResponseJson(String jsonString) {
		try {
			CreateOrderResponse CreateOrderResponse = JSON.parseObject(jsonString, CreateOrderResponse.class);
			parseJsonCallId(CreateOrderResponse.getCallid());
			CreateOrderResponse.setJsonStr(jsonString);
			if(!getSate(CreateOrderResponse.getState())){
				CreateOrderResponse = null;
			}
			return CreateOrderResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static GetOrderResponse parseGetOrderResponseJson(String jsonString) {
		try {
			GetOrderResponse GetOrderResponse = JSON.parseObject(jsonString, GetOrderResponse.class);
			parseJsonCallId(GetOrderResponse.getCallid());
			GetOrderResponse.setJsonStr(jsonString);
			if(!getSate(GetOrderResponse.getState())){
				GetOrderResponse = null;
			}
			return GetOrderResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static ControlAppResponse parseControlAppResponseJson(String jsonString) {
		try {
			ControlAppResponse ControlAppResponse = JSON.parseObject(jsonString, ControlAppResponse.class);
			parseJsonCallId(ControlAppResponse.getCallid());
			ControlAppResponse.setJsonStr(jsonString);
			if(!getSate(ControlAppResponse.getState())){
				ControlAppResponse = null;
			}else{
				// Only a successful control reply is logged, writing its mustuninstall value to
				// the Android log.
				Log.i(TAG, "response is "+ControlAppResponse.getMustuninstall());
			}
			return ControlAppResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static SysUpgradeResponse parseSysUpgradeResponseJson(String jsonString) {
		try {
			SysUpgradeResponse SysUpgradeResponse = JSON.parseObject(jsonString, SysUpgradeResponse.class);
			parseJsonCallId(SysUpgradeResponse.getCallid());
			SysUpgradeResponse.setJsonStr(jsonString);
			if(!getSate(SysUpgradeResponse.getState())){
				SysUpgradeResponse = null;
			}
			return SysUpgradeResponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Works like the parsers above but never calls setJsonStr, so the returned entity carries no
	 * copy of the raw text. The partner-info, channel-rank, startup and param parsers below do the
	 * same.
	 */
	public static GetHelpResponse parseGetHelpResponseJson(String jsonString) {
		try {
			GetHelpResponse httpresponse = JSON.parseObject(jsonString, GetHelpResponse.class);
			parseJsonCallId(httpresponse.getCallid());
			if(!getSate(httpresponse.getState())){
				httpresponse = null;
			}
			return httpresponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static Partnerinforesponse parseGetPartnerResponseJson(String jsonString) {
		try {
			Partnerinforesponse httpresponse = JSON.parseObject(jsonString, Partnerinforesponse.class);
			parseJsonCallId(httpresponse.getCallid());
			if(!getSate(httpresponse.getState())){
				httpresponse = null;
			}
			return httpresponse;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Used where only success matters: the reply is mapped onto BaseResponse, the callid is
	 * recorded and the state check result is returned. A parse error yields false rather than
	 * null.
	 */
	public static boolean parseBaseResponse(String jsonString) {
		try {
			BaseResponse response = JSON.parseObject(jsonString, BaseResponse.class);
			parseJsonCallId(response.getCallid());
			return getSate(response.getState());
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Checks for a null entity before reading the callid, so a null from parseObject returns early
	 * instead of going through the exception path. The startup and param parsers follow the same
	 * pattern.
	 */
	public static GetChrankResponse parseGetChrankResponseJson(String jsonString) {
		try {
			GetChrankResponse response = JSON.parseObject(jsonString, GetChrankResponse.class);
			if(null == response){
				return null;
			}
			
			parseJsonCallId(response.getCallid());
			if(!getSate(response.getState())){
				response = null;
			}
			return response;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static StartupResponse parseGetStartupResponseJson(String jsonString) {
		try {
			StartupResponse response = JSON.parseObject(jsonString, StartupResponse.class);
			if(null == response){
				return null;
			}
			
			parseJsonCallId(response.getCallid());
			if(!getSate(response.getState())){
				response = null;
			}
			return response;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null both when parseObject cannot build an entity and when the state is anything
	 * other than "2000" or "0000".
	 */
	public static ParamResponse parseParamResponse(String jsonString) {
		try {
			ParamResponse response = JSON.parseObject(jsonString, ParamResponse.class);
			if(null == response){
				return null;
			}
			
			parseJsonCallId(response.getCallid());
			if(!getSate(response.getState())){
				response = null;
			}
			return response;
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
			return null;
		}
	}

}
