/*
 * Runs the password-reset screen, which checks a phone number, sends and verifies an SMS code, and
 * submits a new password. Text watchers on the phone and code fields update the phoneValid flag
 * and start a server check of the code. Each DataService request carries a what code (2 send code,
 * 3 check code, 4 set password), and the shared handler routes every reply by that code. The steps
 * must run in order: a valid phone enables the code request, a successful send starts the
 * countdown, an accepted code sets captchaChecked, and only then does submit send the hashed
 * password.
 */
package com.ys.pharmacist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.MD51;

import java.util.HashMap;

/**
 * 忘记密码页面
 */
public class ForgetPswActivity extends ActivitySupport implements
		View.OnClickListener {

	private Context context = this;
	private ImageView ivGoBack;
	private TextView tvTitle;
	private DataService dataService = new DataService();
	// 手机号码
	private EditText etPhone;
	// 验证码
	private EditText etCaptcha;
	// 密码
	private EditText etPassword;
	// 重新输入密码
	private EditText etNewPassword;
	// 获取验证码
	private Button btnCaptcha;
	// 提交按钮
	private Button btnRegistration;
	
	/**
	 * Set only by the handler's what 3 success branch, after the server accepts the six-character
	 * code. Submit refuses to send a new password until it is true.
	 */
	private boolean captchaChecked = false;
	
	/**
	 * Updated by the phone watcher each time the field holds exactly 11 characters. Together with
	 * the length check, it gates the request-code button.
	 */
	private boolean phoneValid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("忘记密码");
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCaptcha = (EditText) findViewById(R.id.et_captcha);
		etPassword = (EditText) findViewById(R.id.et_password);
		etNewPassword = (EditText) findViewById(R.id.et_new_password);
		btnCaptcha = (Button) findViewById(R.id.btn_captcha1);
		btnCaptcha.setOnClickListener(this);
		btnRegistration = (Button) findViewById(R.id.btn_registration);
		btnRegistration.setOnClickListener(this);
		etPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check runs only at exactly 11 characters, so shorter or longer input leaves
				// phoneValid as it was.
				if (etPhone.getText().toString().length() == 11) {
					// The number must start with 1, have 3, 5, 7 or 8 as its second digit, then
					// nine more digits; e.g. 13812345678 matches and 12812345678 does not.
					String telRegex = "^[1][3578]\\d{9}$";
					if(etPhone.getText().toString().matches(telRegex)){
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Tel", etPhone.getText().toString());
						phoneValid = true;
					}else{
						Toast.makeText(context, "手机号码格式不对", Toast.LENGTH_LONG).show();
						phoneValid = false;
					}
				}	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		etCaptcha.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit that leaves six characters sends a check of phone plus code with type
				// "1". The reply reaches the handler as what 3.
				if (etCaptcha.getText().toString().length() == 6) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("tel", etPhone.getText().toString());
					params.put("checkcode", etCaptcha.getText().toString());
					params.put("type", "1");
					dataService.CheckCheckCode(context, handler, 3,params);
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	// 获取验证码、校验验证码及设置密码handler
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			// msg.what is the code passed with the request, and msg.obj is always cast to
			// ResultObject. On failure, its obj field carries the server's message, and a toast
			// shows it only when that message is non-null.
			public void handleMessage(android.os.Message msg) {
				ResultObject ro = (ResultObject) msg.obj;
				switch (msg.what) {
				case 2:// 获取验证码
					if (ro.result) {
						// The countdown starts only after the server confirms, so a failed send
						// leaves the button clickable.
						timer.start();
					} else {
						String str = (String) ro.obj;
						if (str != null) {
							Toast.makeText(context, str, Toast.LENGTH_LONG).show();
						}
					}
					break;
				case 3:
					if (ro.result) {
						captchaChecked = true;
					} else {
						String str = (String) ro.obj;
						if (str != null) {
							Toast.makeText(context, str, Toast.LENGTH_LONG).show();
						}
					}
					break;
				case 4:// 设置密码
					if (ro.result) {
						Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
						finish();
					} else {
						String str = (String) ro.obj;
						if (str != null) {
							Toast.makeText(context, str, Toast.LENGTH_LONG).show();
						}
					}
					break;
				default:
					break;
				}

			};
		};
		
		/**
		 * Counts down 120000 ms in 1000 ms ticks, relabelling and disabling the button; e.g. 95000
		 * ms left shows "95秒". onFinish restores the label and re-enables the button.
		 */
		private CountDownTimer timer = new CountDownTimer(120000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnCaptcha.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
				btnCaptcha.setEnabled(false);
			}

			@Override
			public void onFinish() {
				btnCaptcha.setEnabled(true);
				btnCaptcha.setText("获取验证码");
			}
		};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_captcha1:// 获取验证码
			// Checks run in order: empty, then a length of at least 11 together with phoneValid
			// from the watcher.
			if (!etPhone.getText().toString().equals("")) {
				if (etPhone.getText().toString().length() >= 11 && phoneValid) {

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("tel", etPhone.getText().toString());
						dataService.SendUpPwdCheckCode(context, handler, 2, params);
				} else {
					Toast.makeText(context, "手机号码格式不正确，请正确输入11位手机号码",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_registration:// 提交新密码
			// Checks run in order: code accepted, password non-empty, confirmation non-empty, both
			// equal, phone non-empty, phone at least 11 characters. The first check that fails
			// shows its toast and stops.
			if (captchaChecked) {
				if (!etPassword.getText().toString().equals("")) {
					if (!etNewPassword.getText().toString().equals("")) {
						if (etPassword.getText().toString().equals(etNewPassword.getText().toString())) {
							if (!etPhone.getText().toString().equals("")) {
								if (etPhone.getText().toString().length() >= 11) {
									if (captchaChecked) {
										HashMap<String, String> params1 = new HashMap<String, String>();
										params1.put("tel", etPhone.getText().toString());
										// Only the MD51 digest of the password is sent. The reply
										// returns as what 4, and success closes the screen.
										String password = MD51.getMD51(etPassword.getText().toString());
										params1.put("Password", password);
										dataService.SetRetrievePwd(context, handler, 4,params1);
									} else {
										Toast.makeText(context, "正在校验验证码，请稍后",
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(context, "手机号码格式不正确，请正确输入11位手机号码",Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(context, "手机号不能为空",Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, "两次密码不一致",Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context, "确认密码不能为空",Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "密码不能为空",Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "验证码不正确",Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}

}
