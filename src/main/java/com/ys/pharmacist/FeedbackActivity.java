/*
 * Collects a free-text feedback message and posts it, together with the stored user id, through
 * DataService.SetFeedback. The handler shows a thank-you and closes the screen on success, or
 * shows the server's message on failure. The text field takes focus on open, and the soft keyboard
 * is raised after a short delay.
 */
package com.ys.pharmacist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FeedbackActivity extends ActivitySupport {

	private Context context = FeedbackActivity.this;
	private ImageView ivGoBack;
	private TextView btnSave;
	private EditText etFeed;
	private DataService dataService = new DataService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		btnSave = (TextView) findViewById(R.id.btn_save);
		etFeed = (EditText) findViewById(R.id.et_feed);

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a completely empty field is rejected; text made only of spaces is not
				// trimmed and is still sent.
				if (!etFeed.getText().toString().equals("")) {

					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("UserId", GetSharedPreferences.getId());
					maps.put("Content", etFeed.getText().toString());

					// The reply comes back on handler with what 0.
					dataService.SetFeedback(context, handler, 0, maps);

				} else {

					Toast.makeText(context, "没有内容", Toast.LENGTH_LONG).show();
				}
			}
		});

		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Focus is requested first so the delayed showSoftInput below has a focused field to
		// attach to.
		etFeed.setFocusable(true);
		etFeed.setFocusableInTouchMode(true);
		etFeed.requestFocus();

		// 延迟弹出软键盘
		final Timer timer = new Timer();
		// The Timer runs this task once, on its own background thread, 100 ms later, and then
		// cancels itself so the thread ends.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etFeed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etFeed, 0);
				timer.cancel();
			}
		}, 100);

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			ResultObject ro = (ResultObject) msg.obj;

			switch (msg.what) {
			case 0:

				// Only a successful send closes the screen; on failure it stays open with the
				// typed text.
				if (ro.result) {
					Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_LONG).show();
					finish();
				}

				else {
					String str = (String) ro.obj;
					// Error code 2 means the account signed in on another device: the service is
					// stopped and the app exits.
					if (ro.ErrorCode == 2) {// 在其他地方登录
						Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else {
						if (str != null) {
							Toast.makeText(context, str, Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			}
		}
	};

}
