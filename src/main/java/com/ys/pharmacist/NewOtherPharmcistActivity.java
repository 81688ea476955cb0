/*
 * Posting form for a forum board other than prescriptions: a title and content, no pictures. The
 * board id and board type come from the starting intent. Send checks both fields, sends the post
 * as public and without a prescription, and blocks further taps until the reply arrives. The
 * handler's message 0 closes the screen with RESULT_OK on success, so the caller can refresh its
 * list. On error code 2 the app is closed, other errors show the server's message, and sending is
 * allowed again.
 */
package com.ys.pharmacist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在处方以外的板块发帖：标题和内容
 */
public class NewOtherPharmcistActivity extends ActivitySupport implements View.OnClickListener {
	private ImageView goBack;
	private TextView tvTitle;
	private EditText etTitle;
	private EditText etContent;
	private TextView release;
	private DataService dataService = new DataService();
	private ProgressDialog mProgressDialog;
	private String forumtype;// 板块id
	private String _forumtype;// 板块类型
	/**
	 * False from the moment a post is sent until the handler gets the reply, so a second tap
	 * cannot post the same thing twice.
	 */
	private boolean isSend = true;// 是否发布完成
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 0:
				if (ro.result) {
					Toast.makeText(context, "发布成功", Toast.LENGTH_LONG).show();
					// RESULT_OK tells the caller the post was created; finish follows right after.
					setResult(RESULT_OK);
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
				stopProgressDialog();
				// Reset after the reply whatever the outcome, so after an error the user can try
				// again without reopening the screen.
				isSend = true;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_pharmcist);
		goBack = (ImageView) findViewById(R.id.btn_back);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("发帖");
		etTitle = (EditText) findViewById(R.id.et_add_title);
		etContent = (EditText) findViewById(R.id.share_content);
		release = (TextView) findViewById(R.id.activity_selectimg_send);
		release.setOnClickListener(this);
		forumtype = getIntent().getStringExtra("forumtype");
		_forumtype = getIntent().getStringExtra("_forumtype");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_selectimg_send:
			// A tap while a request is still running is ignored without any message.
			if (!isSend) {
				break;
			}
			if (etTitle.getText().toString().equals("")) {
				Toast.makeText(context, "标题不能为空", Toast.LENGTH_LONG).show();
			} else if (etContent.getText().toString().equals("")) {
				Toast.makeText(context, "内容不能为空", Toast.LENGTH_LONG).show();
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Title", etTitle.getText().toString());
				params.put("RecipeContent", etContent.getText().toString());
				params.put("IsHavaRecipe", "false");
				// OwnForum gets the board id and ForumType the board type, both as the intent gave
				// them; a missing extra puts null into the map.
				params.put("OwnForum", forumtype);
				params.put("ForumType", _forumtype);
				// 板块里只列出公开的帖子
				params.put("isOpen", "1");
				// Two empty lists are passed as the attachments, so the post is text only.
				dataService.CreateRecipe(context, handler, 0, params,
						new ArrayList<String>(), new ArrayList<String>());
				isSend = false;
				startProgressDialog();
			}
			break;
		default:
			break;
		}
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
			mProgressDialog = null;
		}
	}
}
