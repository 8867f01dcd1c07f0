/*
 * An Activity with buttons that each send one portal command on a background PortalNetThread, then
 * parse and log that command's JSON reply. onCreate binds all seventeen buttons to this listener,
 * and onClick routes each button id to a matching testN method. Each testN builds a fresh thread
 * around the shared handler, picks a command index from 0 to 16, and supplies the request data.
 * Small requests go through ContentValues on the thread; lists, arrays and ids go through static
 * setters on PortalCmdTransfer or JsonMerge. Every testN stores its thread in netComThread before
 * start(), and handleMessage later reads the reply string from that field.
 */
package com.lorvirel.appstore.test;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.AppClass;
import com.lorvirel.appstore.json.entity.AppReportResponse;
import com.lorvirel.appstore.json.entity.Block;
import com.lorvirel.appstore.json.entity.ControlAppResponse;
import com.lorvirel.appstore.json.entity.CreateOrderResponse;
import com.lorvirel.appstore.json.entity.GetAppDetailResponse;
import com.lorvirel.appstore.json.entity.GetBlockResponse;
import com.lorvirel.appstore.json.entity.GetByClassIdResponse;
import com.lorvirel.appstore.json.entity.GetDataResponse;
import com.lorvirel.appstore.json.entity.GetHelpResponse;
import com.lorvirel.appstore.json.entity.GetMenuResponse;
import com.lorvirel.appstore.json.entity.GetOrderResponse;
import com.lorvirel.appstore.json.entity.GetRemarksResponse;
import com.lorvirel.appstore.json.entity.GetRemdAppResponse;
import com.lorvirel.appstore.json.entity.HelpInfo;
import com.lorvirel.appstore.json.entity.HotwordsResponse;
import com.lorvirel.appstore.json.entity.Item;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.json.entity.MenuInfo;
import com.lorvirel.appstore.json.entity.Operate;
import com.lorvirel.appstore.json.entity.Order;
import com.lorvirel.appstore.json.entity.Remark;
import com.lorvirel.appstore.json.entity.RemarkAppResponse;
import com.lorvirel.appstore.json.entity.SearchAppResponse;
import com.lorvirel.appstore.json.entity.SysUpgradeResponse;
import com.lorvirel.appstore.json.entity.UpgradeAppResponse;
import com.lorvirel.appstore.report.AppReport;
import com.lorvirel.appstore.json.portal.JsonMerge;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalCmdTransfer;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.utils.DeviceUserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity implements View.OnClickListener {
	/**
	 * Log tag for the size and content lines that the handler writes once each reply is parsed.
	 */
	protected static final String TAG = "TestActivity";

	/**
	 * Holds only the thread started most recently. handleMessage reads the reply from whatever
	 * thread this field holds when the message arrives, not necessarily from the thread that sent
	 * it.
	 */
	private PortalNetThread netComThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This call must come before setContentView and findViewById, because the base Activity
		// has to be created before a layout can be attached.
		super.onCreate(savedInstanceState);
		// The json_test layout must contain the views testBtn1 to testBtn17, because each lookup
		// below is cast and used without a null check.
		setContentView(R.layout.json_test);
		
		// Runs before any button is bound, so device and user details are gathered before the
		// first request can be sent.
		DeviceUserInfoUtil.getDeviceUserInfo(this);
		
		// Every button shares this Activity as its listener, and onClick separates them by view
		// id.
		Button testBtn1 = (Button) findViewById(R.id.testBtn1);
		testBtn1.setOnClickListener(this);
		Button testBtn2 = (Button) findViewById(R.id.testBtn2);
		testBtn2.setOnClickListener(this);
		Button testBtn3 = (Button) findViewById(R.id.testBtn3);
		testBtn3.setOnClickListener(this);
		Button testBtn4 = (Button) findViewById(R.id.testBtn4);
		testBtn4.setOnClickListener(this);
		Button testBtn5 = (Button) findViewById(R.id.testBtn5);
		testBtn5.setOnClickListener(this);
		Button testBtn6 = (Button) findViewById(R.id.testBtn6);
		testBtn6.setOnClickListener(this);
		Button testBtn7 = (Button) findViewById(R.id.testBtn7);
		testBtn7.setOnClickListener(this);
		Button testBtn8 = (Button) findViewById(R.id.testBtn8);
		testBtn8.setOnClickListener(this);
		Button testBtn9 = (Button) findViewById(R.id.testBtn9);
		testBtn9.setOnClickListener(this);
		Button testBtn10 = (Button) findViewById(R.id.testBtn10);
		testBtn10.setOnClickListener(this);
		Button testBtn11 = (Button) findViewById(R.id.testBtn11);
		testBtn11.setOnClickListener(this);
		Button testBtn12 = (Button) findViewById(R.id.testBtn12);
		testBtn12.setOnClickListener(this);
		Button testBtn13 = (Button) findViewById(R.id.testBtn13);
		testBtn13.setOnClickListener(this);
		Button testBtn14 = (Button) findViewById(R.id.testBtn14);
		testBtn14.setOnClickListener(this);
		Button testBtn15 = (Button) findViewById(R.id.testBtn15);
		testBtn15.setOnClickListener(this);
		Button testBtn16 = (Button) findViewById(R.id.testBtn16);
		testBtn16.setOnClickListener(this);
		Button testBtn17 = (Button) findViewById(R.id.testBtn17);
		testBtn17.setOnClickListener(this);
	}

	/**
	 * Command index 0 sends no parameters, so the thread is started as soon as it is built.
	 */
	private void test1() {// 获取多快列表接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(0);
		netComThread.start();
	}

	/**
	 * Command index 1 asks for one block. The "tmpid" value is placed in ContentValues as a
	 * string, like every parameter in this class.
	 */
	private void test2() {// 获取块内容接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(1);
		ContentValues cv = new ContentValues();
		cv.put("tmpid", "7");
		netComThread.setContentValues(cv);
		netComThread.start();
	}

	/**
	 * Command index 2 passes a single "menuid".
	 */
	private void test3() {// 获取二级菜单接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(2);
		ContentValues cv = new ContentValues();
		cv.put("menuid", "2981");
		netComThread.setContentValues(cv);
		netComThread.start();
	}

	/**
	 * Command index 3 sends a class id plus paging fields. With start "1" and count "10", one page
	 * of at most ten apps is requested.
	 */
	private void test4() {// 按应用分类ID获应用列表接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(3);
		ContentValues cv = new ContentValues();
		cv.put("classid", "2998");
		cv.put("start", "1");
		cv.put("count", "10");
		netComThread.setContentValues(cv);
		netComThread.start();
	}

	/**
	 * Command index 4 identifies the app by both its id and its package name.
	 */
	private void test5() {// 获取应用详情接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(4);
		ContentValues cv = new ContentValues();
		cv.put("appid", "562f81f9d9fa4c8b9c4c1e15b48add5f");
		cv.put("apkpkgname", "com.bluefir.GrannySeason.HuanTV");
		netComThread.setContentValues(cv);
		netComThread.start();
	}

	/**
	 * Command index 5 pages through recommendations for one app id, using the same start and count
	 * scheme as test4.
	 */
	private void test6() {// 获取推荐应用列表接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(5);
		ContentValues cv = new ContentValues();
		cv.put("appid", "562f81f9d9fa4c8b9c4c1e15b48add5f");
		cv.put("start", "1");
		cv.put("count", "10");
		netComThread.setContentValues(cv);
		netComThread.start();
	}

	/**
	 * Command index 6 is a usage report, the same index that AppReport.appReportToServer sends.
	 */
	private void test7() {// app下载统计接口

		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(6);
		List<Operate> apps = new ArrayList<Operate>();
		Operate ap1 = new Operate();
		ap1.setAppid("562f81f9d9fa4c8b9c4c1e15b48add5f");
		ap1.setOperatetype(AppReport.APP_REP_DOWNLOAD);
		ap1.setResult("SUCCESS");
		ap1.setApkpkgname(null);
		apps.add(ap1);
		// The Operate reaches the request through a static setter rather than through the thread
		// object, so it must be set before start(). A later report could overwrite it before this
		// thread reads it.
		PortalCmdTransfer.setOperate(ap1);
		netComThread.start();
	}

	/**
	 * Command index 7 posts a comment. The nickname, level and text are all string values in
	 * ContentValues.
	 */
	private void test8() {// 应用评论接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(7);
		ContentValues cv = new ContentValues();
		cv.put("nickname", "测试用户1");
		cv.put("appid", "562f81f9d9fa4c8b9c4c1e15b48add5f");
		cv.put("level", "5");
		cv.put("content", "还行，总体还不错的");
		netComThread.setContentValues(cv);
		netComThread.start();
	}

	/**
	 * Command index 8 reads comments for one app, with paging set the same way as test4.
	 */
	private void test9() {// 获取应用评论接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(8);
		ContentValues cv = new ContentValues();
		cv.put("appid", "562f81f9d9fa4c8b9c4c1e15b48add5f");
		cv.put("start", "1");
		cv.put("count", "10");
		netComThread.setContentValues(cv);
		netComThread.start();
	}

	/**
	 * Command index 9 asks which installed apps have upgrades. Each App here carries only a
	 * package name and a version code.
	 */
	private void test10() {// 获取应用升级接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(9);
		List<App> apps = new ArrayList<App>();
		App ap1 = new App();
		ap1.setApkpkgname("com.dygame.gamezone2");
		ap1.setApkvercode("1");
		apps.add(ap1);
		
		App ap2 = new App();
		ap2.setApkpkgname("com.audiocn.kalaok.tv");
		ap2.setApkvercode("1");
		apps.add(ap2);
		
		// The installed list is passed as static state on PortalCmdTransfer, so it has to be set
		// before start() so the thread can read it.
		PortalCmdTransfer.setAppInstalledList(apps);
		netComThread.start();
	}
	
	/**
	 * Command index 10 searches app titles for the given text and returns a paged result.
	 */
	private void test11() {// 应用查找接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(10);
		ContentValues cv = new ContentValues();
		cv.put("title", "音乐");
		cv.put("start", "1");
		cv.put("count", "10");
		netComThread.setContentValues(cv);
		netComThread.start();
	}
	
	/**
	 * Command index 11 sends only paging fields.
	 */
	private void test12() {// 获取热词
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(11);
		ContentValues cv = new ContentValues();
		cv.put("start", "1");
		cv.put("count", "10");
		netComThread.setContentValues(cv);
		netComThread.start();
	}
	
	/**
	 * Command index 12 creates an order for one app id.
	 */
	private void test13() {// 创建定单
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(12);
		ContentValues cv = new ContentValues();
		cv.put("appid", "562f81f9d9fa4c8b9c4c1e15b48add5f");
		netComThread.setContentValues(cv);
		netComThread.start();
	}
	
	/**
	 * Command index 13 looks up an existing order by its serial number.
	 */
	private void test14() {// 查找定单
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(13);
		ContentValues cv = new ContentValues();
		cv.put("serialno", "APPSTORE001449f632b01410835464");
		netComThread.setContentValues(cv);
		netComThread.start();
	}
	
	/**
	 * Command index 14 sends a set of package names. The server replies with lists of apps to
	 * install and apps to uninstall, which case 15 of the handler reads.
	 */
	private void test15() {// 异步管显检测功能
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(14);
		String[] packageNames=new String[5];
		packageNames[0]="com.dygame.gamezone2";
		packageNames[1]="com.audiocn.kalaok.tv";
		packageNames[2]="com.boyaa.dygame.tvddz";
		packageNames[3]="com.wt.chllk";
		// Like the other static setters, this one must be called before start().
		PortalCmdTransfer.setmPackageNames(packageNames);
		netComThread.start();
	}
	/**
	 * Command index 15 combines a version parameter in ContentValues with an id stored statically
	 * on JsonMerge.
	 */
	private void test16() {//系统升级接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(15);
		ContentValues cv = new ContentValues();
		cv.put("upgradever", "4.0");
		JsonMerge.setHuanId("10995222");
		netComThread.setContentValues(cv);
		netComThread.start();
	}
	/**
	 * Command index 16 needs no parameters.
	 */
	private void test17() {//获取帮助信息接口
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(16);
		netComThread.start();
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.testBtn1:
			test1();
			break;
		case R.id.testBtn2:
			test2();
			break;
		case R.id.testBtn3:
			test3();
			break;
		case R.id.testBtn4:
			test4();
			break;
		case R.id.testBtn5:
			test5();
			break;
		case R.id.testBtn6:
			test6();
			break;
		case R.id.testBtn7:
			test7();
			break;
		case R.id.testBtn8:
			test8();
			break;
		case R.id.testBtn9:
			test9();
			break;
		case R.id.testBtn10:
			test10();
			break;
		case R.id.testBtn11:
			test11();
			break;
		case R.id.testBtn12:
			test12();
			break;
		case R.id.testBtn13:
			test13();
			break;
		case R.id.testBtn14:
			test14();
			break;
		case R.id.testBtn15:
			test15();
			break;
		case R.id.testBtn16:
			test16();
			break;
		case R.id.testBtn17:
			test17();
			break;
		default:
			break;
		}

	}

	/**
	 * Looper.myLooper() is evaluated when the Activity is constructed, so handleMessage runs on
	 * that thread, normally the UI thread, and not on the network thread.
	 */
	Handler handler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// The reply is taken from the field rather than from the message, so it always
			// reflects the latest started thread.
			String jsonString = netComThread.getRetnString();
			// Prints the message code together with the raw reply, so the unparsed JSON can be
			// checked before parsing.
			System.out.println(msg.what + " response: " + jsonString);
			// Each case number is one higher than the command index of the request it parses. For
			// example, case 1 handles test1, which sends index 0.
			switch (msg.what) {
			// Each case turns the JSON into its response type, takes the main list or object, and
			// logs its size or its toString().
			case 1:// 获取多快列表接口
				GetMenuResponse getMenuResponse = JsonParse.parseMenuInfoJson(jsonString);
				List<MenuInfo> menuInfos = getMenuResponse.getMenuinfo();
				Log.i(TAG, menuInfos.size() + "---------");
				break;
			case 2:// 获取块内容接口
				GetBlockResponse getBlockResponse = JsonParse
						.parseGetBlockResponseJson(jsonString);
				List<Block> block = getBlockResponse.getBlock();

				Log.i(TAG, block.size() + "---------");
				break;
			case 3:// 获取二级菜单接口
				GetDataResponse getDataResponse = JsonParse
						.parseGetDataResponseJson(jsonString);
				List<MenuData> data = getDataResponse.getData();

				Log.i(TAG, data.size() + "---------");
				break;
			case 4:// 按应用分类ID获应用列表接口
				GetByClassIdResponse getByClassIdResponse = JsonParse
						.parseGetByClassIdResponseJson(jsonString);
				AppClass appclass = getByClassIdResponse.getAppclass();

				Log.i(TAG, appclass.getApp().size() + "---------");
				break;
			case 5:// 获取应用详情接口
				GetAppDetailResponse getAppDetailResponse = JsonParse
						.parseGetAppDetailResponseJson(jsonString);
				App app = getAppDetailResponse.getApp();

				Log.i(TAG, app.toString() + "---------");
				break;
			case 6:// 获取推荐应用列表接口
				GetRemdAppResponse getRemdAppResponse = JsonParse
				.parseGetRemdAppResponseJson(jsonString);
				List<App> remdAppList = getRemdAppResponse.getRemdclass().getApp();
				
				Log.i(TAG, remdAppList.size() + "---------");
				break;
			// Report and comment-post replies carry only a note string, and that note is what gets
			// logged.
			case 7:// app下载统计接口
				
				AppReportResponse appReportResponse=JsonParse.parseAppReportResponseJson(jsonString);	
				String note=appReportResponse.getNote();

				Log.i(TAG, note + "---------");
				break;
			case 8:// 应用评论接口
				RemarkAppResponse remarkAppResponse=JsonParse.parseRemarkAppResponseJson(jsonString);
				String comNote=remarkAppResponse.getNote();
				
				Log.i(TAG, comNote + "---------");
				break;
			case 9:// 获取应用评论接口
				GetRemarksResponse getRemarksResponse=JsonParse.parseGetRemarksResponseJson(jsonString);
				List<Remark> remarks=getRemarksResponse.getRemarklist().getRemark();
				
				Log.i(TAG, remarks.size() + "---------");
				break;
			case 10:// 获取应用升级接口
				UpgradeAppResponse getUpgradeAppResponse=JsonParse.parseUpGradeAppResponseJson(jsonString);
				List<App> upgradeApps=getUpgradeAppResponse.getApp();
				
				Log.i(TAG, upgradeApps.size() + "---------");
				break;
			case 11:// 应用查找接口
				SearchAppResponse searchAppResponse=JsonParse.parseSearchResponseJson(jsonString);
				List<App> searchApps=searchAppResponse.getAppclass().getApp();
				
				Log.i(TAG, searchApps.size() + "---------");
				break;
			case 12:// 获取热词接口
				HotwordsResponse hotwordsResponse=JsonParse.parseGetHotwordsResponseJson(jsonString);
				List<Item> items=hotwordsResponse.getWordclass().getWord();
				
				Log.i(TAG, items.size() + "---------");
				break;
			case 13:// 创建定单接口
				CreateOrderResponse createOrderResponse=JsonParse.parseCreateOrderResponseJson(jsonString);
				Order order=createOrderResponse.getOrder();
				
				Log.i(TAG, order.toString() + "---------");
				
				break;
			case 14:// 获取定单
				GetOrderResponse getOrderResponse=JsonParse.parseGetOrderResponseJson(jsonString);
				// Only this case and case 15 check the parse result for null before using it.
				if(getOrderResponse!=null){
					Order orderx=getOrderResponse.getOrder();					
					Log.i(TAG, orderx.toString() + "---------");
				}
				break;
			case 15:// 异步管显检测功能
				ControlAppResponse getControlAppResponse=JsonParse.parseControlAppResponseJson(jsonString);
				// The reply counts as usable when at least one of the two lists is present. Each
				// list is then logged on its own, since either one can be missing.
				if(getControlAppResponse!=null&&
				   (getControlAppResponse.getMustinstall()!=null||
				    getControlAppResponse.getMustuninstall()!=null)){
					
					if(getControlAppResponse.getMustinstall()!=null){
						List<App> apps1 =getControlAppResponse.getMustinstall().getApp();
						Log.i(TAG, apps1.size() + "---------Mustinstall");
					}
					
					if(getControlAppResponse.getMustuninstall()!=null){
						List<App> apps2 =getControlAppResponse.getMustuninstall().getApp();
						Log.i(TAG, apps2.size() + "---------Mustuninstall");
					}
										
				}else{
					// Reached when parsing returned null or when both lists are absent.
					System.out.println("接口返回数据有问题");
				}
				
				break;
			case 16:// 系统升级接口
				// A system upgrade reply lists the available packages as App entries.
				SysUpgradeResponse sysUpgradeResponse=JsonParse.parseSysUpgradeResponseJson(jsonString);
				List<App> upApps=sysUpgradeResponse.getApp();
				
				Log.i(TAG, upApps.size() + "---------");
				
				break;
			case 17://获取帮助信息接口
				// Help entries are read with getApp(), yet the list holds HelpInfo objects.
				GetHelpResponse getHelpResponse=JsonParse.parseGetHelpResponseJson(jsonString);
				List<HelpInfo> helpInfos=getHelpResponse.getApp();
				Log.i(TAG, helpInfos.size() + "---------");
				break;
			default:
				break;
			}

		}

	};

}
