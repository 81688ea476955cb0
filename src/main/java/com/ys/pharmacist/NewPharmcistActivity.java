/*
 * Composes a new prescription post, or edits an existing one. The post holds a title with @
 * mentions, up to five tags, up to nine photos, and patient, diagnosis, drug and remark sections
 * that NewRecipeDetailActivity returns through result codes. Photos live in Bimp's shared lists
 * (paths, bmp, max); GridAdapter's loader thread decodes new paths into bitmaps and the grid draws
 * them. The send button flattens everything into a parameter map and calls DataService
 * CreateRecipe or UpdateRecipe, whose reply arrives on handler as what 0. In edit mode (isEdit 2),
 * existing attachments are downloaded by GetImageList and tracked by slot in delectPaths and
 * delThemeAttachmentIds, so removed or redrawn server images can be reported by id.
 */
package com.ys.pharmacist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.entity.DrugInformation;
import com.ys.pharmacist.entity.Find;
import com.ys.pharmacist.entity.ForumType;
import com.ys.pharmacist.entity.Recipe;
import com.ys.pharmacist.entity.Theme;
import com.ys.pharmacist.entity.ThemeAttachment;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.Bimp;
import com.ys.pharmacist.util.FileUtil;
import com.ys.pharmacist.util.FileUtils;
import com.ys.pharmacist.util.ProgressDialog;
import com.ys.pharmacist.util.SynFileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布帖子界面
 */
public class NewPharmcistActivity extends ActivitySupport implements OnClickListener {
	private LinearLayout llyPatient,llyDiagnosis,llyDrug,llyRemarks,llyAddTags;
	private TextView tvPatientState, tvDiagnosisState, tvDrugState;
	private ImageView ivAt;
	private DataService dataService = new DataService();
	private Context context = this;
	private LinearLayout lly_new_pharmcist;
	private FrameLayout fly_guide;
	private static final int MARGIN_WWW = 15;
	/**
	 * Request code for the camera. onActivityResult matches it by requestCode, while every other
	 * screen's result is matched by resultCode.
	 */
	private static final int TAKE_PICTURE = 0;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private TextView release;
	private ImageView goBack;
	private TextView tvRemarksState;
	/**
	 * 0 by default for a new post; 1 when the caller passes the forum ids and isOpen; 2 when
	 * editing an existing theme and recipe.
	 */
	private int editMode;// 判断是编辑还是新建
	private String name, sex, age, costType, department, hospital, doctor;
	private String atName = "", atId = "";
	private TextView tvAddress;
	/**
	 * Sent as ForumType. It comes from the caller in mode 1 and from the theme in mode 2.
	 */
	private String _forumtype;//ForumType  获取id
	private String content;//接收处方提交内容
	// 备注
	private String remake;
	// 诊断
	private String dignose;
	/**
	 * Passed to DataService with the image list. When it is non-empty, the RemarkFj duration and
	 * type parameters are added too.
	 */
	private ArrayList<String> files = new ArrayList<String>();
	private ArrayList<ThemeAttachment> images = new ArrayList<ThemeAttachment>();
	private Theme theme;
	private Recipe recipe;
	private int duration = 0;
	/**
	 * Screen width in pixels. initSearchKeywordsView wraps tag chips onto a new row when a row
	 * would exceed it.
	 */
	private int width;
	private ArrayList<DrugInformation> drugInformations = new ArrayList<DrugInformation>();
	private EditText etTitle, etTag;
	private EditText addText;

	private ArrayList<String> tags = new ArrayList<String>();
	/**
	 * Capped at five by the tag area's click listener.
	 */
	private ArrayList<String> addedTags = new ArrayList<String>();
	/**
	 * The row currently being filled by initSearchKeywordsView. It is cleared and rebuilt on each
	 * call.
	 */
	private LinearLayout rowLayout = null;
	private TextView tvTitle;
	/**
	 * 13dp converted to pixels, e.g. 39 at density 3. It is used as the gap between chips and as
	 * the row's right margin.
	 */
	private int tagMargin;


	private ProgressDialog mProgressDialog;
	/**
	 * Blocks a second submit while a request is pending. It is set false after CreateRecipe or
	 * UpdateRecipe is called, and true again only in handler case 0.
	 */
	private boolean isSend = true;//是否发布完成
	private CheckBox cbxAnonymous;
	/**
	 * Read from the intent only in mode 1. It chooses the button label and the isOpen parameter
	 * ("1" or "0") sent with CreateRecipe.
	 */
	private boolean isOpen = false;
	/**
	 * Sent as OwnForum. It comes from the caller or the theme; otherwise handler case 1 fills it
	 * from the forum list.
	 */
	private String forumtype;//////接收话题所需id;
	// 删除服务器中帖子图片id
	private ArrayList<String> delThemeAttachmentIds = new ArrayList<String>();
	/**
	 * Ids actually sent as DelThemeAttachmentId[i]. An id is added when a server image is deleted
	 * from the grid or replaced by a redrawn copy.
	 */
	private ArrayList<String> removedAttachmentIds = new ArrayList<String>();
	/**
	 * Local paths of downloaded server images, appended as each download finishes. A path still in
	 * this list is not uploaded again on save.
	 */
	private ArrayList<String> delectPaths = new ArrayList<String>();
	private boolean isfrist = true;
	/**
	 * Target file of the pending camera shot. photo() sets it, and the TAKE_PICTURE result reads
	 * it back, so it must not change between the two.
	 */
	private String path = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		Init();
	}

	/**
	 * Binds the views, then loads edit data. Bimp.init runs before the adapter's first update
	 * reads Bimp's lists, and the tag placeholder is added before the first chip layout. The mode
	 * 2 branch then replaces tags and starts attachment downloads. The forum list is requested
	 * only when no forumtype arrived.
	 */
	public void Init() {
		goBack = (ImageView) findViewById(R.id.btn_back);
		goBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Leaving by the back button runs the same FileUtils.deleteDir cleanup as a
				// successful send.
				FileUtils.deleteDir();
			}
		});
		tvPatientState = (TextView) findViewById(R.id.hisperfect);
		tvDiagnosisState = (TextView) findViewById(R.id.cisperfect);
		tvDrugState = (TextView) findViewById(R.id.yisperfect);
		tvRemarksState = (TextView) findViewById(R.id.Remarks_isperfect);
		llyPatient = (LinearLayout) findViewById(R.id.lly_patient);
		llyDiagnosis = (LinearLayout) findViewById(R.id.lly_diagnosis);
		llyDrug = (LinearLayout) findViewById(R.id.lly_drug);
		llyRemarks = (LinearLayout) findViewById(R.id.lly_Remarks);
		llyPatient.setOnClickListener(this);
		llyDiagnosis.setOnClickListener(this);
		llyDrug.setOnClickListener(this);
		llyRemarks.setOnClickListener(this);
		llyAddTags = (LinearLayout) findViewById(R.id.add_tags);
		lly_new_pharmcist = (LinearLayout) findViewById(R.id.lly_gird);

		Bimp.init();
		release = (TextView) findViewById(R.id.activity_selectimg_send);
		release.setOnClickListener(this);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getCount is bmp.size()+1, so this position is the trailing add cell. The picker
				// opens only while there are fewer than nine images. Any other position opens that
				// image in DrawPhotoActivity, and result 1006 brings back the edited path.
				if (position == Bimp.bmp.size()) {
					//跳转到选择照片界面
					if (position < 9) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						new PopupWindows(NewPharmcistActivity.this, noScrollgridview);
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(NewPharmcistActivity.this, DrawPhotoActivity.class);
					String path = Bimp.paths.get(position);
					intent.putExtra("filepath", path);
					intent.putExtra("position", position);
					intent.putExtra("type", 1);// 是否为编辑添加的图片
					startActivityForResult(intent, 1006);

				}
			}
		});

		lly_new_pharmcist.setBackgroundResource(R.color.white);

		//去除发帖指引
		fly_guide = (FrameLayout) findViewById(R.id.fly_guide);
		// The guide shows until it is tapped once, which stores isFrist=false. commit writes the
		// value synchronously.
		final SharedPreferences sPreferences = getSharedPreferences(
				"test", MODE_PRIVATE);
		isfrist = sPreferences.getBoolean("isFrist", true);
		if (isfrist) {
			fly_guide.setVisibility(View.VISIBLE);
		} else {
			fly_guide.setVisibility(View.GONE);
		}
		// Alpha 100 out of 255 leaves the guide's background about 39% opaque.
		fly_guide.getBackground().setAlpha(100);// 0~255透明度值
		fly_guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fly_guide.setVisibility(View.GONE);
				Editor editor = sPreferences.edit();
				editor.putBoolean("isFrist", false);
				editor.commit();
				lly_new_pharmcist
				.setBackgroundResource(R.color.white);
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etTitle = (EditText) findViewById(R.id.et_add_title);
		// MyInputFilter watches what is typed in the title for an @.
		etTitle.setFilters(new InputFilter[] { new MyInputFilter() });
		etTag = (EditText) findViewById(R.id.share_content);
		// The tag text box from the layout is hidden; tags are typed into addText instead.
		etTag.setVisibility(View.GONE);
		cbxAnonymous = (CheckBox) findViewById(R.id.cbx_anonymous);
		tvAddress = (TextView) findViewById(R.id.add_address);
		tvAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen's result is handled by resultCode in onActivityResult, not by
				// this request code. In mode 2 it also gets the recipe being edited.
				Intent intent = new Intent(NewPharmcistActivity.this,
						NewRecipeDetailActivity.class);
				if (editMode==2) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("recipe", recipe);
					intent.putExtras(bundle);
				}
				intent.putExtra("isEdit", editMode);
				startActivityForResult(intent, 1005);
			}
		});

		ivAt = (ImageView) findViewById(R.id.iv_at);
		ivAt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goAt(0);
			}
		});


		// Built in code and reused across rebuilds. addText is always placed in the last row, so
		// clearing rowLayout in initSearchKeywordsView detaches it. Without that, adding it again
		// would fail because it would still have a parent.
		addText = new EditText(context);
		addText.setBackgroundResource(R.drawable.rect_gray_2);
		addText.setHint("添加标签");
		addText.setTextSize(15);
		addText.setSingleLine(true);
		addText.setPadding(22, 10, 22, 10);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tagMargin = dip2px(this, 13);
		mLayoutParams.setMargins(tagMargin, 0, 0, 0);
		addText.setLayoutParams(mLayoutParams);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		// tags always ends with this placeholder, which stands for the input box and is not a real
		// tag. addedTags holds only the real tags, so tags equals addedTags plus the placeholder and both
		// share chip indexes.
		tags.add("添加标签");
		initSearchKeywordsView(llyAddTags, tags);

		// 是否为编辑
		editMode = getIntent().getIntExtra("isEdit", 0);
		//根据是否编辑添加数据
		if (editMode == 1) {
			forumtype = getIntent().getStringExtra("forumtype");
			_forumtype=getIntent().getStringExtra("_forumtype");
				isOpen = getIntent().getBooleanExtra("isOpen", false);
			if (isOpen) {
				release.setText("发布");
			} else {
				release.setText("保存");
			}
		}else if (editMode == 2) {
			tvTitle.setText("编辑");
			release.setText("保存");
			Bundle bundle = getIntent().getExtras();
			recipe = bundle.getParcelable("recipe");
			theme = bundle.getParcelable("theme");
			forumtype = theme.getOwnForum();
			_forumtype=theme.getForumType();
			// Without a drugList extra the recipe starts with the empty drug list.
			if (bundle.getParcelableArrayList("drugList") != null) {
				drugInformations = bundle.getParcelableArrayList("drugList");
			}
			images = bundle.getParcelableArrayList("images");
			etTitle.setText(theme.getTitle());
			if (!theme.getTag().equals("null")) {
				if (theme.getTag().contains(",")) {
					String[] tgs = theme.getTag().split(",");
					addedTags.clear();
					tags.clear();
					for (int i = 0; i < tgs.length; i++) {
						addedTags.add(tgs[i]);
						tags.add(tgs[i]);
					}
					tags.add("添加标签");
					initSearchKeywordsView(llyAddTags, tags);
				} else {
					if (!theme.getTag().equals("")) {
						addedTags.clear();
						tags.clear();
						addedTags.add(theme.getTag());
						tags.add(theme.getTag());
						tags.add("添加标签");
						initSearchKeywordsView(llyAddTags, tags);
					}
				}
			}
			// 编辑帖子图片
			String savePath = FileUtils.SDPATH;
			if (images != null && images.size() > 0) {
				// Ids are appended in attachment order. The matching delectPaths entry is added
				// when each download completes.
				for (int i = 0; i < images.size(); i++) {
					GetImageList getImageList = new GetImageList(
							images.get(i).getFilePath(), savePath);
					getImageList.execute();
					delThemeAttachmentIds.add(images.get(i)
							.getId());
				}

			}
		}
		// Tapping the tag area commits addText's text as a new tag if it is non-empty and fewer
		// than five tags exist. tags is then rebuilt as addedTags plus the placeholder. With five
		// tags, a toast is shown instead.
		llyAddTags.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = addText.getText().toString();
				if (!str.equals("") && addedTags.size() < 5) {
					tags.clear();
					addedTags.add(str);
					for (String str1 : addedTags) {
						tags.add(str1);
					}

					tags.add("添加标签");
					initSearchKeywordsView(llyAddTags, tags);
					return;
				}
				if (addedTags.size() == 5) {
					Toast.makeText(context, "最多添加5个标签", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		///获取数据
		etTitle.requestFocus();
		// The reply arrives on handler as what 1, which sets forumtype to the prescription forum's
		// id.
		if(forumtype==null||forumtype.equals("")) {
			HashMap<String, String> params = new HashMap<String, String>();
			dataService.TopicSquare(context, handler, 1, params);
		}
	}

	// 启动@功能界面
	private void goAt(int type) {
		Intent intent = new Intent(context, AtFirendActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, 1010);
	}


	public String getString(String s) {
		String path = null;
		//判断是否为空
		if (s == null) {
			path = "";
		} else {
			for (int i = s.length() - 1; i > 0; i--) {
				s.charAt(i);
			}
		}
		return path;
	}

	@Override
	protected void onRestart() {
		// Paths added to Bimp.paths by other screens have no result branch here. update() decodes
		// any entries past Bimp.max when the screen returns.
		adapter.update();
		super.onRestart();
	}

	// 启动相机
	public void photo() {
		String picImgPathTemp = "";
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		picImgPathTemp = Environment.getExternalStorageDirectory() + "/myimage/";
		FileUtil.createDir(picImgPathTemp);
		// 指定调用相机拍照后照片的储存路径
		picImgPathTemp = picImgPathTemp + String.valueOf(System.currentTimeMillis()) + ".jpeg";

		File file = new File(picImgPathTemp);
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	// 选择返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			File file = new File(path);
			Bitmap photo;
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// Decoding at 1/8 width and height turns a 4000x3000 shot into 500x375. The result is
			// rotated by Bimp's degree and written back over the same file.
			bitmapOptions.inSampleSize = 8;
			photo = BitmapFactory.decodeFile(path, bitmapOptions);
			if (photo != null) {
				int degree = Bimp.readPictureDegree(file.getAbsolutePath());
				Bitmap bm = Bimp
						.rotateBitmap(degree, photo);

				FileUtils.saveBitmap(bm, "" + path);
				// The path is kept only when the shot succeeded and fewer than nine images exist.
				// The bitmap is decoded later by adapter.update.
				if (Bimp.paths.size() < 9 && resultCode == RESULT_OK) {
					Bimp.paths.add(path);
				}
			}
			break;
		default:
			break;
		}
		// 选择病人信息
		if (resultCode == 1003) {
			name = data.getStringExtra("name");
			sex = data.getStringExtra("sex");
			age = data.getStringExtra("age");
			costType = data.getStringExtra("costType");
			department = data.getStringExtra("department");
			hospital = data.getStringExtra("hospital");
			doctor = data.getStringExtra("doctor");
			Log.i("bbb", "" + data.getStringExtra("isempty"));
			tvPatientState.setText(data.getStringExtra("isempty"));

		}
		// 编辑诊断
		if (resultCode == 1004) {
			dignose = data.getStringExtra("dignose");
			tvDiagnosisState.setText(data.getStringExtra("cisempty"));
		}
		// 备注界面
		if (resultCode == 1007) {
			remake = data.getStringExtra("remake");
			tvRemarksState.setText(data.getStringExtra("cisempty"));

		}
		// 编辑药物
		if (resultCode == 1005) {
			drugInformations = data.getParcelableArrayListExtra("drugList");
			if (data.getStringExtra("yisempty") == null) {
				tvDrugState.setText("未完善");
			} else {
				tvDrugState.setText(data.getStringExtra("yisempty"));
			}

		}
		// Only the latest choice is kept for ToUserId and ToUser, though each pick inserts its
		// name at the cursor.
		if (resultCode == 1010) {
			atName = data.getStringExtra("name");
			atId = data.getStringExtra("atId");
			int curIndex = etTitle.getSelectionStart();// 获取当前光标的位置
			etTitle.getText().insert(curIndex, atName);// 在当前光标的位置添加@的名字
		}
		// 编辑界面回显选择图片
		if (resultCode == 1006) {
			String newPath = data.getStringExtra("newPath");
			Log.i("newPath", "newPath---"+newPath);
			try {
				// 如果为编辑才执行
				if (editMode == 2) {
					// 将原有路径在delectPath集合中置空，将服务器帖子图片id在delThemeAttachmentId集合中置为-1（两者都保留位置，与网格位置对应）
					for (int i = 0; i < delectPaths.size(); i++) {
						if (delectPaths.get(i).equals(newPath)) {
							delectPaths.set(i, "");
							removedAttachmentIds.add(delThemeAttachmentIds
									.get(i));
							delThemeAttachmentIds.set(i, "-1");
						}
					}

				}
				int position = data.getIntExtra("position", 0);
				Bitmap bm = Bimp.revisionImageSize(newPath);
				Bimp.paths.set(position, newPath);
				Bimp.bmp.set(position, bm);
				String baseName = Bimp.paths.get(position).substring(
						Bimp.paths.get(position).lastIndexOf("/") + 1,
						Bimp.paths.get(position).lastIndexOf("."));
				FileUtils.saveBitmap(bm, "" + baseName);
				adapter.notifyDataSetChanged();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交方法
		case R.id.activity_selectimg_send:
			if (isSend) {
				startProgressDialog();
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < Bimp.paths.size(); i++) {
					// baseName is the file name without its folder or extension, e.g.
					// "/a/b/photo1.jpeg" gives "photo1", which is uploaded from SDPATH +
					// "/photo1.jpeg". The path needs a "." after its last "/", otherwise substring
					// throws.
					String baseName = Bimp.paths.get(i).substring(
							Bimp.paths.get(i).lastIndexOf("/") + 1,
							Bimp.paths.get(i).lastIndexOf("."));
					// 如果为编辑帖子执行
					if (editMode == 2) {
						// 判断选中图片是否为原服务器图片，如果是服务器图片则不再次添加到提交图片集合中
						if (!delectPaths.contains(Bimp.paths.get(i))) {
							list.add(FileUtils.SDPATH + "/" + baseName + ".jpeg");
						}
					// 如果为新建帖子图片执行此句
					} else {
						list.add(FileUtils.SDPATH + "/" + baseName + ".jpeg");
					}

				}
				HashMap<String, String> params = new HashMap<String, String>();
				if (etTitle.getText().toString().equals("")) {
					Toast.makeText(context, "标题不能为空", Toast.LENGTH_LONG)
							.show();
					stopProgressDialog();
				} else {
					params.put("Title", etTitle.getText().toString());
					// 获取标签,拼成String类型
					StringBuffer strTag = new StringBuffer();
					strTag.append("");
					for (int i = 0; i < addedTags.size(); i++) {
						strTag.append(addedTags.get(i));
						if (i < addedTags.size() - 1) {
							strTag.append(",");
						}
					}
					// Sections never filled stay null in the map; HashMap accepts null values.
					params.put("DepartmentName", department);
					params.put("HospitalName", hospital);
					params.put("DoctorName", doctor);
					params.put("Tag", strTag.toString());
					params.put("Name", name);
					params.put("Sex", sex);
					params.put("Age", age);
					params.put("CostType", costType);
					params.put("Dignose", dignose);
					params.put("RecipeContent", content);
					params.put("Remark", remake);
					params.put("IsHavaRecipe", "true");
					params.put("OwnForum", forumtype);
					params.put("ForumType", _forumtype);
					params.put("ToUserId", atId);
					params.put("ToUser", atName);
					if (files.size() > 0) {
						params.put("RemarkFj.Duration", "" + duration);
						params.put("RemarkFjType", "1");
					}
					// "1" requests an anonymous post and "0" posts under the user's name.
					if (!cbxAnonymous.isChecked()) {
						params.put("IsNickName", "0");

					} else {

						params.put("IsNickName", "1");
					}
					// Each drug is flattened into indexed keys, e.g. the first drug's name goes
					// under drugInformationList[0].DrugName.
					for (int i = 0; i < drugInformations.size(); i++) {
						params.put("drugInformationList[" + i + "].DrugName",
								drugInformations.get(i).getDrugName());
						params.put("drugInformationList[" + i + "].Frequency",
								drugInformations.get(i).getFrequency());
						params.put("drugInformationList[" + i + "].Usage",
								drugInformations.get(i).getUsage());
						params.put(
								"drugInformationList[" + i + "].Specification",
								drugInformations.get(i).getSpecification());
					}
					// 如果为编辑则需传入帖子id和服务器中删除图片的帖子图片id
					if (editMode == 2) {
						params.put("Id", theme.getId());
						for (int i = 0; i < removedAttachmentIds.size(); i++) {
							Log.i("NewPharmcistActivity1", removedAttachmentIds.get(i));
							params.put("DelThemeAttachmentId[" + i + "]", ""
									+ removedAttachmentIds.get(i));

						}

						dataService.UpdateRecipe(context, handler, 0, params,
								list, files);

						isSend = false;
					} else {
						// 发布按钮
						if (isOpen) {
							params.put("isOpen", "1");
						// 保存按钮
						} else {
							params.put("isOpen", "0");
						}

						dataService.CreateRecipe(context, handler, 0, params,
								list, files);
						isSend = false;
					}
				}

			}
			break;
		// The four section rows open the same detail screen with type 0 to 3 (patient, diagnosis,
		// drug, remarks). Mode 2 passes the recipe; mode 1 passes the current values so the screen
		// can prefill them; mode 0 passes neither.
		case R.id.lly_patient:
			Intent intent = new Intent(this, NewRecipeDetailActivity.class);
			//如果为编辑则传入recipe
			if (editMode == 2) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("recipe", recipe);
				intent.putExtras(bundle);
			} else if (editMode == 1) {
				intent.putExtra("sex", sex);
				intent.putExtra("name", name);
				intent.putExtra("age", age);
				intent.putExtra("costType", costType);
				intent.putExtra("department",department );
				intent.putExtra("hospital",hospital);
				intent.putExtra("doctor",doctor );
			}
			intent.putExtra("type", 0);
			intent.putExtra("isEdit", editMode);
			startActivityForResult(intent, 1003);
			break;
		case R.id.lly_diagnosis:
			Intent intent1 = new Intent(this, NewRecipeDetailActivity.class);
			//如果为编辑则传入recipe
			if (editMode == 2) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("recipe", recipe);
				intent1.putExtras(bundle);
			} else if (editMode == 1) {
				intent1.putExtra("dignose", dignose);
			}
			intent1.putExtra("type", 1);
			intent1.putExtra("isEdit", editMode);
			startActivityForResult(intent1, 1004);
			break;
			case R.id.lly_drug:
				Intent intent2 = new Intent(this, NewRecipeDetailActivity.class);
				//如果为编辑则传入recipe
				if (editMode == 2) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("recipe", recipe);
					intent2.putParcelableArrayListExtra("drugList", drugInformations);
					intent2.putExtras(bundle);
				} else if (editMode == 1) {
					intent2.putParcelableArrayListExtra("drugList", drugInformations);
				}
				intent2.putExtra("type", 2);
				intent2.putExtra("isEdit", editMode);
				startActivityForResult(intent2, 1005);
				break;
			case R.id.lly_Remarks:
				Intent intentr = new Intent(this, NewRecipeDetailActivity.class);
				//如果为编辑则传入recipe
				if (editMode == 2) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("recipe", recipe);
					intentr.putExtras(bundle);
				} else if (editMode == 1) {
					intentr.putExtra("remake", remake);
				}
				intentr.putExtra("type", 3);
				intentr.putExtra("isEdit", editMode);
				startActivityForResult(intentr, 1007);
				break;

		default:
			break;
		}
	}

	/**
	 * The dialog is created lazily. stopProgressDialog nulls it, so the next start builds a fresh
	 * one.
	 */
	private void startProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.createDialog(this);
		}
		mProgressDialog.show();

	}

	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Gets one server attachment into savePath, using the cached file if it decodes. On success it
	 * appends the bitmap and its local path to Bimp and delectPaths, then refreshes the grid.
	 */
	class GetImageList extends AsyncTask<Void, Void, Bitmap> {
		private Bitmap bitmap = null;
		private String downloadUrl;
		private String savePath;
		private String fileName;

		public GetImageList(String downloadUrl, String savePath) {
			this.downloadUrl = downloadUrl;
			this.savePath = savePath;

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if (fileName == null) {
				fileName = FileUtil.getPicName(downloadUrl);
			}
			File file = new File(savePath);
			// A null decode means the file is missing or unreadable. The download then runs
			// synchronously on this background thread and the file is decoded again; if that also
			// fails, onPostExecute adds nothing.
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(savePath + "/" + fileName);
			}
			if (bitmap == null) {
				SynFileDownloader down = new SynFileDownloader(downloadUrl,
						fileName, savePath);
				down.download();

				bitmap = BitmapFactory.decodeFile(savePath + "/" + fileName);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			if (result != null) {
				Bimp.bmp.add(result);
				Bimp.paths.add(savePath + "/" + fileName);
				// The bitmap is already in Bimp.bmp, so max is raised to stop the loader from
				// decoding this path a second time.
				Bimp.max += 1;
				delectPaths.add(savePath + "/" + fileName);
				adapter.update();
			}

		}
	}

	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	public class GridAdapter extends BaseAdapter {
			private LayoutInflater inflater; // 视图容器
			private boolean shape;

			private int selectedPosition = -1;// 选中的位置

			public boolean isShape() {
				return shape;
			}

			public void setShape(boolean shape) {
				this.shape = shape;
			}

		// 初始化数据
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		// Each call starts a new loader thread.
		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// e.g. three images give four cells, the last being the add cell.
			return (Bimp.bmp.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent,
						false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled cell may have been the hidden add cell.
			holder.image.setVisibility(View.VISIBLE);
			if (position == Bimp.bmp.size()) {

				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
				holder.delete.setVisibility(View.GONE);
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
				holder.delete.setVisibility(View.VISIBLE);
			}

		/* 删除按钮 */
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Bimp.bmp.size() > 0) {
						if (Bimp.bmp.size()==1) {
							Bimp.bmp.clear();
							Bimp.paths.clear();
							if(delThemeAttachmentIds.size()>0)
							{ removedAttachmentIds.add(delThemeAttachmentIds.get(position));
								delThemeAttachmentIds.clear();}
							Bimp.max = 0;
							FileUtils.deleteDir();
						}
						else{
							Bimp.bmp.remove(position);
							Bimp.paths.remove(position);
							Bimp.max -=1;
							if (delThemeAttachmentIds.size()>position) {
								// "-1" marks an id that was already moved to removedAttachmentIds
								// when that image was redrawn.
								if (!(delThemeAttachmentIds.get(position).equals("-1"))) {
									removedAttachmentIds.add(delThemeAttachmentIds.get(position));
								}
								delThemeAttachmentIds.remove(position);
								// delectPaths keeps the same slots as delThemeAttachmentIds.
								if (delectPaths.size() > position) {
									delectPaths.remove(position);
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView delete;
		}

		// Receives the loader's what=1 messages and redraws the grid.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void loading() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						// Bimp.max counts how many paths in Bimp.paths already have a decoded bitmap
						// in Bimp.bmp. The loop decodes paths[max] onward until max equals
						// paths.size(), posting what=1 after each image so the grid fills in
						// gradually. The handler was created on the main thread with the adapter,
						// so the refresh runs there.
						if (Bimp.max == Bimp.paths.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.paths.get(Bimp.max);
								Bitmap bm = Bimp.revisionImageSize(path);
								Bimp.bmp.add(bm);
								String baseName = path.substring(
										path.lastIndexOf("/") + 1,
										path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + baseName);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								// A path that can't be read is dropped, so the loop moves on.
								Bimp.paths.remove(Bimp.max);
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Returns source unchanged, so it never alters the title text.
	 */
	private class MyInputFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Only an inserted text that is exactly "@" or the full-width "＠" opens the @ picker.
			// Pasted text containing @ among other characters does not. The character is kept, and
			// the chosen name is inserted at the cursor.
			if (source.toString().equalsIgnoreCase("@")
					|| source.toString().equalsIgnoreCase("＠")) {
				goAt(1);
			}
			return source;
		}
	}

	/**
	 * Rebuilds the tag area from tag. Every entry except the last becomes a chip whose view id is
	 * its index. The last entry is shown as addText only when its index is under 5, that is, when
	 * fewer than five real tags exist. Chips wrap to a new row once the running width passes the
	 * screen width.
	 */
	private void initSearchKeywordsView(LinearLayout llyAddTag,
			ArrayList<String> tag) {
		llyAddTag.removeAllViews();
		if (rowLayout != null) {
			rowLayout.removeAllViews();
			rowLayout = null;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 15, tagMargin, 15);
		float rowWidth = tagMargin;
		for (int i = 0, length = tag.size(); i < length; i++) {
			String tagText = tag.get(i);
			if (i < tag.size()-1) {
				TextView keywordView = createTextView(tagText, i);
				int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				keywordView.measure(w, h);
				float textWidth = keywordView.getMeasuredWidth();
				// Each chip adds the margin, its measured width and 44 for padding. With width
				// 1080, tagMargin 39 and 200-pixel chips, the first chip starts a row at 200, then
				// the total goes 483, 766, 1049, and the fifth chip (1332) starts a new row at
				// 200.
				rowWidth = rowWidth + tagMargin + textWidth + 44;
				if (rowLayout == null || rowWidth > width) {
					rowWidth = textWidth;
					rowLayout = getHorizontalLinearLayout(lp);
					llyAddTag.addView(rowLayout);
				}
				rowLayout.addView(keywordView);

			} else if(i<5){

				int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				addText.measure(w, h);
				float textWidth = addText.getMeasuredWidth();
				rowWidth = rowWidth + tagMargin + textWidth;
				if (rowLayout == null || rowWidth > width) {
					rowWidth = textWidth;
					rowLayout = getHorizontalLinearLayout(lp);
					llyAddTag.addView(rowLayout);
				}
				addText.setText("");
				addText.setHint("添加标签");
				addText.requestFocus();
				rowLayout.addView(addText);	
			}

		}
	}

	private LinearLayout getHorizontalLinearLayout(ViewGroup.LayoutParams lp) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.LEFT);
		return layout;
	}

	/**
	 * Shows at most the first six characters. The id records the tag's index, which the delete
	 * popup uses to remove it.
	 */
	private TextView createTextView(String str, int i) {
		final TextView textView = new TextView(context);
		textView.setId(i);
		if (str.length() > 6) {
			String str1 = str.substring(0, 6);
			textView.setText(str1);
		} else {
			textView.setText(str);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(tagMargin, 0, 0, 0);
		textView.setTextSize(15);
		textView.setBackgroundResource(R.drawable.rect_gray);
		textView.setLayoutParams(lp);
		textView.setSingleLine(true);
		textView.setPadding(22, 10, 22, 10);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp(v);
			}
		});
		return textView;
	}

	/**
	 * Places a delete popup centred above the chip: x is the chip's left plus half its width minus
	 * half the popup's width, and y is the chip's top minus the popup's height. Delete removes
	 * that index from both tags and addedTags, which share indexes, then rebuilds the chips.
	 */
	private void showPopUp(View v) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.popup, null);
		final PopupWindow popupWindow = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// measure(0, 0) is the same as measuring with UNSPECIFIED specs, so the popup reports its
		// natural size.
		popupView.measure(0, 0);
		TextView tvDelete = (TextView) popupView.findViewById(R.id.tv_delete);
		tvDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				tags.remove(v.getId());
				addedTags.remove(v.getId());
				initSearchKeywordsView(llyAddTags, tags);
				popupWindow.dismiss();
			}
		});
		int popupWidth = popupView.getMeasuredWidth();
		int popupHeight = popupView.getMeasuredHeight();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2
						- popupWidth / 2, location[1] - popupHeight);
	}

	/**
	 * Adds 0.5 to round to the nearest pixel, e.g. 13dp at density 2.75 gives 35.75 + 0.5 = 36.25,
	 * which becomes 36.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 发帖弹窗
	 *
	 */
	public class PopupWindows extends PopupWindow {



		/**
		 * Builds and shows a full-screen popup at the bottom as soon as it is constructed. Camera
		 * calls photo(). Album opens TestPicActivity with request 1009, which has no result branch
		 * here, so its paths are picked up by onRestart.
		 */
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button btnCamera = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button btnPhoto = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button btnCancel = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			btnCamera.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			btnPhoto.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(NewPharmcistActivity.this,
							TestPicActivity.class);

					startActivityForResult(intent, 1009);
					dismiss();
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}

	}

	/**
	 * what 0 is the reply to create or update. Success deletes the saved files, returns RESULT_OK
	 * and closes the screen. ErrorCode 2 means the account logged in on another device, so the
	 * service is stopped and the app exits. Any other failure shows the server's message. In every
	 * case the dialog closes and sending is re-enabled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 0:
				if (ro.result) {
					Toast.makeText(context, "发布成功",
							Toast.LENGTH_LONG).show();
					FileUtils.deleteDir();
					setResult(RESULT_OK);
					finish();
				} else {
					String str = (String) ro.obj;
					if(ro.ErrorCode==2 ){
						Toast.makeText(context, "您的账号在另外一台设备上登录了！",
								Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					}else
					if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG)
								.show();
					}
				}
				stopProgressDialog();
				isSend = true;
				break;
			case 1:
				if (ro.result) {
					Find find = (Find) ro.obj;
					ArrayList<ForumType> forumTypes = null;
					forumTypes = find.getForumTypes();
					// The id of the forum whose _ForumType is "1" becomes forumtype. If several
					// match, the last one wins.
					for (int i = 0; i < forumTypes.size(); i++) {
						// 如果话题为处方话题，则将话题Id穿到下一页
						if (forumTypes.get(i).get_ForumType().equals("1")) {
							forumtype = forumTypes.get(i).getId();

						}
					}
				} else {
					String str = (String) ro.obj;
					if(ro.ErrorCode==2 ){
						Toast.makeText(context, "您的账号在另外一台设备上登录了！",
								Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					}else
					if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			}
		}
	};
}
