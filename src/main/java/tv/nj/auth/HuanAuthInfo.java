/*
 * Reads device identity values from a content provider once, at construction, and returns them
 * through getters that supply fixed defaults when a value is missing. The device ID and the Huan
 * ID fall back to a MAC address, which is recomputed on each call. That lookup first tries a
 * network interface whose name contains "eth", then the Wi-Fi adapter. HuanId and HuanToken never
 * come from the provider; only their public setters fill them.
 */
package tv.nj.auth;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class HuanAuthInfo {

    /**
     * These fields stay null unless a provider row supplies them, and null makes the getters
     * return their fallbacks.
     */
    private String DeviceId;
    private String DeviceModel;
    private String DeviceNum;
    private String DidToken;
    private Context mContext = null;

    /**
     * Column names read from the provider cursor.
     */
    public final static String DEVICE_ID="DeviceId";
    public final static String DEVICE_MODEL="DeviceModel";
    public final static String DEVICE_NUM="DeviceNum";
    public final static String DID_TOKEN="DidToken";
    private static final String HUAN_AUTH_URL_STR = "content://tv.hnbc.auth.provider/deviceinfors";

    public HuanAuthInfo(Context aContext) {
        mContext = aContext;
        // The provider query runs in the constructor, so creating an instance does I/O on the
        // calling thread.
        setdata(mContext);
    }

    public String getDeviceId() {
        if(null == DeviceId){
            // The MAC address is not cached; each call repeats the interface and Wi-Fi lookup.
            return getDeviceMac();
        } else {
            return DeviceId;
        }

    }

    private void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDeviceModel() {
        if(null == DeviceModel){
            return "HUAN-FREE-APPSTORE";
        } else {
            return DeviceModel;
        }

    }

    private void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public String getDeviceNum() {
        if(null == DeviceNum){
            return "000000";
        } else {
            return DeviceNum;
        }

    }

    private void setDeviceNum(String aDeviceNum) {
        DeviceNum = aDeviceNum;
    }

    public String getDidToken() {
        if(null == DidToken){
            return "YOUR_DEFAULT_DID_TOKEN";
        } else {
            return DidToken;
        }
    }

    private void setDidToken(String aDidToken) {
        DidToken = aDidToken;
    }



    /**
     * Not set by setdata, so these stay null until a caller uses the setters.
     */
    private String HuanId;
    private String HuanToken;

    public  String getHuanId() {
        if(null == HuanId){
            return getDeviceMac();
        } else {
            return HuanId;
        }
    }

    public void setHuanId(String huanId) {
        HuanId = huanId;
    }

    public String getHuanToken() {
        if(null == HuanToken){
            return "YOUR_DEFAULT_HUAN_TOKEN";
        } else {
            return HuanToken;
        }
    }

    public void setHuanToken(String huanToken) {
        HuanToken = huanToken;
    }

    private void setdata(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        Uri url = Uri.parse(HUAN_AUTH_URL_STR);

        // Queries all columns and rows; a null cursor leaves every field null.
        Cursor cursor = contentResolver.query(url, null, null, null, null);

        if(null != cursor){
            // Each row overwrites all four fields, so the last row wins and a null column value
            // puts that field back on its fallback. With zero rows, nothing is set.
            while (cursor.moveToNext()) {

                String checkDeviceId = cursor.getString(cursor
                        .getColumnIndex(DEVICE_ID));
                String checkDeviceModel = cursor.getString(cursor
                        .getColumnIndex(DEVICE_MODEL));
                String checkDeviceNum = cursor.getString(cursor
                        .getColumnIndex(DEVICE_NUM));
                String checkDidToken = cursor.getString(cursor
                        .getColumnIndex(DID_TOKEN));

                this.setDeviceId(checkDeviceId);
                this.setDeviceModel(checkDeviceModel);
                this.setDeviceNum(checkDeviceNum);
                this.setDidToken(checkDidToken);

            }
            cursor.close();
        }
    }

    public String getDeviceMac() {
        // Ethernet 获取以太网卡的mac地址
        String macAddress = getMacAddress("eth");
        // The Ethernet lookup returns "" when nothing matched, which triggers the Wi-Fi fallback.
        if (macAddress == null || "".equalsIgnoreCase(macAddress)) {
            macAddress = getMacAddress(mContext); // 获取wifi网卡的mac地址
        }

        return macAddress;
    }

    /**
     * 获取指定网卡的mac地址
     *
     * @param name
     *            网卡名称
     * @return
     */
    private String getMacAddress(String name) {
        String macAddress = "";
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface
                    .getNetworkInterfaces();

            while (enumeration.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface) enumeration
                        .nextElement();
                // The match is a substring of the lowercased name, so "eth0" matches. The first
                // matching interface with a non-null hardware address is returned.
                if (!intf.getName().toLowerCase().contains(name)) {
                    continue;
                }

                byte[] buf = intf.getHardwareAddress();
                if (buf != null) {
                    StringBuilder sb = new StringBuilder();

                    for (int idx = 0; idx < buf.length; idx++) {
                        // Each byte becomes two lowercase hex digits with no separators. Negative
                        // bytes format unsigned, so -1 gives "ff" and bytes 0x00,0x1a give "001a".
                        sb.append(String.format("%1$02x", buf[idx]));
                    }

                    macAddress = sb.toString().toLowerCase();
                    return macAddress;
                }

            }
        } catch (SocketException ex) {
            Log.e("HuanAuthInfo","HuanAuthInfo getMacAddress" + ex);
        }

        return macAddress;
    }

    /**
     * 获取wifi网卡mac地址
     *
     * @param context
     * @return
     */
    private String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        String macAddress = info.getMacAddress();
        // A null Wi-Fi address becomes "" so callers get a string either way.
        if (macAddress == null) {
            return "";
        }

        // Colons are stripped and the result lowercased to match the Ethernet form, so
        // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
        return macAddress.replace(":", "").toLowerCase();
    }
}
