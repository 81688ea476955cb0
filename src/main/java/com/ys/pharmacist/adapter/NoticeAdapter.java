/*
 * Fills a list of PushMessage notices, each row showing the message text and an unread marker. One
 * HolderView field is reassigned on every getView call, taken from a new row or from a recycled
 * row's tag, and then filled for that row. The marker shows only for messages of type 1 with
 * status 1.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.PushMessage;
import com.ys.pharmacist.manager.NoticeManager;
import com.ys.pharmacist.net.DataService;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
	/**
	 * Public, so other code can read the current list directly; setList replaces it with the
	 * caller's list.
	 */
	public ArrayList<PushMessage> pushMessages = new ArrayList<PushMessage>();

	private Context context;
	/**
	 * Reassigned on each getView call; it holds the views of whichever row was bound last.
	 */
	private HolderView holder;
	private NoticeManager noticeManager;
	private DataService dataService = new DataService();

	public NoticeAdapter(Context context) {
		this.context = context;
		noticeManager = NoticeManager.getInstance(context);
	}

	public void setList(ArrayList<PushMessage> pushMessages) {
		this.pushMessages = pushMessages;
	}

	@Override
	public int getCount() {
		return pushMessages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the PushMessage.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_notice, null);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.isRead = (TextView) convertView.findViewById(R.id.isRead);
			holder.rlydialog = (RelativeLayout) convertView.findViewById(R.id.rlydialog);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		final PushMessage pushMessage = pushMessages.get(position);
		holder.tvContent.setText(pushMessage.getMessageContent());
		
		// Marker shows only for type 1 with status 1; every other case hides it, which also clears
		// it on recycled rows.
		if(pushMessage.getMessageType() == 1 && pushMessage.getStatus() == 1){
			holder.isRead.setVisibility(View.VISIBLE);
		}else{
			if(pushMessage.getMessageType() == 1 || pushMessage.getMessageType() == 5){
				holder.isRead.setVisibility(View.GONE);
			}else{
				holder.isRead.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	class HolderView {
		private RelativeLayout rlydialog;
		private TextView tvContent;
		public TextView isRead;
	}

}
