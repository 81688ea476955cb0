/*
 * Edits one profile field chosen by the type extra: 1 name, 2 sex, 3 signature, 4 pharmacist
 * number. showView shows either the text field or the sex rows for that type. The save button
 * sends the single changed field to DataService.SetPharmacist. On success the handler stores the
 * new value in GetSharedPreferences, returns it to the caller with a result code per type, and
 * finishes. A failed reply with ErrorCode 2 stops TopicService and closes the app's registered
 * activities.
 */
package com.ys.pharmacist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class ChangeInfoActivity extends ActivitySupport implements View.OnClickListener {
	private ImageView ivClean;
	private EditText etName;
	private FrameLayout flChangeName;
	private ImageView ivGoBack;
	private LinearLayout lySex;
	private int type;
	/**
	 * 0 for the man row, 1 for the woman row. It starts at 0 and changes only when a row is
	 * tapped, not from the incoming sex extra.
	 */
	private int sex=0;
	private RelativeLayout rlyMan;
	private RelativeLayout rlyWoman;
	private TextView womanOk;
	private TextView manOk;
	private TextView title;
	private TextView btnSave;
	private DataService dataService = new DataService();
	/**
	 * Passed to every SetPharmacist call. Nothing in this class adds to it, so each request goes
	 * out with an empty path list.
	 */
	private ArrayList<String> mPathList = new ArrayList<String>();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
				case 0:
					if (ro.result) {
						Intent resultIntent =  new Intent(ChangeInfoActivity.this,MyInfoDetailActivity.class);
						// Each type maps to its own result code: 1 gives 1002 with name, 2 gives
						// 1003 with sex, 3 gives 1004 with signature, and 4 gives 1024 with
						// pharm_id.
						if (type == 1) {
							// The edit text is read again at reply time, so the stored value is
							// whatever the field holds when the reply arrives.
							GetSharedPreferences.setTrueName(
									etName.getText().toString());
							resultIntent.putExtra("name", etName.getText().toString());
							setResult(1002,resultIntent);
						}else if (type == 2) {
							resultIntent.putExtra("sex", sex);
							setResult(1003,resultIntent);
							GetSharedPreferences.setSex(String.valueOf(sex));
						}else if (type == 3) {
							resultIntent.putExtra("signature", etName.getText().toString());
							setResult(1004,resultIntent);
							GetSharedPreferences.setPersonSignature(etName.getText().toString());
						}else if (type == 4) {
							resultIntent.putExtra("pharm_id", etName.getText().toString());
							setResult(1024,resultIntent);
							GetSharedPreferences.setPharmacistNumber(etName.getText().toString());
						}
						Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
						finish();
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
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_info);
		initGotyeAPI();
		ivClean = (ImageView) findViewById(R.id.clean);
		etName = (EditText) findViewById(R.id.et_name);
		flChangeName = (FrameLayout) findViewById(R.id.change_name);
		lySex = (LinearLayout) findViewById(R.id.ly_sex);
		rlyMan = (RelativeLayout) findViewById(R.id.rly_man);
		rlyWoman = (RelativeLayout) findViewById(R.id.rly_woman);
		womanOk = (TextView) findViewById(R.id.woman_ok);
		manOk = (TextView)findViewById(R.id.man_ok);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rlyMan.setOnClickListener(this);
		rlyWoman.setOnClickListener(this);
		ivClean.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		// Defaults to 1 (name) when the caller gives no type. A value outside 1 to 4 leaves both
		// panels as the layout sets them, and save sends nothing.
		type = getIntent().getIntExtra("type", 1);
		showView(type);
		btnSave = (TextView) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean:
			etName.setText("");
			break;
		case R.id.rly_man:
			sex=0;
			// The label goes into the text field, which stays hidden for type 2. The empty check
			// on save reads this field for every type, so tapping a row is what gives a sex change
			// text for that check.
			etName.setText("男");
			manOk.setVisibility(View.VISIBLE);
			womanOk.setVisibility(View.GONE);
			break;
		case R.id.rly_woman:
			etName.setText("女");
			sex=1;
			manOk.setVisibility(View.GONE);
			womanOk.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_save:
			  // An empty field blocks every type. Otherwise one request carries only the id plus
			  // the field for the current type.
			  if(etName.getText().toString().equals("")){
				  Toast.makeText(this, "没有修改或内容为空不能保存！", Toast.LENGTH_LONG).show();
			  }else{
				  if (type == 1) {
					  HashMap<String,String> params = new HashMap<String, String>();
					  params.put("id", GetSharedPreferences.getId());
					  params.put("Name", etName.getText().toString());
					  // The reply comes back to the handler with what 0, the only case the handler
					  // treats.
					  dataService.SetPharmacist(context, handler, 0, params, mPathList);
				  }else if (type == 2) {
					  HashMap<String,String> params = new HashMap<String, String>();
					  params.put("id", GetSharedPreferences.getId());
					  params.put("Sex", String.valueOf(sex));
					  dataService.SetPharmacist(context, handler, 0, params, mPathList);
				  }else if (type == 3) {
					  HashMap<String,String> params = new HashMap<String, String>();
					  params.put("id", GetSharedPreferences.getId());
					  params.put("PersonSignature", etName.getText().toString());
					  dataService.SetPharmacist(context, handler, 0, params, mPathList);
				  }else if (type == 4){
					  HashMap<String,String> params = new HashMap<String, String>();
					  params.put("id", GetSharedPreferences.getId());
					  params.put("PharmacistNumber", etName.getText().toString());
					  dataService.SetPharmacist(context, handler, 0, params, mPathList);
				  }
			  }
		default:
			break;
		}

	}
	
	/**
	 * Types 1, 3 and 4 share the text panel, prefilled from the content extra, and differ only in
	 * title. Type 2 shows the sex rows with a tick on the row matching the sex extra, where 0
	 * means man.
	 */
	private void showView(int type){

		if(type == 1){
			flChangeName.setVisibility(View.VISIBLE);
			lySex.setVisibility(View.GONE);
			etName.setText(getIntent().getStringExtra("content"));
			title.setText("姓名");
		}else if(type == 2){
			flChangeName.setVisibility(View.GONE);
			lySex.setVisibility(View.VISIBLE);
			if (getIntent().getIntExtra("sex", 0) == 0) {
				manOk.setVisibility(View.VISIBLE);
				womanOk.setVisibility(View.GONE);
			}else {
				manOk.setVisibility(View.GONE);
				womanOk.setVisibility(View.VISIBLE);
			}
			title.setText("性别");
		}else if(type == 3) {
			flChangeName.setVisibility(View.VISIBLE);
			lySex.setVisibility(View.GONE);
			etName.setText(getIntent().getStringExtra("content"));
			title.setText("个性签名");
		}else if(type == 4){
			flChangeName.setVisibility(View.VISIBLE);
			lySex.setVisibility(View.GONE);
			etName.setText(getIntent().getStringExtra("content"));
			title.setText("药师账号");
		}
	}

}
