/*
 * Tests the main screen, the find tab, pushed notices, TopicService and the forced logout against
 * the shared test backend. Each test logs in a fresh user through login and opens MainActivity
 * through openMain. openMain records every controller so closeScreens can tear the screens down
 * afterwards. Results that arrive from background work are asserted only after TestBackend.await
 * has polled them into place. IM traffic is fed to the open screens in-process through GotyeAPI's
 * receive and kick calls.
 */
package com.ys.pharmacist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.ys.pharmacist.adapter.HotTopicAdapter;
import com.ys.pharmacist.comm.Constant;
import com.ys.pharmacist.entity.ForumType;
import com.ys.pharmacist.entity.PushMessage;
import com.ys.pharmacist.entity.RecipeItem;
import com.ys.pharmacist.fragment.FindFragment;
import com.ys.pharmacist.fragment.MyInfoFragment;
import com.ys.pharmacist.fragment.PharmacistFragment;
import com.ys.pharmacist.manager.NoticeManager;
import com.ys.pharmacist.net.JsonBean;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.service.TopicService;
import com.ys.pharmacist.util.MD51;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** J7 Main, J8 find tab, J22 notices, J27 TopicService, J28 ErrorCode 2. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	/**
	 * One password for every user made here; the login-elsewhere test hashes it with MD51 to log
	 * in a second time as the same user.
	 */
	private static final String PASSWORD = "secret7";
	/**
	 * Controllers in the order openMain built them; filled per test and walked by closeScreens.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void startBackend() {
		// Makes sure the backend is up before any test logs in.
		TestBackend.server();
	}

	@After
	public void closeScreens() {
		// destroying the screens takes them off the IM listeners, so later tests' messages reach only their own
		for (ActivityController<?> c : opened) {
			// The order pause, stop, destroy follows the activity lifecycle, so each screen gets
			// its normal teardown callbacks.
			c.pause().stop().destroy();
		}
	}

	// ---- J7 Main ----

	@Test
	public void mainShowsFindFirstLoadsCostTypesAndSwitchesTabs() {
		login();
		MainActivity main = openMain();
		assertEquals(FindFragment.class, shown(main));
		// Cost types load after Main opens, so the test waits for all four before reading the
		// first entry's name.
		TestBackend.await(() -> ExitApplication.getInstance().getCostTypes().size() == 4);
		assertEquals("自费", ExitApplication.getInstance().getCostTypes().get(0).getDictDetailName());
		main.findViewById(R.id.message_layout).performClick();
		assertEquals(PharmacistFragment.class, shown(main));
		main.findViewById(R.id.setting_layout).performClick();
		assertEquals(MyInfoFragment.class, shown(main));
		main.findViewById(R.id.contacts_layout).performClick();
		assertEquals(FindFragment.class, shown(main));
	}

	@Test
	public void anUpdateIsOfferedOnlyWhenTheServerHasANewerVersion() throws Exception {
		login();
		openMain();
		TestBackend.await(() -> ExitApplication.getInstance().getCostTypes().size() == 4);
		// The sleep and idle give a late version-check reply time to post a dialog, so the null
		// check means no dialog rather than not yet.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With the server version at 11, a newly opened Main must offer the update. The finally
		// block puts 10 back so later tests see no dialog.
		TestBackend.server().setApkVersion(11);
		try {
			openMain();
			TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("检测到新版本，立即更新吗？", shadowOf(dialog).getMessage().toString());
		} finally {
			TestBackend.server().setApkVersion(10);
		}
	}

	@Test
	public void twoBackPressesWithinTwoSecondsCloseTheScreens() throws Exception {
		login();
		MainActivity main = openMain();
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The second press lands more than two seconds after the first, so it only re-arms the
		// exit window; the third press falls inside that window and finishes the screen.
		Thread.sleep(2100); // isExit reads the wall clock
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aPushMessageBecomesANotificationAndAStoredNotice() {
		login();
		MainActivity main = openMain();
		// A type 1 message from Constant.PUSHMSGUSER must become both a notification whose intent
		// targets PrivateMsgActivity and a stored notice with status 1.
		push(1, "王药师请求添加您为好友");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		TestBackend.await(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("添加好友", n.tickerText);
		assertEquals(PrivateMsgActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		ArrayList<PushMessage> notices = NoticeManager.getInstance(main).getNoticeList();
		assertEquals(1, notices.size());
		assertEquals("王药师请求添加您为好友", notices.get(0).getMessageContent());
		assertEquals(1, notices.get(0).getStatus());

		// replies in two posts: the notification opens the later post
		for (String id : new String[] { "7", "8" }) {
			GotyeAPI.getInstance().receive(new GotyeMessage(new GotyeUser(Constant.PUSHMSGUSER), "{\"MessageType\":3,"
					+ "\"ForumType\":2,\"ThemeId\":" + id + ",\"MessageContent\":\"回复\",\"UserAId\":1,\"UserBId\":2}"));
		}
		TestBackend.await(() -> NoticeManager.getInstance(main).getNoticeList().size() == 3);
		assertEquals("8", shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent().getStringExtra("id"));
	}

	@Test
	public void imLogoutCode600ReturnsToLogin() {
		login();
		MainActivity main = openMain();
		// Kick code 600 must start LoginActivity, finish Main and save an empty password in the
		// "test" preferences.
		GotyeAPI.getInstance().kick(600);
		Intent next = TestBackend.nextStarted(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("", main.getSharedPreferences("test", Context.MODE_PRIVATE).getString("password", null));
	}

	// ---- J8 find tab ----

	@Test
	public void findTabListsTheForumsAndHotPostsAndOpensThem() {
		login();
		// The nanoTime suffixes keep titles unique on a backend shared by all tests, so title
		// lookups find only this test's posts.
		final String recipe = "热门处方" + System.nanoTime(), post = "热门话题" + System.nanoTime();
		// Forum 1 with type 1 must open PharmacistDetailActivity and forum 2 with type 2
		// PharmacistInteractActivity, as the clicks below check.
		String recipeId = createPost("1", "1", recipe);
		String postId = createPost("2", "2", post);
		MainActivity main = openMain();
		ListView forums = (ListView) main.findFragment.getView().findViewById(R.id.lv_topic);
		final ListView hot = (ListView) main.findFragment.getView().findViewById(R.id.lv_hot_topic);
		JSONArray serverForums = TestBackend.server().forums();
		assertEquals(serverForums.size(), forums.getAdapter().getCount());
		assertEquals(serverForums.getJSONObject(1).getString("ForumName"), text(forums, 1, R.id.forum_name));
		TestBackend.await(() -> row(hot, R.id.tv_titles, post) >= 0 && row(hot, R.id.tv_titles, recipe) >= 0);

		// Position and id 1 pick the second server forum; the started intent's forumType
		// parcelable must carry that forum's Id.
		forums.performItemClick(null, 1, 1);
		Intent board = shadowOf(main).getNextStartedActivity();
		assertEquals(MedicationAskActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(serverForums.getJSONObject(1).getString("Id"), ((ForumType) board.getParcelableExtra("forumType")).getId());
		int p = row(hot, R.id.tv_titles, post);
		hot.performItemClick(null, p, p);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PharmacistInteractActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(postId, opened.getStringExtra("id"));
		p = row(hot, R.id.tv_titles, recipe);
		hot.performItemClick(null, p, p);
		opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PharmacistDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(recipeId, opened.getStringExtra("id"));

		// a hot row reused for a post with no title shows no title, not the one before
		RecipeItem titled = new RecipeItem(), untitled = new RecipeItem();
		titled.setTitle(post);
		titled.setTag("");
		untitled.setTag("");
		// Row 0's view is passed back as the convertView for row 1, so the assertion checks that a
		// missing title clears the reused text view.
		HotTopicAdapter rows = new HotTopicAdapter(main, 720);
		rows.setList(new ArrayList<RecipeItem>(Arrays.asList(titled, untitled)));
		View reused = rows.getView(0, null, hot);
		assertEquals("", ((TextView) rows.getView(1, reused, hot).findViewById(R.id.tv_titles)).getText().toString());
	}

	// ---- J27 TopicService ----

	@Test
	public void topicServiceBroadcastsNewPostsAndMainMarksTheirForum() {
		login();
		MainActivity main = openMain();
		// After create and startCommand, the first broadcast only sets a baseline. A post in forum
		// 3 plus one TopicService.PERIOD of looper time brings a second broadcast, which must
		// count one unread post and list the new theme id.
		ServiceController<TopicService> service = Robolectric.buildService(TopicService.class).create().startCommand(0, 1);
		try {
			sysMsg(1); // the first answer only sets where each forum starts
			final String title = "新帖" + System.nanoTime();
			String themeId = createPost("3", "2", title);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TopicService.PERIOD));
			Intent b = sysMsg(2);
			assertEquals(1, b.getIntExtra("unReadCount", -1));
			assertTrue(b.getIntegerArrayListExtra("hotList").contains(Integer.valueOf(themeId)));

			final ListView forums = (ListView) main.findFragment.getView().findViewById(R.id.lv_topic);
			JSONArray serverForums = TestBackend.server().forums();
			for (int i = 0; i < serverForums.size(); i++) {
				// Only the row whose server Id is "3" shows the unread badge; every other row must
				// keep it GONE.
				boolean marked = serverForums.getJSONObject(i).getString("Id").equals("3");
				View row = forums.getAdapter().getView(i, null, forums);
				assertEquals(marked ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_unread_num).getVisibility());
			}
			final ListView hot = (ListView) main.findFragment.getView().findViewById(R.id.lv_hot_topic);
			TestBackend.await(() -> row(hot, R.id.tv_titles, title) >= 0);
		} finally {
			// Runs in finally so the service is destroyed even when an assertion fails.
			service.destroy();
		}
	}

	// ---- J22 notices ----

	@Test
	public void noticesListNewestFirstAndAreMarkedReadOnceSeen() {
		login();
		openMain();
		push(1, "李药师请求添加您为好友");
		push(1, "赵药师请求添加您为好友");
		final NoticeManager notices = NoticeManager.getInstance(RuntimeEnvironment.getApplication());
		// Both pushes must be stored before the screen opens. The later one must be listed first.
		TestBackend.await(() -> notices.getNoticeList().size() == 2);
		PrivateMsgActivity first = Robolectric.buildActivity(PrivateMsgActivity.class).setup().get();
		ListView list = (ListView) first.findViewById(R.id.lv_notice);
		assertEquals("赵药师请求添加您为好友", text(list, 0, R.id.tv_content));
		assertEquals("李药师请求添加您为好友", text(list, 1, R.id.tv_content));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.isRead).getVisibility());
		// Opening the notice screen once sets every stored notice to status 0, so a second screen
		// hides the unread marker on row 0.
		for (PushMessage m : notices.getNoticeList()) {
			assertEquals(0, m.getStatus());
		}
		PrivateMsgActivity again = Robolectric.buildActivity(PrivateMsgActivity.class).setup().get();
		list = (ListView) again.findViewById(R.id.lv_notice);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.isRead).getVisibility());
	}

	// ---- J28 ErrorCode 2 ----

	@Test
	public void errorCode2AfterALoginElsewhereClosesTheApp() {
		final String phone = login();
		// A second login for the same phone through the app's own client, off the main thread,
		// counts as a login on another device; the Main opened afterwards must finish and show the
		// toast.
		ResultObject elsewhere = (ResultObject) inBackground(
				() -> new JsonBean().userLogin(phone, MD51.getMD51(PASSWORD), new HashMap<String, String>()));
		assertTrue(elsewhere.result);
		final MainActivity main = openMain();
		TestBackend.await(() -> main.isFinishing());
		assertEquals("您的账号在另外一台设备上登录了！", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	private static String login() {
		// A fresh phone number for each call keeps tests from sharing an account; the phone is
		// returned for later logins.
		String phone = TestBackend.newPhone();
		TestBackend.login(phone, PASSWORD, "周药师");
		return phone;
	}

	/** MainActivity as LoginActivity starts it. */
	private MainActivity openMain() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		opened.add(c);
		return c.get();
	}

	/** The one fragment of the main screen that is not hidden. */
	private static Class<?> shown(Activity main) {
		// Idles first so pending fragment transactions commit. The loop asserts that at most one
		// fragment is visible and returns null when none is.
		shadowOf(Looper.getMainLooper()).idle();
		Class<?> shown = null;
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				assertNull(shown);
				shown = f.getClass();
			}
		}
		return shown;
	}

	/** A push message from the IM service, in the JSON MainActivity parses. */
	private static void push(int type, String content) {
		// content is pasted into the JSON unescaped, so it must hold no double quotes or
		// backslashes.
		GotyeAPI.getInstance().receive(new GotyeMessage(new GotyeUser(Constant.PUSHMSGUSER),
				"{\"MessageType\":" + type + ",\"MessageContent\":\"" + content
						+ "\",\"SendTime\":\"2024-05-01T10:00:00\",\"UserAId\":10001,\"UserBId\":10002}"));
	}

	/** Posts as the logged-in user through the app's own client; the new post's id. */
	private static String createPost(String forumId, String forumType, String title) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("Title", title);
		params.put("RecipeContent", "内容");
		params.put("OwnForum", forumId);
		params.put("ForumType", forumType);
		params.put("isOpen", "1");
		ResultObject ro = (ResultObject) inBackground(
				() -> new JsonBean().CreateRecipe(params, new ArrayList<String>(), new ArrayList<String>()));
		assertTrue(String.valueOf(ro.obj), ro.result);
		// The new post's id is read as the last theme on the server, which holds only while no
		// other post is made in between.
		JSONArray themes = TestBackend.server().themes();
		return themes.getJSONObject(themes.size() - 1).getString("Id");
	}

	private static Object inBackground(Callable<Object> call) {
		// The call runs on its own thread and is waited on for up to ten seconds; a timeout or any
		// exception from the call is rethrown as IllegalStateException.
		FutureTask<Object> task = new FutureTask<Object>(call);
		new Thread(task).start();
		try {
			return task.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The n-th action_sys_msg broadcast, waiting for it. */
	private static Intent sysMsg(final int n) {
		final List<Intent> sent = new ArrayList<Intent>();
		// Each poll rebuilds the list from every broadcast so far, so once n have arrived, index n
		// - 1 is the n-th action_sys_msg in send order.
		TestBackend.await(() -> {
			sent.clear();
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if ("action_sys_msg".equals(i.getAction())) {
					sent.add(i);
				}
			}
			return sent.size() >= n;
		});
		return sent.get(n - 1);
	}

	private static String text(ListView list, int position, int id) {
		// A new row view is built with no convertView each time, so the text is only what the
		// adapter sets for that position.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The row whose view id shows that text, or -1. */
	private static int row(ListView list, int id, String text) {
		// Scans from row 0 and returns the first match, so duplicate titles resolve to the top
		// row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(list, i, id).equals(text)) {
				return i;
			}
		}
		return -1;
	}
}
