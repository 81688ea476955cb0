/*
 * Reads the phone's contacts off the UI thread, gives each one a pinyin sort letter, sorts them
 * and shows them in a list with a letter side bar for an "invite friends" screen. onCreate calls
 * initViews, which binds an adapter to the still-empty sourceDataList, and then starts GetCall.
 * GetCall shows a progress dialog, builds the list in the background through getAllContacts,
 * filledData and the pinyin sort, then hands the result to the adapter and dismisses the dialog.
 * Touching a side bar letter jumps to the first contact in that section.
 */
package com.ys.pharmacist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.adapter.SortAdapter;
import com.ys.pharmacist.entity.SortModel;
import com.ys.pharmacist.entity.Tel;
import com.ys.pharmacist.util.PinyinComparator1;
import com.ys.pharmacist.util.ProgressDialog;
import com.ys.pharmacist.util.im.CharacterParser;
import com.ys.pharmacist.view.SideBar1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConstactActivity extends ActivitySupport {

	private SideBar1 sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ListView sortListView;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator1 pinyinComparator;
	/**
	 * Raw contacts as read from the phone; replaced wholesale in doInBackground.
	 */
	private ArrayList<Tel> tels = new ArrayList<Tel>();
	/**
	 * The adapter is built with the initial empty list. doInBackground later points this field at
	 * a new list, so the adapter only sees the contacts through updateListView.
	 */
	private List<SortModel> sourceDataList = new ArrayList<SortModel>();

	private Context context = this;
	private ProgressDialog mProgressDialog;
	private TextView tvTitle;
	private ImageView ivGoBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_constacts);

		initViews();

		// Started after initViews so the adapter and list view exist by the time onPostExecute
		// runs.
		GetCall getCall = new GetCall();
		getCall.execute();
	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator1();
		
		
		ivGoBack = (ImageView)findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText("邀请好友");

		sideBar = (SideBar1) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar1.OnTouchingLetterChangedListener() {

			@SuppressLint("NewApi")
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		// Tapping a contact currently has no effect.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		adapter = new SortAdapter(this, sourceDataList);
		sortListView.setAdapter(adapter);

	}

	/**
	 * Builds one SortModel per Tel in the same order. The sort letter is the uppercased first
	 * pinyin character, or "#" when that is not A–Z; a pinyin starting with "z" gives "Z", and one
	 * starting with a digit, or an empty or missing name, gives "#".
	 */
	private List<SortModel> filledData(ArrayList<Tel> tels) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < tels.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(tels.get(i).getName());
			sortModel.setPhone(tels.get(i).getPhone());
			// 汉字转换成拼音
			String pinyin = characterParser.getSpelling(tels.get(i).getName());
			String sortString = pinyin.equals("") ? "" : pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * An empty filter reuses sourceDataList itself, so the sort below reorders the source list in
	 * place. Otherwise a contact matches when its name contains the filter or its pinyin starts
	 * with it.
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDataList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = sourceDataList;
		} else {
			filterDataList.clear();
			for (SortModel sortModel : sourceDataList) {
				String name = sortModel.getName();
				// Because && binds before ||, a contact matches if its non-null name contains the
				// filter, or if its pinyin starts with the filter.
				if (name != null && name.indexOf(filterStr.toString()) != -1 || characterParser.getSpelling(name).startsWith(filterStr.toString())) {
					filterDataList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDataList, pinyinComparator);
		adapter.updateListView(filterDataList);
	}

	/**
	 * Returns one Tel per contact, ordered by display name using the device locale's collation.
	 * The phone is the first number found for that contact, or null when it has none.
	 */
	private ArrayList<Tel> getAllContacts() {
		ArrayList<Tel> tels = new ArrayList<Tel>();
		Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name COLLATE LOCALIZED ASC");
		// An empty contacts table skips the loop and returns an empty list.
		if (c.moveToFirst()) {
			do {
				String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
				String displayName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				/* 取得电话信息 */
				String phoneNumber = null;
				// The phone table is queried only for contacts flagged as having a number, which
				// avoids one query per contact without a number.
				if (c.getInt(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
					// The selection is built by appending the contact id to the text, so it
					// matches rows of that one contact.
					Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
					// The break means only the first phone row is read; with no rows the loop
					// never runs and phoneNumber stays null.
					while (phones.moveToFirst()) {
						phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;
					}
					phones.close();
				}

				Tel tel = new Tel();
				tel.setName(displayName);
				tel.setPhone(phoneNumber);
				tels.add(tel);
			} while (c.moveToNext());
		}
		c.close();
		return tels;
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
	 * thread, so only the first two touch views.
	 */
	class GetCall extends AsyncTask<Void, Void, List<SortModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
			Toast.makeText(context, "正在加载通讯录", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected List<SortModel> doInBackground(Void... params) {
			// Both fields are reassigned from the worker thread; the UI reads the result only
			// through onPostExecute.
			tels = getAllContacts();
			sourceDataList = filledData(tels);

			// 根据a-z进行排序源数据
			Collections.sort(sourceDataList, pinyinComparator);

			return sourceDataList;
		}

		@Override
		protected void onPostExecute(List<SortModel> result) {
			super.onPostExecute(result);
			adapter.updateListView(result);
			stopProgressDialog();
		}
	}

	/**
	 * The dialog is created lazily. stopProgressDialog clears the field, so the next start builds
	 * a fresh dialog.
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
