/*
 * Shows one forum's topic list. The header is filled from the ForumType carried by the launching
 * intent. Pages of 20 items are fetched through DataService and come back to the handler, whose
 * message code picks replace (0), append (1) or follow result (2). Pull-to-refresh, a return from
 * search and a return from a new post each re-request page 1 with code 0, while load-more asks for
 * nextPage with code 1. currentPage, totalPages and nextPage are shared between the handler and
 * onLoadMore, and nextPage 0 marks the last page.
 */
package com.ys.pharmacist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.adapter.MedicationAdapter;
import com.ys.pharmacist.entity.ForumType;
import com.ys.pharmacist.entity.ListRecipeItem;
import com.ys.pharmacist.entity.RecipeItem;
import com.ys.pharmacist.manager.ForumManager;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.ImageLoader1;
import com.ys.pharmacist.util.ProgressDialog;
import com.ys.pharmacist.view.CircularImage;
import com.ys.pharmacist.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicationAskActivity extends ActivitySupport implements XListView.IXListViewListener{
	private Context context = this;
	private ImageView ivGoBack, ivNew, ivSelect;
	private DataService dataService = new DataService();
	private TextView tvTitle, tvColumnName, tvColumnDescribe, tvFollow, tvPaste;//列表头部，用药咨询、患者互动 
	private XListView lvColumn;//下面列表 
	/**
	 * Set by the handler after each response: currentPage + 1, or 0 when no further page is left
	 * to request.
	 */
	private int nextPage;// 下一页
	private int totalPages;
	private int currentPage;
	private ProgressDialog mProgressDialog;
	private LinearLayout llySelect;//搜索无内容 
	private FrameLayout fyList;
	private int displayWidth;
	private MedicationAdapter medicationAdapter;
	private CircularImage circularImage;
	private ArrayList<RecipeItem> recipeItems = new ArrayList<RecipeItem>();
	/**
	 * Set only on a return from the search screen and cleared by onRefresh; it decides whether an
	 * empty result swaps the list for the no-result view.
	 */
	private boolean isSelect = false;//是否搜索 
	private ImageLoader1 imageLoader;
	private ForumType forumType;
	private ForumManager forumManager;
	/**
	 * msg.what is the request code passed to DataService, and msg.obj is read as a ResultObject
	 * whose obj holds a ListRecipeItem on success or an error String on failure.
	 */
	private Handler handler = new Handler() {
		// 分发Message
		@Override
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.obj;
			switch (msg.what) {
			case 0://初始化 
				if (ro.result) {
					// The field is replaced by the response's list, so page 1 drops whatever was
					// loaded before; later appends in case 1 and item clicks index into this same
					// list.
					recipeItems.clear();
					ListRecipeItem listRecipeItem = (ListRecipeItem) ro.obj;
					recipeItems = listRecipeItem.getRecipeItems();
					Log.i("Tag", recipeItems.toString());
					
					medicationAdapter.setList(recipeItems);
					Log.i("ccc", recipeItems.toString()+"");
					
					medicationAdapter.notifyDataSetChanged();
					
					//分页问题 
					totalPages = listRecipeItem.getPage().getTotalPages();
					currentPage = listRecipeItem.getPage().getCurrentPage();

					// 下一页
					if (currentPage == totalPages) {
						nextPage = 0;
					} else {
						nextPage = currentPage + 1;
					}
					
					//本地化存储数据
					int count=recipeItems.size();
					if(count>0){
						Log.i("MedicationAskActivity", forumType.getId()+"  "+forumType.getForumName());
						// Reached only for a non-empty page; the largest theme id of this page is
						// passed to updateUnReadStatus for this forum.
						forumManager.updateUnReadStatus(forumType.getId(),0,0,getMax(recipeItems));
					}
					// Outside search mode the list stays visible even when it is empty.
					if(isSelect){
						if(recipeItems.size()>0)
						{
							llySelect.setVisibility(View.GONE);
							fyList.setVisibility(View.VISIBLE);
						}
						else
						{
							llySelect.setVisibility(View.VISIBLE);
							fyList.setVisibility(View.GONE);
						}
					}
					// The server's count may arrive as the text "null", which is shown as 0.
					if(listRecipeItem.getAttentionCount().equals("null")){
						tvFollow.setText("0");
					}else{
						tvFollow.setText(listRecipeItem.getAttentionCount());
					}
					if(listRecipeItem.getTotal().equals("null")){
						tvPaste.setText("0");
					}else{
						tvPaste.setText(listRecipeItem.getTotal());
					}
					// A page shorter than the 20 requested hides the load-more footer and is
					// treated as the last page.
					if(recipeItems.size()<20){
						lvColumn.hideFooterView();
					}else{
						lvColumn.showFooterView();
					}
				} else {
					String str = (String) ro.obj;
					// Error code 2 means the account was logged in on another device: the user is
					// told, the service stopped and the whole app exited.
					if(ro.ErrorCode==2){
						Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					} 
				}
				// Runs after both success and failure, so the spinner started in addData and any
				// pull indicator stop either way.
				stopProgressDialog();
				onLoad();
				break;
			case 1:// 分页加载 
				if (ro.result) {
					ListRecipeItem listRecipeItem = (ListRecipeItem) ro.obj;
					// An empty page is treated as the end: the user is told and the footer hidden,
					// but the paging fields below still update.
					if (listRecipeItem.getRecipeItems().size() > 0) {
						recipeItems.addAll(listRecipeItem.getRecipeItems());
						medicationAdapter.setList(recipeItems);
						medicationAdapter.notifyDataSetChanged();
						lvColumn.showFooterView();
					} else {

						Toast.makeText(context, "没有更多内容！", Toast.LENGTH_LONG).show();
						lvColumn.hideFooterView();
					}
					////分页问题 
					totalPages = listRecipeItem.getPage().getTotalPages();
					currentPage = listRecipeItem.getPage().getCurrentPage();

					// 下一页
					if (currentPage == totalPages) {
						nextPage = 0;
					} else {

						nextPage = currentPage + 1;
					}

				} else {
					String str = (String) ro.obj;
					if(ro.ErrorCode==2){
						Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						stopService();
						ExitApplication.getInstance().exitApp();
					} else if (str != null) {
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					} 
				}
				onLoad();// 停止刷新
				break;
			// Result of a tap on tvFollow; it only shows a toast and does not reload the follower
			// count.
			case 2:// 关注板块 
				if (ro.result) {
					Toast.makeText(context, "关注板块成功", Toast.LENGTH_LONG).show();
	
				} else {
					String str = (String) ro.obj;
					if(ro.ErrorCode==2){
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
		setContentView(R.layout.activity_medication_ask);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		ivSelect = (ImageView) findViewById(R.id.btn_delete);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		llySelect = (LinearLayout) findViewById(R.id.no_search);
		fyList = (FrameLayout) findViewById(R.id.frame);
		forumManager=ForumManager.getInstance(context);
		ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.select));
		tvColumnName = (TextView) findViewById(R.id.tv_column_name);
		tvColumnDescribe = (TextView) findViewById(R.id.tv_column_describe);
		tvFollow = (TextView) findViewById(R.id.tv_follow);
		// Follow request carrying the forum id, the stored user id and type "0"; the answer comes
		// back as message 2.
		tvFollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String, String> datas = new HashMap<String, String>();
				datas.put("FollowForumTypeId", forumType.getId());
				datas.put("Fan",  GetSharedPreferences.getId());
				datas.put("type","0");
				dataService.FollowForum(context, handler, 2,datas);
			}
		});
		// Opens HistoryActivity for search; onActivityResult checks for result code 1069, not this
		// request code.
		ivSelect.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,HistoryActivity.class);
				startActivityForResult(intent, 1069);
			}});
		tvPaste = (TextView) findViewById(R.id.tv_paste);
		circularImage = (CircularImage) findViewById(R.id.pulic_cover_photo);
		lvColumn=(XListView) findViewById(R.id.lv_column);
		lvColumn.setXListViewListener(this);
		lvColumn.setPullLoadEnable(true);
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		medicationAdapter = new MedicationAdapter(context, displayWidth);
		lvColumn.setAdapter(medicationAdapter);
		// The launching intent must carry a Parcelable "forumType"; it is read before addData, and
		// every listener and request uses it.
		forumType = this.getIntent().getExtras().getParcelable("forumType");
		Log.i("MedicationAskActivity", forumType.getId()+"  "+forumType.getForumName());
		if (imageLoader == null) {
			imageLoader = new ImageLoader1(context);
		}
		ivNew = (ImageView) findViewById(R.id.iv_new);
		ivNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// _ForumType "1" opens NewPharmcistActivity with isOpen, and any other value opens
				// NewOtherPharmcistActivity; a RESULT_OK return from request 6 reloads page 1.
				if(forumType.get_ForumType().equals("1")){
					intent.setClass(context, NewPharmcistActivity.class);
					 intent.putExtra("isOpen", true);
				}else{
					intent.setClass(context, NewOtherPharmcistActivity.class);
				}
				intent.putExtra("forumtype", forumType.getId());
				intent.putExtra("_forumtype", forumType.get_ForumType());
				intent.putExtra("isEdit", 1);
				startActivityForResult(intent, 6);
			}
		});
		// Runs last, after the adapter and forumType are set, because the handler writes into
		// medicationAdapter when the response arrives.
		addData();
	}

	/**
	 * Fills the header from forumType, requests page 1 with code 0 and shows the spinner that the
	 * handler later dismisses, then registers item clicks.
	 */
	private void addData() {
		tvTitle.setText(forumType.getForumName());
		tvColumnName.setText(forumType.getForumName());
		tvColumnDescribe.setText(forumType.getForumDesc());
		if(forumType.getAttentionCount().equals("null")){
			tvFollow.setText("0");
		}else{
			tvFollow.setText(forumType.getAttentionCount());
		}
		if(forumType.getTotal().equals("null")){
			tvPaste.setText("0");
		}else{
			tvPaste.setText(forumType.getTotal());
		}
		if(!forumType.getForumLogo().equals("null")){
			imageLoader.displayImage(forumType.getForumLogo(),circularImage);
		}
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("PageIndex", "1");
		datas.put("PageSize", "20");
		datas.put("OwnForum", forumType.getId());
		datas.put("IsOpen", "1");
		dataService.GetRecipeList(context, handler, 0, datas);
		startProgressDialog();
		lvColumn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				if(forumType.get_ForumType().equals("1")){
					intent.setClass(context, PharmacistDetailActivity.class);
					intent.putExtra("cfp", true);
				}else{
					intent.setClass(context, PharmacistInteractActivity.class);
				}
				
				// position - 1 skips one row that the list shows ahead of the items, so position 1
				// maps to recipeItems index 0.
				RecipeItem recipeItem = recipeItems.get(position - 1);
				intent.putExtra("id", recipeItem.getThemeId());
				intent.putExtra("userId", recipeItem.getUserId());
				intent.putExtra("name", recipeItem.getUserName());
				intent.putExtra("headimg", recipeItem.getHeadImg());
				intent.putExtra("tvContext",
						recipeItem.getContent());
				intent.putStringArrayListExtra("image",recipeItem.getImageList());
				startActivity(intent);
			}
		});
	}
/**
 * Parses every theme id as an int and keeps the largest, starting from 0, so an empty list gives
 * 0. Example: ids "12", "40", "7" give 40. A non-numeric id throws NumberFormatException.
 */
public int getMax(ArrayList<RecipeItem> recipeItems){
		
		int max;
		max=0;
		for (int i = 0; i < recipeItems.size(); i++) {
			Log.i("max",Integer.valueOf(recipeItems.get(i).getThemeId())+"");
			if(Integer.valueOf(recipeItems.get(i).getThemeId())>max){
				max=Integer.valueOf(recipeItems.get(i).getThemeId());
				Log.i("max1",max+"");
			}
		}
		
		
		return max;
		
	}
	@Override
	public void onRefresh() {

		// No spinner is shown here; onLoad in the handler stops the pull indicator.
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("PageIndex","1");
		datas.put("PageSize", "20");
		datas.put("IsOpen", "1");
		datas.put("OwnForum", forumType.getId());
		isSelect = false;
		dataService.GetRecipeList(context, handler, 0, datas);

	}
	@Override
	public void onLoadMore() {

		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("PageSize", "20");
		datas.put("IsOpen", "1");
		// nextPage 0 means the last page is already loaded, so no request is sent and onLoad ends
		// the load-more indicator at once.
		if (nextPage == 0) {
			Toast.makeText(context, "没有更多内容！", Toast.LENGTH_LONG).show();
			lvColumn.hideFooterView();
			onLoad();
		} else {
			datas.put("PageIndex", String.valueOf(nextPage));
			datas.put("OwnForum", forumType.getId());
			dataService.GetRecipeList(context, handler, 1, datas);
		}
	}

	private void onLoad() {
		lvColumn.stopRefresh();
		lvColumn.stopLoadMore();
		lvColumn.setRefreshTime("刚刚");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1069 comes back from the search screen; it turns on search mode before page
		// 1 is reloaded.
		if(resultCode == 1069){
			isSelect = true;
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("PageIndex", "1");
			datas.put("PageSize", "20");
			datas.put("IsOpen", "1");
			datas.put("OwnForum", forumType.getId());
			dataService.GetRecipeList(context, handler, 0, datas);
		}
		// RESULT_OK, for example after a new post, reloads page 1 without changing search mode.
		if (resultCode ==RESULT_OK) {
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("PageIndex", "1");
			datas.put("PageSize", "20");
			datas.put("IsOpen", "1");
			datas.put("OwnForum", forumType.getId());
			dataService.GetRecipeList(context, handler, 0, datas);
		}
	}
	/**
	 * Creates the dialog only when needed; stopProgressDialog nulls the field, so the next start
	 * builds a new one.
	 */
	private void startProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.createDialog(this);
		}
		mProgressDialog.show();

	}

	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;

		}
	}
	
}
