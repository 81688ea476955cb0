/*
 * Form shown after registration where the user enters a name and a work unit or skips, and either
 * way goes on to MainActivity. Save checks that both fields are filled, sends them to the server
 * and shows a progress dialog. The handler gets the reply as message 0. On success it stores both
 * values in shared preferences and opens the main screen. On error code 2 it reports a login on
 * another device and closes the whole app. Any other error shows the server's text, and the dialog
 * is closed in every case.
 */
package com.ys.pharmacist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 注册后完善资料：姓名和工作单位，也可跳过，之后进入主界面
 */
public class ImproveInfoActivity extends ActivitySupport implements View.OnClickListener {
	private EditText etNike;
	private EditText etCompany;
	private TextView tvSkip;
	private TextView btnSave;
	private TextView tvTitle;
	private DataService dataService = new DataService();
	/**
	 * Always empty; passed as the picture list of the upload, so only the text fields are sent.
	 */
	private ArrayList<String> mPathList = new ArrayList<String>();
	private ProgressDialog mProgressDialog;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the Handler is created with the activity, so it can
			// touch the views directly.
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 0:
				if (ro.result) {
					// The stored values are read from the fields at reply time, so they match what
					// was sent unless the user edited them while the request was running.
					GetSharedPreferences.setTrueName(etNike.getText().toString());
					GetSharedPreferences.setHospitalName(etCompany.getText().toString());
					Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
					goMain();
				} else {
					String str = (String) ro.obj;
					// Error code 2 means the account has signed in on another device: the service
					// is stopped and every screen is closed through ExitApplication.
					if (ro.ErrorCode == 2) {
						Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
				stopProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improve_info);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("完善资料");
		etNike = (EditText) findViewById(R.id.et_nike);
		etCompany = (EditText) findViewById(R.id.et_company);
		tvSkip = (TextView) findViewById(R.id.tv_skip);
		btnSave = (TextView) findViewById(R.id.btn_save);
		tvSkip.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_skip:
			goMain();
			break;
		case R.id.btn_save:
			if (etNike.getText().toString().equals("")) {
				Toast.makeText(context, "姓名不能为空", Toast.LENGTH_LONG).show();
			} else if (etCompany.getText().toString().equals("")) {
				Toast.makeText(context, "工作单位不能为空", Toast.LENGTH_LONG).show();
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Id", GetSharedPreferences.getId());
				params.put("Name", etNike.getText().toString());
				params.put("HospitalName", etCompany.getText().toString());
				dataService.SetPharmacistInformation(context, handler, 0, params, mPathList);
				// The request is sent before the dialog is shown; the handler closes the dialog on
				// both success and error.
				startProgressDialog();
			}
			break;
		default:
			break;
		}
	}

	private void goMain() {
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void startProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.createDialog(this);
		}
		mProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// The dialog is dropped after dismiss, so the next startProgressDialog creates a fresh
			// one.
			mProgressDialog = null;
		}
	}
}
