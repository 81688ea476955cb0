/*
 * Lets the user pick one of six job titles from a radio group and keeps the chosen text in name.
 * Save sends it to the server as WorkExperienceItem[0].JobName for the incoming "id". Save also
 * sets result 1004 with "name", which the caller receives when the handler closes the screen after
 * a successful reply. An incoming "content" value preselects the matching button.
 */
package com.ys.pharmacist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class JobTitleActivity extends ActivitySupport{
	
	private RadioButton rbTitle1;
	private RadioButton rbTitle2;
	private RadioButton rbTitle3;
	private RadioButton rbTitle4;
	private RadioButton rbTitle5;
	private RadioButton rbTitle6;
	private TextView btnSave;
	private ImageView ivGoBack;
	private RadioGroup rgJob;
	private DataService dataService = new DataService();
	/**
	 * Matches the first radio button, so saving with no change and no saved title sends this title.
	 */
	private String name = "主任药师";
	private ArrayList<String> mPathList = new ArrayList<String>();
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_title);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btnSave = (TextView) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent resultIntent = new Intent(JobTitleActivity.this,MyInfoDetailActivity.class);
				// The title captured here is whatever the radio listener last stored, or the
				// default when nothing was changed.
				resultIntent.putExtra("name", name);
				// The result is set before the request. The screen only closes on a successful
				// save; a failure takes this result back.
				setResult(1004, resultIntent);
        		HashMap<String,String> params = new HashMap<String, String>();
        		params.put("id", GetSharedPreferences.getId());
        		// This is the uuID that JobEditActivity passed in, so the title is saved on the
        		// same entry the caller edits.
        		params.put("WorkExperienceItem[0].Id", id);
        		params.put("WorkExperienceItem[0].JobName", name);
        		dataService.SetPharmacist(context, handler, 0, params, mPathList);
			}
		});
		rbTitle1 = (RadioButton) findViewById(R.id.add_title1);
		rbTitle2 = (RadioButton) findViewById(R.id.add_title2);
		rbTitle3 = (RadioButton) findViewById(R.id.add_title3);
		rbTitle4 = (RadioButton) findViewById(R.id.add_title4);
		rbTitle5 = (RadioButton) findViewById(R.id.add_title5);
		rbTitle6 = (RadioButton) findViewById(R.id.add_title6);
		rgJob = (RadioGroup) findViewById(R.id.rg_job_title);
		rgJob.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			     // Any checked id outside the six buttons leaves name unchanged.
			     switch(checkedId){
			        case R.id.add_title1:
			            name = "主任药师";
			            break;
			        case R.id.add_title2:
			        	name = "副主任药师";
			            break;
			        case R.id.add_title3:
			        	name = "主管药师";
			            break;
			        case R.id.add_title4:
			        	name = "药师";
			            break;
			        case R.id.add_title5:
			        	name = "药士";
			            break;
			        case R.id.add_title6:
			        	name = "学生";
			            break;
			     }	
			}
		});
		String str = this.getIntent().getStringExtra("content");
		// Null, empty and the text "null" all skip preselection, leaving no button checked and
		// name at its default.
		if(str!=null&&!str.equals("null")&&!str.equals("")){
			// Runs after the change listener is attached, so the button checked here sets name.
			init(str);
		}
		// The id is read after init, but it is only used when save is pressed, so the order does
		// not matter. It is null if the caller sent no "id".
		id = this.getIntent().getStringExtra("id");
	}
	
	private void init(String str){
		if(str.equals("主任药师")){
			rbTitle1.setChecked(true);
		}else if(str.equals("副主任药师")){
			rbTitle2.setChecked(true);
		}else if(str.equals("主管药师")){
			rbTitle3.setChecked(true);
		}else if(str.equals("药师")){
			rbTitle4.setChecked(true);
		}else if(str.equals("药士")){
			rbTitle5.setChecked(true);
		}else{
			rbTitle6.setChecked(true);
		}
		
	}
	
    private Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		ResultObject ro = (ResultObject) msg.obj;
    		switch (msg.what) {
    		case 0:
				if(ro.result){
					Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
					// Finishing here delivers the 1004 result set in the save listener.
					finish();
				}else{
					setResult(RESULT_CANCELED);
					String str = (String) ro.obj;
					// Error code 2 means the account is logged in elsewhere, so the service is
					// stopped and the whole app exits.
					if(ro.ErrorCode==2){
						Toast.makeText(context,"您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					}else{
						if(str!=null){
							Toast.makeText(context,str, Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			default:
				break;
    		}
    	};
    };
}
