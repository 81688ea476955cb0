/*
 * Feeds a list view with one row per RecipeItem in the same row layout as the hot-topic list,
 * showing author, counts, title, a two-line summary, timestamp, avatar and a scaled first image,
 * with no tags. getView reads the item first, reuses a recycled row through HolderView and then
 * rewrites its fields. The current user's id, read in the constructor, decides which profile
 * screen an avatar tap opens. setList keeps the caller's list itself, so the adapter must be
 * notified after it changes.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

public class MedicationAdapter extends BaseAdapter {
	private ArrayList<RecipeItem> recipeItems = new ArrayList<RecipeItem>();
	private Context context;
	/**
	 * Current user's id, read once at construction and compared with each item's user id on avatar
	 * taps.
	 */
	private String id;
	private ImageLoader imageLoader;
	private boolean needLoad;
	private int displayWidth;
	public MedicationAdapter(Context context,int displayWidth) {
		this.context = context;
		this.id = GetSharedPreferences.getId();
		this.displayWidth = displayWidth;
	}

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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched before any view work, so a position outside the list fails here.
		final RecipeItem recipeItem = recipeItems.get(position);
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_pharmacist, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_titles);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvReplyCount = (TextView) convertView
					.findViewById(R.id.reply_count);
			holder.tvShareCount = (TextView) convertView
					.findViewById(R.id.share_count);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivAvatar = (CircularImage) convertView
					.findViewById(R.id.cover_photo);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		holder.tvName.setText(recipeItem.getUserName());
		holder.tvReplyCount.setText(recipeItem.getCommentCount());
		holder.tvShareCount.setText(recipeItem.getShareCount());
		holder.tvTitle.setText(recipeItem.getTitle());
		// Empty content or the text "null" adds 8 px bottom padding to the title and clears the
		// content text; otherwise the padding is reset, since a recycled row may still carry the 8
		// px, and the summary is shown in at most two lines ending in an ellipsis.
		if (recipeItem.getContent().isEmpty() | recipeItem.getContent().equals("null")) {
			//没有内容的话就显示一行，与有两行内容对齐
			holder.tvTitle.setPadding(0, 0, 0, 8);
			holder.tvContent.setText("");
		}

		else {
			holder.tvTitle.setPadding(0, 0, 0, 0);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(recipeItem.getSummary());
			holder.tvContent.setMaxLines(2);
			holder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
		}
		String datetime = recipeItem.getAddTime();
		// Shows the date part, a space, and the time part cut at its first "."; without a "T" the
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
		// Empty, null or "null" falls back to the bundled avatar, also replacing any image left on
		// a recycled row.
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
			
			// Height is 200/360 of the width, e.g. 720 px gives 400 px.
			int height = (displayWidth * 200 / 360) ;
			ViewGroup.LayoutParams para = holder.imageView.getLayoutParams();
			para.height = height;
			para.width = displayWidth;
			holder.imageView.setLayoutParams(para);
			holder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(thumbUrl,holder.imageView);
		}
		else{
			holder.imageView.setVisibility(View.GONE);
		}
		
		// Set on each bind so a tap uses this row's current item; other users open
		// OtherInfoDetailActivity with their id, name and type 0.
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
					intent.putExtra("id", recipeItem.getUserId());
					intent.putExtra("name", recipeItem.getUserName());
					intent.putExtra("type",0);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class HolderView {
		private ImageView imageView;
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvTime;
		private TextView tvReplyCount;
		private TextView tvShareCount;
		private TextView tvName;
		private CircularImage ivAvatar;
		private LinearLayout layout_tag;

	}
}
