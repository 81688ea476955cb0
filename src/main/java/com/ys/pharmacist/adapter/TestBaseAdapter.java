/*
 * Lists followed pharmacists with sticky letter headers and a SectionIndexer. setList fills the
 * per-item section arrays, and the indexing methods read those arrays, so setList must run before
 * any of them are used. Every item is its own section. Headers come from the first pinyin letter
 * of each name, produced by PinyinUtils, so neighbouring items with the same letter share a
 * header. isFollow, fixed at construction, decides whether the follow button is shown on every
 * row.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.ys.pharmacist.R;
import com.ys.pharmacist.entity.PharmacistFollowItem;
import com.ys.pharmacist.util.ImageLoader1;
import com.ys.pharmacist.util.PinyinUtils;
import com.ys.pharmacist.view.CircularImage;

import java.util.ArrayList;

/**
 * 关注药师的列表适配器, 字母排序
 */
public class TestBaseAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	private ArrayList<PharmacistFollowItem> pharmacistFollowItems = new ArrayList<PharmacistFollowItem>();
	/**
	 * One entry per item, and each value equals its own index.
	 */
	private int[] sectionIndices;
	/**
	 * The raw first character of each name, or null where the name is null or empty.
	 */
	private Character[] sectionsLetters;
	private ImageLoader1 imageLoader;
	private boolean isFollow;
	private LayoutInflater inflater;

	public TestBaseAdapter(Context context, boolean isFollow) {
		inflater = LayoutInflater.from(context);
		if (imageLoader == null) {
			imageLoader = new ImageLoader1(context);
		}
		this.isFollow = isFollow;
	}

	/**
	 * The order matters: getStartingLetters reads sectionIndices, so sectionIndices must be
	 * rebuilt first.
	 */
	public void setList(ArrayList<PharmacistFollowItem> outDataList) {
		this.pharmacistFollowItems = outDataList;
		sectionIndices = getSectionIndices();
		sectionsLetters = getStartingLetters();
	}

	@Override
	public int getCount() {
		return pharmacistFollowItems.size();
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
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.test_list_item_layout,
					null);

			holder.avatar = (CircularImage) convertView
					.findViewById(R.id.cover_user_photo);
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.tvWorkUnit = (TextView) convertView
					.findViewById(R.id.work_unit);
			holder.btnFollow = (TextView) convertView
					.findViewById(R.id.btn_follow);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		String name = pharmacistFollowItems.get(position).getName();
		// A name of "null" is shown as blank. The same rule applies to hospitalName below.
		if (!name.equals("null")) {
			holder.tvName.setText(name);
		} else {
			holder.tvName.setText("");
		}

		String headUrl = pharmacistFollowItems.get(position).getHeadImg();
		if (headUrl != null && !headUrl.equals("") && !headUrl.equals("null")) {
			imageLoader.displayImage(headUrl,
					holder.avatar);
		} else {
			holder.avatar.setImageResource(R.drawable.avatar_patient);
		}

		String hospitalName = pharmacistFollowItems.get(position)
				.getHospitalName();
		if (!hospitalName.equals("null")) {
			holder.tvWorkUnit.setText(hospitalName);
		} else {
			holder.tvWorkUnit.setText("");
		}

		// Visibility is set in both branches so recycled rows follow the adapter-wide flag.
		if (!isFollow) {
			holder.btnFollow.setVisibility(View.GONE);
		} else {
			holder.btnFollow.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class HolderView {
		private CircularImage avatar;
		private TextView tvName;
		private TextView tvWorkUnit;
		private TextView btnFollow;
	}

	/**
	 * Builds an identity map, so three items give [0, 1, 2].
	 */
	private int[] getSectionIndices() {
		int[] sectionIndices = new int[pharmacistFollowItems.size()];
		for (int i = 0; i < pharmacistFollowItems.size(); i++) {
			sectionIndices[i] = i;
		}
		return sectionIndices;
	}

	/**
	 * Uses the name's raw first character, not its pinyin, so these section labels can differ from
	 * the header letters.
	 */
	private Character[] getStartingLetters() {
		Character[] letters = new Character[sectionIndices.length];
		for (int i = 0; i < sectionIndices.length; i++) {
			if (pharmacistFollowItems.get(sectionIndices[i]).getName() != null
					&& !pharmacistFollowItems.get(sectionIndices[i]).getName()
							.equals("")) {
				letters[i] = pharmacistFollowItems.get(sectionIndices[i])
						.getName().charAt(0);
			}
		}
		return letters;

	}

	@Override
	public Object[] getSections() {
		return sectionsLetters;
	}

	/**
	 * With the identity map, this returns itemPosition unchanged for any valid position.
	 */
	public int getSectionStart(int itemPosition) {
		return getPositionForSection(getSectionForPosition(itemPosition));
	}

	@Override
	public long getHeaderId(int position) {

		// The header id is the character code of the first pinyin letter, so a name starting with
		// Z gives 90. An empty name gives 0, and all such names share one header group.
		return pharmacistFollowItems.get(position).getName().equals("") ? 0
				: PinyinUtils.getInstance()
						.getAlpha(pharmacistFollowItems.get(position).getName()).charAt(0);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Because sectionIndices[i] == i, this returns position for 0..n-1 and n-1 for anything
		// larger. For example, position 1 of 3 stops at i = 2 and returns 1.
		for (int i = 0; i < sectionIndices.length; i++) {
			if (position < sectionIndices[i]) {
				return i - 1;
			}
		}
		return sectionIndices.length - 1;
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamps the section into the array range before the lookup. With 3 items, section 10
		// becomes 2 and section -1 becomes 0.
		if (section >= sectionIndices.length) {
			section = sectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionIndices[section];
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching it gives the header the parent's
			// layout params.
			convertView = inflater.inflate(R.layout.header, parent, false);
		}

		TextView txt = (TextView) convertView.findViewById(R.id.text1);
		// When the name is null or empty, the text is not changed, so a recycled header keeps its
		// previous letter.
		if (pharmacistFollowItems.get(position).getName() != null
				&& !pharmacistFollowItems.get(position).getName().equals("")) {
			char headerChar = PinyinUtils
					.getInstance()
					.getAlpha(pharmacistFollowItems.get(position).getName())
					.subSequence(0, 1).charAt(0);
			txt.setText(String.valueOf(headerChar));
		}
		return convertView;
	}

}
