/*
 * Contacts list adapter that also acts as a SectionIndexer for a letter side bar. The list is
 * expected to be sorted by sort letter already. A row shows its letter heading only when it is the
 * first row with that letter. Each row's invite button opens the SMS app addressed to the contact,
 * with an invitation text that uses the app's name. A contact without a phone number gets a toast
 * instead.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.SortModel;

import java.util.List;

/**
 * Contacts sorted by pinyin, each letter's first contact under a letter heading. A section is the
 * char of a sort letter ('A'..'Z', '#'). "邀请" opens the SMS app with an invitation to the contact.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		// The list is kept by reference and not sorted here; a heading only comes out right when
		// equal letters are next to each other.
		this.list = list;
	}

	/** Shows this list (already sorted) instead of the current one. */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mi_constacts_item, null);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.phone);
			holder.lySms = convertView.findViewById(R.id.ly_sms);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SortModel model = list.get(position);

		// The first contact of a letter carries the letter heading.
		int section = getSectionForPosition(position);
		// Example with letters A, A, B: position 1 has section 'A', whose first position is 0, so
		// no heading; position 2 has 'B', whose first position is 2, so the heading "B" is shown.
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(model.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(model.getName());
		holder.tvPhone.setText(model.getPhone() == null ? "" : model.getPhone());
		// The listener is set again on every bind so a recycled row invites the contact it shows
		// now, not the one it was built for.
		holder.lySms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invite(model);
			}
		});
		return convertView;
	}

	private void invite(SortModel model) {
		String phone = model.getPhone();
		// A missing or blank number never reaches the SMS intent.
		if (phone == null || phone.trim().equals("")) {
			Toast.makeText(mContext, "该联系人没有电话号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Spaces are removed from the number before it is put after "smsto:".
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone.replace(" ", "")));
		intent.putExtra("sms_body", model.getName() + "，我在用" + mContext.getString(R.string.app_name)
				+ "和药师同行交流处方经验，邀请你一起来加入！");
		mContext.startActivity(intent);
	}

	/** The section (sort letter char) of the contact at this position. */
	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the first character of the sort letter, as stored,
		// without changing case.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** Position of the first contact whose sort letter is this section, or -1 when there is none. */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan over all rows, so each heading check in getView costs up to one pass over
		// the list.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			// The stored letter is uppercased before the compare, so a list holding "a" matches
			// the section 'A'.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section objects are returned.
		return null;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
		TextView tvPhone;
		View lySms;
	}
}
