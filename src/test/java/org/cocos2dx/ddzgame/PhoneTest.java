package org.cocos2dx.ddzgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class PhoneTest extends GameTest {

	/** The phone's contacts: two people. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Each row's values follow the order of the projection the game asks for.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "Ann", "13800000001", 0, 1 });
			cursor.addRow(new Object[] { "Bob", "13800000002", 0, 2 });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsReachGameAtStart() {
		start();
		// With no contacts provider registered, no names reach the game.
		assertTrue(calls("nativeInitNamesAndNumbers").isEmpty());

		// Registering under the contacts authority lets the next start read Ann and Bob.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		start();
		// Names and numbers arrive comma-joined, with the count last.
		assertEquals(Arrays.asList(Arrays.asList("Ann,Bob", "13800000001,13800000002", 2)), calls("nativeInitNamesAndNumbers"));
	}

	@Test
	public void smsInviteOpensMessageWithPlayerName() {
		CCXGame game = start();
		CCXGame.invaiteSms("Player9");
		Intent sms = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertEquals("Player9", sms.getStringExtra("sms_body"));
	}

	/** The geocoder's answer: the city of Daqing. */
	@Implements(Geocoder.class)
	public static class DaqingGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("大庆市");
			return Arrays.asList(address);
		}
	}

	@Test
	@Config(shadows = DaqingGeocoder.class)
	public void cityFromLastNetworkLocation() {
		CCXGame game = start();
		// With no last known location yet, the game gets the literal "unkonw".
		assertEquals("unkonw", CCXGame.getCNBylocation());

		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(46.59);
		location.setLongitude(125.10);
		shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		// The locality "大庆市" reaches the game without its trailing 市.
		assertEquals("大庆", CCXGame.getCNBylocation());
	}

	@Test
	public void aliPayResultReachesGame() {
		CCXGame game = start();
		// 9000 counts as success and 6001 does not, as the third argument shows.
		for (String status : new String[] { "9000", "6001" }) {
			Map<String, String> result = new HashMap<>();
			result.put("resultStatus", status);
			result.put("result", "result-" + status);
			result.put("memo", "memo-" + status);
			// Message 4 carries the raw Alipay result map.
			game.mHandler.sendMessage(game.mHandler.obtainMessage(4, result));
		}
		idle();
		assertEquals(Arrays.asList(Arrays.asList("9000", "result-9000", true, "memo-9000"),
				Arrays.asList("6001", "result-6001", false, "memo-6001")), calls("nativeAliPayCallBack"));
	}
}
