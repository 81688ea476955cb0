/*
 * Robolectric tests that drive the register, improve-info, forgotten-password and agreement
 * screens by clicking their views. Each test then checks both the screens and the records held by
 * TestBackend. Every account uses a number from TestBackend.newPhone. Work that a screen finishes
 * later is waited for with TestBackend.await, which is given the condition to wait on.
 */
package com.ys.pharmacist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ys.pharmacist.comm.Constant;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.MD51;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J3 register, J4 improve info, J5 forgotten password, J6 agreement and disclaimer pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Before
	public void startBackend() {
		// The returned server is ignored; the call is made only so the backend exists before each
		// test.
		TestBackend.server();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Types the phone and asks for a code (button id); the code the replacement issued. */
	private static String requestCode(Activity activity, int button, final String phone) {
		type(activity, R.id.et_phone, phone);
		activity.findViewById(button).performClick();
		// The wait ends once the backend holds a code for this phone, and the same lookup then
		// returns that code.
		TestBackend.await(() -> TestBackend.server().checkCode(phone) != null);
		return TestBackend.server().checkCode(phone);
	}

	/** Clicks the button until the toast shows (the code check answers in the background meanwhile). */
	private static void clickUntilToast(final Activity activity, final int button, final String toast) {
		// The click repeats inside the wait because early clicks can land before the code check
		// has answered. Each click may show a toast, and the wait ends on the expected one.
		TestBackend.await(() -> {
			activity.findViewById(button).performClick();
			return toast.equals(ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void registerWithTheIssuedCodeOpensImproveInfo() {
		final RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		String phone = TestBackend.newPhone();
		// The code typed is the one the backend issued, so the code check passes.
		type(reg, R.id.et_captcha, requestCode(reg, R.id.btn_captcha, phone));
		type(reg, R.id.et_password, "pass11");
		// once the code is accepted, the unticked agreement is what stops the registration
		clickUntilToast(reg, R.id.btn_registration, "请勾选用户协议");
		((CheckBox) reg.findViewById(R.id.user_agreement)).setChecked(true);
		reg.findViewById(R.id.btn_registration).performClick();
		// onLogin is called directly with a non-zero first argument and null. The assertions that
		// follow expect the dialog to be closed and the next screen to be started.
		reg.onLogin(1, null); // a failed chat login leaves the screen usable
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent next = TestBackend.nextStarted(reg);
		assertEquals(ImproveInfoActivity.class.getName(), next.getComponent().getClassName());
		// The stored password must equal the MD51 hash of the typed one, compared ignoring case,
		// and the id saved in preferences must be the new user's.
		assertTrue(MD51.getMD51("pass11").equalsIgnoreCase(TestBackend.server().user(phone).getString("Password")));
		assertEquals(TestBackend.server().user(phone).getString("Id"), GetSharedPreferences.getId());
		// The plain password must not be kept under "password" in the "test" preferences.
		assertNotEquals("pass11", reg.getSharedPreferences("test", 0).getString("password", ""));
	}

	@Test
	public void aWrongCheckCodeIsRefused() {
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		String phone = TestBackend.newPhone();
		String code = requestCode(reg, R.id.btn_captcha, phone);
		// Adds 1 to the issued six-digit code and wraps at a million, keeping six digits: 123456
		// gives 123457, and 999999 gives 000000.
		type(reg, R.id.et_captcha, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		// Typing the wrong code alone, with no click, is enough to show the toast.
		TestBackend.await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.user_agreement)).setChecked(true);
		type(reg, R.id.et_password, "pass11");
		reg.findViewById(R.id.btn_registration).performClick();
		// The second toast comes from the registration click. After it no screen is started and no
		// user is stored.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).peekNextStartedActivity());
		assertNull(TestBackend.server().user(phone));
	}

	@Test
	public void improveInfoSavesNameAndWorkplaceThenOpensMain() {
		String phone = TestBackend.newPhone();
		TestBackend.login(phone, "pass22", "旧名");
		ImproveInfoActivity info = Robolectric.buildActivity(ImproveInfoActivity.class).setup().get();
		type(info, R.id.et_nike, "王五");
		type(info, R.id.et_company, "市第一医院");
		info.findViewById(R.id.btn_save).performClick();
		Intent next = TestBackend.nextStarted(info);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		JSONObject user = TestBackend.server().user(phone);
		assertEquals("王五", user.getString("TrueName"));
		assertEquals("市第一医院", user.getString("HospitalName"));
		assertEquals("王五", GetSharedPreferences.GetTrueName());
		assertEquals("市第一医院", GetSharedPreferences.GetHospitalName());
	}

	@Test
	public void skippingImproveInfoOpensMain() {
		ImproveInfoActivity info = Robolectric.buildActivity(ImproveInfoActivity.class).setup().get();
		info.findViewById(R.id.tv_skip).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aResetPasswordLogsIn() {
		String phone = TestBackend.newPhone();
		// The account exists before the reset, with an old password the test never uses again.
		TestBackend.server().addUser(phone, "old111", "赵六");
		final ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
		type(forget, R.id.et_captcha, requestCode(forget, R.id.btn_captcha1, phone));
		type(forget, R.id.et_password, "new222");
		type(forget, R.id.et_new_password, "new333");
		// once the code is accepted, the two passwords must agree
		clickUntilToast(forget, R.id.btn_registration, "两次密码不一致");
		type(forget, R.id.et_new_password, "new222");
		forget.findViewById(R.id.btn_registration).performClick();
		TestBackend.await(() -> forget.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Signing in with the new password must reach the main screen.
		assertEquals(MainActivity.class.getName(), TestBackend.signIn(phone, "new222").getComponent().getClassName());
	}

	@Test
	public void agreementAndDisclaimerLoadTheirPagesFromThisMachine() throws Exception {
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		reg.findViewById(R.id.tv_agreement).performClick();
		checkPage(shadowOf(reg).getNextStartedActivity(), Constant.SERVICE, "用户协议");

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.disclaimer).performClick();
		checkPage(shadowOf(setting).getNextStartedActivity(), Constant.DISCLAIMER, "免责声明");
	}

	/**
	 * Each page must show its title and load a URL on this machine whose served text contains that
	 * title.
	 */
	private static void checkPage(Intent intent, String url, String title) throws Exception {
		UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
		assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		String loaded = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(url, loaded);
		assertTrue(loaded, loaded.startsWith("http://127.0.0.1:"));
		// The URL is fetched over real HTTP, so the local server must answer it.
		try (InputStream in = new URL(loaded).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
		}
	}
}
