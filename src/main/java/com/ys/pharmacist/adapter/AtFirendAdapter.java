/*
 * List adapter for friend rows showing an avatar, a name and a hospital. The owner sets the data
 * with setList and then calls notifyDataSetChanged itself. getView reuses rows through a view
 * holder. Text fields that are null or hold the text "null" are shown empty. The avatar is loaded
 * through ImageLoader1 only when the URL is not empty and not "null"; otherwise the default
 * patient avatar is used.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.PharmacistFollowItem;
import com.ys.pharmacist.util.ImageLoader1;
import com.ys.pharmacist.view.CircularImage;

import java.util.ArrayList;

/**
 * Friend rows: avatar, name and hospital. Used by the @friend picker and the friends list.
 */
public class AtFirendAdapter extends BaseAdapter {
	/**
	 * Starts empty so the list can be drawn before any data arrives; setList may replace it with
	 * null, which getCount treats as zero rows.
	 */
	private ArrayList<PharmacistFollowItem> pharmacistFollowItems = new ArrayList<PharmacistFollowItem>();
	private Context context;
	private ImageLoader1 imageLoader;

	public AtFirendAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader1(context);
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged.
	 */
	public void setList(ArrayList<PharmacistFollowItem> pharmacistFollowItems) {
		// The list is kept by reference, so later changes made to it by the caller show up at the
		// next redraw.
		this.pharmacistFollowItems = pharmacistFollowItems;
	}

	@Override
	public int getCount() {
		return pharmacistFollowItems == null ? 0 : pharmacistFollowItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pharmacistFollowItems.get(position);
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
			// Inflated with no parent, so layout parameters from the root of the row layout are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_at_firend, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.cover_photo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_firend_name);
			holder.tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		PharmacistFollowItem item = pharmacistFollowItems.get(position);
		// JsonParse stores missing fields as the text "null", which is never shown.
		holder.tvName.setText(textOf(item.getName()));
		holder.tvHospital.setText(textOf(item.getHospitalName()));

		String headUrl = item.getHeadImg();
		if (headUrl != null && !headUrl.equals("") && !headUrl.equals("null")) {
			imageLoader.displayImage(headUrl, holder.avatar);
		} else {
			holder.avatar.setImageResource(R.drawable.avatar_patient);
		}
		return convertView;
	}

	private static String textOf(String s) {
		// Turns null and "null" into ""; any other value, including blank text, is returned as it
		// is.
		return s == null || s.equals("null") ? "" : s;
	}

	class HolderView {
		private CircularImage avatar;
		private TextView tvName;
		private TextView tvHospital;
	}
}
