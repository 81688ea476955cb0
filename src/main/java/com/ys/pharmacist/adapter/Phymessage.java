/*
 * Shows DrugInformation entries in rows of the yaopin_message layout, one item per row. Each row's
 * drug name, specification, usage and frequency go into TextViews cached in a HolderView attached
 * to each recycled row.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.DrugInformation;

import java.util.ArrayList;

public class Phymessage extends BaseAdapter {
	private Context context;
	private ArrayList<DrugInformation> drugInformations;

	public Phymessage(Context context, ArrayList<DrugInformation> drugInformations) {
		this.context = context;
		this.drugInformations = drugInformations;
		// Logs the list contents and size at construction; a null list throws here.
		Log.i("1234567", drugInformations.toString()+"");
		Log.i("4567", drugInformations.size()+"");

	}

	@Override
	public int getCount() {
		return drugInformations.size();

	}

	@Override
	public DrugInformation getItem(int position) {
		// Returns the entity itself, unlike getItemId, which returns the position.
		return drugInformations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and cached through setTag; a reused row gets its holder back
		// from getTag.
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.yaopin_message, null);
			holder.name = (TextView) convertView.findViewById(R.id.yaoming1);
			holder.specification = (TextView) convertView.findViewById(R.id.yaoming2);
			holder.usage = (TextView) convertView.findViewById(R.id.yaoming3);
			holder.frequency = (TextView) convertView.findViewById(R.id.yaoming4);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		// Every field is written on every bind, blank included, so a recycled row never keeps an
		// earlier drug's text. A getter that returns null makes equals throw.
		if(getItem(position).getDrugName().equals("")){
			holder.name.setText("");
		}else{
			holder.name.setText(getItem(position).getDrugName());
		}
		if(getItem(position).getFrequency().equals("")){
			holder.frequency.setText("");
		}else{
			holder.frequency.setText(getItem(position).getFrequency());
		}
		
		if(getItem(position).getSpecification().equals("")){
			holder.specification.setText("");
		}else{
			holder.specification.setText(getItem(position).getSpecification());
		}
		
		if(getItem(position).getUsage().equals("")){
			holder.usage.setText("");
		}else{
			holder.usage.setText(getItem(position).getUsage());
		}
		
		return convertView;
	}

	/**
	 * Holds the four row TextViews between binds.
	 */
	class HolderView {
		TextView name;
		TextView specification;
		TextView usage;
		TextView frequency;
	}
}
