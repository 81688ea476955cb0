/*
 * Shared helpers for the Robolectric tests: one in-process BackendServer, fresh phone numbers, and
 * loops that run the main looper until the app's background work has produced a result. server()
 * must run before app code reads Constant, since it rewrites Constant's addresses to the server's
 * base. The sign-in helpers build a real LoginActivity and click its button, so they go through
 * the app's own request and reply path.
 */
package com.ys.pharmacist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ys.pharmacist.comm.Constant;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.server.BackendServer;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Runs the backend replacement for the tests and the start, and waits for the app's background work. */
public final class TestBackend {
	/**
	 * Static, so one server serves every test in the JVM.
	 */
	private static BackendServer server;
	/**
	 * Counts calls to newPhone; its value modulo 100 forms the last two digits.
	 */
	private static int phones;

	/** The running replacement (started once), with Constant pointed at it. */
	public static synchronized BackendServer server() {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("pharmacist.server", server.base());
		}
		// Set on every call, not only the first, so each call leaves Constant pointing at this
		// server.
		Constant.IP = server.base() + "/";
		Constant.URL = Constant.IP + "api";
		Constant.SERVICE = Constant.IP + "html/agreement.html";
		Constant.DISCLAIMER = Constant.IP + "html/disclaimer.html";
		return server;
	}

	/** A phone number no test has used yet. */
	public static synchronized String newPhone() {
		// Always 11 digits, 13900000000 to 13999999999: the nanoTime part is below 1000000, times
		// 100 at most 99999900, and the counter adds 0 to 99. Example: nanoTime ending 123456 with
		// counter 7 gives 13912345607.
		return String.valueOf(13900000000L + System.nanoTime() % 1000000 * 100 + phones++ % 100);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// Checked only after a failed test of the condition, so a condition holding at the
				// deadline still passes.
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				// Sleeping gives the app's worker threads time between passes.
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the app's requests in flight, then handles their replies on the main looper. */
	public static void settle() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matches DataService's threads and those of its nested or anonymous classes, whose
			// names begin "DataService$"; only threads alive at this snapshot are joined, each for
			// at most 10 s.
			if (t.getClass().getName().startsWith(DataService.class.getName())) {
				try {
					t.join(10000);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen the activity started, waiting for it. */
	public static Intent nextStarted(final Activity activity) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued, so getNextStartedActivity below still returns it.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Registers an account on the replacement and logs into it through LoginActivity; its id. */
	public static String login(String phone, String password, String name) {
		String id = server().addUser(phone, password, name);
		signIn(phone, password);
		return id;
	}

	/** Logs in through the login screen; the screen it starts. */
	public static Intent signIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// A login that starts no screen makes this fail after await's 10 s timeout.
		return nextStarted(login);
	}
}
