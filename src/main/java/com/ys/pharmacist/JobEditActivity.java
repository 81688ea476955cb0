/*
 * Edits the first entry of the work-experience list passed in as "work": company, department, job
 * title and start date. Company and department open ChangeWorkActivity (type 1 or 3), and the
 * title opens JobTitleActivity; each child returns the new text under "name", and onActivityResult
 * matches on the result code to update both the label and its field. The date is picked here,
 * checked against today and saved straight to the server through DataService. The back button and
 * the back key both rebuild the entry from the fields and hand the list back with result 1007.
 */
package com.ys.pharmacist;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.entity.WorkExperienceItem;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

public class JobEditActivity extends ActivitySupport implements View.OnClickListener{
	
	private RelativeLayout rlyJobCompany;
	private RelativeLayout rlyJobDepartment;
	private RelativeLayout rlyJobTitle;
	private RelativeLayout rlyJobTime;
	
	private TextView tvCompanyName;
	private TextView tvDepartmentName;
	private TextView tvJobTitle;
	private TextView tvJobTime;
	
	private TextView tvTitle;
	private ImageView ivGoback;
	private DatePickerDialog dialog;
	private Calendar calendar;
	private String name;
	private ArrayList<WorkExperienceItem> workExperienceItems = new ArrayList<WorkExperienceItem>();
	/**
	 * Holds the existing entry's id, or a fresh random UUID when the list is empty. It is sent as
	 * WorkExperienceItem[0].Id by every save made from this screen or its child screens.
	 */
	private String uuID = "";
	private DataService dataService = new DataService();
	private ArrayList<String> mPathList = new ArrayList<String>();
	/**
	 * These four fields start empty and stay empty when the incoming value is the text "null".
	 * They are the source for the entry returned on exit.
	 */
	private String companyName = "";
	private String department = "";
	private String jobTitle = "";
	private String time = "";
	private Context context = this;
	private WorkExperienceItem workExperienceItem = new WorkExperienceItem();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_edit);
		rlyJobCompany = (RelativeLayout) findViewById(R.id.rly_job_company);
		rlyJobDepartment = (RelativeLayout) findViewById(R.id.rly_job_department);
		rlyJobTitle = (RelativeLayout) findViewById(R.id.rly_job_title);
		rlyJobTime = (RelativeLayout) findViewById(R.id.rly_job_time);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("单位");
		tvCompanyName = (TextView) findViewById(R.id.company_name);
		tvDepartmentName = (TextView) findViewById(R.id.department_name);
		tvJobTitle = (TextView) findViewById(R.id.job_title);
		tvJobTime = (TextView) findViewById(R.id.job_time);
		rlyJobCompany.setOnClickListener(this);
		rlyJobDepartment.setOnClickListener(this);
		rlyJobTitle.setOnClickListener(this);
		rlyJobTime.setOnClickListener(this);
		
		calendar = Calendar.getInstance();
		// The caller must supply "work"; an empty list means a new entry.
		workExperienceItems = this.getIntent().getExtras().getParcelableArrayList("work");
		if(workExperienceItems.size()>0){
			workExperienceItem = workExperienceItems.get(0);
			uuID = workExperienceItem.getId();
			// The text "null" coming from the server counts as no value, so both the label and the
			// field are left untouched.
			if(!workExperienceItem.getHospitalName().equals("null")){
				tvCompanyName.setText(workExperienceItem.getHospitalName());
				companyName = workExperienceItem.getHospitalName();
			}
			if(!workExperienceItem.getDepartmentName().equals("null")){
				tvDepartmentName.setText(workExperienceItem.getDepartmentName());
				department = workExperienceItem.getDepartmentName();
			}
			
			if(!workExperienceItem.getJobName().equals("null")){
				jobTitle = workExperienceItem.getJobName();
				tvJobTitle.setText(workExperienceItem.getJobName());
			}
			
			if(!workExperienceItem.getStartEndTime().equals("null")){
				tvJobTime.setText(workExperienceItem.getStartEndTime());
				time = workExperienceItem.getStartEndTime();
			}
		}else{
			uuID = UUID.randomUUID().toString();
		}
		ivGoback = (ImageView) findViewById(R.id.btn_back);
		ivGoback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent resultIntent = new Intent(context,MyInfoDetailActivity.class);
				// With an empty incoming list, the unchanged empty list is returned, so values
				// edited here reach only the server and not the caller's list.
				if(workExperienceItems.size()>0){
					WorkExperienceItem workExperienceItem = new WorkExperienceItem();
					workExperienceItem.setDepartmentName(department);
					workExperienceItem.setHospitalName(companyName);
					workExperienceItem.setJobName(jobTitle);
					workExperienceItem.setId(uuID);
					workExperienceItem.setStartEndTime(time);
					// Index 0 is replaced with a new item built from the five fields, so any other
					// property of the original item is not carried over.
					workExperienceItems.set(0, workExperienceItem);
					resultIntent.putParcelableArrayListExtra("work", workExperienceItems);
				}else{
					resultIntent.putParcelableArrayListExtra("work", workExperienceItems);
				}
				JobEditActivity.this.setResult(1007, resultIntent);
				finish();
			}			
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The child screens get request codes 1001 to 1003, but onActivityResult ignores the
		// request code and reacts to the result code each child sets.
		switch (v.getId()) {
		case R.id.rly_job_company:
			intent.setClass(context, ChangeWorkActivity.class);
			intent.putExtra("id", uuID);
			intent.putExtra("content", companyName);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1001);
			break;
		case R.id.rly_job_department:
			intent.setClass(context, ChangeWorkActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("content", department);
			intent.putExtra("id", uuID);
			startActivityForResult(intent, 1002);
			break;
		case R.id.rly_job_title:
			intent.setClass(context, JobTitleActivity.class);
			intent.putExtra("id", uuID);
			intent.putExtra("content", jobTitle);
			startActivityForResult(intent, 1003);
			break;
		case R.id.rly_job_time:
			
            if(time.equals("")){
            	 dialog = new DatePickerDialog(context,dateListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
            }else{
            	// This expects the year-month-day text that onDateSet writes, for example a stored
            	// month of 3 opens the picker on month index 2, because DatePickerDialog months
            	// count from zero.
            	String[] dateParts = time.split("-");
            	int month = Integer.valueOf(dateParts[1])-1;
            	 dialog = new DatePickerDialog(context,dateListener,Integer.valueOf(dateParts[0]),month,Integer.valueOf(dateParts[2]));
            }
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The title screen answers with 1004. A cancelled child returns RESULT_CANCELED, which
		// matches none of these codes, so data is not read.
		if(resultCode == 1001){
			tvCompanyName.setText(data.getStringExtra("name"));
			companyName = data.getStringExtra("name");
		}
		if(resultCode == 1002){
			tvDepartmentName.setText(data.getStringExtra("name"));
			department= data.getStringExtra("name");
		}
		if(resultCode == 1004){
			tvJobTitle.setText(data.getStringExtra("name"));
			jobTitle = data.getStringExtra("name");
		}
	}
	
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			Time now=new Time();
	         now.setToNow();
	         int thisYear=now.year;
	         int thisMonth=now.month;
	         int today=now.monthDay;
	         // Dates after today are refused.
	         if(year<thisYear||(year==thisYear&&(month<thisMonth||(month==thisMonth&&dayOfMonth<=today)))){
	        	 // The label stores the month plus one, and this same text is what the time-case
	        	 // split in onClick parses later.
	        	 tvJobTime.setText(year+"-"+(month+1)+"-"+dayOfMonth);
	        	 time = tvJobTime.getText().toString();
	        		HashMap<String,String> params = new HashMap<String, String>();
	        		params.put("id", GetSharedPreferences.getId());
	        		params.put("WorkExperienceItem[0].Id", uuID);
	        		params.put("WorkExperienceItem[0].StartEndTime", tvJobTime.getText().toString());
	        		// The request code is 0, which the handler below matches. mPathList stays
	        		// empty here.
	        		dataService.SetPharmacist(context, handler, 0, params, mPathList);  	 
	         }else{
		        	 Toast.makeText(context, "请正确选择日期！", Toast.LENGTH_LONG).show();
	         }		 
		}
	};
	
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		ResultObject ro = (ResultObject) msg.obj;
    		switch (msg.what) {
    		case 0:
				// Unlike the title screen, a successful date save only shows a message and keeps
				// this screen open.
				if(ro.result){
					Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
				}else{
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
    	}
    };
    
	@Override
	public void onBackPressed() {
		// Does the same as the back button, so leaving by either path returns the same result to
		// the caller.
		Intent resultIntent = new Intent(context,MyInfoDetailActivity.class);
		if(workExperienceItems.size()>0){
			WorkExperienceItem workExperienceItem = new WorkExperienceItem();
			workExperienceItem.setDepartmentName(department);
			workExperienceItem.setHospitalName(companyName);
			workExperienceItem.setJobName(jobTitle);
			workExperienceItem.setId(uuID);
			workExperienceItem.setStartEndTime(time);
			workExperienceItems.set(0, workExperienceItem);
			resultIntent.putParcelableArrayListExtra("work", workExperienceItems);
		}else{
			resultIntent.putParcelableArrayListExtra("work", workExperienceItems);
		}
		setResult(1007, resultIntent);
		finish();
	}
}
