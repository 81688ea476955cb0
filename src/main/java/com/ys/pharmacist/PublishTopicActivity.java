/*
 * Lists the signed-in user's topics in one of three modes chosen by the "type" extra. Mode 1 shows
 * released topics and mode 2 shows favorites, both through GetRecipeList; mode 3 shows replied
 * topics through GetReplyTheme, keyed by "publisher". onCreate, onRefresh and onLoadMore each
 * build a 20-row page query, and the handler replaces the rows on code 0 or appends them on code
 * 1. Each reply also recomputes nextPage from its page info. Item clicks route to a detail or
 * interaction screen by forum type, and the click listener only lets items whose IsOpen is "0"
 * open under certain conditions.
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

import com.ys.pharmacist.adapter.PublishTopicAdapter;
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
 * @文件名称: PublishTopicActivity.java
 * @类说明：发布的话题，我的收藏，回复的话题
 */
public class PublishTopicActivity extends ActivitySupport implements XListView.IXListViewListener {
	private Context context=this;
	private XListView lvtopic;
	private PublishTopicAdapter publishTopicAdapter;
	private int displayWidth;
	private ArrayList<RecipeItem> recipeItems=new ArrayList<RecipeItem>();
	private DataService dataService=new DataService();
	private int type=0;//类型   1发布的话题 2我的收藏 3话题回复
	/**
	 * Read once in onCreate from GetSharedPreferences and reused as the filter value in every
	 * later request.
	 */
	private String id;//登录用户id
	private int totalPages;
	private int currentPage;
	/**
	 * 0 means no further page; any other value is the page index the next load-more sends.
	 */
	private int nextPage;
	private TextView tvTitle;
	private ProgressDialog mProgressDialog;
	private ImageView ivGoback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_topic);
		ivGoback=(ImageView)findViewById(R.id.btn_back);
		ivGoback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle=(TextView)findViewById(R.id.tv_title);
		lvtopic=(XListView)findViewById(R.id.lv_topic);
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		publishTopicAdapter=new PublishTopicAdapter(context, displayWidth);
		lvtopic.setAdapter(publishTopicAdapter);
		lvtopic.setXListViewListener(this); // 设置加载更多监听
		lvtopic.setPullLoadEnable(true); // 设置上拉加载更多
		// Only 1, 2 and 3 issue a request; for any other value, including the default 0, no query
		// is sent.
		type=getIntent().getIntExtra("type", 0);
	    id=GetSharedPreferences.getId();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("PageIndex", "1");
		map.put("PageSize", "20");
		if(type==1){//发布的话题
			map.put("ReleaseUserId", id);
			tvTitle.setText("发布的话题");
			dataService.GetRecipeList(context, handler, 0, map);
		}else if(type==2){//收藏
			map.put("FavoriteUserId", id);
			tvTitle.setText("我收藏的");
			dataService.GetRecipeList(context, handler, 0, map);
		}else if(type==3){//回复的话题
			tvTitle.setText("回复的话题");
			map.put("publisher", id);
			// Replied topics come from a different endpoint but reply on the same handler codes,
			// and the handler casts either reply to ListRecipeItem.
			dataService.GetReplyTheme(context, handler, 0, map);
		}
		startProgressDialog();
		
		lvtopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The header row shifts positions, so the first data row at position 1 reads index 0;
			// forum type "1" opens PharmacistDetailActivity and any other value opens
			// PharmacistInteractActivity.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// 列表首项为下拉刷新头部，需减一
				RecipeItem recipeItem=recipeItems.get(position-1);
				Intent intent=new Intent();
				if(recipeItem.getForumType().equals("1")){
					intent.setClass(context, PharmacistDetailActivity.class);
					intent.putExtra("userId", GetSharedPreferences.getId());
					}else {
						intent.setClass(context, PharmacistInteractActivity.class);
					}
				
				// Extras set for both target screens.
				intent.putExtra("id", recipeItem.getThemeId());
				intent.putExtra("userId", recipeItem.getUserId());
				intent.putExtra("name", recipeItem.getUserName());
				intent.putExtra("headimg", recipeItem.getHeadImg());
				intent.putStringArrayListExtra("image", recipeItem.getImageList());
				// Example: a private item ("0") in favorites (type 2) always shows the toast; in
				// replied topics (type 3) it opens only when its author id equals the current
				// user's; in released topics (type 1) it opens regardless.
				if(recipeItem.getIsOpen().equals("0") && type>1){
					if(type==3 && recipeItem.getUserId().equals(GetSharedPreferences.getId())){
						startActivity(intent);
					}else {
						Toast.makeText(context, "该贴已取消公开", Toast.LENGTH_LONG).show();
					}
				}else {
					startActivity(intent);
				}
			}
		});
	}
    /**
     * Bound at construction to the looper of the thread building the activity; msg.obj is cast to
     * ResultObject before either branch runs.
     */
    private Handler handler=new Handler(){
    	public void handleMessage(Message msg) {
			
    		ResultObject ro = (ResultObject) msg.obj;
    		switch (msg.what) {
    		case 0:
				if (ro.result) {
					recipeItems.clear();
					ListRecipeItem listRecipeItem=(ListRecipeItem)ro.obj;
					recipeItems=listRecipeItem.getRecipeItems();
					publishTopicAdapter.setList(recipeItems);
					publishTopicAdapter.notifyDataSetChanged();
					totalPages=listRecipeItem.getPage().getTotalPages();
					currentPage=listRecipeItem.getPage().getCurrentPage();
					// Example: currentPage 3 of totalPages 3 gives nextPage 0, so the next
					// load-more stops without a request; page 1 of 3 gives 2.
					if(currentPage==totalPages){
						nextPage=0;
					}else {
						nextPage=currentPage+1;
					}
					// 20 matches the PageSize sent, so a shorter first page has nothing after it
					// and the footer is hidden.
					if(recipeItems.size()<20){
						// 隐藏上拉加载更多条目
						lvtopic.hideFooterView();
					}else
					{
						// 显示上拉加载更多条目
						lvtopic.showFooterView();
					}
					
				}else {
                  // On failure obj holds error text; code 2 stops the service and exits the app,
                  // and otherwise a non-null message is shown as a toast.
                  String errorMsg=(String)ro.obj;
                  if (ro.ErrorCode==2) //账号在其他设备登录
                  {
				  Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
				  stopService();
				  ExitApplication.getInstance().exitApp();
                   }else {
				  if(errorMsg!=null){
					Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
				  }
                  }
				}
				stopProgressDialog();
				onLoad();
    			break;
    		// Load-more branch: rows from a non-empty page are added after the current ones, and
    		// an empty page hides the footer instead.
    		case 1:
				if (ro.result){
					
				    ListRecipeItem listRecipeItem=(ListRecipeItem)ro.obj;
				    if(listRecipeItem.getRecipeItems().size()>0){
					recipeItems.addAll(listRecipeItem.getRecipeItems());
				    publishTopicAdapter.setList(recipeItems);
				    publishTopicAdapter.notifyDataSetChanged();
					}else {
						lvtopic.hideFooterView();
					Toast.makeText(context, "没有更多内容！", Toast.LENGTH_LONG).show();
				    }
				    totalPages=listRecipeItem.getPage().getTotalPages();
				    currentPage=listRecipeItem.getPage().getCurrentPage();
			       if(currentPage==totalPages){
					nextPage=0;
				    }else {
					nextPage=currentPage+1;
				    }
				}else {
					
                  String errorMsg=(String)ro.obj;
                  if (ro.ErrorCode==2) //账号在其他设备登录
                  {
				  Toast.makeText(context, "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
				  stopService();
				  ExitApplication.getInstance().exitApp();
                   }else {
				  if(errorMsg!=null){
					Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
				  }
                  }
				}
				// Ends both the refresh and the load-more spinners, whichever started this
				// request.
				onLoad();
    			break;
    		}
    	};
    };

	/**
	 * Refresh reloads page 1 with code 0, so the handler replaces the rows instead of appending to
	 * them.
	 */
	@Override
	public void onRefresh() {
		
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("PageIndex", "1");
		map.put("PageSize", "20");
		if(type==1){//发布的话题
			
			map.put("ReleaseUserId", id);
			dataService.GetRecipeList(context, handler, 0, map);
		}else if(type==2){//收藏
			
			map.put("FavoriteUserId", id);
			dataService.GetRecipeList(context, handler, 0, map);
		}else if(type==3){//回复的话题
			
			map.put("publisher", id);
			dataService.GetReplyTheme(context, handler, 0, map);
		}
	}
	
	@Override
	public void onLoadMore() {
		
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("PageSize", "20");
		
		// Past the last page the load ends at once with a toast and no request.
		if(nextPage==0){
			lvtopic.hideFooterView();
			Toast.makeText(context, "没有更多内容！", Toast.LENGTH_LONG).show();
			onLoad();
		}else {
			// Later pages go out with code 1 so the handler appends them.
			map.put("PageIndex", String.valueOf(nextPage));
			if(type==1){//发布的话题
				
				map.put("ReleaseUserId", id);
				dataService.GetRecipeList(context, handler, 1, map);
			}else if(type==2){//收藏
				
				map.put("FavoriteUserId", id);
				dataService.GetRecipeList(context, handler, 1, map);
			}else if(type==3){//回复的话题
				
				map.put("publisher", id);
				dataService.GetReplyTheme(context, handler, 1, map);
			}
		}
		
	}
	
	/**
	 * @方法说明：结束刷新和加载更多
	 */
	private void onLoad() {
        lvtopic.stopRefresh();
        lvtopic.stopLoadMore();
        lvtopic.setRefreshTime("刚刚");
    }
	
	private void startProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.createDialog(this);
		}
		// Reuses a dialog that is already open; stopProgressDialog nulls the field so the next
		// start builds a new one.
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
