/*
 * Stand-in for the StickyListHeaders library's StickyListHeadersAdapter: a small working
 * replacement. A list adapter whose rows fall into sections: rows with the same header id in a
 * row form one section, headed by the view getHeaderView makes for its first row.
 */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
