/*
 * Shows the users who follow the current pharmacist in a sticky-header list sorted by pinyin, with
 * a letter side bar for jumping. onCreate wires the views and requests page 1 with page size 7000
 * for the stored user id. The handler sorts the reply, gives it to the adapter and caches its size
 * as the fan count. A side bar touch shows the letter briefly and scrolls to the first match found
 * by alphaIndexer. A row tap opens OtherInfoDetailActivity for that follower.
 */
package com.ys.pharmacist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class FollowMeActivity extends ActivitySupport implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
	private TextView title;
	private Context context = this;

	private TestBaseAdapter mAdapter;
	private StickyListHeadersListView mStickyList;
	private ArrayList<PharmacistFollowItem> pharmacistFollowItems = new ArrayList<PharmacistFollowItem>();
	private DataService dataService = new DataService();

	private TextView show;
	private SideBar sideBar;
	private String userId;
	private ImageView ivGoBack;
	/**
	 * Used only to hide the letter overlay after a delay, kept apart from handler, which receives
	 * server replies.
	 */
	private Handler hideHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_my);

		findById();
		setListener();

		title = (TextView) findViewById(R.id.tv_title);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);

		title.setText("关注我的人");

		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter starts empty; its list arrives in handler once the request returns.
		mAdapter = new TestBaseAdapter(this, false);
		mStickyList.setAdapter(mAdapter);
		userId = GetSharedPreferences.getId();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("PageIndex", "1");
		// One page of up to 7000 entries is asked for, so the list and the fan count come from
		// this single request.
		maps.put("PageSize", "7000");
		maps.put("UserId", userId);
		dataService.GetFollowMeList(context, handler, 0, maps);

	}

	private void findById() {
		show = (TextView) findViewById(R.id.show);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		mStickyList = (StickyListHeadersListView) findViewById(R.id.lv_follow_my);
	}

	private void setListener() {
		sideBar.setOnTouchingLetterChangedListener(this);
		mStickyList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes pharmacistFollowItems, the same sorted list given to the adapter,
		// so the clicked row and the opened user line up.
		Intent intent = new Intent(context, OtherInfoDetailActivity.class);
		intent.putExtra("id", pharmacistFollowItems.get(position).getId());
		intent.putExtra("name", pharmacistFollowItems.get(position).getName());
		intent.putExtra("type", 0);
		context.startActivity(intent);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// An empty or null letter from the side bar is ignored.
		if (("").equals(s) || s == null) {
			return;
		}
		// ListView根据手指触摸的字母，而跳到相应好友位置
		// 显示选中的字母
		show.setVisibility(View.VISIBLE);
		show.setText(s);
		// 隐藏显示的字母 (1500 ms after the last letter; a new letter drops the earlier pending hide)
		hideHandler.removeCallbacksAndMessages(null);
		hideHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				show.setVisibility(View.GONE);
			}
		}, 1500);
		int pos = alphaIndexer(s);
		// -1 means no match, which does not scroll.
		if (pos >= 0) {
			mStickyList.setSelection(pos);
		}
	}

	/**
	 * Returns the index of the first item whose pinyin initials start with s, searching
	 * pharmacistFollowItems in the order it is shown. Returns -1 when nothing matches.
	 */
	public int alphaIndexer(String s) {
		int pos = -1;
		if (pharmacistFollowItems != null) {
			for (int i = 0; i < pharmacistFollowItems.size(); i++) {
				String str = pharmacistFollowItems.get(i).getName().toString().trim();
				if (("").equals(str) || str == null) {
					continue;
				}
				// 利用工具类，将取出的值转换为拼音，并提取第一个字母
				String alpha = PinyinUtils.getInstance().getAlpha(str);

				if (alpha.startsWith(s)) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			ResultObject ro = (ResultObject) msg.obj;

			switch (msg.what) {
			case 0:

				if (ro.result) {
					// The field is then pointed at the reply's own list, so the adapter, row
					// clicks and alphaIndexer all share this one object.
					pharmacistFollowItems.clear(); //避免重复显示数据
					ListPharmacistFollowItem listPharmacistFollowItem = (ListPharmacistFollowItem) ro.obj;
					pharmacistFollowItems = listPharmacistFollowItem.getPharmacistFollowItems();

					// The shown list is sorted: the adapter, row clicks and alphaIndexer all use it.
					Collections.sort(pharmacistFollowItems, new PinyinComparator2());
					mAdapter.setList(pharmacistFollowItems);
					mAdapter.notifyDataSetChanged();
					
					// Stored as text, for example 12 followers become "12".
					GetSharedPreferences.setFanCount(pharmacistFollowItems.size() + "");
				}

				else {
					String str = (String) ro.obj;
					// Error code 2 means the account signed in on another device: the service is
					// stopped and the app exits.
					if (ro.ErrorCode == 2) {// 在其他地方登录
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
		}
	};
}
