/*
 * Runs phone-number sign-up: the user validates a phone number, requests a verification code, has
 * it checked by the server, then submits a password to register. Server calls go through
 * DataService with a message code (2 send code, 3 check code, 4 register), and the results come
 * back to the shared handler as ResultObject messages. A successful registration stores the
 * returned profile in the "test" preferences and seeds ForumManager. It then logs into GotyeAPI,
 * and onLogin moves on to ImproveInfoActivity. The captchaChecked and phoneValid flags, set by the
 * text watchers, gate the two buttons.
 */
package com.ys.pharmacist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.LoginListener;
import com.ys.pharmacist.entity.ForumType;
import com.ys.pharmacist.entity.ForumUnreadInfoRequest;
import com.ys.pharmacist.entity.LoginInfo;
import com.ys.pharmacist.manager.DataCleanManager;
import com.ys.pharmacist.manager.ForumManager;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.MD51;
import com.ys.pharmacist.util.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @fileName RegistrationActivity.java
 * @description 注册界面
 */
public class RegistrationActivity extends ActivitySupport implements View.OnClickListener, LoginListener {

	private Context context = this;
	/**
	 * Each DataService call takes the handler and a message code; its reply arrives later on
	 * handleMessage under that code, not as a return value.
	 */
	private DataService dataService = new DataService();
	private ImageView ivGoBack;
	private TextView tvTitle;
	private EditText etPhone;
	private EditText etCaptcha;
	private EditText etPassword;
	private Button btnCaptcha;
	private Button btnRegistration;
	private CheckBox checkBox;
	private TextView tvAgreement;
	/**
	 * Set only when registration is submitted, so the name stored and used for the chat login is
	 * the number that was actually registered.
	 */
	private String phone;
	/**
	 * Holds the typed text on submit; the handler then overwrites it with the derived chat
	 * password.
	 */
	private String password;
	private ForumManager manager;
	/**
	 * True only after the server accepts the code under message 3; editing either the phone or the
	 * code field resets it to false.
	 */
	private boolean captchaChecked = false;
    /**
     * Updated only when the phone field holds exactly 11 characters, so shortening the number
     * keeps the last result.
     */
    private boolean phoneValid = false;
	private ProgressDialog mProgressDialog;
	/**
	 * msg.obj is always cast to ResultObject. On failure ro.obj is a message string to show; on
	 * registration success it is a LoginInfo.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			String str;
			switch (msg.what) {
			case 2:// 发送验证码
				if (!ro.result) {
					str = (String) ro.obj;
					if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
				// For code 2 the dialog is closed whatever the outcome, because no further step
				// follows the send.
				stopProgressDialog();
				break;
			case 3:// 验证码校验正确

				if (ro.result) {
                    captchaChecked = true;
				} else {
					str = (String) ro.obj;
					if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}				
				}
				break;
			case 4:// 用户注册
				if (ro.result) {
					 // Clears the external "/pharmacist/" folder so that files from a previous
					 // account are not shown; SettingActivity clears the same folder.
					 File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pharmacist/");
					 DataCleanManager.RecursionDeleteFile(file);
					LoginInfo loginInfo = (LoginInfo) ro.obj;
		            // The "test" file is shared with SettingActivity, which blanks the password
		            // entries on quit. Nothing written here is saved until commit runs below.
		            SharedPreferences mySharedPreferences = getSharedPreferences("test", 
		            Context.MODE_PRIVATE); 
		            SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		            editor.putString("AccessToken", loginInfo.getAccessToken()); 
		            editor.putString("UID", loginInfo.getUid());
		            editor.putString("Id", loginInfo.getPharmacist().getId()); 
		            editor.putString("FollowCount", loginInfo.getPharmacist().getFollowCount());
		            editor.putString("fanCount", loginInfo.getPharmacist().getFanCount());
		            editor.putString("FirendCount", loginInfo.getPharmacist().getFirendCount());
		            editor.putString("HospitalName", loginInfo.getPharmacist().getHospitalName());
		            editor.putString("TrueName", loginInfo.getPharmacist().getTrueName());
		            editor.putString("PersonSignature", loginInfo.getPharmacist().getPersonSignature());
		            editor.putString("HeadPhoto", loginInfo.getPharmacist().getHeadPhoto());
		            editor.putString("UserName", loginInfo.getPharmacist().getUserName());
		            editor.putString("PharmacistNumber", loginInfo.getPharmacist().getPharmacistNumber());
		            editor.putString("Titile", loginInfo.getPharmacist().getTitile());
		            editor.putString("Sex", loginInfo.getPharmacist().getSex());
		            ExitApplication.getInstance().setForumTypes(loginInfo.getForumType());
		            ArrayList<ForumType> forumTypes=loginInfo.getForumType();
		            for(ForumType forumType: forumTypes){
		            	ForumUnreadInfoRequest info = new ForumUnreadInfoRequest();
		            	// Integer.valueOf throws NumberFormatException for a non-numeric forum id,
		            	// which ends the handler before the preferences are committed.
		            	info.setForumId(Integer.valueOf(forumType.getId()));
		            	// A last theme id of -1 is what every forum starts from after
		            	// registration.
		            	info.setLastThemeId(-1);
		            	manager.saveUnreadInfo(info);
		            }
		            
		            for(int i=0;i<20;i++){
		            	manager.saveHotTheme(0);
		            }
		            
		            editor.putBoolean("isLogin", false); 
		            // The stored "password" has getMD51 applied once, while the chat password
		            // below has it applied twice.
		            editor.putString("password", MD51.getMD51(password));
					password = MD51.getMD51(password);
					password = MD51.getMD51(password);
					// Keeps characters 6 to 25, i.e. 20 characters, of the twice-processed value;
					// this needs a string of at least 26 characters or substring throws.
					password = password.substring(6, 26);
					editor.putString("userName", phone);
					editor.putString("gotyePassword", password);
		            editor.commit();
					// The login completes asynchronously in onLogin, which closes the progress
					// dialog, so this success path leaves the dialog open.
					GotyeAPI.getInstance().login(phone, password);
				} else {
					str = (String) ro.obj;
					if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
					stopProgressDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs for 120 s with 1 s ticks. With 119600 ms left, integer division shows "119秒", and the
	 * button stays disabled until onFinish restores it.
	 */
	private CountDownTimer timer = new CountDownTimer(120000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			btnCaptcha.setText(millisUntilFinished / 1000 + "秒");
			btnCaptcha.setEnabled(false);
		}

		@Override
		public void onFinish() {
			btnCaptcha.setEnabled(true);
			btnCaptcha.setText("获取验证码");
		}

	};

	/**
	 * Registers this activity as a GotyeAPI listener, which goback and onDestroy remove again so
	 * that callbacks stop after the screen closes.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goback();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("注册");
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCaptcha = (EditText) findViewById(R.id.et_captcha);
		etPassword = (EditText) findViewById(R.id.et_password);
		btnCaptcha = (Button) findViewById(R.id.btn_captcha);
		btnCaptcha.setOnClickListener(this);
		btnRegistration = (Button) findViewById(R.id.btn_registration);
		btnRegistration.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.user_agreement);
		tvAgreement = (TextView) findViewById(R.id.tv_agreement);
		tvAgreement.setOnClickListener(this);
		manager = ForumManager.getInstance(context);
		initGotyeAPI();
		GotyeAPI.getInstance().addListener(this);
		etPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A code verified for one number must not count for another, so any phone edit
				// drops the verification.
				captchaChecked = false;
				// The check runs only at exactly 11 characters. "13812345678" passes (1, then
				// 3/5/7/8, then nine digits), while "12812345678" sets phoneValid false and shows
				// a toast.
				if(etPhone.getText().toString().length()==11){
					String telRegex = "^[1][3578]\\d{9}$"; 
					if(etPhone.getText().toString().matches(telRegex)){
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Tel", etPhone.getText().toString());
						phoneValid=true;
					}else{
						phoneValid=false;
						Toast.makeText(context,"手机号码格式不对", Toast.LENGTH_LONG).show();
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
		// 添加对输入验证码的监听
		etCaptcha.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				captchaChecked = false;
				// The server check fires automatically once six characters are typed. It sends the
				// current phone with type "0", and the reply comes back as message 3.
				if (etCaptcha.getText().toString().length() == 6) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("tel", etPhone.getText().toString());
					params.put("checkcode", etCaptcha.getText().toString());
					params.put("type", "0");
					dataService.CheckCheckCode(context, handler, 3, params);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_registration:// 注册
			// Checked in order: code verified, agreement ticked, password non-empty, phone present
			// and at least 11 characters; only the first failing rule gets a toast.
			if (!captchaChecked) {
				Toast.makeText(context, "验证码不正确", Toast.LENGTH_LONG).show();
			} else if (!checkBox.isChecked()) {
				Toast.makeText(context, "请勾选用户协议", Toast.LENGTH_LONG).show();
			} else {
				password = etPassword.getText().toString();
				if (password.equals("")) {
					Toast.makeText(context, "密码不能为空", Toast.LENGTH_LONG).show();
				} else {
					if(!etPhone.getText().toString().equals("")){
						if (etPhone.getText().toString().length() < 11) {
							Toast.makeText(context, "手机号码格式不正确，请正确输入11位手机号码", Toast.LENGTH_LONG).show();
						} else {
							if (captchaChecked) {
								phone = etPhone.getText().toString();
								HashMap<String, String> params = new HashMap<String, String>();
								// Sends the raw field texts; the outcome comes back as message 4,
								// and the dialog started here is closed by message 4 on failure or
								// by onLogin.
								dataService.registe(context, handler, 4, etPhone.getText().toString(), etPassword.getText().toString(), params);
								startProgressDialog();
							} else {
								Toast.makeText(context, "正在校验验证码，请稍后", Toast.LENGTH_LONG).show();
							}
						}			
					}else{
						Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case R.id.btn_captcha:// 获取验证码
			if (!etPhone.getText().toString().equals("")) {
				// Needs both the length and the regex result from the phone watcher, so a number
				// rejected there cannot request a code.
				if (etPhone.getText().toString().length() < 11||!phoneValid) {
					Toast.makeText(context, "手机号码格式不正确，请正确输入11位手机号码", Toast.LENGTH_LONG).show();
				} else {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("tel", etPhone.getText().toString());
					dataService.SendCheckCode(context, handler, 2, params);
					// The countdown starts before the server replies, so it runs even when message
					// 2 later reports an error.
					timer.start();
					startProgressDialog();
				}
			} else {
				Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_agreement:// 用户协议
			Intent intent = new Intent(context, UserAgreementActivity.class);
			// Type 1 opens the user agreement; SettingActivity uses the same screen with type 2.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onLogin(int errorcode, GotyeUser user) {
		// 0: 登录成功, 5: 重新登录, 6: 离线登录成功
		if (errorcode == 0 || errorcode == 5 || errorcode == 6) {
			Intent intent = new Intent(this, ImproveInfoActivity.class);
			startActivity(intent);
			finish();
			if (errorcode == 6){
				Toast.makeText(this, "您当前处于离线状态", Toast.LENGTH_SHORT).show();
			}
			else if (errorcode == 0) {
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
			}
			finish();
			stopProgressDialog();
		} else {
			Toast.makeText(this, "登录失败 code=" + errorcode, Toast.LENGTH_SHORT).show();
			stopProgressDialog();
		}
	}

	@Override
	public void onReconnecting(int error, GotyeUser user) {
	}

	@Override
	public void onLogout(int error) {
	}

	/**
	 * Built lazily and reused while it exists; stopProgressDialog sets it to null, so the next
	 * start builds a fresh dialog.
	 */
	private void startProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.createDialog(this);
		}
		mProgressDialog.show();

	}

	private void stopProgressDialog(){
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	/**
	 * Removing the listener along with finishing keeps onLogin from firing on a closed screen.
	 */
	private void goback() {
		finish();
		GotyeAPI.getInstance().removeListener(this);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; goback adds the listener removal.
		super.onBackPressed();
		goback();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops onTick from updating the button after the views are gone.
		timer.cancel();
		GotyeAPI.getInstance().removeListener(this);
	}
}
