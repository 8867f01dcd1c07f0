package example;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.elvorio.providers.Table;
import com.elvorio.providers.TableAdapter;
import com.elvorio.providers.TableData;
import com.elvorio.providers.TableDataAccessInterface;
import com.evrebex.dataprovider.HuanClientAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.identity.DeviceIdentityProvider;
import tv.nj.auth.HuanAuthInfo;

/**
 * The three device-identity readers against the stand-in of the TV's identity providers: each
 * falls back as its code says while nothing is stored, then reads back what was stored.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityExample {

	@Test
	public void eachReaderReadsBackTheStoredIdentity() {
		for (String authority : new String[] { "tv.hnbc.auth.provider", "com.evrebex.chhuanwang", Table.AUTHORITY }) {
			Robolectric.setupContentProvider(DeviceIdentityProvider.class, authority);
		}
		Context context = RuntimeEnvironment.getApplication();
		ContentResolver resolver = context.getContentResolver();

		HuanAuthInfo empty = new HuanAuthInfo(context);
		System.out.println("HuanAuthInfo, nothing stored: token=" + empty.getHuanToken());
		assertEquals("YOUR_DEFAULT_HUAN_TOKEN", empty.getHuanToken());
		ContentValues auth = new ContentValues();
		auth.put(HuanAuthInfo.DEVICE_ID, "device-7");
		auth.put(HuanAuthInfo.DEVICE_MODEL, "TV-55");
		auth.put(HuanAuthInfo.DEVICE_NUM, "0000-1111");
		auth.put(HuanAuthInfo.DID_TOKEN, "did-token");
		resolver.insert(Uri.parse("content://tv.hnbc.auth.provider/deviceinfors"), auth);
		HuanAuthInfo info = new HuanAuthInfo(context);
		System.out.println("HuanAuthInfo: " + info.getDeviceId() + " " + info.getDeviceModel() + " "
				+ info.getDeviceNum() + " " + info.getDidToken());
		assertEquals("device-7", info.getDeviceId());
		assertEquals("TV-55", info.getDeviceModel());

		HuanClientAuth clientAuth = new HuanClientAuth();
		assertEquals(null, clientAuth.getDeviceid(resolver));
		ContentValues client = new ContentValues();
		client.put("deviceid", "device-8");
		client.put("huanid", "user-8");
		resolver.insert(Uri.parse("content://com.evrebex.chhuanwang/dataprovider"), client);
		System.out.println("HuanClientAuth: " + clientAuth.getDeviceid(resolver) + " " + clientAuth.getHuanid(resolver));
		assertEquals("device-8", clientAuth.getDeviceid(resolver));
		assertEquals("user-8", clientAuth.getHuanid(resolver));

		TableDataAccessInterface table = new TableDataAccessInterface(context);
		assertEquals(null, table.getDeviceid(resolver));
		TableData data = new TableData();
		data.setDeviceid("device-9");
		data.setDnum("0000-9999");
		new TableAdapter(context).insertTableData(data);
		System.out.println("TableDataAccessInterface: " + table.getDeviceid(resolver) + " " + table.getDnum(resolver));
		assertEquals("device-9", table.getDeviceid(resolver));
	}
}
