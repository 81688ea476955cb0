/*
 * Tests the people screens: my posts, favourites and replies, another pharmacist's profile,
 * follows and fans, friends and contact invites. Data is set up through api, which posts form
 * fields straight to the backend as another user's app would. The screen under test is built with
 * Robolectric and read through its list adapter with texts. Anything the screen loads later is
 * read only after await sees it. Side effects such as follows, friends and reports are checked on
 * the BackendServer held in server.
 */
package com.ys.pharmacist;

import static com.ys.pharmacist.TestBackend.await;
import static com.ys.pharmacist.TestBackend.login;
import static com.ys.pharmacist.TestBackend.newPhone;
import static com.ys.pharmacist.TestBackend.nextStarted;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ys.pharmacist.server.BackendServer;
import com.ys.pharmacist.util.GetSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J18 my posts, favourites, replies; J19 another pharmacist; J20 follows and fans; J21 friends; J23 invite. */
@RunWith(RobolectricTestRunner.class)
public class PeopleScreensTest {
	/**
	 * Set before each test; used to add users and to read posts, follows, friends and reports
	 * straight from the backend.
	 */
	private BackendServer server;

	@Before
	public void startBackend() {
		server = TestBackend.server();
	}

	/** What another user's app does: a call to the replacement's API, which must succeed. */
	static void api(String path, String... fields) {
		// fields alternates name and value, so an odd count throws on fields[i + 1]. Each pair
		// adds "&name=value" with the value URL-encoded, and substring(1) drops the first
		// ampersand. For example ("UID", "5", "Title", "a b") sends UID=5&Title=a+b. At least one
		// pair is needed, since substring(1) of an empty body throws.
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.server().base() + "/api/" + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.substring(1).getBytes(StandardCharsets.UTF_8));
			}
			String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// Any ErrorCode other than 0 fails the test, with the raw reply as the message.
			assertEquals(reply, 0, JSON.parseObject(reply).getIntValue("ErrorCode"));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the views with that id in the list's rows (header rows have none). */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// findViewById returns null in rows without that id, such as headers, so only real
			// rows are collected.
			TextView t = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (t != null) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	private String themeId(String title) {
		// A linear search by title over all server posts. Tests add their phone to titles so a
		// match is unique to the test.
		for (Object o : server.themes()) {
			if (((JSONObject) o).getString("Title").equals(title)) {
				return ((JSONObject) o).getString("Id");
			}
		}
		throw new AssertionError("no post " + title);
	}

	private static void assertOpensProfile(Activity from, String id, String name) {
		// The profile must open with type 0, the same extra these tests put on the intent they
		// build themselves.
		Intent next = nextStarted(from);
		assertEquals(OtherInfoDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("id"));
		assertEquals(name, next.getStringExtra("name"));
		assertEquals(0, next.getIntExtra("type", -1));
	}

	@Test
	public void myPostsFavouritesAndRepliesListTheirOwnPosts() {
		String phone = newPhone();
		String me = login(phone, "secret1", "周一");
		String other = server.addUser(newPhone(), "secret1", "吴二");
		api("forum/CreateRecipe", "UID", me, "Title", "发布" + phone, "OwnForum", "1", "RecipeContent", "阿莫西林");
		api("forum/CreateRecipe", "UID", other, "Title", "收藏" + phone, "OwnForum", "2", "RecipeContent", "问");
		api("forum/CreateRecipe", "UID", other, "Title", "回复" + phone, "OwnForum", "2", "RecipeContent", "答");
		api("forum/AddFavorite", "ThemeId", themeId("收藏" + phone), "userId", me, "type", "0");
		api("forum/AddComment", "Id", themeId("回复" + phone), "Publisher", me, "Content", "同意");
		String[] titles = { "发布的话题", "我收藏的", "回复的话题" };
		String[] posts = { "发布", "收藏", "回复" };
		Class<?>[] details = { PharmacistDetailActivity.class, PharmacistInteractActivity.class, PharmacistInteractActivity.class };
		// titles, posts and details are indexed by type - 1. Type 1 opens PharmacistDetailActivity
		// and types 2 and 3 open PharmacistInteractActivity.
		for (int type = 1; type <= 3; type++) {
			Intent intent = new Intent(getApplication(), PublishTopicActivity.class).putExtra("type", type);
			PublishTopicActivity screen = Robolectric.buildActivity(PublishTopicActivity.class, intent).setup().get();
			final ListView list = (ListView) screen.findViewById(R.id.lv_topic);
			await(() -> !texts(list, R.id.tv_titles).isEmpty());
			assertEquals(titles[type - 1], ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(asList(posts[type - 1] + phone), texts(list, R.id.tv_titles));
			list.performItemClick(null, 1, 0); // row 0 is the pull-to-refresh header
			Intent next = nextStarted(screen);
			assertEquals(details[type - 1].getName(), next.getComponent().getClassName());
			assertEquals(themeId(posts[type - 1] + phone), next.getStringExtra("id"));
		}
	}

	@Test
	public void anotherPharmacistIsFollowedUnfollowedBefriendedAndReported() {
		String phone = newPhone(), otherPhone = newPhone();
		String me = login(phone, "secret1", "郑三");
		String other = server.addUser(otherPhone, "secret1", "王五");
		// The pharmacist number set here must appear on the profile's id field.
		api("pharmacist/SetPharmacist", "id", other, "PharmacistNumber", "YS-8848");
		api("forum/FollowPharmacist", "IdA", other, "IdB", me, "type", "0"); // his follow count is 1, mine 0
		Intent intent = new Intent(getApplication(), OtherInfoDetailActivity.class)
				.putExtra("id", other).putExtra("name", "王五").putExtra("type", 0);
		OtherInfoDetailActivity screen = Robolectric.buildActivity(OtherInfoDetailActivity.class, intent).setup().get();
		final TextView name = (TextView) screen.findViewById(R.id.username);
		final TextView follow = (TextView) screen.findViewById(R.id.btn_follow);
		await(() -> name.getText().toString().equals("王五"));
		assertEquals("+关注", follow.getText().toString());
		assertEquals("YS-8848", ((TextView) screen.findViewById(R.id.other_pharmacist_id)).getText().toString());

		// Each click toggles the follow. The first click adds the other user to my Follows and
		// saves a count of "1"; the second removes them and saves "0".
		follow.performClick();
		await(() -> follow.getText().toString().equals("已关注"));
		assertTrue(server.user(phone).getJSONArray("Follows").contains(other));
		assertEquals("1", GetSharedPreferences.getFollowCount()); // my count, as the my tab shows it
		follow.performClick();
		await(() -> follow.getText().toString().equals("+关注"));
		assertFalse(server.user(phone).getJSONArray("Follows").contains(other));
		assertEquals("0", GetSharedPreferences.getFollowCount());

		// A friend request must show the success toast and appear at once in my Friends on the
		// server.
		screen.findViewById(R.id.add_friends).performClick();
		await(() -> "发送好友申请验证成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.user(phone).getJSONArray("Friends").contains(other));

		screen.findViewById(R.id.report).performClick();
		await(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The newest report must hold my id and phone as A and the other user's id and phone as B.
		Map<String, String> report = server.reports().get(server.reports().size() - 1);
		assertEquals(asList(me, phone, other, otherPhone), asList(report.get("UserIdA"), report.get("UserIdAName"),
				report.get("UserIdB"), report.get("UserIdBName")));

		// The id "none" makes the profile load fail. Follow and report clicks must then leave the
		// newest report unchanged.
		screen = Robolectric.buildActivity(OtherInfoDetailActivity.class, intent.putExtra("id", "none")).setup().get();
		await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())); // a profile that fails to load
		screen.findViewById(R.id.btn_follow).performClick(); // then follow and report do nothing
		screen.findViewById(R.id.report).performClick();
		assertEquals(report, server.reports().get(server.reports().size() - 1));
	}

	@Test
	public void myFollowsAndMyFansListThoseUsersSortedByPinyin() {
		String me = login(newPhone(), "secret1", "冯八");
		List<String> ids = new ArrayList<String>();
		// The four users are followed in one order but must be listed in pinyin order. Headers
		// come one per first letter, so two names under L give three headers for four rows.
		for (String name : asList("王芳", "陈静", "李娜", "刘洋")) { // followed in this order
			ids.add(server.addUser(newPhone(), "secret1", name));
			api("forum/FollowPharmacist", "IdA", me, "IdB", ids.get(ids.size() - 1), "type", "0");
		}
		// Only the first two users follow back, so the fan list has two rows and the saved fan
		// count becomes "2".
		api("forum/FollowPharmacist", "IdA", ids.get(0), "IdB", me, "type", "0");
		api("forum/FollowPharmacist", "IdA", ids.get(1), "IdB", me, "type", "0");

		MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
		final ListView followList = (ListView) follows.findViewById(R.id.lv_follow_my);
		await(() -> followList.getAdapter().getCount() > 0);
		assertEquals(asList("陈静", "李娜", "刘洋", "王芳"), texts(followList, R.id.name));
		assertEquals(asList("C", "L", "W"), texts(followList, R.id.text1)); // one header a letter
		followList.performItemClick(null, 0, 0);
		assertOpensProfile(follows, ids.get(1), "陈静");

		FollowMeActivity fans = Robolectric.buildActivity(FollowMeActivity.class).setup().get();
		final ListView fanList = (ListView) fans.findViewById(R.id.lv_follow_my);
		await(() -> fanList.getAdapter().getCount() > 0);
		assertEquals(asList("陈静", "王芳"), texts(fanList, R.id.name));
		assertEquals("2", GetSharedPreferences.getFanCount());
		fanList.performItemClick(null, 0, 0);
		assertOpensProfile(fans, ids.get(1), "陈静");
	}

	@Test
	public void myFriendsAreListedAndOpenTheirProfile() {
		String me = login(newPhone(), "secret1", "褚十");
		String friend = server.addUser(newPhone(), "secret1", "孙九");
		// A friendship of Type 0 between me and the new user must make that user the only row on
		// the friends screen.
		api("pharmacist/AddFriend", "UserAId", me, "UserBId", friend, "Type", "0");
		MyFirendActivity screen = Robolectric.buildActivity(MyFirendActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.lv_firend);
		await(() -> list.getAdapter().getCount() > 0);
		assertEquals(asList("孙九"), texts(list, R.id.tv_firend_name));
		list.performItemClick(null, 0, 0);
		assertOpensProfile(screen, friend, "孙九");
	}

	/** Stands in for the phone's contacts provider: four people, one without a number, one without a name. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row is id, display name and number. The null number reports HAS_PHONE_NUMBER 0, and
		 * the null name must be listed under "#".
		 */
		static final String[][] PEOPLE = { { "1", "张三", "138 0013 8000" }, { "2", "Alice", "13900001111" }, { "3", "李四", null },
				{ "4", null, "13700001111" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The contacts URI returns every person. The phone URI returns a number only when the
			// selection is exactly CONTACT_ID + " = " + id, so a query using bind args gets no
			// rows.
			boolean people = uri.equals(ContactsContract.Contacts.CONTENT_URI);
			MatrixCursor c = new MatrixCursor(people ? new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER }
					: new String[] { Phone.NUMBER });
			for (String[] p : PEOPLE) {
				if (people) {
					c.addRow(new Object[] { p[0], p[1], p[2] == null ? 0 : 1 });
				} else if (uri.equals(Phone.CONTENT_URI) && (Phone.CONTACT_ID + " = " + p[0]).equals(selection) && p[2] != null) {
					c.addRow(new Object[] { p[2] });
				}
			}
			return c;
		}

		/**
		 * The remaining overrides are inert; the screen only reads through query.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsAreListedByLetterAndInvitedBySms() {
		// Registers Contacts under the contacts authority so ConstactActivity's queries reach it
		// instead of a real provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ConstactActivity screen = Robolectric.buildActivity(ConstactActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.country_lvcountry);
		await(() -> list.getAdapter().getCount() == 4);
		// Sorted as A, L, Z, with the nameless contact last under "#" and an empty name.
		assertEquals(asList("Alice", "李四", "张三", ""), texts(list, R.id.name));
		assertEquals(asList("A", "L", "Z", "#"), texts(list, R.id.catalog));
		assertEquals(screen.findViewById(R.id.sidrbar).getLeft(), list.getRight()); // the letter bar leaves the rows clear

		// Row 2 is the contact whose number has spaces; the SMSTO intent must carry it with the
		// spaces removed, and the body must start with the contact's name.
		list.getAdapter().getView(2, null, list).findViewById(R.id.ly_sms).performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800138000", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("张三，"));

		// Row 1 has no number, so the tap shows a toast and starts no activity.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ly_sms).performClick();
		assertEquals("该联系人没有电话号码", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}
}
