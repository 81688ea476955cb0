/*
 * Adapter for the picture viewer with one page per URL, each URL loaded at full size into the
 * page's ImageView by the shared Universal Image Loader instance. setData replaces the URL list
 * and redraws at once. Rows are reused, but no holder is kept, so the image view is looked up
 * again on each bind.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ys.pharmacist.R;

import java.util.ArrayList;

/**
 * The full-size pictures of the picture viewer, one page per URL.
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> urls = new ArrayList<String>();

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	/** Replaces the URLs and redraws. */
	public void setData(ArrayList<String> urls) {
		// Kept by reference; a null list gives zero pages through getCount.
		this.urls = urls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// Inflated with the parent but not attached, so the layout parameters of the page
			// layout are applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_imagefull_item, parent, false);
		}
		imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
		// Always called, also on reused views, so a recycled page is given the new URL instead of
		// keeping the old picture.
		ImageLoader.getInstance().displayImage(urls.get(position), imageView);
		return convertView;
	}
}
