/*
 * Main screen that hosts three tab fragments in one container and reacts to events from the
 * GotyeAPI chat instance. Tabs are created lazily on first selection and afterwards only hidden or
 * shown, so each fragment keeps its state while another tab is visible. Dictionary and update
 * requests go out through DataService and come back on the handler as what codes 0 and 3. Push
 * messages from Constant.PUSHMSGUSER become status-bar notifications and are stored through
 * NoticeManager. Between onResume and onPause a broadcast receiver feeds forum data to
 * FindFragment, and the returnNotify flag stops listener callbacks from refreshing fragments while
 * the activity is paused.
 */
package com.ys.pharmacist;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageStatus;
import com.gotye.api.GotyeNotify;
import com.gotye.api.GotyeUser;
import com.ys.pharmacist.Listener.IBtnCallListener;
import com.ys.pharmacist.comm.Constant;
import com.ys.pharmacist.entity.CostType;
import com.ys.pharmacist.entity.ForumUnreadInfoRequest;
import com.ys.pharmacist.entity.PushMessage;
import com.ys.pharmacist.fragment.FindFragment;
import com.ys.pharmacist.fragment.MyInfoFragment;
import com.ys.pharmacist.fragment.PharmacistFragment;
import com.ys.pharmacist.manager.ForumManager;
import com.ys.pharmacist.manager.NoticeManager;
import com.ys.pharmacist.manager.UpdateManager;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.BitmapUtil;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.ImageCache;
import com.ys.pharmacist.util.URIUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：主界面
 **/
public class MainActivity extends BaseMsgActivity implements
		View.OnClickListener, IBtnCallListener {
	/**
	 * Each request passes the handler and a what code, and the result is delivered back to
	 * handleMessage under that code.
	 */
	private DataService dataService = new DataService();
	/**
	 * Starts empty and is replaced only when the dictionary request succeeds; the same list is
	 * also handed to ExitApplication.
	 */
	private ArrayList<CostType> costTypes = new ArrayList<CostType>();
	// 我的按钮
	private View messageLayout;
	// 药师按钮
	private View contactsLayout;
	// 发现按钮
	private View settingLayout;
	// 我的按钮图片文本
	private TextView messageImage;
	// 药师按钮图片文本
	private TextView contactsImage;
	// 发现按钮图片文本
	private TextView settingImage;
	// Fragment管理者
	private FragmentManager fragmentManager;
	// 我的界面
	private MyInfoFragment myInfoFragment;
	// 药师界面
	private PharmacistFragment pharmacistFragment;
	// 发现界面
	public FindFragment findFragment;
	// 当前选中的界面
	private int currentPosition = 0;

	/**
	 * Shared GotyeAPI instance; this activity is added as its listener in onCreate and removed in
	 * onDestroy.
	 */
	private GotyeAPI api;

	private Context context = this;

	/**
	 * False while the activity is resumed and true after onPause, so the chat callbacks below skip
	 * fragment refreshes while the screen is not visible.
	 */
	private boolean returnNotify = false;
	// 管理帖子
	private ForumManager forumManager;

	/**
	 * Used only by sendNotification; every notification is posted with id 0, so a newer one
	 * replaces the older, and clearNotify cancels that same id.
	 */
	private NotificationManager notificationManager;

	// 未读消息监听者
	private ContacterReceiver receiver;

	/**
	 * The what codes here match the ones passed in onCreate (0 for the dictionary) and checkUpdata
	 * (3 for the version file).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 字典
				ResultObject ro = (ResultObject) msg.obj;
				// On failure the previous list is kept, which is the empty initial list if no
				// request has succeeded yet.
				if (ro.result) {
					costTypes = (ArrayList<CostType>) ro.obj;
					ExitApplication.getInstance().setCostTypes(costTypes);
				}
				break;
			case 3:
				// 版本更新
				String str = (String) msg.obj;
				// UpdateManager receives the raw string returned for the version file and makes
				// the update check itself.
				UpdateManager manager = new UpdateManager(MainActivity.this, false, true);
				manager.checkUpdate(str);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the window rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		api = GotyeAPI.getInstance();

		setContentView(R.layout.activity_main);
		api.beginReceiveOfflineMessage();
		// From here on, GotyeAPI callbacks such as onGetMessageList and onReceivePushMessage
		// arrive in this activity.
		api.addListener(this);
		forumManager = ForumManager.getInstance(this);
		initViews();
		// fragmentManager must be set before setTabSelection, which starts a transaction with it;
		// the screen opens on index 1, the FindFragment tab.
		fragmentManager = getFragmentManager();
		setTabSelection(1);

		clearNotify();
		// 获取字典
		HashMap<String, String> getDic = new HashMap<String, String>();
		dataService.GetDic(context, handler, 0, getDic);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		onStartService();
		// Created once here but registered only in onResume and unregistered in onPause.
		receiver = new ContacterReceiver();

		checkUpdata();
	}

	/**
	 * 检查更新
	 */
	private void checkUpdata() {
		dataService.GetUpdata(context, handler, 3, "AndroidAPK_VerSion.xml");
	}

	@Override
	public void onResume() {
		super.onResume();
		returnNotify = false;
		// 更新未读取消息数量
		mainRefresh();
		IntentFilter contacterIntentFilter = new IntentFilter();
		contacterIntentFilter.addAction("action_sys_msg");
		// Registration is paired with unregistration in onPause, because unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		registerReceiver(receiver, contacterIntentFilter);
	}

	@Override
	public void onPause() {
		unregisterReceiver(receiver);
		returnNotify = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		api.removeListener(this);
		// 释放资料
		super.onDestroy();
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		messageLayout = findViewById(R.id.message_layout);
		contactsLayout = findViewById(R.id.contacts_layout);
		settingLayout = findViewById(R.id.setting_layout);
		messageImage = (TextView) findViewById(R.id.message_image);
		contactsImage = (TextView) findViewById(R.id.contacts_image);
		settingImage = (TextView) findViewById(R.id.setting_image);

		messageLayout.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	public void onClick(View v) {
		// The three bottom buttons map to tab indexes 0, 1 and 2 in setTabSelection.
		switch (v.getId()) {
		case R.id.message_layout:
			setTabSelection(0);
			break;
		case R.id.contacts_layout:
			setTabSelection(1);
			break;
		case R.id.setting_layout:
			setTabSelection(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换Tab
	 * 
	 * @param index
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		updateUnReadTip();
		currentPosition = index;
		// For indexes 0 to 2 the switch below overwrites all three icons, so these drawables stay
		// only for an out-of-range index.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			contactsImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pharmacist_select, 0, 0);
			messageImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.my, 0, 0);
			settingImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.find, 0, 0);
			messageImage.setTextColor(getResources().getColor(R.color.tab_text));
			contactsImage.setTextColor(getResources().getColor(R.color.tab_text1));
			settingImage.setTextColor(getResources().getColor(R.color.tab_text));
			if (pharmacistFragment == null) {
				pharmacistFragment = new PharmacistFragment();
				transaction.add(R.id.content, pharmacistFragment);
			} else {
				transaction.show(pharmacistFragment);
			}
			break;
		case 1:
			settingImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.find_select, 0, 0);
			messageImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.my, 0, 0);
			contactsImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pharmacist, 0, 0);
			messageImage.setTextColor(getResources().getColor(R.color.tab_text));
			contactsImage.setTextColor(getResources().getColor(R.color.tab_text));
			settingImage.setTextColor(getResources().getColor(R.color.tab_text1));
			if (findFragment == null) {
				findFragment = new FindFragment();
				transaction.add(R.id.content, findFragment);
			} else {
				transaction.show(findFragment);
			}
			break;
		case 2:
			messageImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.my_select, 0, 0);
			contactsImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pharmacist, 0, 0);
			settingImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.find, 0, 0);
			messageImage.setTextColor(getResources().getColor(R.color.tab_text1));
			contactsImage.setTextColor(getResources().getColor(R.color.tab_text));
			settingImage.setTextColor(getResources().getColor(R.color.tab_text));
			if (myInfoFragment == null) {
				myInfoFragment = new MyInfoFragment();
				transaction.add(R.id.content, myInfoFragment);
			} else {
				transaction.show(myInfoFragment);
			}
			break;
		default:
			break;
		}

		transaction.commit();
		// For index 2 the switch has just created or shown myInfoFragment, so it is not null here.
		if (index == 2) {
			// 绑定按钮监听
			myInfoFragment.refreshFollowCount();
		}
	}

	private void clearSelection() {
		messageImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_my_select, 0, 0);
		contactsImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_pharmacist_select, 0, 0);
		settingImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_find_select, 0, 0);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (myInfoFragment != null) {
			transaction.hide(myInfoFragment);
		}
		if (pharmacistFragment != null) {
			transaction.hide(pharmacistFragment);
		}
		if (findFragment != null) {
			transaction.hide(findFragment);
		}
	}

	/**
	 * 统计未读消息数量与未读通知数量之和
	 */
	public void updateUnReadTip() {
		// Adds unread chat messages to unread notifies, for example 3 messages and 2 notifies give
		// 5.
		int unreadCount = api.getTotalUnreadMessageCount();
		int unreadNotifyCount = api.getUnreadNotifyCount();
		unreadCount += unreadNotifyCount;
	}

	/**
	 * 显示返回，然后主界面刷新未读消息
	 */
	private void mainRefresh() {
		// Only fragments that already exist are refreshed; FindFragment is refreshed through
		// ContacterReceiver instead.
		updateUnReadTip();
		if (myInfoFragment != null) {
			myInfoFragment.refresh();
		}
		if (pharmacistFragment != null) {
			pharmacistFragment.refresh();
		}
	}

	@Override
	public void onLogout(int code) {
		ImageCache.getInstance().clear();
		switch (code) {
		case 600:// 账号重复登录
			Toast.makeText(MainActivity.this, "您的账号在另外一台设备上登录了！", Toast.LENGTH_SHORT).show();
			
			// 保存数据
			SharedPreferences sPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sPreferences.edit();
			// 重新赋值
			editor.putString("gotyePassword", "");
			editor.putString("password", "");
			// 提交数据
			editor.commit();
			stopService();
			// 推出栈中所有activity
			ExitApplication.getInstance().exit();
			// 跳出登陆页面
			Intent intent = new Intent(getBaseContext(), LoginActivity.class);			
			startActivity(intent);
			GotyeAPI.getInstance().logout();
			finish();
			break;
		case 700:// 被踢
			break;
		default:
			Toast.makeText(MainActivity.this, "退出登陆！", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();

			break;

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			int tab = intent.getIntExtra("tab", -1);
			if (tab == 1 && pharmacistFragment != null) {// 药师
				pharmacistFragment.refresh();
			}
			int notify = intent.getIntExtra("notify", 0);
			if (notify == 1) {
				clearNotify();
			}
			int selection_index = intent.getIntExtra("selection_index", -1);
			if (selection_index == 1) {
				setTabSelection(1);
			}
		}
	}

	private void clearNotify() {
		NotificationManager mNoticifationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 is the id sendNotification posts with, so this removes the current push
		// notification.
		mNoticifationManager.cancel(0);
	}

	@Override
	public void onGetMessageList(int code, List<GotyeMessage> list) {
		for (int i = 0; i < list.size(); i++) {
			String str = list.get(i).getText();
			Log.i("imMSG11", str);
			if (list.get(i).getSender().getName().equals(Constant.PUSHMSGUSER)) {
				Map<String, Object> map = JSON.parseObject(str);
				Log.i("imMSG", map.toString());
				// String.valueOf turns a missing key into the text "null", which is why later
				// checks compare against "null".
				String type = String.valueOf(map.get("MessageType"));
				String content = String.valueOf(map.get("MessageContent"));
				String themeId = String.valueOf(map.get("ThemeId"));
				String forumType = String.valueOf(map.get("ForumType"));
				String contentTitle = "";
				if (type.equals("1")) {// 添加好友
					contentTitle = "添加好友";
					sendNotification(R.drawable.ic_launcher, contentTitle, content, PrivateMsgActivity.class, themeId);
				} else if (type.equals("3")) {
					contentTitle = "回复@你";
					// ForumType "1" opens PharmacistDetailActivity; any other value, including
					// "null", opens PharmacistInteractActivity.
					if (forumType.equals("1")) {
						sendNotification(R.drawable.ic_launcher, contentTitle, content, PharmacistDetailActivity.class, themeId);
					} else {
						sendNotification(R.drawable.ic_launcher, contentTitle, content, PharmacistInteractActivity.class, themeId);
					}
				} else if (type.equals("5")) {
					contentTitle = "同意添加好友";
					sendNotification(R.drawable.ic_launcher, contentTitle, content, PrivateMsgActivity.class, themeId);
					String firendCount = GetSharedPreferences.getFirendCount();
					// The friend count is bumped only when it is stored as a non-empty number
					// string, for example "4" becomes "5".
					if (firendCount != null && !firendCount.equals("null") && !firendCount.equals("")) {
						GetSharedPreferences.setFirendCount(String.valueOf(Integer.valueOf(firendCount) + 1));
					}
				}
				NoticeManager noticeManager = NoticeManager.getInstance(context);
				PushMessage pushMessage = new PushMessage();
				pushMessage.setMessageContent(String.valueOf(map.get("MessageContent")));
				pushMessage.setSendTime(String.valueOf(map.get("SendTime")));
				// MessageType, UserAId and UserBId go through Integer.valueOf, so a missing key
				// ("null") or non-numeric text throws NumberFormatException.
				pushMessage.setMessageType(Integer.valueOf(String.valueOf(map.get("MessageType"))));
				pushMessage.setStatus(1);
				pushMessage.setUserAId(Integer.valueOf(String.valueOf(map.get("UserAId"))));
				pushMessage.setUserBId(Integer.valueOf(String.valueOf(map.get("UserBId"))));
				// ForumType and ThemeId are optional: they are set only when the JSON holds them.
				if(!forumType.equals("null")){
					pushMessage.setForumType(Integer.valueOf(forumType));
				}
				if(!themeId.equals("null")){
					pushMessage.setThemeId(Integer.valueOf(themeId));
				}

				noticeManager.setNoticeMessage(pushMessage);
			}
		}
	}

	@Override
	public void onReceivePushMessage(GotyeMessage message) {
		Log.i("jjdkss",""+message.getSender().getName());
		String str = message.getText();
		Log.i("imMSG", str);
		if(message.getSender().getName().equals(Constant.PUSHMSGUSER)){
			Map<String, Object> map = JSON.parseObject(str);
			String type=String.valueOf(map.get("MessageType"));
			String content = String.valueOf(map.get("MessageContent"));
			String themeId = String.valueOf(map.get("ThemeId"));
			String forumType = String.valueOf(map.get("ForumType"));
			String contentTitle = "";
			// 跳出是否同意好友界面
			if (type.equals("1")) {// 添加好友
				contentTitle = "添加好友";
				sendNotification(R.drawable.ic_launcher, contentTitle, content, PrivateMsgActivity.class, themeId);
			} else if (type.equals("2")) {
				contentTitle = "有人@你";
				if (forumType.equals("1")) {
					sendNotification(R.drawable.ic_launcher, contentTitle, content, PharmacistDetailActivity.class, themeId);
				} else {
					sendNotification(R.drawable.ic_launcher, contentTitle, content, PharmacistInteractActivity.class, themeId);
				}
			} else if (type.equals("3")) {
				contentTitle = "回复@你";
				if (forumType.equals("1")) {
					sendNotification(R.drawable.ic_launcher, contentTitle, content, PharmacistDetailActivity.class, themeId);
				} else {
					sendNotification(R.drawable.ic_launcher, contentTitle, content, PharmacistInteractActivity.class, themeId);
				}
			} else if (type.equals("4")) {
				contentTitle = "主贴回复";
				if (forumType.equals("1")) {
					sendNotification(R.drawable.ic_launcher, contentTitle, content, PharmacistDetailActivity.class, themeId);
				} else {
					sendNotification(R.drawable.ic_launcher, contentTitle, content, PharmacistInteractActivity.class, themeId);
				}
			} else if (type.equals("5")) {
				contentTitle = "同意添加好友";
				sendNotification(R.drawable.ic_launcher, contentTitle, content, PrivateMsgActivity.class, themeId);
				String firendCount = GetSharedPreferences.getFirendCount();
				if (firendCount != null && !firendCount.equals("null") && !firendCount.equals("")) {
					GetSharedPreferences.setFirendCount(String.valueOf(Integer.valueOf(firendCount) + 1));
				}
			} 
			NoticeManager noticeManager = NoticeManager.getInstance(context);
			PushMessage pushMessage = new PushMessage();
			pushMessage.setMessageContent(String.valueOf(map.get("MessageContent")));
			pushMessage.setSendTime(String.valueOf(map.get("SendTime")));
			pushMessage.setMessageType(Integer.valueOf(String.valueOf(map.get("MessageType"))));
			pushMessage.setStatus(1);
			pushMessage.setUserAId(Integer.valueOf(String.valueOf(map.get("UserAId"))));
			pushMessage.setUserBId(Integer.valueOf(String.valueOf(map.get("UserBId"))));
			if(!forumType.equals("null")){
				pushMessage.setForumType(Integer.valueOf(forumType));
			}
			if(!themeId.equals("null")){
				pushMessage.setThemeId(Integer.valueOf(themeId));
			}
			
			noticeManager.setNoticeMessage(pushMessage);
	
		}
		
		// UI updates happen only while resumed; the unread tip is recomputed only when the message
		// is still unread.
		if (!returnNotify) {
			if (myInfoFragment != null) {
				myInfoFragment.refresh();
			}
			if (message.getStatus() == GotyeMessageStatus.GotyeMessageStatusUnread) {
				updateUnReadTip();
			}
		}
	}

	@Override
	public void onSendMessage(int code, GotyeMessage message) {
		// 重新获取数据，刷新显示。
		if (!returnNotify) {
			if (myInfoFragment != null) {
				myInfoFragment.refresh();
			}
		}
	}

	@Override
	public void onReceiveNotify(GotyeNotify notify) {
		if (!returnNotify) {
			if (myInfoFragment != null) {
				myInfoFragment.refresh();
			}
			updateUnReadTip();
		}
	}

	@Override
	public void onRemoveFriend(int code, GotyeUser user) {
		// While paused, neither the session deletion nor the refresh happens for a removed friend.
		if (!returnNotify) {
			api.deleteSession(user, false);
			if (myInfoFragment != null) {
				myInfoFragment.refresh();
			}
			if (pharmacistFragment != null) {
				pharmacistFragment.refresh();
			}
		}
	}

	@Override
	public void onAddFriend(int code, GotyeUser user) {
		if (!returnNotify) {
			// Index 0 is the tab that shows pharmacistFragment, so the list is refreshed only
			// while it is the selected tab.
			if (currentPosition == 0 && pharmacistFragment != null) {
				pharmacistFragment.refresh();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; only a successful result carrying a data URI is turned
		// into a file path.
		if (resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				// 兼容各种手机
				String path = URIUtil.uriToPath(this, selectedImage);
				setPicture(path);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 记录图片地址path
	 * 
	 * @param path
	 */
	private void setPicture(String path) {
		// Only paths ending in ".jpg" are processed: the app directory is created if needed, then
		// a 50x50 scaled copy of the image is written by BitmapUtil; other paths only show a
		// toast.
		if (!TextUtils.isEmpty(path) && path.endsWith(".jpg")) {// 图片格式为jpg，则进行缓存
			// 创建文件夹
			File f = new File(URIUtil.getAppFilePath());
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			// The name is built from the current time in milliseconds, so two calls in different
			// milliseconds get different names.
			File file = new File(URIUtil.getAppFilePath() + System.currentTimeMillis() + "jpg");
			if (file.exists()) {
				file.delete();
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 获取缩放后的图片，50X50大小
			Bitmap smallBitmap = BitmapUtil.getSmallBitmap(path, 50, 50);
			// 缓存图片
			BitmapUtil.saveBitmapFile(smallBitmap);
		} else {
			Toast.makeText(context, "请选择jpg格式图片!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 当群组状态发送改变 主页面未读消息同步变化
	 */
	@Override
	public void onNotifyStateChanged() {
		// Group or notify state changes reuse the same refresh as onResume.
		mainRefresh();
	}

	@Override
	public void onLogin(int code, GotyeUser currentLoginUser) {
		Log.d("sss", "ssss");
	}

	@Override
	public void onBackPressed() {
		// 进入退出等待页面...
		isExit();
	}

	/**
	 * 发送通知栏通知，点击后打开指定界面
	 */
	private void sendNotification(int iconId, String contentTitle, String contentText, Class activity, String themeid) {

		// FLAG_ACTIVITY_NEW_TASK starts the target in a new task when launched from the
		// notification; the "id" extra carries themeId as text, which is "null" when the push had
		// none.
		Intent notifyIntent = new Intent(this, activity);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyIntent.putExtra("id", themeid);// 主贴id
		// Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent per target activity and
		// replaces its extras with the latest ones.
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification myNoti = new Notification();
		myNoti.icon = iconId;
		myNoti.tickerText = contentTitle;
		myNoti.defaults = Notification.DEFAULT_SOUND;
		// FLAG_AUTO_CANCEL removes the notification once it is tapped, and DEFAULT_SOUND plays the
		// system sound.
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		myNoti.setLatestEventInfo(this, contentTitle, contentText, appIntent);
		notificationManager.notify(0, myNoti);
	}

	/**
	 * On "action_sys_msg", copies the hotList extra into FindFragment's static field, reloads the
	 * forum list from forumManager into another static field, and refreshes findFragment if its
	 * tab has been created.
	 */
	public class ContacterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_sys_msg")) {
				// 更新论坛
				intent.getIntExtra("unReadCount",0);
				FindFragment.hotList = intent.getIntegerArrayListExtra("hotList");
				FindFragment.forumUnreadInfoRequests = forumManager.getForumList();
				if (findFragment != null) {
					findFragment.refresh();//更新全部的，没办法
				}
				
			}
		}
	}

	@Override
	public void transfermsg() {
		int unread = 0;
		ArrayList<ForumUnreadInfoRequest> forumUnreadInfoRequests = FindFragment.forumUnreadInfoRequests;
		//只计算关注的
		for (ForumUnreadInfoRequest forumUnreadInfoRequest : forumUnreadInfoRequests) {
			if(forumUnreadInfoRequest.getStatus() == 1){
				unread += forumUnreadInfoRequest.getUnReadCount();
			}
		}
	}

}
