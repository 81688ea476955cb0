/*
 * Shows one of three prescription lists for the signed-in user: public posts, private posts or
 * favorites. The list is chosen by the "type" extra and scoped by the "OwnForum" extra. onCreate,
 * onRefresh and onLoadMore each build a query map from type, the stored user id and a page size of
 * 20, then hand it to DataService with handler as the reply target. The handler's case 0 replaces
 * the rows for first-page loads and refreshes, and case 1 appends a later page. Both cases
 * recompute nextPage from the reply's page info and end the list's refresh and load-more states,
 * and tapping a row opens PharmacistDetailActivity for that item.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.adapter.PharmacistAdapter;
import com.ys.pharmacist.entity.ListRecipeItem;
import com.ys.pharmacist.entity.RecipeItem;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.ProgressDialog;
import com.ys.pharmacist.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @文件名称: PharmacistTypeActivity.java
 * @类说明：药师控中我的发布和收藏页面
 */
public class PharmacistTypeActivity extends ActivitySupport implements XListView.IXListViewListener{

	private Context context = this;
	private int type; // 显示不同的数据 0我的公开发布，1我的私密发布，其他为我的收藏
	private XListView lvPharmacist;
	private DataService dataService = new DataService();
	/**
	 * Rows behind the adapter and the item clicks; case 0 swaps in the list from the reply and
	 * case 1 appends to it, so clicks index into whatever the last reply left here.
	 */
	private ArrayList<RecipeItem> recipeItems = new ArrayList<RecipeItem>();
	private PharmacistAdapter pharmacistAdapter;
	private int displayWidth;// 屏幕宽度
	private String userId;  
	private String OwnForum; // 论坛标识
	private int totalPages;
	private int currentPage;
	/**
	 * Page index to send on the next load-more, or 0 once the last reported page has been reached;
	 * onLoadMore reads 0 as no further pages.
	 */
	private int nextPage;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * show after a stop builds a new dialog.
	 */
	private ProgressDialog mProgressDialog;
	private TextView tvTitle;
	private ImageView ivGoBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_person);

		// A missing "type" extra defaults to 0, the public list.
		type = getIntent().getIntExtra("type", 0);
		OwnForum = getIntent().getStringExtra("OwnForum");
		
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		userId = GetSharedPreferences.getId();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvPharmacist = (XListView) findViewById(R.id.lv_pharmacist);
		// Screen width in pixels, passed to the adapter for its row layout.
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		pharmacistAdapter = new PharmacistAdapter(context, lvPharmacist,
				displayWidth);
		lvPharmacist.setAdapter(pharmacistAdapter);
		lvPharmacist.setXListViewListener(this); // 设置加载更多监听
		lvPharmacist.setPullLoadEnable(true); // 设置上拉加载更多
		
		// First-page query; onRefresh and onLoadMore rebuild the same keys, so a change to the
		// filter must be made in all three places.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PageIndex", "1");
		map.put("PageSize", "20");
		map.put("OwnForum", OwnForum);
		if (type == 0) { // 我的公开发布
			tvTitle.setText("公开的处方");
			map.put("IsOpen", "1");  
			map.put("ReleaseUserId", userId);
		} else if (type == 1) { // 我的私密发布
			tvTitle.setText("私密的处方");
			map.put("IsOpen", "0");
			map.put("ReleaseUserId", userId);
		} else { // 我的收藏
			tvTitle.setText("收藏的处方");
			map.put("FavoriteUserId", userId);
		}
		// Request code 0 matches the handler's replace branch, which dismisses the dialog shown
		// next on both success and failure.
		dataService.GetRecipeList(context, handler, 0, map);
		startProgressDialog();
		
		lvPharmacist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The header row shifts positions by one, so tapping the first data row gives position
			// 1 and reads index 0; the "cfp" extra is always false from this screen.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// 列表首项为下拉刷新头部，需减一
				RecipeItem recipeItem = recipeItems.get(position-1);
				Intent intent = new Intent(context,
						PharmacistDetailActivity.class);
				intent.putExtra("id", recipeItem.getThemeId());
				intent.putExtra("userId", recipeItem.getUserId());
				intent.putExtra("name", recipeItem.getUserName());
				intent.putExtra("headimg", recipeItem.getHeadImg());
				intent.putStringArrayListExtra("image",
						recipeItem.getImageList());
				intent.putExtra("cfp", false); // 是否为处方笺
				startActivity(intent);
			}
		});
	}

	/**
	 * Built without a Looper argument in a field initializer, so messages are handled on the
	 * thread that constructs the activity, where the views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {

			/********************************* 获取处方列表 **********************************/
			case 0:
				if (ro.result) {
					recipeItems.clear();
					ListRecipeItem listRecipeItem = (ListRecipeItem) ro.obj;
					recipeItems = listRecipeItem.getRecipeItems();
					pharmacistAdapter.setList(recipeItems);
					pharmacistAdapter.notifyDataSetChanged();

					// Example: currentPage 2 of totalPages 5 gives nextPage 3, while currentPage 5
					// of 5 gives 0.
					totalPages = listRecipeItem.getPage().getTotalPages();
					currentPage = listRecipeItem.getPage().getCurrentPage();

					if (currentPage == totalPages) {
						nextPage = 0;
					} else {
						nextPage = currentPage + 1;
					}

					// 20 matches the PageSize sent, so a page with fewer rows is the last one and
					// the load-more footer is hidden.
					if (recipeItems.size() < 20) {
						// 隐藏上拉加载更多条目
						lvPharmacist.hideFooterView();
					} else {
						// 显示上拉加载更多条目
						lvPharmacist.showFooterView();
					}

				} else {

					// On failure obj holds error text rather than a ListRecipeItem; error code 2
					// shows a toast, stops the service and exits the whole app, and otherwise only
					// a non-null message is shown.
					String errorMsg = (String) ro.obj;
					if (ro.ErrorCode == 2) // 账号在其他设备登录
					{
						Toast.makeText(context, "您的账号在另外一台设备上登录了！",
								Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else {
						if (errorMsg != null) {

							Toast.makeText(context, errorMsg, Toast.LENGTH_LONG)
									.show();
						}
					}
				}
				// Runs after both success and failure so neither the dialog nor the pull
				// indicators stay up.
				stopProgressDialog();
				onLoad();
				break;
			/********************************* 获取处方列表 **********************************/

			/********************************* 分页获取处方列表 **********************************/
			case 1:
				if (ro.result) {

					ListRecipeItem listRecipeItem = (ListRecipeItem) ro.obj;
					// An empty page shows a "no more" toast and hides the footer, but the page
					// info is still read so nextPage stays current.
					if (listRecipeItem.getRecipeItems().size() > 0) {

						recipeItems.addAll(listRecipeItem.getRecipeItems());
						pharmacistAdapter.setList(recipeItems);
						pharmacistAdapter.notifyDataSetChanged();
						lvPharmacist.showFooterView();
					} else {

						Toast.makeText(context, "没有更多内容！", Toast.LENGTH_LONG)
								.show();
						lvPharmacist.hideFooterView();
					}

					totalPages = listRecipeItem.getPage().getTotalPages();
					currentPage = listRecipeItem.getPage().getCurrentPage();

					if (currentPage == totalPages) {
						nextPage = 0;
					} else {
						nextPage = currentPage + 1;
					}

				} else {
					String errorMsg = (String) ro.obj;
					if (ro.ErrorCode == 2) // 账号在其他设备登录
					{
						Toast.makeText(context, "您的账号在另外一台设备上登录了！",
								Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else {
						if (errorMsg != null) {

							Toast.makeText(context, errorMsg, Toast.LENGTH_LONG)
									.show();
						}
					}
				}
				stopProgressDialog();
				onLoad();
				break;

			/********************************* 分页获取处方列表 **********************************/
			}
		};
	};
	
	/**
	 * Pull-to-refresh always reloads page 1 with code 0, replacing the rows; it does not show the
	 * progress dialog.
	 */
	@Override
	public void onRefresh() {
		
		// 访问网络进行刷新操作
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PageIndex", "1");
		map.put("PageSize", "20");
		map.put("OwnForum", OwnForum);

		if (type == 0) { // 我的公开发布
			map.put("IsOpen", "1");
			map.put("ReleaseUserId", userId);
		} else if (type == 1) { // 我的私密发布
			map.put("IsOpen", "0");
			map.put("ReleaseUserId", userId);
		} else { // 我的收藏
			map.put("FavoriteUserId", userId);
		}
		dataService.GetRecipeList(context, handler, 0, map);

	}
	
	@Override
	public void onLoadMore() {
		
		// 访问网络进行加载更多操作
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("OwnForum", OwnForum);

		// With nextPage 0 no request is sent; onLoad is still called so the footer spinner stops.
		if (nextPage == 0) {
			Toast.makeText(context, "没有更多内容！", Toast.LENGTH_LONG).show();
			lvPharmacist.hideFooterView();
			onLoad();
		} else {

			lvPharmacist.showFooterView();
			map.put("PageIndex", String.valueOf(nextPage));

			if (type == 0) { // 我的公开发布
				map.put("IsOpen", "1");
				map.put("ReleaseUserId", userId);
			} else if (type == 1) { // 我的私密发布
				map.put("IsOpen", "0");
				map.put("ReleaseUserId", userId);
			} else { // 我的收藏
				map.put("FavoriteUserId", userId);
			}
			// Code 1 sends the reply to the append branch.
			dataService.GetRecipeList(context, handler, 1, map);
		}
	}
	
	/**
	 * @方法说明：结束刷新和加载更多
	 */
	private void onLoad() {
		lvPharmacist.stopRefresh();
		lvPharmacist.stopLoadMore();
		lvPharmacist.setRefreshTime("刚刚");
	}
	
	private void startProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.createDialog(context);
		}
		mProgressDialog.show();
	}

	/** 停止 */
	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
