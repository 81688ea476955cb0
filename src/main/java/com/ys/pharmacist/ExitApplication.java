/*
 * Application object that keeps a list of the open screens so they can all be closed together, and
 * holds app-wide lists of forum types and cost types. onCreate saves the instance for getInstance
 * and sets up the image loader with default settings before any screen uses it. Screens register
 * through addActivity. exit finishes them all, exitApp first stops the topic service, and quit
 * does the same as exitApp.
 */
package com.ys.pharmacist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ys.pharmacist.entity.CostType;
import com.ys.pharmacist.entity.ForumType;
import com.ys.pharmacist.service.TopicService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps the open screens (ActivitySupport registers each one) so they can be
 * closed together, and holds the forum types of the login and the cost-type dictionary.
 */
public class ExitApplication extends Application {
	/**
	 * Set in onCreate; getInstance returns null if it is called before the application has been
	 * created.
	 */
	private static ExitApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private ArrayList<ForumType> forumTypes = new ArrayList<ForumType>();
	private ArrayList<CostType> costTypes = new ArrayList<CostType>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ExitApplication getInstance() {
		return instance;
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		// screens already closing are dropped, so the list holds only live ones
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		activityList.add(activity);
	}

	/**
	 * 关闭所有Activity（调用者自己打开下一个界面）
	 */
	public void exit() {
		// Every listed screen gets finish, and then the list is emptied so no finished screen
		// stays referenced.
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/**
	 * 退出程序：停止帖子轮询服务并关闭所有Activity
	 */
	public void exitApp() {
		stopService(new Intent(this, TopicService.class));
		exit();
	}

	/**
	 * 设置里的退出：同exitApp，随后由调用者注销IM账号并清除密码
	 */
	public void quit() {
		exitApp();
	}

	public ArrayList<ForumType> getForumTypes() {
		return forumTypes;
	}

	/**
	 * Replaces the shared list reference; callers of getForumTypes see the new list, and the list
	 * they pass in is stored as it is.
	 */
	public void setForumTypes(ArrayList<ForumType> forumTypes) {
		this.forumTypes = forumTypes;
	}

	public ArrayList<CostType> getCostTypes() {
		return costTypes;
	}

	public void setCostTypes(ArrayList<CostType> costTypes) {
		this.costTypes = costTypes;
	}
}
