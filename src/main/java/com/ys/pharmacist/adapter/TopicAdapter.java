/*
 * Shows the forum boards on the discovery page, one adapter_topic row per ForumType, with the
 * name, description and logo. The unread badge comes from the static
 * FindFragment.forumUnreadInfoRequests list that all adapters share. A board's badge is shown only
 * when that list has an entry for its id with a count above zero. When the unread list changes,
 * notifyDataSetChanged is needed for the badges to update.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.ForumType;
import com.ys.pharmacist.entity.ForumUnreadInfoRequest;
import com.ys.pharmacist.fragment.FindFragment;
import com.ys.pharmacist.manager.ForumManager;
import com.ys.pharmacist.util.ImageLoader1;
import com.ys.pharmacist.view.CircularImage;

import java.util.ArrayList;

/**
 * "发现"页面中“交流圈”适配器
 */
public class TopicAdapter extends BaseAdapter {
	private ArrayList<ForumType> topicSquares = new ArrayList<ForumType>();
	private Context context;
	private ImageLoader1 imageLoader;
	private ForumManager forumManager;

	public TopicAdapter(Context context) {
		this.context = context;
		if (imageLoader == null) {
			imageLoader = new ImageLoader1(context);
		}
		forumManager = ForumManager.getInstance(context);
	}

	public void setList(ArrayList<ForumType> outDataList) {
		topicSquares = outDataList;
	}

	@Override
	public int getCount() {
		return topicSquares.size();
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
		HolderView holder;
		final ForumType forumType = topicSquares.get(position);
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_topic, null);

			holder.tvTopicDesc = (TextView) convertView
					.findViewById(R.id.forum_desc);
			holder.tvTopicName = (TextView) convertView
					.findViewById(R.id.forum_name);
			holder.tvUnRead = (TextView) convertView
					.findViewById(R.id.tv_unread_num);
			holder.tvUnRead.setTag(1);

			holder.circularImage = (CircularImage) convertView
					.findViewById(R.id.topic_cover_photo);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// The literal text "null" is treated as missing and cleared so recycled rows do not show
		// stale text.
		if (!forumType.getForumName().equals("null")) {
			holder.tvTopicName.setText(forumType.getForumName());
		} else {
			holder.tvTopicName.setText("");
		}
		if (!forumType.getForumDesc().equals("null")) {
			holder.tvTopicDesc.setText(forumType.getForumDesc());
		} else {
			holder.tvTopicDesc.setText("");
		}

		// A logo of "null" uses the bundled bankuai drawable instead of loading a URL.
		if (!forumType.getForumLogo().equals("null")) {
			imageLoader
					.displayImage(forumType.getForumLogo(), holder.circularImage);
		} else {
			holder.circularImage.setImageResource(R.drawable.bankuai);
		}

		// The badge is hidden first so that boards with no matching unread entry, or recycled
		// rows, never keep an old badge.
		holder.tvUnRead.setVisibility(View.GONE);
		for (int i = 0; i < FindFragment.forumUnreadInfoRequests.size(); i++) {
			ForumUnreadInfoRequest forumUnreadInfoRequest = FindFragment.forumUnreadInfoRequests
					.get(i);

			// The numeric forum id is compared as a string, so forumId 12 matches getId() "12". If
			// several entries match, the last one decides visibility.
			if (forumType.getId().equals(
					String.valueOf(forumUnreadInfoRequest.getForumId()))) {
				if (forumUnreadInfoRequest.getUnReadCount() > 0) {
					holder.tvUnRead.setVisibility(View.VISIBLE);
				} else {
					holder.tvUnRead.setVisibility(View.GONE);
				}

			}

		}

		return convertView;
	}

	class HolderView {
		private CircularImage circularImage;
		private TextView tvTopicDesc;
		private TextView tvTopicName;
		private TextView tvUnRead;
	}
}
