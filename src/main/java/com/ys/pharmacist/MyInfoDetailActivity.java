/*
 * Shows the user's own profile (name, sex, signature, pharmacist number and work unit) and opens
 * an edit screen for each row. onCreate loads the profile from the server. The handler copies the
 * fields it gets, skipping those that hold the text "null", and fills the views. Each row starts
 * ChangeInfoActivity, or JobEditActivity for work, for a result. onActivityResult reads the result
 * code the edit screen set and updates only the changed field. An empty work list after editing
 * loads the whole profile again.
 */
package com.ys.pharmacist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.entity.Pharmacist;
import com.ys.pharmacist.entity.PharmacistInfo;
import com.ys.pharmacist.entity.WorkExperienceItem;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的个人资料：姓名、性别、个性签名、药师账号、工作单位，点击各行进入修改界面
 */
public class MyInfoDetailActivity extends ActivitySupport implements View.OnClickListener {
	private Context context = this;
	private DataService dataService = new DataService();
	private ImageView ivGoBack;
	private TextView tvTitle;
	private RelativeLayout rlyName, rlySex, rlySignature, rlyPharmacistId, rlyWork;
	private TextView tvName, tvSex, tvSignature, tvPharmacistId, tvWork;
	/**
	 * Start as empty strings, so a field the server returns as "null" keeps an empty display
	 * value.
	 */
	private String name = "", signature = "", pharmacistNumber = "";
	private int sex = 0;// 0男 1女
	private ArrayList<WorkExperienceItem> workExperienceItems = new ArrayList<WorkExperienceItem>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 0:
				if (ro.result) {
					PharmacistInfo pharmacistInfo = (PharmacistInfo) ro.obj;
					Pharmacist pharmacist = pharmacistInfo.getPharmacist();
					// The server data stores missing fields as the text "null", which is compared
					// as a string here rather than checked for a null reference.
					if (!pharmacist.getTrueName().equals("null")) {
						name = pharmacist.getTrueName();
					}
					if (!pharmacist.getPersonSignature().equals("null")) {
						signature = pharmacist.getPersonSignature();
					}
					if (!pharmacist.getPharmacistNumber().equals("null")) {
						pharmacistNumber = pharmacist.getPharmacistNumber();
					}
					// 只有"1"为女
					if (pharmacist.getSex().equals("1")) {
						sex = 1;
					} else {
						sex = 0;
					}
					// Stored as is, so showWork and the work editor see exactly the server's list,
					// first entry included.
					workExperienceItems = pharmacistInfo.getWorkExperienceItems();
					tvName.setText(name);
					tvSignature.setText(signature);
					tvPharmacistId.setText(pharmacistNumber);
					showSex();
					showWork();
				} else {
					String str = (String) ro.obj;
					if (ro.ErrorCode == 2) {
						Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_detail);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("个人资料");

		rlyName = (RelativeLayout) findViewById(R.id.rly_info_name);
		rlySex = (RelativeLayout) findViewById(R.id.rly_sex);
		rlySignature = (RelativeLayout) findViewById(R.id.rly_signature);
		rlyPharmacistId = (RelativeLayout) findViewById(R.id.rly_pharmacist_id);
		rlyWork = (RelativeLayout) findViewById(R.id.rly_work);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvSex = (TextView) findViewById(R.id.sex);
		tvSignature = (TextView) findViewById(R.id.signature);
		tvPharmacistId = (TextView) findViewById(R.id.pharmacist_id);
		tvWork = (TextView) findViewById(R.id.work_unit);
		rlyName.setOnClickListener(this);
		rlySex.setOnClickListener(this);
		rlySignature.setOnClickListener(this);
		rlyPharmacistId.setOnClickListener(this);
		rlyWork.setOnClickListener(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Id", GetSharedPreferences.getId());
		dataService.GetPharmacist(context, handler, 0, params);
	}

	private void showSex() {
		if (sex == 1) {
			tvSex.setText("女");
		} else {
			tvSex.setText("男");
		}
	}

	/**
	 * 只显示第一条工作经历的单位
	 */
	private void showWork() {
		// Only the first entry's hospital name is shown; an empty list or a "null" name clears the
		// text.
		if (workExperienceItems.size() > 0
				&& !workExperienceItems.get(0).getHospitalName().equals("null")) {
			tvWork.setText(workExperienceItems.get(0).getHospitalName());
		} else {
			tvWork.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Every field except work goes to ChangeInfoActivity; the "type" extra picks the field (1
		// name, 2 sex, 3 signature, 4 pharmacist number), and the current value is passed to it.
		Intent intent = new Intent(context, ChangeInfoActivity.class);
		switch (v.getId()) {
		case R.id.rly_info_name:
			intent.putExtra("type", 1);
			intent.putExtra("content", name);
			startActivityForResult(intent, 1002);
			break;
		case R.id.rly_sex:
			intent.putExtra("type", 2);
			intent.putExtra("sex", sex);
			startActivityForResult(intent, 1003);
			break;
		case R.id.rly_signature:
			intent.putExtra("type", 3);
			intent.putExtra("content", signature);
			startActivityForResult(intent, 1004);
			break;
		case R.id.rly_pharmacist_id:
			intent.putExtra("type", 4);
			intent.putExtra("content", pharmacistNumber);
			startActivityForResult(intent, 1024);
			break;
		case R.id.rly_work:
			Intent intentWork = new Intent(context, JobEditActivity.class);
			intentWork.putParcelableArrayListExtra("work", workExperienceItems);
			startActivityForResult(intentWork, 1007);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 按修改界面返回的结果码更新显示
		switch (resultCode) {
		case 1002:
			name = data.getStringExtra("name");
			tvName.setText(name);
			break;
		case 1003:
			sex = data.getIntExtra("sex", 0);
			showSex();
			break;
		case 1004:
			signature = data.getStringExtra("signature");
			tvSignature.setText(signature);
			break;
		case 1024:
			// The pharmacist number comes back under the "pharm_id" extra.
			pharmacistNumber = data.getStringExtra("pharm_id");
			tvPharmacistId.setText(pharmacistNumber);
			break;
		case 1007:
			workExperienceItems = data.getParcelableArrayListExtra("work");
			showWork();
			// 原来没有工作经历时JobEditActivity返回空列表，新建的那条从服务器重新获取
			if (workExperienceItems.size() == 0) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Id", GetSharedPreferences.getId());
				dataService.GetPharmacist(context, handler, 0, params);
			}
			break;
		default:
			break;
		}
	}
}
