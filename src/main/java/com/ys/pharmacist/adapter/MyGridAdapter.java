/*
 * Fills a grid with one image per URL, each shown as that URL's medium thumbnail at a size derived
 * from the screen width. getView reuses recycled cells through MyGridViewHolder, derives the
 * thumbnail URL, sizes the ImageView and hands the thumbnail to the universal image loader. dip2px
 * converts the fixed dp margins into pixels for that sizing.
 */
package com.ys.pharmacist.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ys.pharmacist.R;
import com.ys.pharmacist.util.ImageLoader1;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<String> mUrls;
	private int displayWidth;

	private Context context;
	private ImageLoader1 imageLoader;
	
	public MyGridAdapter(Context context,int displayWidth) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		if (imageLoader == null) {
			imageLoader = new ImageLoader1(context);
		}
		this.displayWidth = displayWidth;
	}

	@Override
	public int getCount() {
		// A null list, before setList is called, counts as empty.
		return mUrls == null ? 0 : mUrls.size();
	}
	
	public void setList(List<String> urls){
		this.mUrls = urls;
	}

	@Override
	public String getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MyGridViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.user_img_item,
					parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_user_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		String url = mUrls.get(position);
		String[] pics;
		// 得到缩略图的中图
		pics = url.split("/");
		String thumbName = "r" + pics[pics.length - 1];
		String thumbUrl = pics[0] + "//";
		for (int i = 2; i < pics.length - 1; i++) {
			thumbUrl += pics[i];
			thumbUrl += "/";
		}
		thumbUrl += thumbName;
		Log.i("000",""+thumbUrl);
		// Takes two 13 dp side margins and two 1 dp gaps off the width. At density 2.0 that is
		// 26*2 = 52 and 2*2 = 4 px, so a 720 px screen gives 664 px wide and 664*200/360 = 368 px
		// high.
		int margins = dip2px(context,13.0f) * 2 ;
		int gaps = dip2px(context,1.0f) * 2 ;
		int specWidth = (displayWidth - margins - gaps);
		int height = (specWidth * 200 / 360) ;
		
		ViewGroup.LayoutParams para = viewHolder.imageView.getLayoutParams();
		para.height = height;
		para.width = specWidth;
		viewHolder.imageView.setLayoutParams(para);
		viewHolder.imageView.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(thumbUrl,viewHolder.imageView);
		return convertView;
	}
	
	 /**
	  * Rounds to the nearest pixel by adding 0.5 before truncating: 13 dp at density 1.5 gives
	  * 19.5 + 0.5 = 20 px.
	  */
	 public static int dip2px(Context context, float dpValue) {
		 final float scale = context.getResources().getDisplayMetrics().density;
		 return (int) (dpValue * scale + 0.5f);
	 }

	/**
	 * Keeps the cell's ImageView in the cell's tag so recycled cells skip findViewById.
	 */
	private static class MyGridViewHolder {
		ImageView imageView;
	}

}
