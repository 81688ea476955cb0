/*
 * Lists the people the current user follows under sticky headers, with a letter side bar. onCreate
 * binds views and listeners and then asks for up to 7000 follows in a single page. The handler
 * sorts the result with PinyinComparator2 and hands that list to the adapter. The same sorted list
 * backs item clicks, which open OtherInfoDetailActivity, and side-bar touches, which jump to the
 * first name whose getAlpha value starts with the touched letter.
 */
package com.ys.pharmacist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.ys.pharmacist.adapter.TestBaseAdapter;
import com.ys.pharmacist.entity.ListPharmacistFollowItem;
import com.ys.pharmacist.entity.PharmacistFollowItem;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.im.PinyinComparator2;
import com.ys.pharmacist.util.PinyinUtils;
import com.ys.pharmacist.util.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MyFollowActivity extends ActivitySupport implements
		AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
	private Context context = this;
	private TestBaseAdapter mAdapter;
	private SideBar sideBar;
	private TextView show, title;
	private StickyListHeadersListView mStickyList;
	private ArrayList<PharmacistFollowItem> pharmacistFollowItems = new ArrayList<PharmacistFollowItem>();
	private DataService dataService = new DataService();
	private String userId;
	private ImageView ivGoBack;
	/**
	 * Kept apart from handler so that removeCallbacksAndMessages(null) in onTouchingLetterChanged
	 * clears only pending overlay hides and never network results.
	 */
	private Handler hideHandler = new Handler();
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 0:
				if (ro.result) {

					// The field is replaced by the response and sorted before the adapter sees it,
					// so positions in onItemClick and alphaIndexer follow the order shown.
					pharmacistFollowItems.clear();
					ListPharmacistFollowItem followList = (ListPharmacistFollowItem) ro.obj;
					pharmacistFollowItems = followList
							.getPharmacistFollowItems();
					Collections.sort(pharmacistFollowItems, new PinyinComparator2());
					mAdapter.setList(pharmacistFollowItems);
					mAdapter.notifyDataSetChanged();

				} else {
					String str = (String) ro.obj;
					if(ro.ErrorCode==2){
						Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					} 
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_follow);
		// findById must run before setListener, which attaches listeners to the views it looks up.
		findById();
		setListener();
		title = (TextView) findViewById(R.id.tv_title);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		title.setText("我关注的人");
		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mAdapter = new TestBaseAdapter(MyFollowActivity.this,true);
		mStickyList.setAdapter(mAdapter);
	 userId=GetSharedPreferences.getId();

		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("PageIndex", "1");
		// One large page fetches the whole follow list; no further pages are ever requested.
		datas.put("PageSize", "7000");
		datas.put("UserId", userId);
		dataService.GetMyFollowList(context, handler, 0, datas);

	}

	/** 初始化控件 */
	private void findById() {

		show = (TextView) findViewById(R.id.show);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		mStickyList = (StickyListHeadersListView) findViewById(R.id.lv_follow_my);

	}

	/** 给控件设置监听事件 */
	private void setListener() {
		sideBar.setOnTouchingLetterChangedListener(this);
		mStickyList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Opens the followed person's details with their id and name and type 0.
		Intent intent = new Intent(context, OtherInfoDetailActivity.class);
		intent.putExtra("id", pharmacistFollowItems.get(position).getId());
		intent.putExtra("name", pharmacistFollowItems.get(position).getName());
		intent.putExtra("type", 0);
		context.startActivity(intent);

	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// A null or empty letter does nothing.
		if ("".equals(s) || s == null) {
			return;
		}
		show.setVisibility(View.VISIBLE);
		show.setText(s);
		// The letter overlay hides itself 1500 ms after the last letter; a new letter drops the
		// earlier pending hide.
		hideHandler.removeCallbacksAndMessages(null);
		hideHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				show.setVisibility(View.GONE);
			}
		}, 1500);
		// 该字母首次出现的位置
		int position = alphaIndexer(s);
		// A miss returns -1 and leaves the list where it is.
		if (position >= 0) {
			mStickyList.setSelection(position);
		}

	}

	/**
	 * Returns the index of the first name whose getAlpha result starts with s, or -1 when none
	 * does. For example, alphas "A", "B", "B" with s "B" give 1.
	 */
	public int alphaIndexer(String s) {

		int position = -1;
		if (pharmacistFollowItems != null) {

			
			for (int i = 0; i < pharmacistFollowItems.size(); i++) {
				String name = pharmacistFollowItems.get(i)
						.getName().toString().trim();
				// Blank names are skipped, so they never match a letter.
				if (!"".equals(name) && name != null) {

					if (PinyinUtils.getInstance().getAlpha(name).startsWith(s)) {
						position = i;

						break;

					}
				}
			}
		}

		return position;
	}
}
