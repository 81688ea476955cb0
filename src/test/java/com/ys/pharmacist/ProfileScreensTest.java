/*
 * Robolectric tests for the "my" tab, the profile detail screen with its edits, and the settings
 * screen, each run against a test backend that is set up before every test. Each test seeds users
 * and relations on the backend, signs in, builds the screen and clicks through it. It then checks
 * three things: the texts shown, the backend's stored account, and the local preferences. Screens
 * opened by a click are caught with nextStarted, built from that intent, and their result is
 * handed back to the opener. That order lets the opener refresh itself as the real app would.
 */
package com.ys.pharmacist;

import static com.ys.pharmacist.PeopleScreensTest.api;
import static com.ys.pharmacist.TestBackend.await;
import static com.ys.pharmacist.TestBackend.login;
import static com.ys.pharmacist.TestBackend.newPhone;
import static com.ys.pharmacist.TestBackend.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ys.pharmacist.fragment.MyInfoFragment;
import com.ys.pharmacist.server.BackendServer;
import com.ys.pharmacist.util.GetSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** J24 my tab (MyInfoFragment), J25 my profile and its edits, J26 settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
	/**
	 * Set again before every test, so each test reads the backend through a fresh reference.
	 */
	private BackendServer server;

	@Before
	public void startBackend() {
		server = TestBackend.server();
	}

	/**
	 * Casts the found view to TextView; an id missing from root makes this throw a
	 * NullPointerException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * A lambda shape that may throw checked exceptions, so an edit body can itself call edit() and
	 * nest one screen inside another.
	 */
	private interface Edit {
		void on(Activity screen) throws Exception;
	}

	/** Clicks the row, runs the screen it opens until edit has it finish, and hands its result back. */
	@SuppressWarnings("unchecked")
	private static void edit(Activity from, int row, Edit edit) throws Exception {
		from.findViewById(row).performClick();
		Intent intent = nextStarted(from);
		// The child's class comes from the started intent's component, so one helper opens
		// whichever screen the row starts; this cast is why the method carries the unchecked
		// suppression.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		final Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		edit.on(screen);
		// The edit body must end with the screen finishing, for example by a save click; the wait
		// polls that condition.
		await(() -> screen.isFinishing());
		// The child's code and intent are passed back under the same intent that started it, so
		// the opener's onActivityResult runs and can refresh the row just edited.
		shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Every single-field edit screen used here shares the et_name field and the btn_save button.
	 */
	private static void type(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.et_name)).setText(text);
		screen.findViewById(R.id.btn_save).performClick();
	}

	/**
	 * Each getNextStartedActivity call removes one queued intent, so the empty loop drains them
	 * all. The next nextStarted then sees only what the following click starts.
	 */
	private static void drop(Activity activity) {
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// screens started before
		}
	}

	/**
	 * Seeded so the counts differ: me follows a and b (2), a follows me (1), and me befriends b
	 * (1).
	 */
	@Test
	public void myTabShowsMeAndOpensMyScreens() {
		String phone = newPhone();
		String me = server.addUser(phone, "secret1", "陈一");
		String a = server.addUser(newPhone(), "secret1", "甲"), b = server.addUser(newPhone(), "secret1", "乙");
		api("forum/FollowPharmacist", "IdA", me, "IdB", a, "type", "0");
		api("forum/FollowPharmacist", "IdA", me, "IdB", b, "type", "0");
		api("forum/FollowPharmacist", "IdA", a, "IdB", me, "type", "0");
		api("pharmacist/AddFriend", "UserAId", me, "UserBId", b, "Type", "0");
		TestBackend.signIn(phone, "secret1");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The setting_layout click switches the main screen to the "my" tab; idling the main
		// looper lets that fragment change take effect before the search.
		main.findViewById(R.id.setting_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = null;
		// Only the visible MyInfoFragment is taken; if none is visible, tab stays null and the
		// first text() call fails.
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f instanceof MyInfoFragment && f.isVisible()) {
				tab = f.getView();
			}
		}
		assertEquals("陈一", text(tab, R.id.username));
		assertEquals("2", text(tab, R.id.tv_my_follow_num));
		assertEquals("1", text(tab, R.id.tv_follow_me_num));
		assertEquals("1", text(tab, R.id.tv_my_friend_num));

		// rows and screens are paired by index, so both arrays must keep the same order and
		// length.
		int[] rows = { R.id.info_detail, R.id.rly_my_follow, R.id.rly_follow_me, R.id.rly_my_firend, R.id.rly_private_msg,
				R.id.rly_release, R.id.rly_collom, R.id.rly_reply, R.id.rly_setting, R.id.invite_friends };
		Class<?>[] screens = { MyInfoDetailActivity.class, MyFollowActivity.class, FollowMeActivity.class,
				MyFirendActivity.class, PrivateMsgActivity.class, PublishTopicActivity.class, PublishTopicActivity.class,
				PublishTopicActivity.class, SettingActivity.class, ConstactActivity.class };
		for (int i = 0; i < rows.length; i++) {
			drop(main);
			tab.findViewById(rows[i]).performClick();
			Intent next = nextStarted(main);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (screens[i] == PublishTopicActivity.class) {
				// The three PublishTopicActivity rows sit at indexes 5, 6 and 7, so i - 4 gives
				// the expected type extras 1, 2 and 3.
				assertEquals(i - 4, next.getIntExtra("type", 0)); // my posts 1, favourites 2, replies 3
			}
		}
	}

	@Test
	public void profileEditsChangeMyAccountAndWhatTheProfileShows() throws Exception {
		final String phone = newPhone();
		login(phone, "secret1", "林一");
		MyInfoDetailActivity detail = Robolectric.buildActivity(MyInfoDetailActivity.class,
				new Intent(getApplication(), MyInfoDetailActivity.class)).setup().get();
		final View root = detail.getWindow().getDecorView();
		await(() -> text(root, R.id.tv_name).equals("林一"));
		assertEquals("男", text(root, R.id.sex));

		// Each edit runs one child screen to the end before the next starts, so the detail screen
		// gets four results in turn.
		edit(detail, R.id.rly_info_name, s -> type(s, "林二"));
		edit(detail, R.id.rly_sex, s -> {
			s.findViewById(R.id.rly_woman).performClick();
			s.findViewById(R.id.btn_save).performClick();
		});
		edit(detail, R.id.rly_signature, s -> type(s, "认真负责"));
		edit(detail, R.id.rly_pharmacist_id, s -> type(s, "YS001"));
		JSONObject user = server.user(phone);
		String[] keys = { "TrueName", "Sex", "PersonSignature", "PharmacistNumber" };
		String[] values = { "林二", "1", "认真负责", "YS001" };
		int[] views = { R.id.tv_name, R.id.sex, R.id.signature, R.id.pharmacist_id };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(values[i], user.getString(keys[i]));
			// Sex is stored as "1" but shown as a word, so index 1 compares against the label
			// instead of the stored value.
			assertEquals(i == 1 ? "女" : values[i], text(root, views[i]));
		}
		assertEquals("林二", GetSharedPreferences.GetTrueName());

		// The work screen is itself a child; the inner edits open its own rows, and its back
		// button finishes it so the outer edit can hand its result to detail.
		edit(detail, R.id.rly_work, job -> {
			edit(job, R.id.rly_job_company, s -> type(s, "协和医院"));
			edit(job, R.id.rly_job_department, s -> type(s, "药剂科"));
			// Company and department must reach the backend as one entry before the title is
			// chosen, otherwise the later title would be checked against a different entry.
			await(() -> work(phone).contains("协和医院|药剂科"));
			edit(job, R.id.rly_job_title, s -> {
				s.findViewById(R.id.add_title3).performClick();
				s.findViewById(R.id.btn_save).performClick();
			});
			// Saving the title screen again without a change must not add a second entry; the
			// single-entry list below checks that.
			edit(job, R.id.rly_job_title, s -> s.findViewById(R.id.btn_save).performClick()); // reopened, saved unchanged
			assertEquals("协和医院", text(job.getWindow().getDecorView(), R.id.company_name));
			assertEquals("主管药师", text(job.getWindow().getDecorView(), R.id.job_title));
			job.findViewById(R.id.btn_back).performClick();
		});
		assertEquals("[协和医院|药剂科|主管药师]", work(phone));
		await(() -> text(root, R.id.work_unit).equals("协和医院"));
		// Signing in again reloads the account into the preferences, which is where the title is
		// then read.
		TestBackend.signIn(phone, "secret1");
		assertEquals("主管药师", GetSharedPreferences.getTitile()); // the 我的 tab's title
	}

	/** The account's work entries on the replacement, as [hospital|department|title, ...]. */
	private String work(String phone) {
		// Joins each entry as hospital|department|title, separated by ", "; an account with no
		// entries gives "[]".
		StringBuilder sb = new StringBuilder();
		for (Object o : server.user(phone).getJSONArray("WorkExperienceItem")) {
			JSONObject w = (JSONObject) o;
			sb.append(sb.length() == 0 ? "" : ", ").append(w.getString("HospitalName")).append('|')
					.append(w.getString("DepartmentName")).append('|').append(w.getString("JobName"));
		}
		return "[" + sb + "]";
	}

	@Test
	public void feedbackIsSentTheCacheClearedAndTheRowsOpenTheirScreens() throws Exception {
		String me = login(newPhone(), "secret1", "何一");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.feedback_).performClick();
		// The feedback screen is built from the intent the settings row started, so it sees the
		// same extras.
		final Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, nextStarted(settings)).setup().get();
		feedback.findViewById(R.id.btn_save).performClick();
		assertEquals("没有内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_feed)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.btn_save).performClick();
		await(() -> feedback.isFinishing());
		// The last feedback the backend recorded is taken, so entries from earlier tests do not
		// matter.
		Map<String, String> sent = server.feedback().get(server.feedback().size() - 1);
		assertEquals(me, sent.get("UserId"));
		assertEquals("希望增加夜间模式", sent.get("Content"));

		// A file is placed in the app's external folder and the cached html is set; clearing must
		// remove the whole folder, and the html preference then reads back as the text "null".
		File dir = new File(Environment.getExternalStorageDirectory(), "pharmacist");
		dir.mkdirs();
		new FileOutputStream(new File(dir, "cached.jpg")).close();
		GetSharedPreferences.setHtml("<html></html>");
		settings.findViewById(R.id.clear_cache).performClick();
		assertFalse(dir.exists());
		assertEquals("null", GetSharedPreferences.getHtml());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.disclaimer).performClick();
		Intent next = nextStarted(settings);
		assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());
		// The disclaimer row opens the agreement screen with type 2.
		assertEquals(2, next.getIntExtra("type", 0));
		settings.findViewById(R.id.privacy_settings).performClick();
		assertEquals(PrivacySettingsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
	}

	@Test
	public void aNewerVersionIsMarkedAndOffered() {
		login(newPhone(), "secret1", "施一");
		// With the backend at 11 the mark and the update dialog appear, and at 10 the "up to date"
		// toast appears, as the asserts show.
		server.setApkVersion(11);
		try {
			SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
			final View mark = settings.findViewById(R.id.tv_unread_num2);
			await(() -> mark.getVisibility() == View.VISIBLE);
			settings.findViewById(R.id.version_update).performClick();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("检测到新版本，立即更新吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

			server.setApkVersion(10);
			settings.findViewById(R.id.version_update).performClick();
			await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Resets the backend's version even when an assert fails, so later tests start from
			// 10.
			server.setApkVersion(10);
		}
	}

	@Test
	public void quitGoesBackToLoginAndForgetsThePassword() {
		login(newPhone(), "secret1", "张一");
		SharedPreferences prefs = getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
		// Login has stored a password in the "test" preferences; quitting must blank it.
		assertNotEquals("", prefs.getString("password", ""));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.quit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(confirm).getMessage().toString());
		// Drains earlier intents on main, so nextStarted below sees only the login screen that
		// confirming starts.
		drop(main);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(settings.isFinishing() && main.isFinishing());
		// A null default is passed, so the empty string proves the key was rewritten as empty
		// rather than removed.
		assertEquals("", prefs.getString("password", null));
		assertEquals("", prefs.getString("gotyePassword", null));
	}
}
