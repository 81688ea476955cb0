package com.ys.pharmacist.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ys.pharmacist.entity.ForumUnreadInfoRequest;
import com.ys.pharmacist.entity.ListUnReadForum;
import com.ys.pharmacist.entity.ThemeUnreadInfoResponse;
import com.ys.pharmacist.manager.ForumManager;
import com.ys.pharmacist.net.JsonBean;
import com.ys.pharmacist.net.ResultObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定时查询各板块的新帖子：把每个板块最后看过的主题id发给服务器，更新未读记录，
 * 再广播action_sys_msg（unReadCount：各板块的未读总数，hotList：热门主题id）
 */
public class TopicService extends Service {
	public static final long PERIOD = 30 * 1000;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ForumManager forumManager;
	private boolean running = false;

	private Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			final ArrayList<ForumUnreadInfoRequest> forums = forumManager.getForumList();
			final HashMap<String, String> params = new HashMap<String, String>();
			for (int i = 0; i < forums.size(); i++) {
				params.put("ForumUnreadInfoRequests[" + i + "].ForumId", String.valueOf(forums.get(i).getForumId()));
				params.put("ForumUnreadInfoRequests[" + i + "].LastThemeId", String.valueOf(forums.get(i).getLastThemeId()));
			}
			new Thread() {
				@Override
				public void run() {
					ResultObject result = null;
					try {
						result = (ResultObject) new JsonBean().GetNewThemeInfo(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					final ResultObject ro = result;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!running) {
								return;
							}
							if (ro != null && ro.result) {
								update(forums, (ListUnReadForum) ro.obj);
							}
							handler.postDelayed(poll, PERIOD);
						}
					});
				}
			}.start();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		forumManager = ForumManager.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			handler.post(poll);
		}
		return START_STICKY;
	}

	/**
	 * 更新未读记录。从未收到过回答的板块（最后主题id为-1）以服务器最新的主题为起点，已有的帖子不算未读；
	 * 查询期间用户看过的板块（最后主题id已变）不按这次的回答更新
	 */
	private void update(ArrayList<ForumUnreadInfoRequest> sent, ListUnReadForum unReadForum) {
		HashMap<Integer, Integer> sentLast = new HashMap<Integer, Integer>();
		for (ForumUnreadInfoRequest forum : sent) {
			sentLast.put(forum.getForumId(), forum.getLastThemeId());
		}
		int unReadCount = 0;
		ArrayList<ForumUnreadInfoRequest> forums = forumManager.getForumList();
		for (ThemeUnreadInfoResponse response : unReadForum.getThemeUnreadInfoResponses()) {
			for (ForumUnreadInfoRequest forum : forums) {
				if (forum.getForumId() != response.getForumId()) {
					continue;
				}
				int lastThemeId = forum.getLastThemeId();
				Integer last = sentLast.get(forum.getForumId());
				if (last == null || last != lastThemeId) {
					unReadCount += forum.getUnReadCount();
					continue;
				}
				int count = response.getUnreadCount();
				if (lastThemeId == -1) {
					lastThemeId = response.getLatestThemeId();
					count = 0;
				}
				forumManager.updateUnReadStatus(String.valueOf(forum.getForumId()), count, count > 0 ? 1 : 0,
						lastThemeId);
				unReadCount += count;
			}
		}

		Intent intent = new Intent("action_sys_msg");
		intent.putExtra("unReadCount", unReadCount);
		intent.putIntegerArrayListExtra("hotList", unReadForum.getHotThemeIdList());
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		running = false;
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
