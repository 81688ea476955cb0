/*
 * Settings screen that links to feedback, privacy, disclaimer and password screens, clears cached
 * files and logs out. On creation it shows the installed version name and sends a silent update
 * check (message 2), which only toggles a badge. Tapping version update sends the same request as
 * message 3, whose result goes to a prompting UpdateManager. Quitting goes through a confirmation
 * dialog, which ends the app session, logs out of GotyeAPI and blanks the passwords that
 * RegistrationActivity stored in the "test" preferences.
 */
package com.ys.pharmacist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gotye.api.GotyeAPI;
import com.ys.pharmacist.manager.DataCleanManager;
import com.ys.pharmacist.manager.UpdateManager;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.util.GetSharedPreferences;

import java.io.File;

/**
 * @fileName SettingActivity.java
 * @description 设置界面
 */
public class SettingActivity extends ActivitySupport {
	// 退出
	private RelativeLayout rlyQuit;
	private Context context = this;
	private DataService dataService = new DataService();
	//隐私设置
	private RelativeLayout privacySettings;
	//意见反馈
	private RelativeLayout feedback;
	//版本更新
	private RelativeLayout versionUpdate;
	//清除缓存
	private RelativeLayout clearCache;
	//修改密码
	private RelativeLayout changePassword;
	//免责声明
	private RelativeLayout disclaimer;
	//版本号
	private TextView tvVersion;
	private ImageView ivGoBack;
	private TextView title;
	private TextView tvUpdateBadge;
	/**
	 * Holds the result of the last silent check; it is set only by message 2.
	 */
	private boolean isNew=false;
	/**
	 * Both codes carry the fetched update text in msg.obj. They differ only in the UpdateManager
	 * flags: code 2 uses false/false and reads the boolean result, code 3 uses true/true and
	 * ignores it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String str = (String)msg.obj;
				UpdateManager quietManager=new UpdateManager(SettingActivity.this,false,false);
				isNew = quietManager.checkUpdate(str);
				if(isNew){
					tvUpdateBadge.setVisibility(View.VISIBLE);

				}else{
					tvUpdateBadge.setVisibility(View.GONE);
				}
			
				break;
			case 3:
				String xml = (String)msg.obj;
				UpdateManager promptManager=new UpdateManager(SettingActivity.this,true,true);
				promptManager.checkUpdate(xml);
				break;
			default:
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		rlyQuit = (RelativeLayout) findViewById(R.id.quit);
		privacySettings = (RelativeLayout) findViewById(R.id.privacy_settings);
		feedback = (RelativeLayout) findViewById(R.id.feedback_);
		versionUpdate = (RelativeLayout) findViewById(R.id.version_update);
		clearCache = (RelativeLayout) findViewById(R.id.clear_cache);
		changePassword = (RelativeLayout) findViewById(R.id.change_password);
		disclaimer = (RelativeLayout) findViewById(R.id.disclaimer);
		tvVersion = (TextView) findViewById(R.id.version);
		title = (TextView)findViewById(R.id.tv_title);
		title.setText("设置");
		ivGoBack = (ImageView)findViewById(R.id.btn_back);
		tvUpdateBadge = (TextView) findViewById(R.id.tv_unread_num2);
		// Hidden until the silent check on creation reports an update.
		tvUpdateBadge.setVisibility(View.GONE);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,FeedbackActivity.class);
				startActivity(intent);
			}
		});
		privacySettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,PrivacySettingsActivity.class);
				startActivity(intent);
			}
		});
		rlyQuit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		clearCache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes the same external "/pharmacist/" folder that registration clears, then
				// drops the cached "Html" preference entry.
				File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pharmacist/");
				DataCleanManager.RecursionDeleteFile(file);
				GetSharedPreferences.removeHtml("Html");
				Toast.makeText(context, "缓存已清除", Toast.LENGTH_LONG).show();
			}
		});
		disclaimer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,UserAgreementActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		versionUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkUpdata(3);
			}
		});
		
		String version = getVersion(context);
		tvVersion.setText(version);
		// Runs on every creation, so the badge reflects the server file each time the screen
		// opens.
		checkUpdata(2);
	}
	
	/**
	 * The same request serves both paths; only the message code decides how the handler treats the
	 * answer.
	 */
	private void checkUpdata(int what) {
		dataService.GetUpdata(context, handler, what, "AndroidAPK_VerSion.xml");
	}
	/**
	 * 返回当前版本号
	 */
	public static String getVersion(Context context) {
		// Flag 0 asks for no extra package data, since only versionName is read.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// When the package cannot be found, falls back to the version_unknown string instead
			// of leaving the label empty.
			return context.getString(R.string.version_unknown);
		}
	}
	
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The app session is ended before the GotyeAPI logout, and initGotyeAPI is called
				// first so the logout has an initialised API to act on.
				ExitApplication.getInstance().quit();
				initGotyeAPI();
				GotyeAPI.getInstance().logout();
				dialog.dismiss();
				stopService();
				// Blanks both stored passwords while keeping the other profile keys in "test";
				// commit writes them synchronously.
				SharedPreferences sPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);				
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.putString("gotyePassword", "");
				editor.putString("password", "");
				editor.commit();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
