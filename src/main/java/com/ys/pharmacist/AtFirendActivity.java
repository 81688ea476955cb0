/*
 * Lets the user pick a friend to mention. onCreate asks DataService for the user's friend list,
 * and the handler fills the adapter when the reply arrives. Tapping a row returns the friend's
 * name and id to the caller with result code 1010. A failed reply with ErrorCode 2 instead stops
 * TopicService and closes the app's registered activities.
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

public class AtFirendActivity extends ActivitySupport{
	private ListView atList;
	private ArrayList<PharmacistFollowItem> pharmacistFollowItems = new ArrayList<PharmacistFollowItem>();
	private AtFirendAdapter adapter;
	/**
	 * Hides the inherited context field. It is this activity from construction on, so the field
	 * initialisers and the handler can use it.
	 */
	private Context context = this;
	private DataService dataService = new DataService();
	private TextView tvTitle;
	private ImageView ivGoback;
	private int type;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
				case 0:
					if (ro.result) {
						// Replaces the list that item clicks index into, then hands that same list
						// to the adapter, so ListView positions match indexes here.
						pharmacistFollowItems =  (ArrayList<PharmacistFollowItem>) ro.obj;
						adapter.setList(pharmacistFollowItems);
						adapter.notifyDataSetChanged();
					}else {
						String str = (String) ro.obj;
						if (ro.ErrorCode == 2) {
							Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
							stopService();
							ExitApplication.getInstance().exitApp();
						}else if (str!=null) {
							Toast.makeText(context, str, Toast.LENGTH_LONG).show();
						}
					}
					break;
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_firend);
		ivGoback = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		atList = (ListView) findViewById(R.id.atList);
		ivGoback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tvTitle.setText("@好友");
		adapter = new AtFirendAdapter(context);
		atList.setAdapter(adapter);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageIndex", "1");
		// Page 1 with 4000 rows per page, so one request returns friend lists of up to 4000
		// entries in a single reply.
		params.put("PageSize", "4000");
		params.put("UserId", GetSharedPreferences.getId());
		dataService.GetMyFriend(context, handler, 0, params);
		type = getIntent().getIntExtra("type", 0);
		atList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				 Intent intent = new Intent(AtFirendActivity.this,NewPharmcistActivity.class);
				 // type 1 returns the bare name; any other value, including the default 0,
				 // prefixes @. Both add a trailing space, e.g. a friend named Li gives "Li " or
				 // "@Li ".
				 if (type==1) {
					 intent.putExtra("name", pharmacistFollowItems.get(position).getName()+" ");
				}else {
					intent.putExtra("name", "@"+pharmacistFollowItems.get(position).getName()+" ");
				}
				
				 intent.putExtra("atId", pharmacistFollowItems.get(position).getId());
				 // setResult hands this intent's name and atId extras to the caller's
				 // onActivityResult under code 1010; the class named in the intent is not started.
				 setResult(1010, intent);
				 finish();
			}

        });
	}
}
