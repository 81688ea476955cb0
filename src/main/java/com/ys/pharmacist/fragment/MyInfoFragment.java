package com.ys.pharmacist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ys.pharmacist.ConstactActivity;
import com.ys.pharmacist.FollowMeActivity;
import com.ys.pharmacist.MyFirendActivity;
import com.ys.pharmacist.MyFollowActivity;
import com.ys.pharmacist.MyInfoDetailActivity;
import com.ys.pharmacist.PrivateMsgActivity;
import com.ys.pharmacist.PublishTopicActivity;
import com.ys.pharmacist.R;
import com.ys.pharmacist.SettingActivity;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.ImageLoader1;
import com.ys.pharmacist.view.CircularImage;

@SuppressLint("NewApi") public class MyInfoFragment extends BaseFragment implements
		View.OnClickListener {
	private TextView msgTip;
	private TextView myName;
	private TextView hospitalName;
	private TextView doctorNum;
	private TextView firendCount;
	private TextView fanCount;
	private TextView followCount;
	private TextView titile;
	private TextView personSignature;
	private ImageView ivGoBack;
	private ImageView authenticationStatus;// 认证状态
	private TextView title;

	private RelativeLayout rlyPrivateMsg;// 私信
	private RelativeLayout rlyInfoDetail;// 个人资料详情
	private CircularImage circularImage;// 头像
	private ImageLoader1 imageLoader1;// 头像缓存

	private RelativeLayout rlyFirend;
	private RelativeLayout rlyMyFollow;
	private RelativeLayout rlyFollowMe;
	private RelativeLayout rlySetting;
	private RelativeLayout rlyReply;
	private RelativeLayout rlyCollom;
	private RelativeLayout rlyRelease;
	private RelativeLayout rylInviteFriends;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_myinfo, null);

		rlyPrivateMsg = (RelativeLayout) view
				.findViewById(R.id.rly_private_msg);
		rlyPrivateMsg.setOnClickListener(this);

		msgTip = (TextView) view.findViewById(R.id.new_msg_tip);
		myName = (TextView) view.findViewById(R.id.username);
		hospitalName = (TextView) view.findViewById(R.id.hospitalName);
		doctorNum = (TextView) view.findViewById(R.id.doctor_number);
		titile = (TextView) view.findViewById(R.id.titile1);
		personSignature = (TextView) view.findViewById(R.id.personSignature);
		firendCount = (TextView) view.findViewById(R.id.tv_my_friend_num);
		fanCount = (TextView) view.findViewById(R.id.tv_follow_me_num);
		followCount = (TextView) view.findViewById(R.id.tv_my_follow_num);
		authenticationStatus = (ImageView) view
				.findViewById(R.id.authenticationStatus);
		authenticationStatus.setVisibility(View.GONE);
		
		circularImage = (CircularImage) view.findViewById(R.id.cover_user_photo);
		rlyInfoDetail = (RelativeLayout) view.findViewById(R.id.info_detail);
		rlyInfoDetail.setOnClickListener(this);
		if (imageLoader1 == null) {
			imageLoader1 = new ImageLoader1(getActivity());
		}


		ivGoBack = (ImageView) view.findViewById(R.id.btn_back);
		title = (TextView) view.findViewById(R.id.tv_title);
		ivGoBack.setVisibility(View.GONE);// 不显示返回按钮
		title.setText("我");


		rlyFirend = (RelativeLayout) view.findViewById(R.id.rly_my_firend);
		rlyMyFollow = (RelativeLayout) view.findViewById(R.id.rly_my_follow);
		rlyFollowMe = (RelativeLayout) view.findViewById(R.id.rly_follow_me);
		rlySetting = (RelativeLayout) view.findViewById(R.id.rly_setting);
		rlyReply = (RelativeLayout) view.findViewById(R.id.rly_reply);
		rlyCollom = (RelativeLayout) view.findViewById(R.id.rly_collom);
		rlyRelease = (RelativeLayout) view.findViewById(R.id.rly_release);
		rylInviteFriends=(RelativeLayout) view.findViewById(R.id.invite_friends);

		rlySetting.setOnClickListener(this);
		rlyFirend.setOnClickListener(this);
		rlyMyFollow.setOnClickListener(this);
		rlyFollowMe.setOnClickListener(this);
		rlyReply.setOnClickListener(this);
		rlyCollom.setOnClickListener(this);
		rlyRelease.setOnClickListener(this);
		rylInviteFriends.setOnClickListener(this);// 邀请好友

		refresh();
		addData(true);
		return view;
	}

	private void addData(boolean isFirstEnter) {
		
		if(!GetSharedPreferences.GetTrueName().equals("null")){
			myName.setText(GetSharedPreferences.GetTrueName());
		}
		if(!GetSharedPreferences.GetHospitalName().equals("null")){
			hospitalName.setText(GetSharedPreferences.GetHospitalName());
		}
		if(!GetSharedPreferences.getTitile().equals("null")){
			titile.setText(GetSharedPreferences.getTitile());
		}

		if(!GetSharedPreferences.getPersonSignature().equals("null")){
			personSignature.setText(GetSharedPreferences.getPersonSignature());
		}
		
		
		if(!GetSharedPreferences.getPharmacistNumber().equals("null")){
			doctorNum.setText(GetSharedPreferences.getPharmacistNumber());
		}

		firendCount.setText(GetSharedPreferences.getFirendCount());
		fanCount.setText(GetSharedPreferences.getFanCount());
		followCount.setText(GetSharedPreferences.getFollowCount());
		
		
		if (!GetSharedPreferences.GetHeadPhoto().equals("null")&&!(GetSharedPreferences.GetHeadPhoto()
				.equals(""))){
			
			String imageUrl;
			if(GetSharedPreferences.GetHeadPhoto().contains("http://")){
				imageUrl=GetSharedPreferences.GetHeadPhoto();
			}else{
				imageUrl = ImageDownloader.Scheme.FILE.wrap(GetSharedPreferences.GetHeadPhoto());
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(90)).handler(new Handler()).build();
			ImageLoader.getInstance().displayImage(imageUrl , circularImage, options);
		}else{
			circularImage.setImageResource(R.drawable.add_avatar);
		}
		authenticationStatus.setVisibility(View.GONE);
		
	}
	public void refresh(){
		updateUnReadTip();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_detail:
			Intent intent =new Intent(getActivity(), MyInfoDetailActivity.class);
			startActivityForResult(intent, 1022);
			break;
		case R.id.rly_my_firend:
			Intent intent_firend =new Intent(getActivity(), MyFirendActivity.class);
			startActivityForResult(intent_firend, 1022);
			break;
		case R.id.rly_my_follow:
			Intent intent_follow =new Intent(getActivity(), MyFollowActivity.class);
			startActivityForResult(intent_follow, 1022);
			break;
		case R.id.rly_follow_me:
			Intent intent_follow_me =new Intent(getActivity(), FollowMeActivity.class);
			startActivityForResult(intent_follow_me, 1022);
			break;
		case R.id.rly_release:// 我的发布
			Intent intent_release =new Intent(getActivity(), PublishTopicActivity.class);
			intent_release.putExtra("type", 1);
			startActivity(intent_release);
			break;
		case R.id.rly_reply:// 我的回复
			Intent intent_reply =new Intent(getActivity(), PublishTopicActivity.class);
			intent_reply.putExtra("type", 3);
			startActivity(intent_reply);
			break;
		case R.id.rly_collom:// 我的收藏
			Intent intent_collom =new Intent(getActivity(), PublishTopicActivity.class);
			intent_collom.putExtra("type", 2);
			startActivity(intent_collom);
			break;
		case R.id.rly_private_msg:// 私信
			Intent intent_private=new Intent(getActivity(),PrivateMsgActivity.class);
			startActivity(intent_private);
			break;
		case R.id.invite_friends:// 邀请好友
			Intent intent_invite_firends=new Intent(getActivity(), ConstactActivity.class);
			startActivity(intent_invite_firends);
			break;
		case R.id.rly_setting:// 设置
			Intent intent_setting=new Intent(getActivity(), SettingActivity.class);
			startActivity(intent_setting);
			break;

		}
	}

	public void updateUnReadTip() {

		int unreadCount = api.getTotalUnreadMessageCount();
		int unreadNotifyCount = api.getUnreadNotifyCount();
		unreadCount = unreadCount + unreadNotifyCount;
		msgTip.setVisibility(View.VISIBLE);
		if (unreadCount<=0) {
			msgTip.setVisibility(View.GONE);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		addData(false);
	}
	public void refreshFollowCount(){
		if(followCount!=null){
			followCount.setText(GetSharedPreferences.getFollowCount());
		}
	}
}
