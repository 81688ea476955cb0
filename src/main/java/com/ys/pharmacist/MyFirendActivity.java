/*
 * Shows the user's friends and opens a friend's profile when a row is tapped. onCreate sets up the
 * list with an empty adapter and asks the server for page 1 of the friend list. The handler's
 * message 0 gives the reply. On success the received list replaces both this screen's list and the
 * adapter's list. On error code 2 the app is closed as a login on another device; other errors
 * show the server's message. Tap positions are looked up in pharmacistFollowItems, which is the
 * same list the adapter shows.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.adapter.AtFirendAdapter;
import com.ys.pharmacist.entity.PharmacistFollowItem;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的好友列表，点击进入好友的个人资料
 */
public class MyFirendActivity extends ActivitySupport implements AdapterView.OnItemClickListener {
	private Context context = this;
	private ListView lvFirend;
	private AtFirendAdapter adapter;
	private ArrayList<PharmacistFollowItem> pharmacistFollowItems = new ArrayList<PharmacistFollowItem>();
	private DataService dataService = new DataService();
	private TextView tvTitle;
	private ImageView ivGoBack;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 0:
				if (ro.result) {
					// The same list object is given to the adapter, so a row's position indexes
					// this field directly in onItemClick.
					pharmacistFollowItems = (ArrayList<PharmacistFollowItem>) ro.obj;
					adapter.setList(pharmacistFollowItems);
					adapter.notifyDataSetChanged();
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
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_firend);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvFirend = (ListView) findViewById(R.id.lv_firend);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText("我的好友");
		adapter = new AtFirendAdapter(context);
		lvFirend.setAdapter(adapter);
		lvFirend.setOnItemClickListener(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageIndex", "1");
		// A page size of 4000 on page 1 fetches the whole friend list in one request, so no paging
		// is needed.
		params.put("PageSize", "4000");
		params.put("UserId", GetSharedPreferences.getId());
		dataService.GetMyFriend(context, handler, 0, params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, OtherInfoDetailActivity.class);
		// Until the reply arrives the list is empty and the adapter has no rows, so no tap can go
		// past the end.
		intent.putExtra("id", pharmacistFollowItems.get(position).getId());
		intent.putExtra("name", pharmacistFollowItems.get(position).getName());
		// Type 0 is passed to OtherInfoDetailActivity together with the friend's id and name.
		intent.putExtra("type", 0);
		startActivity(intent);
	}
}
