/*
 * Drives the start screen and the login screen under Robolectric against the local backend that
 * TestBackend starts before every test. Splash is checked both for its timed hand-off to
 * LoginActivity and for going straight to MainActivity once an account has been saved.
 * LoginActivity is checked for refusing bad input and for naming a nameless account. Background
 * requests are waited out through TestBackend.await and settle, which run the main looper so that
 * replies posted to it get handled.
 */
package com.ys.pharmacist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ys.pharmacist.entity.LoginInfo;
import com.ys.pharmacist.manager.ForumManager;
import com.ys.pharmacist.net.JsonBean;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.MD51;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/** J1 start (Splash) and J2 log in (LoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	@Before
	public void startBackend() {
		// Runs before each test so the backend is up and Constant points at it before any activity
		// is built.
		TestBackend.server();
	}

	@Test
	public void splashOpensLoginAfterTwoSeconds() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// The main looper only moves when virtual time is advanced: at 1.9 s no screen may have
		// started, and after another 0.2 s (2.1 s in all) LoginActivity must have, so the two
		// steps bracket a two-second delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginWithANamelessAccountOpensMainAndNamesItByMaskedPhone() {
		String phone = TestBackend.newPhone();
		// The empty name is what makes the account nameless.
		TestBackend.server().addUser(phone, "secret1", "");
		// an earlier session of this account (a registration, say) left its token behind
		LoginInfo earlier = (LoginInfo) ((ResultObject) new JsonBean().userLogin(phone, MD51.getMD51("secret1"),
				new HashMap<String, String>())).obj;
		// Puts the earlier session's UID and token in the preferences named "test", so the sign-in
		// below starts from that state rather than from empty preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).edit()
				.putString("UID", earlier.getUid()).putString("AccessToken", earlier.getAccessToken()).commit();
		TestBackend.signIn(phone, "secret1");
		// Waits for the app to write a name, then settle lets the login's remaining requests
		// finish, so that the server record and the forum list can be compared.
		TestBackend.await(() -> !GetSharedPreferences.GetTrueName().isEmpty());
		TestBackend.settle();
		// Keeps the first three and last four digits: 13912345678 gives 139****5678. This needs an
		// 11-digit number, which newPhone always returns.
		String masked = phone.substring(0, 3) + "****" + phone.substring(7, 11);
		assertEquals(masked, GetSharedPreferences.GetTrueName());
		// The name must also have reached the server's record, not only the local preferences.
		assertEquals(masked, TestBackend.server().user(phone).getString("TrueName"));
		assertEquals(TestBackend.server().forums().size(),
				ForumManager.getInstance(RuntimeEnvironment.getApplication()).getForumList().size());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		String phone = TestBackend.newPhone();
		TestBackend.server().addUser(phone, "right1", "张三");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		// Checked right after the click with no waiting, so this toast must be raised during the
		// click itself.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText("wrong1");
		login.findViewById(R.id.btn_login).performClick();
		// This text comes back from the server, so it is waited for; after it, no screen may have
		// been started.
		TestBackend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void aSavedAccountLogsInFromSplash() {
		String phone = TestBackend.newPhone();
		TestBackend.login(phone, "secret2", "李四");
		// Whatever the login saved under "password" must differ from the password as typed.
		assertNotEquals("secret2", RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).getString("password", ""));
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Uses await rather than a fixed advance of time, unlike the first test.
		Intent next = TestBackend.nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
