/*
 * Runs a recipe search screen backed by locally stored search history. Focusing the input shows
 * the history list, typing switches the button between cancel and search, and a search saves any
 * new term through HistoryManager before requesting page 1 (what 0). The XListView pull-to-refresh
 * requests page 1 again, and load-more requests nextPage (what 1). The shared handler replaces or
 * appends recipeItems, updates the paging state and switches between the results list and the
 * no-match view. historyMap mirrors the stored terms so a term is saved only once.
 */
package com.ys.pharmacist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.adapter.HistoryAdapter;
import com.ys.pharmacist.adapter.PharmacistAdapter;
import com.ys.pharmacist.entity.History;
import com.ys.pharmacist.entity.ListRecipeItem;
import com.ys.pharmacist.entity.RecipeItem;
import com.ys.pharmacist.manager.HistoryManager;
import com.ys.pharmacist.net.DataService;
import com.ys.pharmacist.net.ResultObject;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.ProgressDialog;
import com.ys.pharmacist.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索框，并有显示历史搜索记录
 */

public class HistoryActivity extends ActivitySupport implements
		XListView.IXListViewListener {

	private Context context = this;
	// 记录历史
	private ListView lvHistory;
	// 药方列表
	private XListView lvPharmacist;
	// 如果没有搜到匹配的
	private LinearLayout llyNoSelect;
	// 输入框
	private EditText editText;
	// 取消或者搜索
	private TextView tvSelect;
	// 记录历史适配器
	private HistoryAdapter historyAdapter;
	// 药方列表适配器
	private PharmacistAdapter pharmacistAdapter;
	// 所有历史记录
	private ArrayList<History> historys = new ArrayList<History>();
	// 历史搜索记录管理类
	private HistoryManager historyManager;
	// 记录列表脚布局
	private LinearLayout listFooter;
	// 清空历史记录
	private TextView tvClean;
	// 是否关闭本页面
	private boolean isQuit = true;
	// 上一页传过来的
	private String OwnForum;
	// 加载进度条
	private ProgressDialog mProgressDialog;
	// 查询的最大页数
	private int totalPages;
	// 查询的当前页数
	private int currentPage;
	// 查询的下一页数
	private int nextPage;
	// 网络数据获取类
	private DataService dataService = new DataService();
	// 判断是否已经搜索过
	private HashMap<String, String> historyMap = new HashMap<String, String>();
	// 查询出来所有数据
	private ArrayList<RecipeItem> recipeItems = new ArrayList<RecipeItem>();
	
	
	// 获取查询药方handler
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			// what 0 replaces the result list (new search or refresh), and what 1 appends a page.
			// Both cases end by closing the progress dialog and stopping the XListView indicators.
			public void handleMessage(android.os.Message msg) {
				ResultObject ro = (ResultObject) msg.obj;
				switch (msg.what) {
				case 0:// 查询药方
					if (ro.result) {
						recipeItems.clear();
						ListRecipeItem listRecipeItem = (ListRecipeItem) ro.obj;
						// The field now points at the server's list, so later load-more pages
						// append to that list.
						recipeItems = listRecipeItem.getRecipeItems();
						pharmacistAdapter.setList(recipeItems);
						pharmacistAdapter.notifyDataSetChanged();
						
						// nextPage 0 means there is no further page; e.g. page 3 of 5 gives
						// nextPage 4, and page 5 of 5 gives 0. onLoadMore checks for this.
						totalPages = listRecipeItem.getPage().getTotalPages();
						currentPage = listRecipeItem.getPage().getCurrentPage();
						if (currentPage == totalPages) {
							nextPage = 0;
						} else {
							nextPage = currentPage + 1;
						}
						if (recipeItems.size() > 0) {
							llyNoSelect.setVisibility(View.GONE);
							lvPharmacist.setVisibility(View.VISIBLE);
						}else {
							llyNoSelect.setVisibility(View.VISIBLE);
							lvPharmacist.setVisibility(View.GONE);
						}
						
						// A first page shorter than the requested page size of 20 means no more
						// data, so the load-more footer is hidden.
						if (recipeItems.size() < 20) {
							lvPharmacist.hideFooterView();
						} else {
							lvPharmacist.showFooterView();
						}

					} else {
						String str = (String) ro.obj;
						// ErrorCode 2 is treated as the account being logged in on another device,
						// so the service is stopped and the app exits.
						if (ro.ErrorCode == 2) {
							Toast.makeText(context, "您的账号在另外一台设备上登录了！",
									Toast.LENGTH_LONG).show();
							stopService();
							ExitApplication.getInstance().exitApp();
						} else if (str != null) {
							Toast.makeText(context, str, Toast.LENGTH_LONG).show();
						}

					}
					stopProgressDialog();
					onLoad();
					break;
				case 1:// 查询药方加载更多
					if (ro.result) {
						ListRecipeItem listRecipeItem = (ListRecipeItem) ro.obj;
						if (listRecipeItem.getRecipeItems().size() > 0) {
							// Appending keeps every page loaded so far in the adapter. An empty
							// page instead hides the footer.
							recipeItems.addAll(listRecipeItem.getRecipeItems());
							pharmacistAdapter.setList(recipeItems);
							pharmacistAdapter.notifyDataSetChanged();
							lvPharmacist.showFooterView();
						} else {
							Toast.makeText(context, "没有更多内容！",
									Toast.LENGTH_LONG).show();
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
						String str = (String) ro.obj;
						if (ro.ErrorCode == 2) {
							Toast.makeText(context, "您的账号在另外一台设备上登录了！",
									Toast.LENGTH_LONG).show();
							stopService();
							ExitApplication.getInstance().exitApp();
						} else if (str != null) {
							Toast.makeText(context, str, Toast.LENGTH_LONG)
									.show();
						}
					}
					stopProgressDialog();
					onLoad();
					break;
				default:
					break;
				}
			};
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		lvHistory = (ListView) findViewById(R.id.lv_history);
		// 获取历史记录管理者
		historyManager = HistoryManager.getInstance(context);
		// 获取所有历史记录
		historys = historyManager.gethistoryList();
		// 药方列表
		lvPharmacist = (XListView) findViewById(R.id.lv_pharmacist);
		// 没有查询到匹配的
		llyNoSelect = (LinearLayout) findViewById(R.id.no_search);
		// 初始化历史记录适配器
		historyAdapter = new HistoryAdapter(context, historys);
		lvHistory.setAdapter(historyAdapter);
		// 历史记录列表脚布局（清空历史记录）
		listFooter = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.list_history_footer, null);
		// 上一页传过来的
		OwnForum = getIntent().getStringExtra("OwnForum");

		// The screen width is passed to PharmacistAdapter, read through the deprecated
		// Display.getWidth.
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		pharmacistAdapter = new PharmacistAdapter(context, lvPharmacist, width);
		lvPharmacist.setAdapter(pharmacistAdapter);
		lvPharmacist.setXListViewListener(this);
		// Lets XListView call onLoadMore when the user pulls past the end of the list.
		lvPharmacist.setPullLoadEnable(true);

		// 输入框
		editText = (EditText) findViewById(R.id.select_ph);
		// 取消或者搜索
		tvSelect = (TextView) findViewById(R.id.tv_select);

		// 记录已搜索过的内容
		for (int i = 0; i < historys.size(); i++) {
			// Each stored search text maps to its index as a string. Only the presence of a key is
			// used, to tell whether a term was already saved.
			historyMap.put(historys.get(i).getContent(), i + "");
		}

		// 输入框获取光标，点击搜索框，显示输入框，记录
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, history is re-read from HistoryManager and historyMap is rebuilt. The
				// clean-history footer is added only when entries exist, and the
				// getFooterViewsCount check stops a second copy being added.
				if (hasFocus) {
					lvHistory.setVisibility(View.VISIBLE);
					lvPharmacist.setVisibility(View.GONE);
					llyNoSelect.setVisibility(View.GONE);
					historys.clear();
					historyMap.clear();
					historys = historyManager.gethistoryList();
					historyAdapter.setList(historys);
					historyAdapter.notifyDataSetChanged();
					for (int i = 0; i < historys.size(); i++) {
						historyMap
								.put(historys.get(i).getContent(), i + "");
					}
					if (historys.size() > 0) {
						int count = lvHistory.getFooterViewsCount();
						if (count <= 0) {
							lvHistory.addFooterView(listFooter);
						}
					}

				} else {
					// Losing focus hides the history and shows the results list again.
					lvHistory.setVisibility(View.GONE);
					lvPharmacist.setVisibility(View.VISIBLE);
				}
			}
		});

		// 输入框内容改变，显示取消或者搜索
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// isQuit tracks whether the button reads 取消 (close the screen) or 搜索 (run a
				// search).
				if (editText.getText().toString().length() > 0) {
					tvSelect.setText("搜索");
					isQuit = false;
				} else {
					tvSelect.setText("取消");
					isQuit = true;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 点击取消，搜索
		tvSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A search needs at least 2 characters. A term missing from historyMap is stored
				// once; e.g. a new "ab" is saved, and searching it again skips the save.
				if (!isQuit) {
					String select = editText.getText().toString();
					if (!select.equals("")) {
						if (select.length() >= 2) {
							String savedIndex = historyMap.get(select);
							if (savedIndex == null) {
								historyManager.saveHistoryMessage(select);
								// The value is the next index, but only the key's presence
								// matters.
								historyMap.put(select, historyMap.size() + "");
							}
							search(select);
						} else {
							Toast.makeText(context, "请至少输入2个字",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context, "没有检索内容",
								Toast.LENGTH_LONG).show();
					}
				} else {
					finish();
				}
			}
		});

		// At start, the footer is attached only when stored history exists.
		if (historys.size() > 0) {
			lvHistory.addFooterView(listFooter);

		}

		// 清空搜索记录
		tvClean = (TextView) listFooter.findViewById(R.id.clean_history);
		tvClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes all stored history and the map, then reloads the now-empty list into the
				// adapter. The footer view stays attached.
				historyManager.delAll();
				historyMap.clear();
				historys = historyManager.gethistoryList();
				historyAdapter.setList(historys);
				historyAdapter.notifyDataSetChanged();
			}
		});

		// 点击搜索记录进行搜索
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicking the footer row reports position == historys.size(), so this check
				// ignores it.
				if (position < historys.size()) {
					String select = historys.get(position).getContent();
					search(select);

				}

			}
		});

	}

	// 查询方法
	private void search(String item) {
		// Shows the dialog and writes the term into the input, which also sets the button to 搜索
		// through the watcher. It then requests page 1 of 20 with what 0.
		startProgressDialog();
		editText.setText(item);
		// Making tvSelect focusable lets it take focus from editText, which fires
		// onFocusChange(false) and brings the results list back into view.
		tvSelect.setFocusable(true);
		tvSelect.setFocusableInTouchMode(true);
		tvSelect.requestFocus();
		tvSelect.requestFocusFromTouch();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageIndex", "1");
		params.put("PageSize", "20");
		params.put("ReleaseUserId", GetSharedPreferences.getId());
		params.put("FavoriteUserId", GetSharedPreferences.getId());
		params.put("Search", item);
		// OwnForum comes unchanged from the launching intent.
		params.put("OwnForum", OwnForum);
		dataService.GetRecipeList(context, handler, 0, params);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Sends the same page-1 request as search with the current text, but without the progress
		// dialog or a history save.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageIndex", "1");
		params.put("PageSize", "20");
		params.put("ReleaseUserId", GetSharedPreferences.getId());
		params.put("FavoriteUserId", GetSharedPreferences.getId());
		params.put("Search", editText.getText().toString());
		params.put("OwnForum", OwnForum);
		dataService.GetRecipeList(context, handler, 0, params);
	}

	// 加载更多
	@Override
	public void onLoadMore() {

		// When nextPage is 0, it shows a toast and ends loading without a request. Otherwise it
		// requests nextPage with what 1, and Search is included only when the input is non-empty.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageSize", "20");
		params.put("OwnForum", OwnForum);
		// 如果没有下一页
		if (nextPage == 0) {
			Toast.makeText(context, "没有更多内容！", Toast.LENGTH_LONG).show();
			lvPharmacist.hideFooterView();
			onLoad();
		} else {// 拥有下一页
			lvPharmacist.showFooterView();
			params.put("PageIndex", String.valueOf(nextPage));
			params.put("ReleaseUserId", GetSharedPreferences.getId());
			params.put("FavoriteUserId", GetSharedPreferences.getId());
			if (!editText.getText().toString().equals("")) {
				params.put("Search", editText.getText().toString());
			}
			dataService.GetRecipeList(context, handler, 1, params);
		}

	}

	// 结束刷新和加载更多
	private void onLoad() {
		// Both stop calls run so that whichever indicator is active ends.
		lvPharmacist.stopRefresh();
		lvPharmacist.stopLoadMore();
		lvPharmacist.setRefreshTime("刚刚");
	}

	private void startProgressDialog() {
		// The dialog is created lazily. Because stopProgressDialog clears the field, each start
		// after a stop creates a new dialog.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.createDialog(this);
		}
		mProgressDialog.show();
	}

	// 关闭进度条
	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
