/*
 * Shows another pharmacist's profile and lets the current user follow or unfollow them, send a
 * friend request, or report them. onCreate binds the views and asks DataService.GetPharmacist for
 * the profile, either by id (type 0) or by username (type 1). Each DataService call passes the
 * activity's handler plus a what code: 0 for the profile, 1 for the friend request, 2 for the
 * report and 3 for the follow toggle. The handler's switch then updates the views and toasts. The
 * profile reply fills id, pharmacist, isFollow and isFirend, and onClick reads these fields, so
 * the action buttons act only after that reply. Any failed reply with error code 2 stops the
 * service and exits the app.
 */
package com.ys.pharmacist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gotye.api.GotyeUser;
import com.ys.pharmacist.entity.EducationExperience;
import com.ys.pharmacist.entity.Pharmacist;
import com.ys.pharmacist.entity.PharmacistInfo;
import com.ys.pharmacist.entity.WorkExperienceItem;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.ImageLoader1;
import com.ys.pharmacist.util.ProgressDialog;
import com.ys.pharmacist.util.im.ProgressDialogUtil;
import com.ys.pharmacist.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对方个人资料
 *
 */
public class OtherInfoDetailActivity extends BaseMsgActivity implements
        OnClickListener {
	/**
	 * extractUidFromUri compares only the scheme of this URI with the intent's data.
	 */
	private static final Uri PROFILE_URI = Uri.parse("devdiv://ewave_profile");
    private ImageView authenticationStatus;
    private CircularImage circularImage;
    private TextView trueName,hospitalName,personSignature,pharmacistId,registrationTime;
    private ImageLoader1 imageLoader;
    /**
     * id starts as the empty string, and the add-friends branch of onClick tests for exactly that
     * value. For type 1 it stays empty until the profile reply arrives.
     */
    private String id = "",name="";
    /**
     * Toasts, dialogs, the image loader and DataService calls use this context.
     */
    private Context context = this;
    private Pharmacist pharmacist;
    private DataService dataService = new DataService();
    private int type=0;//0,按用户id查询；1,按username查询
    private String userName;
    
    private TextView tvTitle;
	private TextView tvHospital;// 医院名称
	private TextView tvDeparment;// 部门
	private TextView tvJobTitle;// 职务名称
	private TextView tvJobTime;// 工作时间
	private TextView tvStill;// 目前仍在职
	private LinearLayout llyWork;// 工作经历
	private LinearLayout llyEdu;// 教育经历
	private RelativeLayout rlyJob;// 工作经历布局
	private TextView tvIsFirend;
	
    private LinearLayout llyAddFriends;// 添加好友
	private LinearLayout llyReport;// 举报
	private TextView tvFollow;// 加关注/已关注
	
    private ImageView ivGoBack;
	private TextView titile;
	private ProgressBar progressBar;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Both hold the server's "true"/"false" text and stay null until a successful profile reply.
	 */
	private String isFollow,isFirend;
	@SuppressLint("HandlerLeak")
	private  Handler handler=new Handler(){
    	@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			String str;
			// Every case treats msg.obj as a ResultObject. On failure its obj is a String message,
			// and on a successful profile reply it is a PharmacistInfo.
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 0:
				// isFollow and isFirend are set only here, after a successful load. The follow
				// button and the case 3 branch read them, so a follow tap before this reply is ignored.
				if (ro.result) {

					PharmacistInfo pharmacistInfo = (PharmacistInfo) ro.obj;
					isFollow = pharmacistInfo.getIsFollow();
					isFirend = pharmacistInfo.getIsFriend();
					// Only the exact text "true" gives the followed label; any other value shows
					// the follow prompt.
					if (isFollow.equals("true")) {
						tvFollow.setText("已关注");
					} else {
						tvFollow.setText("+关注");
					}
					if (isFirend.equals("true")) {
						tvIsFirend.setText("已是好友");
					} else {
						tvIsFirend.setText("添加好友");
					}
					// If pharmacist is null, the views keep their layout defaults, and id keeps
					// the value taken from the intent.
					pharmacist = pharmacistInfo.getPharmacist();
					if (pharmacist != null) {
						// For a type 1 launch this is the first point where id is known. The
						// follow, add-friend and report requests all send it.
						id = pharmacist.getId();
						ArrayList<WorkExperienceItem> workExperienceItems = pharmacistInfo
								.getWorkExperienceItems();
						ArrayList<EducationExperience> educationExperiences = pharmacistInfo
								.getEducationExperiences();

						
						
						
						// The literal text "null" is the server's marker for a missing value, so
						// each field is compared against it as a string.
						if (!pharmacist.getRegistDate().equals("null")) {
							String time=pharmacist.getRegistDate();
							if (time != null && time.indexOf("T") != -1) {
								// For a value shaped like AtB.C with a literal T, the split gives
								// A and B.C. The time part is trimmed to B, but only A, the date
								// part, is displayed.
								String[] dateAndTime = time.split("T");
								if (dateAndTime[1].indexOf(".") != -1) {
									dateAndTime[1] = dateAndTime[1].substring(0,
											dateAndTime[1].indexOf("."));
								} else {
									dateAndTime[1] = dateAndTime[1];
								}
								registrationTime.setText(dateAndTime[0]);
							}
						}
						// Only the first work item fills the summary card. With no items, the
						// whole rlyJob block is hidden.
						int countWork=workExperienceItems.size();
						if(countWork>0){
							WorkExperienceItem workExperienceItem=workExperienceItems.get(0);
							if(!workExperienceItem.getHospitalName().equals("null")){
								tvHospital.setText(workExperienceItem.getHospitalName());
							}
							if(!workExperienceItem.getDepartmentName().equals("null")){
								tvDeparment.setText(workExperienceItem.getDepartmentName());
						    }
							if(!workExperienceItem.getJobName().equals("null")){
								tvJobTitle.setText(workExperienceItem.getJobName());
							}
							// An empty or "null" range hides tvStill. Otherwise only the text
							// before the first '-' is shown; for example "X-Y" shows "X", and text
							// with no '-' is shown whole.
							if(workExperienceItem.getStartEndTime().equals("null")||workExperienceItem.getStartEndTime().equals("")){
								tvStill.setVisibility(View.GONE);
							}else{
								String[] startEnd=workExperienceItem.getStartEndTime().split("-");
								tvJobTime.setText(startEnd[0]);
							}
						}else{
							rlyJob.setVisibility(View.GONE);
						}
						educationExperiences.size();
						
						// The server's name replaces the one from the intent and is reused for the
						// title below.
						name=pharmacist.getTrueName();
						if (!name.equals("null")) {
							trueName.setText(name);
						}
						if (!pharmacist.getHospitalName().equals("null")) {
							hospitalName.setText(pharmacist.getHospitalName());
						}
						if (!pharmacist.getPersonSignature().equals("null")) {
							personSignature.setText(pharmacist
									.getPersonSignature());
						}
						if (!pharmacist.getPharmacistNumber().equals("null")) {
							pharmacistId.setText(pharmacist.getPharmacistNumber());
						}
						// A "null" photo falls back to the bundled patient avatar instead of
						// calling the image loader.
						if (!pharmacist.getHeadPhoto().equals("null")) {
							imageLoader.displayImage(pharmacist.getHeadPhoto(),
									circularImage);
						} else {
							circularImage.setImageResource( R.drawable.avatar_patient);
						}
						titile.setText(name);
					}
				} else {
					str = (String) ro.obj;
					// Error code 2 means the account signed in on another device. The message is
					// shown, stopService() is called and the app exits through ExitApplication.
					// Other failures show the server's text, if there is any.
					if (ro.ErrorCode == 2) {
						Toast.makeText(context, "您的账号在另外一台设备上登录了！",
								Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}

				break;
			case 1:
				// Reply to the AddFriend request. The progress dialog opened in onClick is closed
				// whatever the outcome.
				if (ro.result) {
					Toast.makeText(context, "发送好友申请验证成功！", Toast.LENGTH_LONG)
							.show();
				} else {
					str = (String) ro.obj;
					
					if (ro.ErrorCode == 2) {
						Toast.makeText(context, "您的账号在另外一台设备上登录了！",
								Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
				stopProgressDialog();
				break;
			case 2:
				// Reply to SetReport. It is handled the same way as case 1, with a success toast
				// and the dialog closed afterwards.
				if (ro.result) {
					Toast.makeText(context, "举报成功！", Toast.LENGTH_LONG).show();
				} else {
					str = (String) ro.obj;
					if (ro.ErrorCode == 2) {
						Toast.makeText(context, "您的账号在另外一台设备上登录了！",
								Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
				stopProgressDialog();
				break;
			case 3:
				if (ro.result) {
					// The count starts from my own stored follow count. Integer.valueOf
					// throws on any non-numeric text other than "null".
					int followCount=0;
					if(!GetSharedPreferences.getFollowCount().equals("null")){
						followCount=Integer.valueOf(GetSharedPreferences.getFollowCount());
					}
					// The label and isFollow are flipped locally instead of reloading the profile.
					// For example, with a stored count of "5" while following, the label becomes
					// the follow prompt and 4 is saved; with "null" while not following, 1 is
					// saved. The count is never lowered below zero.
					if (isFollow.equals("true")) {
						tvFollow.setText("+关注");
						isFollow = "false";
						if(followCount>0){
							followCount--;
						}
					} else {
						isFollow = "true";
						tvFollow.setText("已关注");
						followCount++;
					}
					// The adjusted count is stored in shared preferences, not on the pharmacist
					// object.
					GetSharedPreferences.setFollowCount(followCount+"");
				} else {
					str = (String) ro.obj;
					if (ro.ErrorCode == 2) {
						Toast.makeText(context, "您的账号在另外一台设备上登录了！",
								Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
				// Hides the bar that the follow tap showed, on success and on failure alike.
				progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
    };
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.activity_other_info);
		authenticationStatus = (ImageView) findViewById(R.id.authenticationStatus);
		// The authentication badge is always hidden on this screen.
		authenticationStatus.setVisibility(View.GONE);
		circularImage = (CircularImage) findViewById(R.id.cover_user_photo);
		trueName = (TextView) findViewById(R.id.username);
		hospitalName = (TextView) findViewById(R.id.hospitalName);
		titile = (TextView) findViewById(R.id.titile);
		personSignature = (TextView) findViewById(R.id.personSignature);
		pharmacistId = (TextView) findViewById(R.id.other_pharmacist_id);
		registrationTime = (TextView) findViewById(R.id.other_registe_time);
		// The loader is created once and shared by all avatar loads from this activity.
		if (imageLoader == null) {
			imageLoader = new ImageLoader1(context);
		}
		
		tvHospital=(TextView)findViewById(R.id.hospital_name);
		tvDeparment=(TextView)findViewById(R.id.tv_deparment);
		tvJobTitle=(TextView)findViewById(R.id.job_title);
		tvJobTime=(TextView)findViewById(R.id.job_time);
		tvStill=(TextView)findViewById(R.id.still);
		rlyJob=(RelativeLayout)findViewById(R.id.rly_job);
		tvIsFirend=(TextView)findViewById(R.id.tv_isfirend);
		
		llyWork=(LinearLayout)findViewById(R.id.lly_work);
		llyEdu=(LinearLayout)findViewById(R.id.lly_edu);
		llyAddFriends=(LinearLayout)findViewById(R.id.add_friends);
		llyReport=(LinearLayout)findViewById(R.id.report);
		
		llyAddFriends.setOnClickListener(this);
		llyReport.setOnClickListener(this);
		tvFollow=(TextView)findViewById(R.id.btn_follow);
		tvFollow.setOnClickListener(this);
		
		ivGoBack=(ImageView)findViewById(R.id.btn_back);
		// titile is rebound here, so the title writes in onCreate and in the profile reply go to
		// R.id.tv_title, not to R.id.titile.
		titile = (TextView) findViewById(R.id.tv_title);
		ivGoBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OtherInfoDetailActivity.this.finish();
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		// A missing extra defaults to 0. A value other than 0 or 1 sends no profile request at
		// all.
		type=getIntent().getIntExtra("type", 0);
		if(type==0){
			id =getIntent().getStringExtra("id");
			name=getIntent().getStringExtra("name");
			// The title shows the caller's name at once, before the profile reply replaces it.
			titile.setText(name);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Id", id);
			dataService.GetPharmacist(context, handler, 0, params);

		}else if(type==1){
			userName=getIntent().getStringExtra("username");
			HashMap<String, String> params = new HashMap<String, String>();
			// Here only the username is known, so id remains empty until case 0 of the handler
			// sets it.
			params.put("PharmacistUserName", userName);
			dataService.GetPharmacist(context, handler, 0, params);
		}

		
		// Runs after the profile request has been issued and does not affect it.
		extractUidFromUri();
	}
    private void extractUidFromUri() {
		Intent intent = getIntent();
		final Uri uri = intent.getData();
		// The uid query parameter is read only when the intent carries data with the same scheme
		// as PROFILE_URI.
		if (uri != null && PROFILE_URI.getScheme().equals(uri.getScheme())) {
			final String uid = uri.getQueryParameter("uid");
			
		}
	}
    /**
     * Builds one experience row: a 60 px title bar with the name, a second line of details, and
     * the time range aligned right. withLine adds a separator view below it. The pixel sizes are not
     * scaled for screen density.
     */
    private LinearLayout getWorkLayout(WorkExperienceItem workExperienceItem,boolean withLine) {
		LinearLayout mLinearLayout = new LinearLayout(this);
		mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout llyTitle = new LinearLayout(this);
		llyTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 60));
		llyTitle.setOrientation(LinearLayout.VERTICAL);
		llyTitle.setGravity(Gravity.CENTER_VERTICAL);
		llyTitle.setBackgroundColor((getResources().getColor(R.color.white)));
		TextView tvSchoolName = new TextView(this);
		tvSchoolName.setText(workExperienceItem.getHospitalName());
		LinearLayout.LayoutParams llpSchName = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llpSchName.setMargins(15, 0, 0, 0);
		tvSchoolName.setLayoutParams(llpSchName);
		tvSchoolName.setTextSize(14);
		llyTitle.addView(tvSchoolName);

		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView tvOtherInfo = new TextView(this);
		// Shares llpSchName with the name view, so both texts get the same 15 px left margin.
		tvOtherInfo.setLayoutParams(llpSchName);
		tvOtherInfo.setTextSize(12);
		tvOtherInfo.setText(workExperienceItem.getDepartmentName()+"  "+workExperienceItem.getJobName());
		// The id 1 is what the time view's LEFT_OF rule points to. Together with
		// ALIGN_PARENT_RIGHT, this keeps the time range at the right edge.
		tvOtherInfo.setId(1);
		rl.addView(tvOtherInfo);

		LinearLayout.LayoutParams llpTime = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llpTime.setMargins(0, 0, 15, 0);
		TextView tvTime = new TextView(this);
		tvTime.setTextSize(12);
		tvTime.setLayoutParams(llpTime);
		tvTime.setText(workExperienceItem.getStartEndTime());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.LEFT_OF, 1);
		rl.addView(tvTime, rlp);

		llyTitle.addView(rl);
		mLinearLayout.addView(llyTitle);
		TextView tvLine=new TextView(this);
		LinearLayout.LayoutParams llpLine = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llpLine.setMargins(15, 0, 15, 0);
		tvLine.setLayoutParams(llpLine);
		tvLine.setBackgroundColor(getResources().getColor(R.color.line));
		// The separator is always built but attached only when withLine is true, for example to
		// leave it off the last row.
		if(withLine){
			mLinearLayout.addView(tvLine);
		}
		return mLinearLayout;
	}
    /**
     * Builds an education row with the same structure and sizes as getWorkLayout: the school name
     * as the title line, the education level as the detail line, and the time range on the right.
     */
    private LinearLayout getEduLayout(EducationExperience educationExperience,boolean withLine) {
		LinearLayout mLinearLayout = new LinearLayout(this);
		mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout llyTitle = new LinearLayout(this);
		llyTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 60));
		llyTitle.setOrientation(LinearLayout.VERTICAL);
		llyTitle.setGravity(Gravity.CENTER_VERTICAL);
		llyTitle.setBackgroundColor((getResources().getColor(R.color.white)));
		TextView tvSchoolName = new TextView(this);
		tvSchoolName.setText(educationExperience.getSchoolName());
		LinearLayout.LayoutParams llpSchName = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llpSchName.setMargins(15, 0, 0, 0);
		tvSchoolName.setLayoutParams(llpSchName);
		tvSchoolName.setTextSize(14);
		llyTitle.addView(tvSchoolName);

		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView tvOtherInfo = new TextView(this);
		tvOtherInfo.setLayoutParams(llpSchName);
		tvOtherInfo.setTextSize(12);
		tvOtherInfo.setText(educationExperience.getEducation());
		// Reuses id 1 inside its own RelativeLayout, so the LEFT_OF rule below resolves within
		// this row only.
		tvOtherInfo.setId(1);
		rl.addView(tvOtherInfo);

		LinearLayout.LayoutParams llpTime = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llpTime.setMargins(0, 0, 15, 0);
		TextView tvTime = new TextView(this);
		tvTime.setTextSize(12);
		tvTime.setLayoutParams(llpTime);
		tvTime.setText(educationExperience.getStartEndTime());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.LEFT_OF, 1);
		rl.addView(tvTime, rlp);

		llyTitle.addView(rl);
		mLinearLayout.addView(llyTitle);
		TextView tvLine=new TextView(this);
		LinearLayout.LayoutParams llpLine = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llpLine.setMargins(15, 0, 15, 0);
		tvLine.setLayoutParams(llpLine);
		tvLine.setBackgroundColor(getResources().getColor(R.color.line));
		if(withLine){
			mLinearLayout.addView(tvLine);
		}
		return mLinearLayout;
	}
	@Override
	public void onClick(View v) {
		// A fresh parameter map is built for each tap. Each branch passes the what code that the
		// matching handler case expects.
		HashMap<String, String> params = new HashMap<String, String>();
		switch (v.getId()) {

		// 关注
		case R.id.btn_follow:
			// Until the profile reply gives the follow state, a tap does nothing.
			if (isFollow == null) {
				break;
			}
			params.put("IdA", GetSharedPreferences.getId());
			params.put("IdB", id);
			// Type 1 is sent when already following, which means unfollow, and type 0 when not
			// following. Case 3 of the handler later flips isFollow to match.
			if(isFollow.equals("true")){
				params.put("type","1");
			}else{
				params.put("type","0");
			}
			// The inline progress bar stays visible until case 3 of the handler hides it.
			progressBar.setVisibility(View.VISIBLE);
			dataService.FollowPharmacist(context, handler, 3, params);
			break;
		// 添加好友
		case R.id.add_friends:
			// Opened by username, the id is known only once the profile reply arrives.
			if ("".equals(id)) {
				break;
			}
			params.put("UserAId", GetSharedPreferences.getId());
			params.put("UserBId", id);
			// Type 0 is sent for every friend request made from this screen.
			params.put("Type", "0");
			dataService.AddFriend(context, handler, 1, params);
			// The dialog opens after the request has been queued. Case 1 of the handler closes it.
			startProgressDialog();
			break;

		// 举报
		case R.id.report:
			// Needs pharmacist from a successful profile load to supply the reported user's name, so a
			// tap before it does nothing.
			if (pharmacist == null) {
				break;
			}
			params.put("UserIdA", GetSharedPreferences.getId());
			// The reporter's id and name come from the stored login data, and the reported user's
			// name comes from the loaded pharmacist.
			params.put("UserIdAName", GetSharedPreferences.GetUserName());
			params.put("UserIdB", id);
			params.put("UserIdBName", pharmacist.getUserName());
			dataService.SetReport(context, handler, 2, params);
			startProgressDialog();
			break;
		default:
			break;
		
		}
	}
	/**
	 * Prompts for a user name in a dialog. If the text is not empty, it shows a progress indicator
	 * and sends a friend request for that name through the inherited api field.
	 */
	private void addSingelUser() {
		 
         final EditText input = new EditText(context);
         new AlertDialog.Builder(context).setTitle("添加好友")
                 .setIcon(android.R.drawable.ic_dialog_info).setView(input)
                 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
 
                         String name = input.getText().toString();
                         if (!TextUtils.isEmpty(name)) {
                        	 ProgressDialogUtil.showProgress(context, "正在添加好友...");
                        	 api.reqAddFriend(new GotyeUser(name));
                         }
                     }
                 }).setNegativeButton("取消", null).show();
     }
	
	/**
	 * The dialog is created lazily and reused until stopProgressDialog clears it.
	 */
	private void startProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.createDialog(context);
        }
        mProgressDialog.show();
    }

    /**
     * Dismisses the dialog and drops the reference, so the next start creates a new one. When no
     * dialog exists, the call does nothing.
     */
    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
