/*
 * Binds a list of string maps to rows of the phdetailinfo_message layout, one map per row. Each
 * row's patient name, age, sex, doctor, hospital, department and cost type go into TextViews
 * cached in a HolderView attached to each recycled row. A missing key or an empty value leaves the
 * matching field blank.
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

import java.util.ArrayList;
import java.util.Map;

public class PhDatailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map supplies one row; the keys read are "name", "departmentName", "DoctorName",
	 * "PatientName", "costTypes", "age" and "sex".
	 */
	private ArrayList<Map<String, String>> list;

	public PhDatailAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the map, so callers that need the row data must index
		// the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// A fresh row is inflated and its views are cached through setTag; a reused row gets its
		// holder back from getTag. Because rows are reused, every field is written on each bind,
		// blank included, so no text from an earlier row remains.
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.phdetailinfo_message, null);
			holder.name = (TextView) convertView.findViewById(R.id.datail_name);
			holder.age = (TextView) convertView.findViewById(R.id.datail_nianling);
			holder.sex = (TextView) convertView.findViewById(R.id.datail_sex);
			holder.doctor = (TextView) convertView.findViewById(R.id.datail_docotor);
			holder.hospital = (TextView) convertView.findViewById(R.id.datail_hospiltion);
			holder.department = (TextView) convertView.findViewById(R.id.datail_keshi);
			holder.costType = (TextView) convertView.findViewById(R.id.datail_mtype);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		// Each map is logged on every bind.
		Map<String,String> map = list.get(position);
		Log.i("1234",map.toString());

		// The value under "name" goes to the hospital view, while the patient name comes from
		// "PatientName". A key that is present but mapped to null makes equals throw a
		// NullPointerException.
		if (map.containsKey("name")) {
			if (map.get("name").equals("")) {
				holder.hospital.setText("");
			} else {
				holder.hospital.setText(map.get("name"));
			}
		} else {
			holder.hospital.setText("");
		}
		if (map.containsKey("departmentName")) {
			if (map.get("departmentName").equals("")) {
				holder.department.setText("");
			} else {
				holder.department.setText(map.get("departmentName"));
			}
		} else {
			holder.department.setText("");
		}
		if (map.containsKey("DoctorName")) {
			if (map.get("DoctorName").equals("")) {
				holder.doctor.setText("");
			} else {
				holder.doctor.setText(map.get("DoctorName"));
			}
		} else {
			holder.doctor.setText("");
		}

		if (map.containsKey("PatientName")) {
			if (map.get("PatientName").equals("")) {
				holder.name.setText("");
			} else {
				holder.name.setText(map.get("PatientName"));
			}
		} else {
			holder.name.setText("");
		}
		if (map.containsKey("costTypes")) {
			if (map.get("costTypes").equals("")) {
				holder.costType.setText("");
			} else {
				holder.costType.setText(map.get("costTypes"));
			}
		} else {
			holder.costType.setText("");
		}
		if (map.containsKey("age")) {
			if (map.get("age").equals("")) {
				holder.age.setText("");
			} else {
				holder.age.setText(map.get("age"));
			}
		} else {
			holder.age.setText("");
		}
		if (map.containsKey("sex")) {
			if (map.get("sex").equals("")) {
				holder.sex.setText("");
			} else {
				holder.sex.setText(map.get("sex"));
			}
		} else {
			holder.sex.setText("");
		}

		return convertView;
	}

	/**
	 * Caches the seven row TextViews so findViewById runs only when a row is first inflated.
	 */
	class HolderView {
		TextView name;
		TextView age;
		TextView sex;
		TextView doctor;
		TextView hospital;
		TextView department;
		TextView costType;
	}

}
