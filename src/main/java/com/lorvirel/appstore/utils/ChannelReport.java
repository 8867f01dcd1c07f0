/*
 * Sends a one-time report over the network and remembers its success in private preferences.
 * channelReport reads the stored "channel" flag and, while it is 0, starts a PortalNetThread with
 * command 18 when the network is available. The thread answers through the handler with message
 * 28, whose reply is parsed, and only a successful base response sets the flag to 1, so offline or
 * failed attempts are retried on a later call.
 */
package com.lorvirel.appstore.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;

/**渠道设备上报
 */
public class ChannelReport {
	private Context context;
	private static final String CHANNEL="channel";
	
	private SharedPreferences sharedPreferences;
	private PortalNetThread portalNetThread;
	
	public ChannelReport(Context context) {
		this.context=context;
	}
	
	/**渠道发现上报
	 */
	public void channelReport(){
		try {
			sharedPreferences = context.getSharedPreferences(CHANNEL, context.MODE_PRIVATE);
			// A missing key yields 0, so a fresh install always attempts the report.
			int channel=sharedPreferences.getInt(CHANNEL, 0);
			if (channel==0) {
				channelReportRequest();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void channelReportRequest(){
		try {
			if (AppUtil.isNetworkAvailable(context)) {
				portalNetThread=new PortalNetThread(handler);
				portalNetThread.setCmdIndex(18);
				// Command 18 reads "init"; 1 marks the store's first activation on this device.
				ContentValues values = new ContentValues();
				values.put("init", "1");
				portalNetThread.setContentValues(values);
				portalNetThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, and codes
	 * other than 28 are ignored.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 28:
				parseChannelReport();
				break;
			}
		};
	};
	
	private void parseChannelReport(){
		// Reads the reply from the thread held in the field, which is the one started by the
		// latest request.
		boolean isSuccess=JsonParse.parseBaseResponse(portalNetThread.getRetnString());
		if (isSuccess) {
			sharedPreferences = context.getSharedPreferences(CHANNEL, context.MODE_PRIVATE);  
			SharedPreferences.Editor editor=sharedPreferences.edit();
			
			editor.putInt(CHANNEL, 1);
			// commit writes synchronously, so the flag is stored before this returns.
			editor.commit();
		}
	}
}
