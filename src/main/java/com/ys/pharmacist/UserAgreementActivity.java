/*
 * Shows one of two server-hosted pages in a WebView with a matching title, chosen by the caller's
 * intent; the back button simply finishes the activity.
 */
package com.ys.pharmacist;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.pharmacist.comm.Constant;

/**
 * 用户协议
 * 
 */
public class UserAgreementActivity extends ActivitySupport {

	/** 返回按钮 */
	private ImageView ivGoBack;

	private TextView tvTitle;

	private WebView webView;

	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);

		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserAgreementActivity.this.finish();
			}
		});

		tvTitle = (TextView) findViewById(R.id.tv_title);

		webView = (WebView) findViewById(R.id.webView1);

		// A missing extra means 1, the user agreement. Values other than 1 or 2 leave the title
		// unset and load no page.
		type = getIntent().getIntExtra("type", 1);

		if (type == 1) {
			tvTitle.setText("用户协议");
			webView.loadUrl(Constant.SERVICE);
		} else if (type == 2) {
			tvTitle.setText("免责声明");
			webView.loadUrl(Constant.DISCLAIMER);
		}
	}
}
