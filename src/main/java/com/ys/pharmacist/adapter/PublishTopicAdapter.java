/*
 * Shows a list of RecipeItem posts, one adapter_pharmacist row per item. Each row shows the author
 * name, the reply and share counts, the title, the time, the avatar and a resized thumbnail of the
 * first attached image. The user id read from GetSharedPreferences at construction decides where
 * an avatar tap leads: the user's own profile screen, or another user's screen that is given the
 * poster's id and name. setList only swaps the backing list, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.content.Intent;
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

/**
 * "发布话题"适配器
 */
public class PublishTopicAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RecipeItem> recipeItems = new ArrayList<RecipeItem>();
	private int displayWidth;
	/**
	 * Read once in the constructor. A later change to the stored id is not seen until a new
	 * adapter is built.
	 */
	private String id;
	private ImageLoader imageLoader;
	private boolean needLoad;

	public PublishTopicAdapter(Context context, int screenWidth) {
		this.context = context;
		this.displayWidth = screenWidth;
		id = GetSharedPreferences.getId();
	}

	/**
	 * Keeps the caller's list reference rather than a copy, and does not refresh the view by
	 * itself.
	 */
	public void setList(ArrayList<RecipeItem> outDataList) {
		recipeItems = outDataList;
	}

	public void isNeedLoad(boolean isNeedLoad) {
		needLoad = isNeedLoad;
	}

	@Override
	public int getCount() {
		return recipeItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the RecipeItem, so callers must index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_pharmacist, null);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.tvTitles = (TextView) convertView
					.findViewById(R.id.tv_titles);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvReplyCount = (TextView) convertView
					.findViewById(R.id.reply_count);
			holder.tvShareCount = (TextView) convertView
					.findViewById(R.id.share_count);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivAvatar = (CircularImage) convertView
					.findViewById(R.id.cover_photo);
			holder.tvContents = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.llyTag = (LinearLayout) convertView
					.findViewById(R.id.layout_tag);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final RecipeItem recipeItem = recipeItems.get(position);
		holder.tvName.setText(recipeItem.getUserName());
		holder.tvReplyCount.setText(recipeItem.getCommentCount());
		holder.tvShareCount.setText(recipeItem.getShareCount());

		// 标签不需要
		holder.llyTag.setVisibility(View.GONE);
		holder.tvContents.setVisibility(View.GONE);
		// The literal text "null" counts as a missing title. The field is cleared so a recycled
		// row does not keep the previous title.
		if (!recipeItem.getTitle().equals("null")) {
			holder.tvTitles.setText(recipeItem.getTitle());
		} else {
			holder.tvTitles.setText("");
		}
		String datetime = recipeItem.getAddTime();
		// Turns an ISO-like timestamp into "date time" with the fraction dropped. For example,
		// "<day>T12:30:45.123" becomes "<day> 12:30:45". If there is no "T", tvTime keeps whatever
		// text the recycled view last had.
		if (datetime != null && datetime.indexOf("T") != -1) {
			String[] datetimes = datetime.split("T");
			String times = "";
			if (datetimes[1].indexOf(".") != -1) {
				times = datetimes[1].substring(0, datetimes[1].indexOf("."));
			} else {
				times = datetimes[1];
			}
			holder.tvTime.setText(datetimes[0] + " " + times);
		}

		String url = recipeItem.getHeadImg();
		// An empty or "null" URL falls back to the bundled default avatar instead of calling the
		// loader.
		if (url != null && !url.equals("") && !url.equals("null")) {
			ImageLoader.getInstance().displayImage(url, holder.ivAvatar);
		} else {
			holder.ivAvatar.setImageResource(R.drawable.avatar_patient);
		}

		// 设置图片
		if (recipeItem.getImageList() != null
				&& (recipeItem.getImageList().size() > 0)) {
			String[] pics = recipeItem.getImageList().get(0).split("/");
			String thumbName = "r" + pics[pics.length - 1];
			String thumbUrl = pics[0] + "//";
			for (int j = 2; j < pics.length - 1; j++) {
				thumbUrl = thumbUrl + pics[j];
				thumbUrl = thumbUrl + "/";
			}
			thumbUrl = thumbUrl + thumbName;
			// Keeps a 360:200 aspect ratio across the full display width. Multiplying before
			// dividing keeps integer precision, so a width of 720 gives a height of 400.
			int height = (displayWidth * 200) / 360;
			ViewGroup.LayoutParams para = holder.imageView.getLayoutParams();
			para.height = height;
			para.width = displayWidth;
			holder.imageView.setLayoutParams(para);

			holder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(thumbUrl, holder.imageView);

		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind so that a recycled avatar always refers to this
		// row's recipeItem.
		holder.ivAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (recipeItem.getUserId().equals(id)) {
					Intent intent = new Intent(context,
							MyInfoDetailActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							OtherInfoDetailActivity.class);
					intent.putExtra("id", recipeItem.getUserId());
					intent.putExtra("name", recipeItem.getUserName());
					intent.putExtra("type", 0);
					context.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	class HolderView {
		private ImageView imageView;
		private CircularImage ivAvatar;
		private LinearLayout llyTag;
		private TextView tvTitles;
		private TextView tvTime;
		private TextView tvContents;
		private TextView tvName;
		private TextView tvReplyCount;
		private TextView tvShareCount;
	}
}
