/*
 * Builds the discovery tab: a forum list taken from the application object and a hot-topic list
 * fetched from the server. getHot sends a request whose reply comes back to handler with what 0,
 * and the handler swaps in the new list. The static hotList and forumUnreadInfoRequests are shared
 * with the host activity. refresh redraws the forum list, tells the host through IBtnCallListener,
 * and fetches hot topics again when an id in hotList is not yet shown. onResume reloads unread
 * data from ForumManager before calling refresh.
 */
package com.ys.pharmacist.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.ExitApplication;
import com.ys.pharmacist.Listener.IBtnCallListener;
import com.ys.pharmacist.MedicationAskActivity;
import com.ys.pharmacist.PharmacistDetailActivity;
import com.ys.pharmacist.PharmacistInteractActivity;
import com.ys.pharmacist.R;
import com.ys.pharmacist.adapter.HotTopicAdapter;
import com.ys.pharmacist.adapter.TopicAdapter;
import com.ys.pharmacist.entity.ForumType;
import com.ys.pharmacist.entity.ForumUnreadInfoRequest;
import com.ys.pharmacist.entity.ListRecipeItem;
import com.ys.pharmacist.entity.RecipeItem;
import com.ys.pharmacist.manager.ForumManager;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发现：交流圈（论坛列表，带未读标记）和热门话题
 */
@SuppressLint("NewApi")
public class FindFragment extends BaseFragment {
	// 热门帖子id，由MainActivity收到action_sys_msg广播时设置
	public static ArrayList<Integer> hotList = new ArrayList<Integer>();
	// 各论坛未读信息，由MainActivity收到广播时设置
	public static ArrayList<ForumUnreadInfoRequest> forumUnreadInfoRequests = new ArrayList<ForumUnreadInfoRequest>();

	private TextView tvTitle;
	private ListView lvTopic;// 交流圈
	private ListView lvHotTopic;// 热门话题
	private TopicAdapter topicAdapter;
	private HotTopicAdapter hotTopicAdapter;
	private ArrayList<ForumType> forumTypes = new ArrayList<ForumType>();
	private ArrayList<RecipeItem> recipeItems = new ArrayList<RecipeItem>();
	private DataService dataService = new DataService();
	private ForumManager forumManager;
	private IBtnCallListener btnCallListener;

	/**
	 * Created on the main thread along with the fragment, so handleMessage runs there and may
	 * touch views; ro.obj holds a ListRecipeItem on success and an error string on failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 0:// 热门话题
				if (ro.result) {
					ListRecipeItem listRecipeItem = (ListRecipeItem) ro.obj;
					// The new list replaces recipeItems itself, so the adapter, the click handler
					// and refresh all index the same list.
					recipeItems = listRecipeItem.getRecipeItems();
					hotTopicAdapter.setList(recipeItems);
					hotTopicAdapter.notifyDataSetChanged();
				} else {
					String str = (String) ro.obj;
					// ErrorCode 2 shows the signed-in-elsewhere notice and exits the whole app;
					// any other failure shows the server's text, and only when it is not null.
					if (ro.ErrorCode == 2) {
						Toast.makeText(getActivity(), "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						ExitApplication.getInstance().exitApp();
					} else if (str != null) {
						Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The cast throws ClassCastException if the host activity does not implement IBtnCallListener,
	 * so any host of this fragment must implement it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// MainActivity实现了IBtnCallListener，未读数变化时通知它
		btnCallListener = (IBtnCallListener) activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_find, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText("发现");
		forumManager = ForumManager.getInstance(getActivity());

		lvTopic = (ListView) view.findViewById(R.id.lv_topic);
		topicAdapter = new TopicAdapter(getActivity());
		// The same list object goes to the adapter and to the click handler below, so a row's
		// position maps straight to its ForumType.
		forumTypes = ExitApplication.getInstance().getForumTypes();
		topicAdapter.setList(forumTypes);
		lvTopic.setAdapter(topicAdapter);
		lvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), MedicationAskActivity.class);
				// ForumType is Parcelable, which is what lets the whole object travel in the
				// Intent.
				intent.putExtra("forumType", forumTypes.get(position));
				startActivity(intent);
			}
		});

		lvHotTopic = (ListView) view.findViewById(R.id.lv_hot_topic);
		int displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// The adapter is built with the screen width before any data arrives and is filled later
		// by the handler.
		hotTopicAdapter = new HotTopicAdapter(getActivity(), displayWidth);
		lvHotTopic.setAdapter(hotTopicAdapter);
		lvHotTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RecipeItem recipeItem = recipeItems.get(position);
				Intent intent = new Intent();
				// ForumType "1" 为处方帖
				if (recipeItem.getForumType().equals("1")) {
					intent.setClass(getActivity(), PharmacistDetailActivity.class);
					intent.putExtra("cfp", true);
				} else {
					intent.setClass(getActivity(), PharmacistInteractActivity.class);
				}
				// Both branches pass the same extras; only PharmacistDetailActivity also gets cfp
				// set to true.
				intent.putExtra("id", recipeItem.getThemeId());
				intent.putExtra("userId", recipeItem.getUserId());
				intent.putExtra("name", recipeItem.getUserName());
				intent.putExtra("headimg", recipeItem.getHeadImg());
				intent.putExtra("tvContext", recipeItem.getContent());
				intent.putStringArrayListExtra("image", recipeItem.getImageList());
				startActivity(intent);
			}
		});

		// The request goes out each time the view is built; until the reply arrives recipeItems is
		// empty, so a refresh in between may send one more request.
		getHot();
		return view;
	}

	/**
	 * 获取热门话题
	 */
	private void getHot() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks for the first page with 20 items; both values are sent as strings.
		params.put("PageIndex", "1");
		params.put("PageSize", "20");
		dataService.GetPharmacistHot(getActivity(), handler, 0, params);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从论坛返回后未读数已清零，重新读取
		if (forumManager != null) {
			forumUnreadInfoRequests = forumManager.getForumList();
			refresh();
		}
	}

	/**
	 * 更新论坛未读标记；有新的热门帖子时重新获取热门话题
	 */
	public void refresh() {
		// refresh is public and can be called from outside before the view exists, while
		// topicAdapter is still null.
		if (topicAdapter == null) {
			return;
		}
		topicAdapter.notifyDataSetChanged();
		if (btnCallListener != null) {
			btnCallListener.transfermsg();
		}
		if (hotList != null) {
			// Example: with hotList [5, 9] and shown theme ids "5" and "7", 5 matches but 9 does
			// not, so getHot runs once and the loop stops. The ids are compared as text because
			// getThemeId returns a string. An empty hotList sends nothing.
			for (Integer themeId : hotList) {
				boolean shown = false;
				for (RecipeItem recipeItem : recipeItems) {
					if (String.valueOf(themeId).equals(recipeItem.getThemeId())) {
						shown = true;
						break;
					}
				}
				if (!shown) {
					getHot();
					// The break keeps each refresh to at most one request, since one reload
					// replaces the whole hot list anyway.
					break;
				}
			}
		}
	}
}
