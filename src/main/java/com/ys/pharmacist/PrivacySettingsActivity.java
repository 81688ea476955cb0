/*
 * Privacy settings screen that inflates its layout and wires the back button to finish the
 * activity. It also looks up the save button, three radio groups and eight radio buttons, and
 * registers a listener on each group and on the save button. The views are held in fields declared
 * after onCreate.
 */
package com.ys.pharmacist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * @文件名称: PrivacySettingsActivity.java
 * @类说明：隐私设置
 */
public class PrivacySettingsActivity extends ActivitySupport{
	
	/**
	 * The signature matches Activity.onCreate, so Android calls it when the screen is created;
	 * super.onCreate must run before setContentView.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_setting);
		//保存
		tvSave=(TextView)findViewById(R.id.btn_save);
		//返回
		ivGoBack=(ImageView)findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//隐私设置
		rgLook=(RadioGroup)findViewById(R.id.rg_look);
		rgAdd=(RadioGroup)findViewById(R.id.rg_add);
		rgMsg=(RadioGroup)findViewById(R.id.rg_msg);
        
		// By their view ids, the first two buttons sit under rg_look, the next three under rg_add
		// and the last three under rg_msg.
		rbnLookAllFriend=(RadioButton)findViewById(R.id.look_all_friend);
		rbnLookFriend=(RadioButton)findViewById(R.id.look_friend_and_friend);
		rbnAddAllFriend=(RadioButton)findViewById(R.id.add_all_friend);
		rbnAddFriend=(RadioButton)findViewById(R.id.add_friend);
		rbnAddFriends=(RadioButton)findViewById(R.id.add_friend_and_friend);
		rbnMsgAllFriend=(RadioButton)findViewById(R.id.msg_all_friend);
		rbnMsgFriend=(RadioButton)findViewById(R.id.msg_friend);
		rbnMsgFriends=(RadioButton)findViewById(R.id.msg_friend_and_friend);
		
		rgLook.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
			
		});
		rgAdd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		rgMsg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		//保存
		tvSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		
	};	
	private ImageView ivGoBack;//返回按钮
	private TextView tvSave;//保存
	private RadioGroup rgLook;	
	private RadioGroup rgAdd;	
	private RadioGroup rgMsg;
	private RadioButton rbnLookAllFriend;	
	private RadioButton rbnLookFriend;
	private RadioButton rbnAddAllFriend;	
	private RadioButton rbnAddFriend;
	private RadioButton rbnAddFriends;
	private RadioButton rbnMsgAllFriend;	
	private RadioButton rbnMsgFriend;
	private RadioButton rbnMsgFriends;
	
}
