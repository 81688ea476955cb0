/*
 * Lets the user edit one field of a pharmacist's work-experience entry and send it to the server.
 * The field is the hospital/unit name for type 1 or the department name for type 3; type 2 shows a
 * sex picker instead. onCreate reads the "type" and "id" extras, and showView picks the visible
 * panel and pre-fills the text from "content". Saving sets a result Intent, posts the edit through
 * DataService with what 0, and finishes. The handler turns the ResultObject reply into a toast,
 * and for type 1 also caches the new name.
 */
package com.ys.pharmacist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeWorkActivity extends ActivitySupport implements View.OnClickListener {

	private TextView btnSave;
	private ImageView ivClean;
	private EditText etName;
	private RelativeLayout rlyMan;
	private RelativeLayout rlyWoman;
	private TextView womanOk;
	private TextView manOk;
	private FrameLayout flChangeName;
	private LinearLayout lySex;
	private TextView tvTitle;
	// 0-男 1-女
	private int sex = 0;
	/**
	 * Screen mode taken from the "type" extra: 1 is hospital/unit name, 2 is sex, 3 is department
	 * name; it defaults to 1 when the extra is absent.
	 */
	private int type;
	/**
	 * Id of the work-experience item being edited, sent to the server as WorkExperienceItem[0].Id.
	 */
	private String id;

	private DataService dataService = new DataService();
	/**
	 * Nothing in this class adds to this list; it is passed as is to each SetPharmacist call.
	 */
	private ArrayList<String> mPathList = new ArrayList<String>();
	private ImageView ivGoBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_info);
		ivClean = (ImageView) findViewById(R.id.clean);
		etName = (EditText) findViewById(R.id.et_name);
		flChangeName = (FrameLayout) findViewById(R.id.change_name);
		lySex = (LinearLayout) findViewById(R.id.ly_sex);

		rlyMan = (RelativeLayout) findViewById(R.id.rly_man);
		rlyWoman = (RelativeLayout) findViewById(R.id.rly_woman);
		womanOk = (TextView) findViewById(R.id.woman_ok);
		manOk = (TextView) findViewById(R.id.man_ok);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		rlyMan.setOnClickListener(this);
		rlyWoman.setOnClickListener(this);
		ivClean.setOnClickListener(this);

		// The sex panel starts hidden, and showView makes it visible only for type 2.
		lySex.setVisibility(View.GONE);
		type = getIntent().getIntExtra("type", 1);
		id = getIntent().getStringExtra("id");
		showView(type);

		// 保存键
		btnSave = (TextView) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存键
		case R.id.btn_save:
			Intent intent = new Intent(ChangeWorkActivity.this, MyInfoDetailActivity.class);
			// Type 1 returns result code 1001 and sends HospitalName. Type 3 returns 1002 and
			// sends DepartmentName. Type 2 sets no result and sends nothing before finishing.
			if (type == 1) {
				intent.putExtra("name", this.etName.getText().toString());
				this.setResult(1001, intent);
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("id", GetSharedPreferences.getId());
				maps.put("WorkExperienceItem[0].Id", id);
				maps.put("WorkExperienceItem[0].HospitalName", this.etName.getText().toString());

				// The reply is delivered to handler with what 0, matching the case handled there.
				dataService.SetPharmacist(context, handler, 0, maps, mPathList);

			} else if (type == 3) {
				intent.putExtra("name", this.etName.getText().toString());
				this.setResult(1002, intent);
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("id", GetSharedPreferences.getId());
				maps.put("WorkExperienceItem[0].Id", id);
				maps.put("WorkExperienceItem[0].DepartmentName", this.etName.getText().toString());

				dataService.SetPharmacist(context, handler, 0, maps, mPathList);
			}
			// The activity finishes without waiting for the server reply, so the success or error
			// toast comes later from handler.
			finish();
			break;

		case R.id.rly_woman:
			this.sex = 1;
			manOk.setVisibility(View.GONE);
			womanOk.setVisibility(View.VISIBLE);
			break;
		case R.id.rly_man:
			this.sex = 0;
			manOk.setVisibility(View.VISIBLE);
			womanOk.setVisibility(View.GONE);
			break;
		case R.id.clean:
			etName.setText("");
			break;
		default:
			break;
		}

	}

	private void showView(int type) {
		if (type == 1) {
			flChangeName.setVisibility(View.VISIBLE);
			lySex.setVisibility(View.GONE);
			tvTitle.setText("医院/单位/学校");
			// A content extra equal to the text "null" leaves the field empty; any other value
			// pre-fills the current name for editing.
			if (!getIntent().getStringExtra("content").equals("null"))
				etName.setText(getIntent().getStringExtra("content"));

		} else if (type == 2) {
			flChangeName.setVisibility(View.GONE);
			lySex.setVisibility(View.VISIBLE);

		} else if (type == 3) {
			flChangeName.setVisibility(View.VISIBLE);
			lySex.setVisibility(View.GONE);
			tvTitle.setText("部门/科室");
			if (!getIntent().getStringExtra("content").equals("null"))
				etName.setText(getIntent().getStringExtra("content"));

		}
	}

	/**
	 * Runs the reply on the thread that created the activity, so the views and toasts can be used
	 * directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			ResultObject ro = (ResultObject) msg.obj;

			switch (msg.what) {
			case 0:

				if (ro.result) {

					// Only a hospital name change is cached in GetSharedPreferences; a department
					// change (type 3) is saved on the server only.
					if (type == 1) {
						GetSharedPreferences.setHospitalName(etName.getText().toString());
					}

					Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
				}

				else {
					String str = (String) ro.obj;
					// Error code 2 means the account signed in elsewhere: the service is stopped
					// and the whole app exits instead of showing the server text.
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
