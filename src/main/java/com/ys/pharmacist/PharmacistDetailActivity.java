/*
 * Shows one prescription post with its recipe, patient details, drug list, images, tags and a
 * paged comment list, and lets the user reply with text, a recorded voice clip or a picture,
 * praise, favourite, share, report or delete it. Each action sends an asynchronous request through
 * DataService with a numeric code, and the single handler switches on that code to update views
 * and state: 0 is the full load on each resume, 1 the next comment page, 2 praise, 3 favourite, 4
 * a sent reply, 5 a comment refresh, 6 a report and 7 a delete. Reply attachments build up in
 * voices, duration and imagePaths until addReply sends them, and the reply response clears them.
 * Every load rewrites the paging fields (currentPage, totalPages, nextPage), and the list footer
 * reads them.
 */
package com.ys.pharmacist;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ys.pharmacist.adapter.MyGridAdapter;
import com.ys.pharmacist.adapter.PhDatailAdapter;
import com.ys.pharmacist.adapter.Phymessage;
import com.ys.pharmacist.adapter.ReplyAdapter;
import com.ys.pharmacist.entity.CommentAttachment;
import com.ys.pharmacist.entity.CommentItem;
import com.ys.pharmacist.entity.CostType;
import com.ys.pharmacist.entity.DetailRecipe;
import com.ys.pharmacist.entity.DrugInformation;
import com.ys.pharmacist.entity.Recipe;
import com.ys.pharmacist.entity.Theme;
import com.ys.pharmacist.entity.ThemeAttachment;
import com.ys.pharmacist.manager.MediaManager;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.CustomDialog;
import com.ys.pharmacist.util.FileUtils;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.ImageLoader1;
import com.ys.pharmacist.util.SoundMeter;
import com.ys.pharmacist.view.CircularImage;
import com.ys.pharmacist.view.NoScrollGridView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 药师详情主页面
 */
public class PharmacistDetailActivity extends ActivitySupport implements View.OnClickListener, View.OnTouchListener {

	private Context context = this;
	private RelativeLayout rlyInput,invis;
	private LinearLayout loading, patientInfo;
	private LinearLayout listFooter, listFooterNoMsg,lly_add_tag;
	private TextView tvMoreMsg, time, name, title, costType, diagnosis, headerTitle, remarks;
	private ListView lv,patientListView,drugListView;
	private ReplyAdapter replyAdapter;
	private DataService dataService = new DataService();
	private LinearLayout llyEditPen, llyCollect, llyVoices;
	private Theme theme;
	private Recipe recipe;
	DetailRecipe detailRecipe;
	CustomDialog.Builder customBuilder;
	private PhDatailAdapter patientAdapter;
	private ImageView ivZan, ivCollect, ibnVoice,hidekey;
	private EditText etReply;
	private TextView tvEdit;
	private TextView tv_send, tv_send_v;
	private ImageLoader1 imageLoader;
	private MyGridAdapter gridImageAdapter;
	private NoScrollGridView gridView;
	private View header;
	
	
	/**
	 * 导航菜单弹框
	 */
	private PopupWindow popupWindow;


	/**
	 * 上一张图片图片路径
	 */
	private String prePicImgPathTemp = "";
	/**
	 * Picture path that request 1000 reads first; when it is empty, onActivityResult falls back to
	 * prePicImgPathTemp, but only if that file exists.
	 */
	private String picImgPathTemp = "";
	/**
	 * Path of the picture being attached. Both picture results set it before it is downscaled,
	 * saved as a jpeg and queued in imagePaths.
	 */
	private String picImgPath = "";
	/**
	 * 评论列表
	 */
	private ArrayList<CommentItem> commentItems = new ArrayList<CommentItem>();
	// 头像
	private CircularImage circularImage;
	private ArrayList<ThemeAttachment> themeAttachments = new ArrayList<ThemeAttachment>();
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<CostType> costTypes = new ArrayList<CostType>();
	private boolean isDiagnosis = false;
	private boolean isDrug = false;
	private ImageView recordButton;
	

	private String userId;
	/**
	 * Length in whole seconds of the current voice clip; 0 means no usable clip. The send buttons
	 * check it, addReply sends it, and sending, hidekey and bofang_text reset it.
	 */
	private int duration = 0;

	/**
	 * Saved jpeg paths to attach to the next reply. They are cleared after every reply response,
	 * whether it succeeded or failed.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	// 回复的语音文件列表
	private ArrayList<String> voices = new ArrayList<String>();
	// 药品能info
	private ArrayList<DrugInformation> drugInformations = new ArrayList<DrugInformation>();
	private TextView sex, department;

	/**
	 * isZan and isCollect mirror the server's praise and favourite state and decide whether the
	 * next tap asks to undo ("1") or to set ("0"). cfp comes from the intent and hides the patient
	 * name when true.
	 */
	private boolean isZan = false, isCollect = false,cfp = false, isPatient = false;
	private String voicePath = "",publisherName, id, remarkText = null, diagnosisText = null;
	/**
	 * Paging of the comment list as reported by the server. nextPage is 0 when currentPage has
	 * reached totalPages, and the load-more footer then sends no request.
	 */
	private int totalPages, nextPage, currentPage;
    /**
     * Left margin of each tag chip in pixels, converted from 13 dp in initView. The row-wrapping
     * width estimate also adds it.
     */
    private int tagMargin;
    
    //语音切换
    private TextView voiceHint;
    private LinearLayout voicePanel;
    
	/*语音样式*/
    private SoundMeter mSensor;
    private AnimationDrawable voiceAnimation,voiceAnimation1,leftVoiceAnimation,rightVoiceAnimation;
    private Chronometer timer;
    /**
	 * 播放语音或者图片
	 */
	private ImageView rowVoiceIcon,leftVoiceImage,rightVoiceImage;
	private TextView rowVoiceName,playText;
	
	private String[] tags = null;
	boolean ispaly = false;
	private String voiceDir ;// sd路径
	/**
	 * 头部操作栏
	 */
	private ImageView Navigation,ivGoback,playimage;
	private LinearLayout lefeimage,rightimage;
	

	/**
	 * Only inflates the layout and wires views. The data request is made in onResume, which runs
	 * after onCreate and again on every return to this screen.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_pharmacist);
		initView();
	}

	public void initView() {
		
		rlyInput = (RelativeLayout) findViewById(R.id.rly_input);
		lv = (ListView) findViewById(R.id.lv);
		invis = (RelativeLayout) findViewById(R.id.invis);
		// 沉浸头部
		header = View.inflate(this, R.layout.stick_header, null);
		// The sticky header is inflated before initHeadView so that its child views can be found
		// in it, and before it is added to the list.
		remarks = (TextView) header.findViewById(R.id.Remarks);
		
		//处方人的id
        userId  = getIntent().getStringExtra("userId");  
        //初始化修改删除弹框
        initPopWindow();
        // The popup built just above compares userId with the logged-in id, so userId has to be
        // read first. The menu button stops any playing comment clip before it opens the popup.
        Navigation = (ImageView) findViewById(R.id.Navigation);
		Navigation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				mSensor.stopVoice(voiceAnimation);
				showPop(v);
			}
		});

		
		
		// Theme id used by every request this screen sends, and by the share links and the delete
		// call.
		id = getIntent().getStringExtra("id");
		if (imageLoader == null) {
			imageLoader = new ImageLoader1(context);
		}
		cfp = getIntent().getBooleanExtra("cfp", false);
		tagMargin = dip2px(context, 13);
		// Runs before the header is added to the list and before the tvEdit visibility check
		// below, because both rely on the views it finds.
		initHeadView();

		// Two header views come before the comments, so comment rows start at adapter position 2.
		// The item-click handler subtracts 2 for this reason.
		lv.addHeaderView(header);
		lv.addHeaderView(View.inflate(this, R.layout.stick_action, null));
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The pinned copy of the action bar (invis) appears once the first header has
				// scrolled out of view and hides again at the top.
				if (firstVisibleItem >= 1) {
					invis.setVisibility(View.VISIBLE);
				} else {
					invis.setVisibility(View.GONE);
				}
			}
			
		});
		
		// The sound helper is created here. Listeners attached earlier use it only when clicked,
		// and that happens after initView returns.
		mSensor = new SoundMeter();
		
		ivGoback = (ImageView) findViewById(R.id.btn_back);
		ivGoback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		

		// listFooter is the tappable load-more row with its spinner. listFooterNoMsg is the
		// placeholder shown when there are no comments, and each load adds or removes it.
		listFooter = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
		listFooterNoMsg = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer_nomsg, null);
		tvMoreMsg = (TextView) listFooter.findViewById(R.id.tvMoreMsg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);

		llyEditPen = (LinearLayout) findViewById(R.id.lly_edit_pen);
		llyEditPen.setOnClickListener(this);
		llyCollect = (LinearLayout) findViewById(R.id.lly_collect);
		llyVoices = (LinearLayout) findViewById(R.id.lly_voices);
		hidekey= (ImageView) findViewById(R.id.hidekey);
		hidekey.setOnClickListener(this);
		
		voiceHint = (TextView) findViewById(R.id.voice_bottomtext);		
		
		playText = (TextView) findViewById(R.id.bofang_text);
		playText.setOnClickListener(this);
		playimage = (ImageView) findViewById(R.id.paly_image);
		playimage.setOnClickListener(this);
		
		rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
		
	    leftVoiceImage = (ImageView) findViewById(R.id.vicoe_leftimage1);
	    rightVoiceImage = (ImageView) findViewById(R.id.voice_rightimage1);
	    
        // The hint and right-side frames are loaded and then stopped, so both animations stay idle
        // until a press starts a recording.
        leftVoiceImage.setImageResource(R.anim.voice_rcd_hint);
	    leftVoiceAnimation = (AnimationDrawable) leftVoiceImage.getDrawable();
	    leftVoiceAnimation.stop();
	    
		rightVoiceImage.setImageResource(R.anim.voice_right);
	    rightVoiceAnimation = (AnimationDrawable) rightVoiceImage.getDrawable();
	    rightVoiceAnimation.stop();
	    
		ibnVoice = (ImageView) findViewById(R.id.iv_voice);
		ibnVoice.setOnClickListener(this);
 
        //语音播放按钮
        voicePanel =(LinearLayout) findViewById(R.id.rcChat_popup);
        recordButton = (ImageView) findViewById(R.id.vioce_m);
        
		recordButton.setOnTouchListener(this);
        recordButton.setOnClickListener(this);
        
        tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		
		tv_send_v = (TextView) findViewById(R.id.tv_send1);
		tv_send_v.setOnClickListener(this);
		
		timer= (Chronometer) findViewById(R.id.voice_time);
		
		// voiceDir is set only when external storage is mounted. mkdir creates just the last folder
		// level.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				voiceDir = Environment.getExternalStorageDirectory().getCanonicalPath().toString()
						+ "/Pharmacist/";
				File files = new File(voiceDir);
				if (!files.exists()) {
					files.mkdir();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		// !!!!!!!!!!!!!!!!!!!!!!!!!!加载更多处理代码!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
		listFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The footer is disabled while a page loads, so repeated taps cannot start
				// duplicate requests. The code 0 and 1 results turn it back on whatever the
				// outcome.
				listFooter.setEnabled(false);
				tvMoreMsg.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("PageSize", "20");
				params.put("Id", id);
				params.put("IsGetRecipe", "false");
				params.put("IsGetComments", "true");

				// When nextPage is 0, no request goes out. The footer is restored at once after
				// the "no more" toast.
				if (nextPage == 0) {
					Toast.makeText(context, "没有更多内容！", Toast.LENGTH_LONG).show();
					loading.setVisibility(View.GONE);
					tvMoreMsg.setVisibility(View.VISIBLE);
					listFooter.setEnabled(true);
				} else {
					params.put("PageIndex", String.valueOf(nextPage));
					// The page comes back as code 1 and is appended to commentItems instead of
					// replacing them.
					dataService.GetRecipe(context, handler, 1, params);
				}
			}
		});
		lv.addFooterView(listFooter);
		ivZan = (ImageView) findViewById(R.id.zan);
		ivCollect = (ImageView) findViewById(R.id.collect);
		ivZan.setOnClickListener(this);
		ivCollect.setOnClickListener(this);

		etReply = (EditText) findViewById(R.id.et_reply);
		etReply.setOnClickListener(this);

		// Focusing the reply field switches the bottom bar to text mode, the same as tapping it.
		etReply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					llyEditPen.setVisibility(View.GONE);
					llyVoices.setVisibility(View.VISIBLE);
					llyCollect.setVisibility(View.GONE);
				}
			}
		});

		// Only the author of the prescription, whose id matches the logged-in user, keeps the edit
		// link in the header.
		if (userId == null || !userId.equals(GetSharedPreferences.getId())) {
			tvEdit.setVisibility(View.GONE);
		}

		replyAdapter = new ReplyAdapter(context);
		lv.setAdapter(replyAdapter);
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// With two headers in the list, position 2 maps to commentItems[0], position 3 to
				// commentItems[1], and so on. Only the first attachment of the tapped comment is
				// played. Any running clip animation is stopped first, so one clip plays at a
				// time.
				if (commentItems.size() == 0) {
					
				}else if(position >= 2){
					List<CommentAttachment> FjList = commentItems.get(position - 2).getFjList();
					rowVoiceIcon = (ImageView) view.findViewById(R.id.iv_voice4);
					rowVoiceName = (TextView) view.findViewById(R.id.voice_name);
					if (FjList.size() != 0) {
						
						String mPath = FjList.get(0).getFilePath();
						mSensor.stopVoice(voiceAnimation);
						if (rowVoiceName.getText() != null) {
							// The tapped row's icon is swapped for the listening animation, and
							// that animation is handed to the player so it can be stopped when
							// playback ends.
							rowVoiceIcon.setImageResource(R.anim.voice_listen);
							voiceAnimation = (AnimationDrawable) rowVoiceIcon.getDrawable();
							voiceAnimation.start();
							mSensor.playVoice(mPath,voiceAnimation,rowVoiceIcon);
						}
					}
				}
			}
			});

	}
	
	private void initHeadView() {
		drugListView = (ListView) header.findViewById(R.id.hzmessage);
		
		name = (TextView) header.findViewById(R.id.header_name);
		time = (TextView) header.findViewById(R.id.header_time);

		headerTitle = (TextView) header.findViewById(R.id.header_stuate);

		diagnosis = (TextView) header.findViewById(R.id.header_diagnosis);

		// Cost type codes and names come from the application instance. The full load matches the
		// recipe's cost code against them to show a readable name.
		costTypes = ExitApplication.getInstance().getCostTypes();
		//标签
		lyAddTag = (LinearLayout) header.findViewById(R.id.add_tag);
		// 处理头像
		circularImage = (CircularImage) header.findViewById(R.id.header_cover_photo);
		//标签
		lly_add_tag = (LinearLayout) header.findViewById(R.id.lly_add_tag);
		// 初始化图片
		gridView = (NoScrollGridView) header.findViewById(R.id.gridView);

		// 获取屏幕宽度
		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();

		// 创建客户端显示图片
		gridImageAdapter = new MyGridAdapter(context, displayWidth);
		gridView.setAdapter(gridImageAdapter);

		// 监听图片
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Opens the full-screen image viewer with the tapped index, the whole path list and
			// the tapped path. Any voice playback is stopped first.
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				mSensor.stopVoice(voiceAnimation);
				Intent intent = new Intent(context, ImageFullActivity.class);
				intent.putExtra("id", position);
				intent.putStringArrayListExtra("images", images);
				intent.putExtra("url", images.get(position));
				startActivity(intent);

			}

		});
		 patientListView = (ListView) header.findViewById(R.id.lly_patient_info1_listView);
		 // 患者能info
		patientInfo = (LinearLayout) header.findViewById(R.id.patient_info_listView);
		
		// The edit link sits in the header, so initView can hide it only after this method has
		// run.
		tvEdit = (TextView) header.findViewById(R.id.header_edit);
		tvEdit.setOnClickListener(this);

	}
	
	@Override
	public void onResume() {

		// The tag rows, image lists and section visibility left by the previous load are reset
		// first. A reload, for example after returning from the edit screen, therefore starts from
		// a clean header and does not add duplicate tags or images.
		super.onResume();
		//重置标签
		// 标签
		lyAddTag.removeAllViewsInLayout();
		// 对象
		detailRecipe = null;
		images.clear();
		themeAttachments.clear();
		
		findViewById(R.id.rly_RemarksMessage).setVisibility(View.VISIBLE);
		findViewById(R.id.rly_Diagnosis).setVisibility(View.VISIBLE);
		findViewById(R.id.drugMessage).setVisibility(View.VISIBLE);
		findViewById(R.id.rly_drug).setVisibility(View.VISIBLE);
		// 获取处方详情及评论
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageIndex", "1");
		params.put("PageSize", "20");
		params.put("Id", id);
		Log.i("mmm", "" + id);
		params.put("IsGetRecipe", "true");
		params.put("IsGetComments", "true");
		// Asks for page 1 of 20 comments together with the recipe, and the result is handled as
		// code 0.
		dataService.GetRecipe(context, handler, 0, params);
	}

	@Override
	public void onClick(View v) {
		// One parameter map is shared by every case, and only the praise and favourite cases fill
		// it.
		HashMap<String, String> params = new HashMap<String, String>();
		switch (v.getId()) {

		case R.id.btn_back:
			// playStop ends any clip that is playing before the screen closes.
			mSensor.playStop();
			finish();
			break;
		case R.id.et_reply:
			mSensor.stopVoice(voiceAnimation);
			llyEditPen.setVisibility(View.GONE);
			llyVoices.setVisibility(View.VISIBLE);
			llyCollect.setVisibility(View.GONE);
			voicePanel.setVisibility(View.GONE);
			break;
		case R.id.hidekey :
			// Leaves voice mode and discards both the recorded clip and any typed text. The bottom
			// bar goes back to the edit-pen state.
			mSensor.stopVoice(voiceAnimation);
			duration = 0;
			voices.clear();
			etReply.setText("");
			llyEditPen.setVisibility(View.VISIBLE);
			etReply.setVisibility(View.VISIBLE);
			llyVoices.setVisibility(View.VISIBLE);
			hidekey.setVisibility(View.GONE);
			rcChat_popup.setVisibility(View.GONE);
			ibnVoice.setVisibility(View.VISIBLE);
			break;
		case R.id.lly_edit_pen:
			mSensor.stopVoice(voiceAnimation);
			// toggleSoftInput flips the keyboard's current state instead of always showing it, and
			// the bar then switches to text mode.
			if (!etReply.hasFocus()) {
                etReply.setFocusable(true);
            }
			InputMethodManager imm = (InputMethodManager) getSystemService(
		            Context.INPUT_METHOD_SERVICE);
		    imm.toggleSoftInput(0,
		            InputMethodManager.HIDE_NOT_ALWAYS);
						
			llyEditPen.setVisibility(View.GONE);
			llyCollect.setVisibility(View.GONE);
			llyVoices.setVisibility(View.VISIBLE);

			break;

		case R.id.collect:
			// Ignored until the full load has set recipe. The type is "1" when the item is already
			// favourited, which asks to undo, and "0" otherwise; the code 3 result flips the flag.
			if (recipe != null) {
				params.put("ThemeId", id);
				params.put("userId", GetSharedPreferences.getId());
				if (isCollect) {
					params.put("type", "1");
				} else {
					params.put("type", "0");
				}
				dataService.AddCollection(context, handler, 3, params);
			}
			break;
		case R.id.zan:
			// Same pattern as favourite: "1" undoes an existing praise and "0" adds one, and the
			// code 2 result flips isZan.
			if (recipe != null) {
				params.put("ThemeId", id);
				params.put("userId", GetSharedPreferences.getId());
				if (isZan) {
					params.put("type", "1");
				} else {
					params.put("type", "0");
				}
				dataService.AddPointPraise(context, handler, 2, params);
			}
			break;

		case R.id.tv_send:

				Log.i("Tag", "---"+duration);
				// The text-mode send button accepts either typed text or a recorded clip. It
				// rejects the reply only when both are empty, and after sending it hides the
				// keyboard and the voice panel.
				if (duration == 0 && etReply.getText().toString().equals("")) {
					Toast.makeText(context, "回复的内容为空", Toast.LENGTH_LONG).show();
				} else {
					mSensor.stopVoice(voiceAnimation);
					addReply();

					etReply.setVisibility(View.VISIBLE);
					llyVoices.setVisibility(View.VISIBLE);
					hidekey.setVisibility(View.GONE);
					rcChat_popup.setVisibility(View.GONE);
					ibnVoice.setVisibility(View.VISIBLE);
					InputMethodManager imm1=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			break;
		case R.id.tv_send1:

				// The voice-mode send button checks only for a recorded clip. Typed text alone is
				// not enough here.
				if (duration == 0) {
					Toast.makeText(context, "回复的内容为空", Toast.LENGTH_LONG).show();
				} else {
					addReply();
				}
			break;	
		case R.id.iv_voice:
			
        	// Switching to voice mode discards earlier clips and hides the keyboard. It shows the
        	// changan view, hides taiqi and hides the text field.
        	mSensor.stopVoice(voiceAnimation);
			voices.clear();
			InputMethodManager imm1=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			//隐藏软键盘
			imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			llyCollect.setVisibility(View.GONE);
			voicePanel.setVisibility(View.VISIBLE);
			ibnVoice.setVisibility(View.GONE);
			llyEditPen.setVisibility(View.GONE);
			
			findViewById(R.id.changan).setVisibility(View.VISIBLE);
			findViewById(R.id.taiqi).setVisibility(View.GONE);
			 etReply.setVisibility(View.GONE);
			 llyVoices.setVisibility(View.VISIBLE);
			 hidekey.setVisibility(View.VISIBLE);
    	break;
		
		case R.id.vioce_m :
			// Shows the too-short hint. onTouch below returns true for every event on this button.
			toaskShow("录音时间太短了。");
			break;
		case R.id.paly_image :
			// Any comment clip is stopped first, then the icon switches to the pause image while
			// the recorded clip at voicePath plays.
			mSensor.stopVoice(voiceAnimation);
			playimage.setImageResource(R.drawable.suspend);
			mSensor.play(voicePath,playimage);
			break;
		case R.id.bofang_text:
       	// Throws away the recorded clip and text, then puts the record panel back in its initial
       	// state with idle animations.
       	mSensor.stopVoice(voiceAnimation);
		duration = 0;
		voices.clear();
		etReply.setText("");
		findViewById(R.id.taiqi).setVisibility(View.GONE);
		findViewById(R.id.changan).setVisibility(View.VISIBLE);
		
		voiceHint.setText("长按开始录音");
		leftVoiceImage.setImageResource(R.anim.voice_rcd_hint);
	    leftVoiceAnimation = (AnimationDrawable) leftVoiceImage.getDrawable();
	    leftVoiceAnimation.stop();
	    
		rightVoiceImage.setImageResource(R.anim.voice_right);
	    rightVoiceAnimation = (AnimationDrawable) rightVoiceImage.getDrawable();
	    rightVoiceAnimation.stop();
		break;

		case R.id.header_edit:
       	mSensor.stopVoice(voiceAnimation);
			// Hands the loaded recipe, theme, image attachments and drug list to the editor with
			// isEdit 2. Changes show up because onResume reloads when this screen comes back.
			Intent intent = new Intent(context,NewPharmcistActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("recipe", recipe);
			bundle.putParcelable("theme", theme);
			bundle.putParcelableArrayList("images", themeAttachments);
			bundle.putParcelableArrayList("drugList", drugInformations);
			intent.putExtras(bundle);
			intent.putExtra("isEdit", 2);
			startActivityForResult(intent,1020);
			break;

		}
	}

	/**
	 * Builds the comment request from the loaded theme and the logged-in user. Typed text goes in
	 * Content even for voice or picture replies, and the reply-to-user fields are sent empty. The
	 * voice clip and picture files go to AddComment as separate lists, and the result comes back
	 * as code 4.
	 */
	private void addReply() {
		// Nothing is sent until the theme has loaded.
		if (theme == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Id", theme.getId());
		params.put("Title", theme.getTitle());
		params.put("ForumType", theme.getOwnForum());
		params.put("Publisher", GetSharedPreferences.getId());
		params.put("PublisherName", GetSharedPreferences.GetTrueName());
		params.put("Content", etReply.getText().toString());
		params.put("CommentToUserId", "");
		params.put("CommentToUser", "");
		// fjType is 1 when a voice recording is attached, and that recording's duration is then
		// sent in seconds. Otherwise it is 0 when the reply carries pictures (imagePaths), and -1
		// when neither applies.
		if (voices.size() > 0) {
			params.put("fjType", "1");
			params.put("fjList[0].Duration", duration + "");
		} else if (imagePaths.size() > 0) {
			params.put("fjType", "0");
		} else {
			params.put("fjType", "-1");
		}
		dataService.AddComment(context, handler, 4, params, imagePaths, voices);
	}

	/**
	 * 主线程
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is the request code given to DataService. ro.result separates success,
			// where ro.obj holds the parsed object, from failure, where ro.obj holds a message
			// string.
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 0: {// 数据复制
				// Patient details are collected into one map, which becomes the single row of the
				// patient list adapter.
				ArrayList<Map<String, String>> patientRows = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				if (ro.result) {
					// Throughout this branch the literal string "null" is treated as a missing
					// value from the server.
					commentItems.clear();
					detailRecipe = (DetailRecipe) ro.obj;
                    
					recipe = detailRecipe.getRecipe();
					
					theme = detailRecipe.getTheme();
					
					name.setText(theme.getPublisherName());
					publisherName = theme.getPublisherName();
					time.setText(theme.getCreateTime());
					String datetime = theme.getCreateTime();
					// A time value with a "T" separator is shown with a space instead, and any
					// fraction is dropped: "<day>T12:30:45.123" becomes "<day> 12:30:45". Values
					// without "T" are shown as received.
					if (datetime != null && datetime.indexOf("T") != -1) {
						String[] datetimes = datetime.split("T");
						String times = datetimes[1];
						if (datetimes[1].indexOf(".") != -1) {
							times = datetimes[1].substring(0, datetimes[1].indexOf("."));
						}
						time.setText(datetimes[0] + " " + times);
					} 
					// shareTitle is set only when a real title exists. Sharing and reporting use
					// it afterwards.
					if (!theme.getTitle().equals("null")) {
						headerTitle.setText(theme.getTitle());
						title.setText(theme.getTitle());
						shareTitle = theme.getTitle();
					}
					if (theme.getTag().equals("") || theme.getTag().equals("null")) {
						lly_add_tag.setVisibility(View.GONE);
					} else {
						// Tags arrive comma-separated, so "a,b,c" gives three chips laid out in
						// wrapped rows.
						tags = theme.getTag().split(",");
						 initSearchKeywordsView(lyAddTag, tags);
						 lly_add_tag.setVisibility(View.VISIBLE);
					}
					if (detailRecipe.getImages().size() > 0) {
						// The server's attachment list replaces the field, and header_edit passes
						// it to the editor. The image paths are appended to images, which onResume
						// cleared beforehand.
						themeAttachments = detailRecipe.getImages();
						for (ThemeAttachment themeAttachment : detailRecipe.getImages()) {
							images.add(themeAttachment.getFilePath());
						}
						gridImageAdapter.setList(images);
						gridImageAdapter.notifyDataSetChanged();
						
						gridView.setVisibility(View.VISIBLE);
					} else {
						gridView.setVisibility(View.GONE);
					}
					Log.i("dataile", "--" + recipe);
					if (recipe != null) {
						// Each present field adds a key to the map. isPatient is reassigned by
						// every check, so its final value comes from the last check that runs.
						if (!recipe.getHospitalName().equals("null") ) {
							map.put("name", recipe.getHospitalName());
							 isPatient = true;
						}else {
							 isPatient = false;
						} 
		                remarkText = recipe.getRemark();
						if (!remarkText.equals("null")) {
							remarks.setText(remarkText);
							 isPatient = true;
						}else {
							findViewById(R.id.rly_RemarksMessage).setVisibility(View.GONE);
							isPatient = false;
						}
						if (!recipe.getDepartmentName().equals("null")) {
							map.put("departmentName", recipe.getDepartmentName());
							 isPatient = true;
						} 
						
						if (!recipe.getDoctorName().equals("null")) {
							map.put("DoctorName", recipe.getDoctorName());
							 isPatient = true;
						} 
						
						if (!recipe.getPatientName().equals("null")) {
							// When cfp is true, the patient name is kept out of the map even if
							// the server sent one.
							if(!cfp){
							map.put("PatientName", recipe.getPatientName());
							 isPatient = true;
							}else{
								 isPatient = false;
							}
						} 
						
						if (recipe.getSex() != null && !recipe.getSex().equals("null")) {
							// A sex code of "0" maps to one label, and any other non-missing value
							// maps to the other.
							if (recipe.getSex().equals("0")) {
								map.put("sex", "男");
								 isPatient = true;
							}else{
								map.put("sex", "女");
								 isPatient = true;
							}
						} else {
							isPatient = false;
						}
						
						if (recipe.getAge() != null && !recipe.getAge().equals("null")) {
							map.put("age", recipe.getAge()+"岁");
							 isPatient = true;
						}else {
							 isPatient = false;
						}
						Log.i("recipe", "" + recipe.getCostType());
						// Each cost type whose code equals the recipe's cost code puts its name in
						// the map. A missing code adds nothing.
						for (int i = 0; i < costTypes.size(); i++) {
							
							if (recipe.getCostType() != null && !recipe.getCostType().equals("null") && recipe.getCostType().equals(costTypes.get(i).getDictDetailCode())) {
								map.put("costTypes", costTypes.get(i).getDictDetailName());
								 isPatient = true;
							} else if (recipe.getCostType() == null
									|| recipe.getCostType().equals("null")) {
								 isPatient = false;
							}
						}
						
						patientRows.clear();
						patientRows.add(map);
						
						// With an empty map the patient list adapter is left as it was, and no row
						// is shown for this load.
						if (!map.isEmpty()) {
							findViewById(R.id.patient_info_listView).setVisibility(View.VISIBLE);
							patientListView.setVisibility(View.VISIBLE);
							patientAdapter = new PhDatailAdapter(PharmacistDetailActivity.this, patientRows);
							patientListView.setAdapter(patientAdapter);
							patientAdapter.notifyDataSetChanged();
						}
						
						diagnosisText = recipe.getDignose();
						
						// A missing diagnosis hides both the diagnosis section and the drug
						// message section. onResume makes them visible again before the next load.
						if (!diagnosisText.equals("null") ) {
							diagnosis.setText(diagnosisText);
						}else {
							findViewById(R.id.rly_Diagnosis).setVisibility(View.GONE);
							findViewById(R.id.drugMessage).setVisibility(View.GONE);
						}
						
					}
					// Example: page 2 of 3 gives nextPage 3, and page 3 of 3 gives nextPage 0, so
					// the footer stops requesting.
					totalPages = detailRecipe.getPage().getTotalPages();
					currentPage = detailRecipe.getPage().getCurrentPage();
					if (currentPage == totalPages) {
						nextPage = 0;
					} else {
						nextPage = currentPage + 1;
					}
					// The server sends praise and favourite states as the strings "true" or
					// otherwise. Only "true" changes the flags and icons here.
					if (detailRecipe.getIsPraise().equals("true")) {
						isZan = true;
						ivZan.setImageResource(R.drawable.zan_select);
					}
					if (detailRecipe.getIsFavorite().equals("true")) {
						isCollect = true;
						ivCollect.setImageResource(R.drawable.collect_select);
					}
					 String headimg = detailRecipe.getHeadImg(); 
					// A missing avatar path falls back to the built-in patient avatar.
					if (headimg != null && !headimg.equals("null")) {
						imageLoader.displayImage(headimg, circularImage);
					}else {
						circularImage.setImageResource(R.drawable.avatar_patient);
					}
					 
				    drugInformations = detailRecipe.getDrugInformations();
					
					// An empty drug list hides the drug section, but the drug adapter is still set
					// with that empty list.
					if (drugInformations.size() == 0) {
						findViewById(R.id.rly_drug).setVisibility(View.GONE);
					}
					Phymessage drugAdapter = new Phymessage(PharmacistDetailActivity.this, drugInformations);
					drugListView.setAdapter(drugAdapter);
                    
					// commentItems now refers to the list held by detailRecipe, and later page
					// loads append to it.
					commentItems = detailRecipe.getCommentItems();
					replyAdapter.setList(commentItems);
					replyAdapter.notifyDataSetChanged();
					
					// Fewer comments than the page size of 20 means there is nothing more to load,
					// so the load-more footer is removed; a full page puts it back if an earlier
					// load removed it. The empty-list footer is removed first and added again only
					// with no comments at all, so repeated loads never add it twice.
					lv.removeFooterView(listFooterNoMsg);
					if (commentItems.size() < 20) {
						lv.removeFooterView(listFooter);
						if (commentItems.size() == 0) {
							lv.addFooterView(listFooterNoMsg);
							
						}
					} else if (lv.getFooterViewsCount() == 0) {
						lv.addFooterView(listFooter);
					}
				} else {
					String str = (String) ro.obj;
					if (ro.ErrorCode == 2) {
						Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else {
						if (str != null) {
							Toast.makeText(context, str, Toast.LENGTH_LONG).show();

						}
					}

				}
				// Code 0 runs on both success and failure. It stops the spinner and re-enables the
				// footer in case a tap had disabled it.
				loading.setVisibility(View.GONE);
				tvMoreMsg.setVisibility(View.VISIBLE);
				listFooter.setEnabled(true);
				break;
			}

			case 1: {// 更多数据
				if (ro.result) {
					DetailRecipe moreDetail = (DetailRecipe) ro.obj;
					// An empty page removes the footer for good in this screen session, and paging
					// is still updated from the response.
					if (moreDetail.getCommentItems().size() > 0) {
						commentItems.addAll(moreDetail.getCommentItems());
						replyAdapter.setList(commentItems);
						replyAdapter.notifyDataSetChanged();
					} else {
						lv.removeFooterView(listFooter);
						Toast.makeText(context, "没有更多内容！", Toast.LENGTH_LONG).show();
					}

					totalPages = moreDetail.getPage().getTotalPages();
					currentPage = moreDetail.getPage().getCurrentPage();
					if (currentPage == totalPages) {
						nextPage = 0;
					} else {
						nextPage = currentPage + 1;
					}

				} else {
					String str = (String) ro.obj;
					if (ro.ErrorCode == 2) {
						Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else {
						if (str != null) {
							Toast.makeText(context, str, Toast.LENGTH_LONG).show();

						}
					}

				}
				loading.setVisibility(View.GONE);
				tvMoreMsg.setVisibility(View.VISIBLE);
				listFooter.setEnabled(true);
				break;
			}
			case 2: {
				// Success flips isZan and swaps the icon. The tap sent the request type based on
				// the state before the flip.
				if (ro.result) {
					
					if (isZan) {
						isZan = false;
						Toast.makeText(context, "取消点赞成功", Toast.LENGTH_LONG).show();
						ivZan.setImageResource(R.drawable.zan);

					} else {
						isZan = true;
						Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
						ivZan.setImageResource(R.drawable.zan_select);

					}
				} else {
					String str = (String) ro.obj;
					if (ro.ErrorCode == 2) {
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

			case 3: {
				// Success flips isCollect, mirroring the praise case.
				if (ro.result) {
					
					if (isCollect) {
						isCollect = false;
						Toast.makeText(context, "取消收藏成功", Toast.LENGTH_LONG).show();
						ivCollect.setImageResource(R.drawable.collect);

					} else {
						isCollect = true;
						Toast.makeText(context, "收藏成功", Toast.LENGTH_LONG).show();
						ivCollect.setImageResource(R.drawable.collect_select);
					}
				} else {
					String str = (String) ro.obj;
					if (ro.ErrorCode == 2) {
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

			case 4: { // 回复
				if (ro.result) {
					Toast.makeText(context, "回复成功", Toast.LENGTH_LONG).show();
					// After a successful reply the recorder state and text are reset. The comment
					// list is then reloaded from page 1 so the new reply appears.
					replyAdapter.notifyDataSetChanged();
					duration = 0;
					etReply.setText("");
					voices.clear();
					voiceHint.setText("长按开始录音");
					// 刷新评论列表
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("PageIndex", "1");
					params.put("PageSize", "20");
					params.put("Id", id);
					params.put("IsGetComments", "true");
					// IsGetRecipe is not set, and code 5 reads only the comments and paging, so
					// header content stays as it is.
					dataService.GetRecipe(context, handler, 5, params);

					// 清空缓存图片
					if (!picFileName.equals("")) {
						FileUtils.delFile(picFileName);
						picFileName = "";
					}
				} else {
					String str = (String) ro.obj;
					if (ro.ErrorCode == 2) {
						Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else {
						if (str != null) {
							Toast.makeText(context, str, Toast.LENGTH_LONG).show();

						}
					}
				}
				// Attachments are dropped after every reply response. A failed reply has to be
				// recorded or picked again.
				imagePaths.clear();
				voices.clear();
				break;
			}

			case 5: { // 刷新评论列表
				if (ro.result) {
					// Replaces the comment list with page 1 and recomputes paging. Footer handling
					// is as in code 0, except that the load-more footer is not added back here.
					commentItems.clear();
					DetailRecipe detailRecipe = (DetailRecipe) ro.obj;

					commentItems = detailRecipe.getCommentItems();
					replyAdapter.setList(commentItems);
					replyAdapter.notifyDataSetChanged();

					totalPages = detailRecipe.getPage().getTotalPages();
					currentPage = detailRecipe.getPage().getCurrentPage();
					if (currentPage == totalPages) {
						nextPage = 0;
					} else {
						nextPage = currentPage + 1;
					}

					if (commentItems.size() < 20) {
						lv.removeFooterView(listFooter);
						if (commentItems.size() == 0) {
							lv.addFooterView(listFooterNoMsg);
						}else {
							lv.removeFooterView(listFooterNoMsg);
						}
						
					}
				} else {
					String str = (String) ro.obj;
					if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
			case 6: {
				// The report result only produces a toast.
				if (ro.result) {
					Toast.makeText(context, "举报成功！",
							Toast.LENGTH_LONG).show();
				} else {
					String str = (String) ro.obj;
					if (ro.ErrorCode == 2) {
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
			case 7: {
				// The delete request counts as done when the call succeeds and its result string
				// is empty, and the screen then closes. Any other string is only logged.
				if (ro.result) {
					String str = (String) ro.obj;
					Log.i("ddffgghghh", "-----------------"+str);
					if (str.equals("")) {
						finish();
					}
					
				}
				
				break;
			}
			
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared media player when the screen is destroyed.
		MediaManager.release();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Press-and-hold recording: a press starts recording and the timer, release stops it and
		// measures the clip, and a cancel only shows the too-short hint.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			mSensor.stopVoice(voiceAnimation);
			Log.i("onTouchTag", "ACTION_DOWN按下");
			leftVoiceAnimation.start();
			rightVoiceAnimation.start();
			timer.setBase(SystemClock.elapsedRealtime());
			timer.start();
			recordButton.setImageResource(R.drawable.anxia_voice);
			findViewById(R.id.llytime).setVisibility(View.VISIBLE);
			voiceHint.setText("松开停止录音");

			try {
		    	 // Files are named after the current time to the second and saved as .amr in
		    	 // voiceDir. Two recordings started in the same second get the same path.
		    	 fileName = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(System.currentTimeMillis()) + ".amr";
		    	 voicePath = voiceDir + fileName;
				mSensor.start(voicePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:{
			Log.i("onTouchTag", "ACTION_UP--抬起");
			try {
				mSensor.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			leftVoiceAnimation.stop();
			rightVoiceAnimation.stop();
			leftVoiceAnimation.start();
			leftVoiceAnimation.stop();
			rightVoiceAnimation.start();
			rightVoiceAnimation.stop();
			timer.stop();
	        recordButton.setImageResource(R.drawable.huim);
	        playimage.setImageResource(R.drawable.paly_z);
	        // The clip is opened only to read its length. Milliseconds are divided by 1000 with
	        // integer division, so 2500 ms gives 2 and 800 ms gives 0.
	        MediaPlayer player = MediaPlayer.create(this, Uri.parse(voicePath));
			try {
				duration = player.getDuration()/1000;
				Log.i("MediaPlayer123", "录音时长" + duration);
				// A clip that rounds to 0 seconds is not added to voices. The record panel stays
				// up so the user can try again.
				if (duration == 0) {
					Toast.makeText(context, "时间太短了", Toast.LENGTH_SHORT).show();
					player.release();
					timer.setBase(SystemClock.elapsedRealtime());
					break;
				}
				// The clip is queued for the next reply, and the panel switches from the changan
				// view to taiqi with a tap-to-play hint.
				voices.add(voicePath);
				player.release();
				findViewById(R.id.llytime).setVisibility(View.GONE);
				findViewById(R.id.changan).setVisibility(View.GONE);
				findViewById(R.id.taiqi).setVisibility(View.VISIBLE);
				
				voiceHint.setText("点击播放");
				timer.setBase(SystemClock.elapsedRealtime());

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;}
		case MotionEvent.ACTION_CANCEL:{
			Log.i("onTouchTag", "ACTION_CANCEL--事件取消");
			toaskShow("录音时间太短了。");
			break;}

		default:
			break;
		}

		// Returning true means the record button consumes every touch event it receives.
		return true;

	}
	
	private String shareTitle;
	
	
	/**
	 * Called by the share dialog for each chosen platform. Only for the platform whose name
	 * matches the checked string, the shared text becomes the title followed by the theme link.
	 */
	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback{
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if("SinaWeibo".equals(platform.getName())){
				String text = shareTitle+"http://www.app-share.example/share/theme/" + id;
				paramsToShare.setText(text);
			}
		}
	}
	
	
	private String fileName ;
	/**
	 * Both picture requests end the same way: the picture is downscaled, saved as a jpeg, queued
	 * in imagePaths and sent at once through addReply, together with any typed text. Request 1000
	 * reads the prepared temp paths, and request 1001 reads the picked URI from data.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 || requestCode == -1) {

            if ("".equals(picImgPathTemp)) {
                File file = new File(prePicImgPathTemp);
                if (file.exists()) {
                    picImgPath = prePicImgPathTemp;
                }
            } else {
                picImgPath = picImgPathTemp;
            }
            
            Bitmap bm;
			try {
				bm = revisionImageSize(picImgPath);
				// The saved name is the base name without folder or extension: "/a/b/photo.jpg"
				// gives "photo", which is saved as SDPATH + "photo.jpeg".
				picFileName = picImgPath.substring(picImgPath.lastIndexOf("/")+1, picImgPath.lastIndexOf("."));
				
				FileUtils.saveBitmap(bm, "" + picFileName);
				imagePaths.add(FileUtils.SDPATH + picFileName + ".jpeg");
				addReply();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
            
        }

		if (requestCode == 1001 && data != null) {
			ContentResolver resolver = context.getContentResolver();
			Uri mImageCaptureUri = data.getData();
			// A file URI gives its path directly. A content URI is queried, and column index 1 of
			// the first row is taken as the path.
			if (mImageCaptureUri.toString().contains("file://")) {
				picImgPath = mImageCaptureUri.getPath();
			} else if (mImageCaptureUri.toString().contains("content://")) {
				Cursor cursor = resolver.query(mImageCaptureUri, null, null,
						null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					picImgPath = cursor.getString(1);
					cursor.close();
				}
			}
			
			Bitmap bm;
			try {
				bm = revisionImageSize(picImgPath);
				picFileName = picImgPath.substring(picImgPath.lastIndexOf("/")+1, picImgPath.lastIndexOf("."));
				
				FileUtils.saveBitmap(bm, "" + picFileName);
				imagePaths.add(FileUtils.SDPATH + picFileName + ".jpeg");
				addReply();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		
		}
	}
	
	private String picFileName = "";
	/**
	 * Reads the image size first and then decodes it with the smallest power-of-two sample size
	 * that brings both sides to 1000 px or less. The stream is opened twice because the
	 * bounds-only pass consumes the first one.
	 */
	public Bitmap revisionImageSize(String path) throws IOException {

		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));

		BitmapFactory.Options options = new BitmapFactory.Options();

		// With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and returns
		// no bitmap.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(in, null, options);

		in.close();

		int i = 0;

		Bitmap bitmap = null;

		while (true) {

			// Example: for 3000 x 2000, i = 0 gives 3000 and i = 1 gives 1500, both too large,
			// while i = 2 gives 750 x 500. inSampleSize is then 4.
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {

				in = new BufferedInputStream(

				new FileInputStream(new File(path)));

				options.inSampleSize = (int) Math.pow(2.0D, i);

				options.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeStream(in, null, options);

				in.close();

				break;

			}

			i += 1;

		}

		return bitmap;

	}
	
	private LinearLayout lyAddTag;
	
	/**
	 * Adds the tag chips to llyAddTag in horizontal rows. A new row starts whenever the running
	 * width estimate passes the screen width.
	 */
	private void initSearchKeywordsView(LinearLayout llyAddTag, String[] tag) {
		// 标签换行
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 0, 0);
		int displayWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		LinearLayout rowLayout = null;
		// Tags wrap into rows by estimated width. Each tag adds tagMargin + its measured width + 44, and
		// a new row starts when the total passes the screen width. The total then resets to that
		// tag's own width. The first tag always starts a row because rowLayout is null.
		float rowWidth =tagMargin +44;
		String str;
		for (int i = 0, length = tag.length; i < length; i++) {
			str = tag[i];
			TextView keywordView = createTextView(str, i);
  			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			keywordView.measure(w, h);
			float textWidth = keywordView.getMeasuredWidth();
			// The 33 + MARGIN_WWW part is a fixed 44 px for padding. Example: with tagMargin 26
			// and a 60 px tag, the estimate grows by 130, and on a 720 px screen the tag that
			// pushes it past 720 starts a new row.
			rowWidth += tagMargin + textWidth + 33+MARGIN_WWW;
			if (rowLayout == null || rowWidth > displayWidth) {
				rowWidth = textWidth;
				rowLayout = getHorizontalLinearLayout(lp);
				llyAddTag.addView(rowLayout);
			}
			rowLayout.addView(keywordView);
		}
	}
	
	
	/**
	 * Each row is a horizontal, left-aligned layout with a 10 px top margin from lp, and it wraps
	 * its chips.
	 */
	private LinearLayout getHorizontalLinearLayout(
			ViewGroup.LayoutParams lp) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.LEFT);
		return layout;
	}
	/**
	 * Tag text longer than 6 characters is cut to its first 6, so "abcdefgh" shows "abcdef". The
	 * view id is the tag's index.
	 */
	private TextView createTextView(String str, int i) {
		TextView textView = new TextView(context);
		textView.setId(i);
		if (str.length() > 6) {
			textView.setText(str.substring(0,6));
		} else {
			textView.setText(str);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(tagMargin, 0, 0, 0);
		textView.setTextSize(15);
		textView.setBackgroundResource(R.drawable.shape_corner3);	
		textView.setLayoutParams(lp);
		textView.setPadding(3, 0, 3, 0);
		textView.setTextColor(getResources().getColor(R.color.all_black));
		
		
		return textView;
	}
	/**
	 * Delay in milliseconds between amplitude reads while mPollTask is posted.
	 */
	private static final int POLL_INTERVAL = 300;

	private Handler mHandler = new Handler();

	/**
	 * Posted runnables go through mHandler, so stop() can remove both tasks before it stops the
	 * recorder.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/**
	 * Reads the recorder amplitude, updates the left level image and posts itself again every 300
	 * ms. It keeps running until stop() removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	/**
	 * Starts recording to the given path and schedules the first amplitude poll.
	 */
	private void start(String name) {
		
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Callbacks are removed before the recorder stops, so no poll reads the amplitude after
	 * stop().
	 */
	private void stop() {
		
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
	}

	/**
	 * The amplitude is truncated to an int and mapped in pairs to four level images: 0 to 1, 2 to
	 * 3, 4 to 5 and 6 to 7. A reading of 4.7 becomes 4 and shows left2, and anything above 7 shows
	 * the lowest level.
	 */
	private void updateDisplay(double signalEMA) {

		switch ((int) signalEMA) {
		case 0:
		case 1:
			leftVoiceImage.setImageResource(R.drawable.left);
			break;
		case 2:
		case 3:
			leftVoiceImage.setImageResource(R.drawable.left1);
			break;

		case 4:
		case 5:
			leftVoiceImage.setImageResource(R.drawable.left2);
			break;
		case 6:
		case 7:
			leftVoiceImage.setImageResource(R.drawable.left3);
			break;

		default:
			leftVoiceImage.setImageResource(R.drawable.left);
			break;
		}

	}
	
	private CustomDialog dialog;
	//初始化导航菜单弹框
	private void initPopWindow() {

		// Builds the overflow menu once. The author sees delete and not report; everyone else sees
		// report and not delete, and each hidden item's divider is hidden with it.
		View popView = LayoutInflater.from(this).inflate(
				R.layout.navigation_pop, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		//删除框
		LinearLayout lydelete = (LinearLayout) popView
				.findViewById(R.id.delete_ly);
		
		LinearLayout lyshare = (LinearLayout) popView
				.findViewById(R.id.share_ly);
		
		LinearLayout lyreport = (LinearLayout) popView
				.findViewById(R.id.report_ly);
		
		View deleteDivider = popView
				.findViewById(R.id.detele_line);
		
		View reportDivider = popView
				.findViewById(R.id.share_d);
		if (userId != null && userId.equals(GetSharedPreferences.getId())) {
			lyreport.setVisibility(View.GONE);
			reportDivider.setVisibility(View.GONE);
		} else {
			lydelete.setVisibility(View.GONE);
			deleteDivider.setVisibility(View.GONE);
		}
		
		// The dialog builder is created once and given new buttons on each delete tap.
		customBuilder = new CustomDialog.Builder(this);
		
		lydelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String message = "确定删除吗？";
				customBuilder
						.setMessage(message)
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();	
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										HashMap<String, String> paramsd = new HashMap<String, String>();
										paramsd.put("ThemeId", id);
										dataService.GetDelet(
												context,
												handler, 7,
												paramsd);
										
									}
								});
				dialog = customBuilder.create();
				dialog.show();
				popupWindow.dismiss();
	
			}
		});
		
		
		lyshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The share SDK is initialised on each tap before the one-key share dialog is
				// built with the title, the theme link and the icon image. The customizer can
				// replace the text for one platform.
				ShareSDK.initSDK(PharmacistDetailActivity.this);
			    OnekeyShare oks = new OnekeyShare();
			   
				//分享标题、分享链接、分享图片都需要有参数
			   
				oks.setTitle("药师360给您分享一张处方");
				Log.i("userId","userId=="+id);
				oks.setTitleUrl("http://www.app-share.example/share/theme/" + id);
				oks.setText(shareTitle);
				oks.setUrl("http://www.app-share.example/share/theme/" + id);
				oks.setImageUrl("http://www.app-share.example/images/appicon.png");
			    oks.setDialogMode();
			    oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
			    // 启动分享GUI
			    oks.show(PharmacistDetailActivity.this);

				
				popupWindow.dismiss();
				
			}
		});
		
		
		lyreport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The report names the logged-in user as reporter and the prescription's author,
				// stored in userId, as the reported user, and uses the post title as content. The
				// result comes back as code 6.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserIdA", GetSharedPreferences.getId());
				params.put("UserIdAName",GetSharedPreferences.GetUserName()); 
				params.put("UserIdB", userId);
				params.put("UserIdBName", publisherName);
				params.put("Content", shareTitle);
				dataService.SetReport(context,handler, 6,	params);
				
				popupWindow.dismiss();
				
			}
		});
		
	
}
	
	/**
	 * 显示导航菜单弹框
	 */
	public void showPop(View parent) {
		
		// The popup is made focusable and given a background, and outside touches are allowed. It
		// opens under the menu button, shifted 15 px right.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow外部区域是否可触摸
		popupWindow.setOutsideTouchable(true);
		//使用showAsDropDown并设置偏移值
		popupWindow.showAsDropDown(parent, 15 , 0); 
	}
	
	/**
	 * 提示消息
	 */
	public void toaskShow(String tString){
		// Short toast helper used for the too-short recording hints.
		Toast.makeText(this, tString, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Rounds to the nearest pixel: 13 dp at density 1.5 gives 19.5 + 0.5 = 20, and at density 2.0
	 * it gives 26.5, which truncates to 26.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Found by the same id as voicePanel, so both fields refer to the same voice popup view.
	 */
	private View rcChat_popup;

	/**
	 * 监听返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops voice playback before closing. The method returns false for every key,
		// including back after finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 停止播放语音
			mSensor.playStop();
			finish();
		}
		return false;
	}
	
	/**
	 * Extra width added per tag in the row-wrapping estimate, on top of the 33 px already counted.
	 */
	private static final int MARGIN_WWW = 11;

}
