/*
 * Feeds a list view with one row per RecipeItem, showing author, counts, title, timestamp, avatar,
 * a scaled first image and up to three tag chips. getView reuses recycled rows through HolderView,
 * then sets each row field again so data from the item a row showed before does not stay visible.
 * Tag chips are built at run time: initSearchKeywordsView packs them into horizontal rows using
 * createTextView and getHorizontalLinearLayout. The current user's id, read once in the
 * constructor, decides which profile screen an avatar tap opens. setList stores the caller's list
 * itself, so the caller must notify the adapter after changing it.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ys.pharmacist.MyInfoDetailActivity;
import com.ys.pharmacist.OtherInfoDetailActivity;
import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.RecipeItem;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.view.CircularImage;

import java.util.ArrayList;

public class HotTopicAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 until setList is first called.
	 */
	private ArrayList<RecipeItem> recipeItems = new ArrayList<RecipeItem>();
	private Context context;
	/**
	 * Current user's id, read once at construction and compared with each item's user id when an
	 * avatar is tapped.
	 */
	private String id;
	private ImageLoader imageLoader;
	private boolean needLoad;
	/**
	 * Pixels counted on each side of a chip's text when measuring whether the chip still fits in
	 * the current row.
	 */
	private static final int MARGIN_WWW = 11;
	/**
	 * Screen width in pixels; sets the first image's width and the widest a tag row may grow.
	 */
	private int displayWidth;
	
	public HotTopicAdapter(Context context,int displayWidth) {
		this.context = context;
		this.id = GetSharedPreferences.getId();
		this.displayWidth = displayWidth;
	}

	/**
	 * Keeps the passed list itself rather than a copy; call notifyDataSetChanged afterwards so the
	 * list redraws.
	 */
	public void setList(ArrayList<RecipeItem> arrayList) {
		recipeItems = arrayList;
	}

	public void isNeedLoad(boolean needLoad) {
		this.needLoad = needLoad;
	}

	@Override
	public int getCount() {
		return recipeItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the RecipeItem; callers that need the item must index the list
		// given to setList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// Inflate and look up child views only for a new row; a recycled row already carries its
		// HolderView in its tag.
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_pharmacist, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.tvTitles = (TextView) convertView
					.findViewById(R.id.tv_titles);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tvReplyCount = (TextView) convertView
					.findViewById(R.id.reply_count);
			holder.tvShareCount = (TextView) convertView
					.findViewById(R.id.share_count);
			holder.layoutTag = (LinearLayout) convertView.findViewById(R.id.layout_tag);
			holder.llyAddTag = (LinearLayout) convertView.findViewById(R.id.addtag);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivAvatar = (CircularImage) convertView
					.findViewById(R.id.cover_photo);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final RecipeItem recipeItem = recipeItems.get(position);
		
		holder.tvName.setText(recipeItem.getUserName());
		holder.tvReplyCount.setText(recipeItem.getCommentCount());
		holder.tvShareCount.setText(recipeItem.getShareCount());
		// Both a real null and the text "null" show as an empty title.
		if(recipeItem.getTitle()!=null && !recipeItem.getTitle().equals("null")){
			holder.tvTitles.setText(recipeItem.getTitle());
		} else {
			holder.tvTitles.setText("");
		}
		
		// Hidden on every bind; the tag block is turned back on below only when the item has tags.
		holder.tvContent.setVisibility(View.GONE);
		holder.layoutTag.setVisibility(View.GONE);
		
		String datetime = recipeItem.getAddTime();
		// Splits the timestamp at "T" and cuts the time at its first ".", so a time part
		// "12:30:45.123" shows as "12:30:45" after the date part and a space; without a "T" the
		// time is blank.
		if (datetime != null && datetime.indexOf("T") != -1) {
			String[] datetimes = datetime.split("T");
			String times;
			if (datetimes[1].indexOf(".") != -1) {
				times = datetimes[1].substring(0,
						datetimes[1].indexOf("."));
			} else {
				times = datetimes[1];
			}
			holder.tvTime.setText(datetimes[0] + " " + times);
		} else {
			holder.tvTime.setText("");
		}
		
		String url = recipeItem.getHeadImg();
		// Empty, null or the text "null" falls back to the bundled avatar, which also replaces
		// whatever image a recycled row was showing.
		if(url!=null && !url.equals("") && !url.equals("null")){
			ImageLoader.getInstance().displayImage(url,holder.ivAvatar);
		}else{
			holder.ivAvatar.setImageResource(R.drawable.avatar_patient);
		}
		
		if (recipeItem.getImageList() != null
				&& recipeItem.getImageList().size() > 0) {
			String pic = recipeItem.getImageList().get(0);
			// 得到缩略图的中图
			String[] pics = pic.split("/");
			String thumbName = "r" + pics[pics.length - 1];
			String thumbUrl = pics[0] + "//";
			for (int i = 2; i < pics.length - 1; i++) {
				thumbUrl += pics[i];
				thumbUrl += "/";
			}
			thumbUrl += thumbName;
			
			// Height keeps a 200:360 ratio to the width, e.g. 720 px wide gives 720*200/360 = 400
			// px high.
			int height = (displayWidth * 200 / 360) ;
			ViewGroup.LayoutParams para = holder.imageView.getLayoutParams();
			para.height = height;
			para.width = displayWidth;
			holder.imageView.setLayoutParams(para);
			holder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(thumbUrl,holder.imageView);
			
		}
		else
		{
			holder.imageView.setVisibility(View.GONE);
		}
		// A new listener is set on each bind so a tap always refers to this row's current item;
		// the current user goes to MyInfoDetailActivity, anyone else to OtherInfoDetailActivity
		// with type 0, their id and name.
		holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (recipeItem.getUserId().equals(id)) {
					Intent intent = new Intent(context,
							MyInfoDetailActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							OtherInfoDetailActivity.class);
					intent.putExtra("type",0);
					intent.putExtra("id", recipeItem.getUserId());
					intent.putExtra("name", recipeItem.getUserName());
					context.startActivity(intent);
				}
			}
		});
		
		// 添加动态的症状标签
		String tag = recipeItem.getTag();
		// A recycled row still holds the chip rows of the item it showed before, and they would
		// pile up with the new ones.
		holder.llyAddTag.removeAllViews(); 	//一定要清空之前的view
		// An empty tag string or the text "null" hides the block; otherwise the comma-separated
		// values become chips.
		if( tag.equals("null")||tag.equals("")){
			holder.layoutTag.setVisibility(View.GONE);
		}else{
			holder.layoutTag.setVisibility(View.VISIBLE);
			//读取字符串
			String [] paramsSplit = tag.split(",");
			initSearchKeywordsView(holder.llyAddTag, paramsSplit);
		}

		return convertView;
	}
	
	/**
	 * 显示搜索关键字
	 */
	private void initSearchKeywordsView(LinearLayout llyAddTag,
			String[] tag) {
		// Each of the first three tags adds its measured text width plus 2*MARGIN_WWW to the
		// running row width, and a new row starts when there is none yet or the total passes
		// displayWidth. With displayWidth 300 and widths 120, 100, 110: the first opens a row, 220
		// still fits, 330 does not, so the third opens a second row whose running width restarts
		// at 110.
		LinearLayout hllayout = null; // 一排
		float one_coloumWidth = 0; // 一排中一个的宽度

		TextView view;
		int i = 0;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// Every row gets a 10 px top margin, spacing the rows apart.
		lp.setMargins(0, 10, 0, 0);

		// 循环创建TextView，并加入到LinearLayout中
		System.out.println("displayWidth is ---》"+displayWidth);
		for (String text : tag) {
			// A TextView is created for every tag, but only those at index 0 to 2 are measured and
			// added to a row.
			view = createTextView(text, i);
			if (i < 3) { // 最多只显示3个
				float textview_width = view.getPaint().measureText(text)
						+ MARGIN_WWW * 2;
				one_coloumWidth += textview_width; // 设置完成后，累加本排的宽度

				if (hllayout == null || one_coloumWidth > displayWidth) {
					one_coloumWidth = textview_width; // 新的一排从本个的宽度开始
					hllayout = getHorizontalLinearLayout(lp);
					llyAddTag.addView(hllayout);
				}
				hllayout.addView(view);

			}
			i++;
		}
	}

	/**
	 * Each row fills the parent's width and left-aligns its chips; all rows share the one
	 * LayoutParams object built by the caller.
	 */
	private LinearLayout getHorizontalLinearLayout(ViewGroup.LayoutParams lp) {
		LinearLayout llayout = new LinearLayout(context);
		llayout.setLayoutParams(lp);
		llayout.setGravity(Gravity.LEFT);
		return llayout;
	}

	/**
	 * Builds one chip: text cut to its first six characters, 16 sp text, rounded background, 29 px
	 * left margin, and the tag's index as its view id.
	 */
	private TextView createTextView(String text, int i) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textView = null;
		lp.setMargins(29, 0, 0, 0);
		textView = new TextView(context);
		textView.setId(i);
		if (text.length() > 6) {
			String shortText = text.substring(0, 6);
			textView.setText(shortText);
		}else {
			textView.setText(text);
		}
		textView.setTextSize(16); // 字体大小设置为16
		textView.setBackgroundResource(R.drawable.shape_corner3);
		textView.setLayoutParams(lp);

		textView.setPadding(15, 5, 15, 5);

		textView.setTextColor(context.getResources().getColor(R.color.laber));
		return textView;
	}
	

	/**
	 * Caches a row's child views so a recycled row skips findViewById; it is stored in the row's
	 * tag.
	 */
	class HolderView {

		private ImageView imageView;
		private TextView tvTitles;
		private TextView tvContent;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvReplyCount;
		private TextView tvShareCount;
		private CircularImage ivAvatar;
		private LinearLayout llyAddTag;
		private LinearLayout layoutTag;
	}
}
