/*
 * Shows a paged, searchable list of recipe items loaded 20 at a time through
 * DataService.GetRecipeList, with pull-to-refresh and load-more from XListView. Every request
 * posts its reply to the shared handler: message what 0 replaces the list with a first page, and
 * what 1 appends a later page. The handler stores the returned page numbers in nextPage, which
 * onLoadMore reads to choose the next page index or stop. OwnForum is found once in onCreateView
 * and sent with every request. The text in editText serves as the search term for refresh and
 * load-more as well as for the search button.
 */
package com.ys.pharmacist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.ExitApplication;
import com.ys.pharmacist.HistoryActivity;
import com.ys.pharmacist.NewPharmcistActivity;
import com.ys.pharmacist.PharmacistDetailActivity;
import com.ys.pharmacist.PharmacistTypeActivity;
import com.ys.pharmacist.R;
import com.ys.pharmacist.adapter.PharmacistAdapter;
import com.ys.pharmacist.entity.ForumType;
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
 * 
 * 药师偶得列表
 *
 */

@SuppressLint("NewApi")
public class PharmacistFragment extends BaseFragment implements XListView.IXListViewListener{
	
	private TextView tvFilter;
	private TextView tvTitle;
	private ProgressDialog mProgressDialog;
	private DataService dataService = new DataService();
	private PharmacistAdapter pharmacistAdapter;
	private XListView lvPharmacist;
	private ArrayList<RecipeItem> recipeItems = new ArrayList<RecipeItem>();
	/**
	 * currentPage and totalPages come from the last successful reply; nextPage is currentPage + 1,
	 * or 0 once the last page has arrived.
	 */
	private int currentPage;
	private int nextPage;
	private int totalPages;
	private PopupWindow popupWindow;
	private int displayWidth;
	private ImageView ivNew;
	private TextView editText;
	private TextView tvSelect;
	private LinearLayout llyNoSearch;
	private String Search;
	/**
	 * Id of the forum type marked "1"; it stays null if no such type exists, and it is still sent
	 * as a request parameter.
	 */
	private String OwnForum;
	/**
	 * Set true by the search button and false by a title tap; the handler shows the no-result view
	 * only while this is true.
	 */
	private boolean isSearch = false;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_pharmacist, null);
		
		tvFilter = (TextView)view.findViewById(R.id.btn_select);
		tvTitle = (TextView)view.findViewById(R.id.tv_title);
		llyNoSearch = (LinearLayout)view.findViewById(R.id.no_search);

		initPopWindow();
		tvFilter.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showPop(v);
			}
		});
		
		// The screen width is passed to the adapter when it is built.
		displayWidth = getActivity().getWindowManager()
				.getDefaultDisplay().getWidth();
		lvPharmacist = (XListView)view.findViewById(R.id.lv_pharmacist);
		pharmacistAdapter = new PharmacistAdapter(getActivity(),lvPharmacist,displayWidth);
		lvPharmacist.setAdapter(pharmacistAdapter);
		lvPharmacist.setXListViewListener(this);
		lvPharmacist.setPullLoadEnable(true);
		ArrayList<ForumType> forumTypes = ExitApplication.getInstance().getForumTypes();
		// If several forum types are marked "1", the loop keeps the last match.
		for (int i = 0; i < forumTypes.size(); i++) {
			if (forumTypes.get(i).get_ForumType().equals("1")) {
				OwnForum = forumTypes.get(i).getId();
			}
		}

		ivNew = (ImageView)view.findViewById(R.id.btn_new);
		ivNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),NewPharmcistActivity.class);
				intent.putExtra("forumtype", OwnForum);
				intent.putExtra("_forumtype", "1");
				intent.putExtra("isEdit", 1);
				intent.putExtra("isOpen", false);
				// Any RESULT_OK returned to onActivityResult reloads page 1, and the request code
				// is not checked there.
				startActivityForResult(intent, 523);
			}
		});
		
		editText = (TextView)view.findViewById(R.id.select_ph);
		tvSelect = (TextView)view.findViewById(R.id.tv_select);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),HistoryActivity.class);
				intent.putExtra("OwnForum", OwnForum);
				startActivityForResult(intent, 1069);
			}
		});
		tvSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty term only shows a toast and sends no request, so isSearch and the list
				// stay unchanged.
				if (!editText.getText().toString().equals("")) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("PageIndex", "1");
					params.put("PageSize", "20");
					Search = editText.getText().toString();
					params.put("ReleaseUserId", GetSharedPreferences.getId());
					params.put("FavoriteUserId", GetSharedPreferences.getId());
					params.put("Search", Search);
					params.put("OwnForum", OwnForum);
					isSearch = true;
					dataService.GetRecipeList(getActivity(), handler, 0, params);
					startProgressDialog();
				}else{
					Toast.makeText(getActivity(), "没有检索内容", Toast.LENGTH_LONG).show();
				}
			}
		});
		// The initial load runs before onStart, and onStart then calls onRefresh, so the first
		// display sends two page-1 requests.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageIndex", "1");
		params.put("PageSize", "20");
		params.put("ReleaseUserId", GetSharedPreferences.getId());
		params.put("FavoriteUserId", GetSharedPreferences.getId());
		params.put("OwnForum", OwnForum);
		// 加载
		startProgressDialog();
		dataService.GetRecipeList(getActivity(), handler, 0, params);
		lvPharmacist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one from the list position, so position 1 maps to recipeItems[0].
				RecipeItem recipeItem = recipeItems.get(position-1);
				Intent intent = new Intent(getActivity(),PharmacistDetailActivity.class);
				intent.putExtra("id", recipeItem.getThemeId());
				intent.putExtra("userId", recipeItem.getUserId());
				intent.putExtra("name", recipeItem.getUserName());
				intent.putExtra("headimg", recipeItem.getHeadImg());
				intent.putStringArrayListExtra("image",recipeItem.getImageList());
				intent.putExtra("cfp", false);
				startActivity(intent);
			}
		});
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the search term so later refresh and load-more requests also go out
				// without Search.
				editText.setText("");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("PageIndex", "1");
				params.put("PageSize", "20");
				params.put("ReleaseUserId", GetSharedPreferences.getId());
				params.put("FavoriteUserId", GetSharedPreferences.getId());
				params.put("OwnForum", OwnForum);
				isSearch = false;
				dataService.GetRecipeList(getActivity(), handler, 0, params);
				startProgressDialog();
			}
		});
		return view;
	}
	
	public void refresh(){
		
	}

	@Override
	public void onRefresh() {
		// Unlike the search button and the title tap, this path shows no progress dialog; the
		// handler's onLoad ends the pull-refresh state.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageIndex", "1");
		params.put("PageSize", "20");
		params.put("OwnForum", OwnForum);
		params.put("ReleaseUserId", GetSharedPreferences.getId());
		params.put("FavoriteUserId", GetSharedPreferences.getId());
		if (!editText.getText().toString().equals("")) {
			params.put("Search", editText.getText().toString());
		}
		dataService.GetRecipeList(getActivity(), handler, 0, params);

	}

	@Override
	public void onLoadMore() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageSize", "20");
		params.put("OwnForum", OwnForum);
		// A nextPage of 0 means the handler saw currentPage == totalPages, so no request is sent.
		// onLoad still runs so the load-more indicator stops.
		if (nextPage == 0) {
			Toast.makeText(getActivity(), "没有更多内容！", Toast.LENGTH_LONG).show();
			lvPharmacist.hideFooterView();
			onLoad();
		} else {
			lvPharmacist.showFooterView();
			params.put("PageIndex", String.valueOf(nextPage));
			params.put("ReleaseUserId", GetSharedPreferences.getId());
			params.put("FavoriteUserId", GetSharedPreferences.getId());
			if (!editText.getText().toString().equals("")) {
				params.put("Search", editText.getText().toString());
			}
			// what 1 makes the handler append to recipeItems rather than replace it.
			dataService.GetRecipeList(getActivity(), handler, 1, params);
		} 
	}
	
	/**
	 * Called after every handled reply and on the no-more-pages path, so the list never stays in
	 * its refreshing or loading state.
	 */
	private void onLoad() {
		lvPharmacist.stopRefresh();
		lvPharmacist.stopLoadMore();
		lvPharmacist.setRefreshTime("刚刚");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// This reloads page 1 each time the fragment starts. A scrolled list therefore falls back
		// to its first page on return.
		onRefresh();
	}
	
	@SuppressLint("InflateParams")
	private void initPopWindow() {
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		LinearLayout lyMySend = (LinearLayout)popView.findViewById(R.id.my_send);
		LinearLayout lyMyCollection = (LinearLayout)popView.findViewById(R.id.my_collection);
		LinearLayout lyMyPrivate = (LinearLayout)popView.findViewById(R.id.my_private);
		lyMySend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PharmacistTypeActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("OwnForum", OwnForum);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		
		lyMyPrivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PharmacistTypeActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("OwnForum", OwnForum);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		
		lyMyCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PharmacistTypeActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("OwnForum", OwnForum);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		
	}
	
	public void showPop(View parent) {
		popupWindow.setFocusable(true);
		// With a background drawable and outside touch enabled, a touch outside the popup closes
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// Drops the popup below the filter button, shifted 15 pixels to the right.
		popupWindow.showAsDropDown(parent, 15, 0);
	}
	
	private void startProgressDialog(){
		// Reuses one dialog between a start and a stop call.
		if (mProgressDialog == null){
			mProgressDialog = ProgressDialog.createDialog(getActivity());
		}
		mProgressDialog.show();
	}
	
	private void stopProgressDialog(){
		if (mProgressDialog != null){
			mProgressDialog.dismiss();
			// Clearing the field makes the next start build a new dialog. A stop with no open
			// dialog does nothing.
			mProgressDialog = null;
		}
	}
	
	/**
	 * Responses from GetRecipeList arrive here. what 0 replaces the list with page 1; what 1
	 * appends the next page. Both paths close the progress dialog and end the list's refresh and
	 * load-more state, whether or not the call succeeded. A reply that comes after the fragment has
	 * left its activity is dropped.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// The fragment may have left its activity before the reply arrives. Returning here
			// leaves the dialog and the list's loading state as they are.
			if (getActivity() == null) {
				return;
			}
			ResultObject ro;
			int i = msg.what;
			ro = (ResultObject)msg.obj;
			switch(i){
			case 0:
				if (ro.result) {
					// Empties the old list the adapter held, then points both the field and the
					// adapter at the list from the reply. Later appends then go into that new
					// list.
					recipeItems.clear();
					ListRecipeItem listRecipeItem = (ListRecipeItem)ro.obj; 	
					recipeItems = listRecipeItem.getRecipeItems();
					pharmacistAdapter.setList(recipeItems);
					Log.i("ahaha", "" + recipeItems.toString());
					pharmacistAdapter.notifyDataSetChanged();
					
					totalPages = listRecipeItem.getPage().getTotalPages();
					currentPage = listRecipeItem.getPage().getCurrentPage();
					// Example: page 2 of 3 sets nextPage to 3, while page 3 of 3 sets it to 0,
					// which ends load-more.
					if (currentPage == totalPages) {
						nextPage = 0;
					}else {
						nextPage = currentPage+1;
					} 
					// The empty-result view is shown only after a search. A normal reload
					// shows the list again.
					if (isSearch) {
						if (recipeItems.size()>0) {
							llyNoSearch.setVisibility(View.GONE);
							lvPharmacist.setVisibility(View.VISIBLE);
						}else {
							llyNoSearch.setVisibility(View.VISIBLE);
							lvPharmacist.setVisibility(View.GONE);
						}
					} else {
						llyNoSearch.setVisibility(View.GONE);
						lvPharmacist.setVisibility(View.VISIBLE);
					}
					// Each request asks for 20 items, so a shorter first page is also the last
					// one. For example, 12 items hide the footer.
					if (recipeItems.size()<20) {
						lvPharmacist.hideFooterView();
					}else {
						lvPharmacist.showFooterView();
					}
				}else{
					String str = (String)ro.obj;
					// ErrorCode 2 is shown as the account being logged in on another device, and
					// the whole app then exits. Other failures show the server text only when it
					// is non-null.
					if (ro.ErrorCode == 2) {
						Toast.makeText(getActivity(), "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						ExitApplication.getInstance().exitApp();
					}else {
					   if (str!=null) {
						   Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
					   }
					}
				}
				stopProgressDialog();
	         onLoad();
				break;
			case 1:
				if (ro.result) {
					ListRecipeItem listRecipeItem = (ListRecipeItem)ro.obj; 
					Log.i("eee","" +recipeItems.toString());
					// An empty page leaves the list unchanged and hides the footer. The page
					// numbers below are still updated from the reply.
					if (listRecipeItem.getRecipeItems().size() > 0) {
						// recipeItems is the list object the adapter holds, so appending and
						// notifying shows the new rows after the current ones.
						recipeItems.addAll(listRecipeItem.getRecipeItems());
						pharmacistAdapter.setList(recipeItems);
						pharmacistAdapter.notifyDataSetChanged();
						lvPharmacist.showFooterView();
					} else {
						Toast.makeText(getActivity(), "没有更多内容！", Toast.LENGTH_LONG)
							.show();
						lvPharmacist.hideFooterView();
					}
					totalPages = listRecipeItem.getPage().getTotalPages();
					currentPage = listRecipeItem.getPage().getCurrentPage();
					// Uses the same rule as the first-page case. Reaching the last page sets
					// nextPage to 0, so the next load-more stops without a request.
					if (currentPage == totalPages) {
						nextPage = 0;
					}else {
						nextPage = currentPage+1;
					} 
				}else{
					String msgString = (String)ro.obj;
					if (ro.ErrorCode == 2) {
						Toast.makeText(getActivity(), "您的账号在另外一台设备上登录了！", Toast.LENGTH_LONG).show();
						ExitApplication.getInstance().exitApp();
					}else {
					   if (msgString!=null) {
						   Toast.makeText(getActivity(), msgString, Toast.LENGTH_LONG).show(); 
					   }
					}
				}
				stopProgressDialog();
	         onLoad();
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 without a Search term and leaves isSearch as it was.
		if (resultCode == getActivity().RESULT_OK) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("PageIndex", "1");
			params.put("PageSize", "20");
			params.put("ReleaseUserId", GetSharedPreferences.getId());
			params.put("FavoriteUserId", GetSharedPreferences.getId());
			params.put("OwnForum", OwnForum);
			dataService.GetRecipeList(getActivity(), handler, 0, params);
		}
	}
}
