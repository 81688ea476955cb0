/*
 * Fills a list of followed people, one row per PharmacistFollowItem with a name and an avatar.
 * Rows are recycled through HolderView, and avatars are loaded by the app's own ImageLoader1,
 * created in the constructor. setList keeps the caller's list itself, so the adapter must be
 * notified after the list changes.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.PharmacistFollowItem;
import com.ys.pharmacist.util.ImageLoader1;

import java.util.ArrayList;

public class MyFollowAdapter extends BaseAdapter{
	private ArrayList<PharmacistFollowItem> pharmacistFollowItems = new ArrayList<PharmacistFollowItem>();
	private Context context;
	private ImageLoader1 imageLoader;
	
	public MyFollowAdapter(Context context){
		this.context=context;
		if (imageLoader == null) {
			imageLoader = new ImageLoader1(context);
		}
	}
	
	public void setList(ArrayList<PharmacistFollowItem>  pharmacistFollowItems){
		this.pharmacistFollowItems=pharmacistFollowItems;
	}

	@Override
	public int getCount() {
		return pharmacistFollowItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the PharmacistFollowItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// Inflate and look up views only for a new row; a recycled row brings its HolderView in
		// its tag.
		if(convertView==null){
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_follow_my_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.cover_photo);
			
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		
		String name = pharmacistFollowItems.get(position).getName();
		// The text "null" shows as an empty name; the name itself must be non-null here because
		// equals is called on it.
		if(!name.equals("null")){
			holder.tvName.setText(name);
		}else{
			holder.tvName.setText("");
		}
		
		String headUrl = pharmacistFollowItems.get(position).getHeadImg();
		// Empty, null or "null" shows the bundled avatar, which also replaces any image left on a
		// recycled row.
		if(headUrl!=null && !headUrl.equals("") && !headUrl.equals("null")){
			imageLoader.displayImage(headUrl, holder.avatar);
		}else{
			holder.avatar.setImageResource(R.drawable.avatar_patient);
			
		}
		
		return convertView;
	}
	
	/**
	 * Holds a row's looked-up views and is stored in the row's tag.
	 */
	class HolderView{
		private TextView tvName;
		private TextView tvWorkUnit;
		private ImageView avatar;
		private Button btnFollow;
		
	}


}
