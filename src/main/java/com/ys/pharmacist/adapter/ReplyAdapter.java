/*
 * Shows comments that reply to the user, one adapter_reply row per CommentItem. Each row shows the
 * name, only the date part of the time, the content, and the avatar loaded through ImageLoader1.
 * An attachment area switches between a voice clip label and an image, depending on the attachment
 * type. Tapping an avatar stops SoundMeter playback first, then opens either the user's own
 * profile or another user's profile. The holder lives in a public field, so it always points to
 * the row bound most recently.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.pharmacist.MyInfoDetailActivity;
import com.ys.pharmacist.OtherInfoDetailActivity;
import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.CommentAttachment;
import com.ys.pharmacist.entity.CommentItem;
import com.ys.pharmacist.util.GetSharedPreferences;
import com.ys.pharmacist.util.ImageLoader1;
import com.ys.pharmacist.util.SoundMeter;
import com.ys.pharmacist.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复给我的适配器
 */
public class ReplyAdapter extends BaseAdapter {
	private ArrayList<CommentItem> commentItems = new ArrayList<CommentItem>();
	private Context context;
	private ImageLoader1 imageLoader;
	private String id;
	/**
	 * Replaced on every getView call. Click listeners read this field when clicked, so playStop
	 * always acts on the most recently created instance, not on one tied to the row.
	 */
	private SoundMeter sound;

	public ReplyAdapter(Context context) {
		this.context = context;
		// Fields start as null, so this check always passes and each adapter builds its own
		// loader.
		if (imageLoader == null) {
			imageLoader = new ImageLoader1(context);
		}
		id = GetSharedPreferences.getId();

	}

	public void setList(ArrayList<CommentItem> outDataList) {
		commentItems = outDataList;
	}

	@Override
	public int getCount() {
		return commentItems.size();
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
		sound = new SoundMeter();
		if (convertView == null) {
			// This goes into the shared holder field instead of a local variable, so after getView
			// returns it refers to the last row bound.
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_reply, null);

			holder.tvName = (TextView) convertView
					.findViewById(R.id.reply_user_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.reply_time);
			holder.circularImage = (CircularImage) convertView
					.findViewById(R.id.reply_cover_photo);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.reply_content);
			holder.llyVoice = (LinearLayout) convertView
					.findViewById(R.id.lly_mike);
			holder.tvVoice = (TextView) convertView.findViewById(R.id.voice_name);
			holder.ivReply = (ImageView) convertView
					.findViewById(R.id.iv_reply);
			holder.ivVoice = (ImageView) convertView.findViewById(R.id.iv_voice4);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		final CommentItem commentItem = commentItems.get(position);
		holder.tvName.setText(commentItem.getUserName());
		
		String datetime = commentItem.getAddTime();
		if (datetime != null && datetime.indexOf("T") != -1) {
			// The time of day is split out, but only the part before "T" is displayed.
			String[] datetimes = commentItem.getAddTime().split("T");
			
			String times = "";
			if (datetimes[1].indexOf(".") != -1) {
				times = datetimes[1].substring(0, datetimes[1].indexOf("."));
			} else {
				times = datetimes[1];
			}
			holder.tvTime.setText(datetimes[0]);
		} 
		
		holder.tvContent.setText(commentItem.getContent());
		String url = commentItem.getHeadImage();
		holder.circularImage.setTag(url);

		// Unlike the empty-string check used elsewhere, an empty URL is passed on to the loader.
		// Only null or the text "null" gets the default avatar.
		if (url != null && !url.equals("null")) {
			imageLoader.displayImage(url, holder.circularImage);
		} else {
			holder.circularImage.setImageResource(R.drawable.avatar_patient);
		}
		holder.circularImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentItem.getUserId().equals(id)) {
					Intent intent = new Intent(context,
							MyInfoDetailActivity.class);
					sound.playStop();
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							OtherInfoDetailActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("id", commentItem.getUserId());
					intent.putExtra("name", commentItem.getUserName());
					sound.playStop();
					context.startActivity(intent);
				}

			}
		});
		// Shown again by default, because a recycled row may have hidden the content for an
		// earlier attachment.
		holder.tvContent.setVisibility(View.VISIBLE);
		final List<CommentAttachment> attachments = commentItem.getFjList();
		Log.i("FjList", String.valueOf(attachments));
		if (attachments != null && attachments.size() > 0) {
			
			// Every attachment is applied in turn, so the last one decides what stays visible. For
			// [voice, image], the row ends with the image showing and the voice area hidden. A
			// type other than "0" or "1" hides both areas but leaves the content visibility set by
			// earlier entries.
			for(int i=0;i<attachments.size();i++){
				if(attachments.get(i).getFileType().equals("1")){//语音
					holder.llyVoice.setVisibility(View.VISIBLE);
					holder.ivReply.setVisibility(View.GONE);
					holder.tvContent.setVisibility(View.GONE);
					// The duration is followed by a double-quote mark, so 5 becomes 5".
					holder.tvVoice.setText(attachments.get(i).getDuration()+"\"");
					
				}else if(attachments.get(i).getFileType().equals("0")){//图片
					holder.llyVoice.setVisibility(View.GONE);
					holder.ivReply.setVisibility(View.VISIBLE);
					holder.tvContent.setVisibility(View.GONE);
					imageLoader.displayImage(attachments.get(i).getFilePath(), holder.ivReply);
				}else{
					//无语音，无图片
					holder.llyVoice.setVisibility(View.GONE);
					holder.ivReply.setVisibility(View.GONE);
				}
			}
				
		} else {
			holder.llyVoice.setVisibility(View.GONE);
			holder.ivReply.setVisibility(View.GONE);
		}
		return convertView;
	}

	public HolderView holder;
	public AnimationDrawable voiceAnimation;

	class HolderView {
		private CircularImage circularImage;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvContent;
		private LinearLayout llyVoice;
		private TextView tvVoice;
		private ImageView ivReply;
		public ImageView ivVoice;
	}

}
