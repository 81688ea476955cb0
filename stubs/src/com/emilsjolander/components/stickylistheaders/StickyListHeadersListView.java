/*
 * Stand-in for the StickyListHeaders library's StickyListHeadersListView: a small working
 * replacement. A ListView that, given a StickyListHeadersAdapter, shows the section header above
 * the first row of each section (where getHeaderId changes). The header scrolls with its row
 * (it does not stick to the top). Each row is the adapter's own row in a frame that also holds
 * the header, so positions - in item clicks, setSelection - are the adapter's own.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyListHeadersAdapter) {
			adapter = new SectionAdapter((StickyListHeadersAdapter) adapter);
		}
		super.setAdapter(adapter);
	}

	/**
	 * A row: the section header (shown on a section's first row only) above the adapter's view.
	 */
	private static class Row extends LinearLayout {
		View header;
		View item;

		Row(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		/**
		 * Holds header (may be null) and item; the header shows only if showHeader.
		 */
		void set(View header, View item, boolean showHeader) {
			if (header != this.header || item != this.item) {
				removeAllViews();
				if (header != null) {
					add(header);
				}
				add(item);
				this.header = header;
				this.item = item;
			}
			if (header != null) {
				header.setVisibility(showHeader ? VISIBLE : GONE);
			}
		}

		private void add(View child) {
			if (child.getParent() instanceof ViewGroup) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			if (child.getLayoutParams() == null) {
				addView(child, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				addView(child);
			}
		}
	}

	/**
	 * Passes everything to the adapter, putting each row in a Row with its header.
	 */
	private static class SectionAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter adapter;

		SectionAdapter(StickyListHeadersAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
			View item = adapter.getView(position, row.item, row);
			boolean first = position == 0
					|| adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
			View header = first ? adapter.getHeaderView(position, row.header, row) : row.header;
			row.set(header, item, first);
			return row;
		}
	}
}
