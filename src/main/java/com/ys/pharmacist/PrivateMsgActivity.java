/*
 * Shows the stored push notices under the title "私信". onResume loads the notice list into the
 * adapter and then marks every stored notice as read. Because the list is loaded before the
 * marking, the rows shown keep their unread state during this visit. When the user comes back to
 * the screen, onResume runs again, so those notices then show as read.
 */
package com.ys.pharmacist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ys.pharmacist.adapter.NoticeAdapter;
import com.ys.pharmacist.manager.NoticeManager;

/**
 * 私信：收到的推送通知，最新的在前，显示后标为已读
 */
public class PrivateMsgActivity extends ActivitySupport {
	private ListView lvNotice;
	private NoticeAdapter adapter;
	private NoticeManager noticeManager;
	private TextView tvTitle;
	private ImageView ivGoBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_msg);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvNotice = (ListView) findViewById(R.id.lv_notice);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText("私信");
		// NoticeManager.getInstance takes the context; the adapter gets its list from this manager
		// on every resume, not only once.
		noticeManager = NoticeManager.getInstance(context);
		adapter = new NoticeAdapter(context);
		lvNotice.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 列表里保留读取时的状态，本次仍显示未读标记；存储的通知标为已读
		adapter.setList(noticeManager.getNoticeList());
		adapter.notifyDataSetChanged();
		// Must come after setList: in the other order the unread marks would be lost before they
		// are shown.
		noticeManager.setAllRead();
	}
}
