/*
 * Base activity that the app's screens extend. On creation it stores itself as context and
 * registers with the application, so a later exitApp() can close it. It pairs StatService pause
 * and resume calls with the activity lifecycle. It also implements the Gotye user, download and
 * login listener callbacks with empty bodies, so subclasses override only the ones they use.
 * isExit gives a press-twice-to-quit flow that stops TopicService, closes the registered
 * activities and logs out of GotyeAPI.
 */
package com.ys.pharmacist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMedia;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.DownloadListener;
import com.gotye.api.listener.LoginListener;
import com.gotye.api.listener.UserListener;
import com.ys.pharmacist.comm.Constant;
import com.ys.pharmacist.service.TopicService;

import java.util.List;

public class ActivitySupport extends Activity implements UserListener,DownloadListener,LoginListener{
	protected Context context=null;
	protected ExitApplication exitApplication;
	/**
	 * Time of the last first press in isExit. It starts at 0, so the first call always takes the
	 * prompt branch.
	 */
	private long exitTime=0;

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		context = this;
		// The cast requires the application class to be ExitApplication. Registering here is what
		// lets exitApp() reach every screen built on this class.
		this.exitApplication = ((ExitApplication) getApplication());
		this.exitApplication.addActivity(this);
		
	}

	@Override
	public void onAddBlocked(int arg0, GotyeUser arg1) {
		
	}

	@Override
	public void onAddFriend(int arg0, GotyeUser arg1) {
		
	}

	@Override
	public void onDownloadMedia(int arg0, GotyeMedia arg1) {
		
	}

	@Override
	public void onGetBlockedList(int arg0, List<GotyeUser> arg1) {
		
	}

	@Override
	public void onGetCustomerService(int arg0, GotyeUser arg1, int arg2,
									 String arg3) {
		
	}

	@Override
	public void onGetFriendList(int arg0, List<GotyeUser> arg1) {
		
	}


	@Override
	public void onGetProfile(int arg0, GotyeUser user) {
		
	}


	@Override
	public void onGetUserDetail(int arg0, GotyeUser arg1) {
		
	}


	@Override
	public void onLogin(int code, GotyeUser user) {
		
	}


	@Override
	public void onLogout(int code) {
		
	}


	@Override
	public void onModifyUserInfo(int arg0, GotyeUser arg1) {
		
	}

	@Override
	public void onReconnecting(int code, GotyeUser user) {
		
	}

	@Override
	public void onRemoveBlocked(int arg0, GotyeUser arg1) {
		
	}


	@Override
	public void onRemoveFriend(int arg0, GotyeUser user) {
		
	}


	@Override
	public void onSearchUserList(int arg0, List<GotyeUser> arg1,
			List<GotyeUser> arg2, int arg3) {
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Kept paired with the StatService.onResume call below for every activity built on this
		// class.
		StatService.onPause(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(context);
	}

	/**
	 * Two presses within 2000 ms quit. Example: with exitTime 0, a press at 10000 gives 10000 >
	 * 2000, so the prompt shows and exitTime becomes 10000; a press at 11500 gives 1500, which
	 * takes the quit branch.
	 */
	public void isExit(){
		if((System.currentTimeMillis()-exitTime)>2000)
		{
			Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}else{
			stopService();
			this.exitApplication.exitApp();
			// GotyeAPI is initialised with this context and the app key right before logout is
			// called on the same singleton.
			initGotyeAPI();
			GotyeAPI.getInstance().logout();
		}
	}

	/**
	 * 初始化GotyeAPI
	 */
	public void initGotyeAPI(){
		GotyeAPI mgotyeapi =GotyeAPI.getInstance();
		mgotyeapi.init(context, Constant.GOTYE_KEY);
	}

	/**
	 * Starts TopicService by explicit intent. stopService below stops it with a matching intent,
	 * and isExit calls that stop before closing the activities.
	 */
	public void onStartService(){
		Intent topicService = new Intent(context, TopicService.class);
		context.startService(topicService);
	}

	public void stopService(){
		Intent topicService = new Intent(context, TopicService.class);
		context.stopService(topicService);
	}


}
