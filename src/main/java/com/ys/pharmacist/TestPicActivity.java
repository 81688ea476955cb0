/*
 * Album picker that shows the device's images in a grid, newest first, and lets the user pick
 * them. A tap on a cell selects or deselects it. The total of pictures already in Bimp.paths plus
 * this screen's selections may not go above 9. Done adds every selected path to Bimp.paths and
 * closes the screen, while Back closes it without adding anything. imageItems holds the selection
 * flags, and the adapter draws a check mark from them.
 */
package com.ys.pharmacist;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ys.pharmacist.util.Bimp;
import com.ys.pharmacist.util.ImageItem;

import java.util.ArrayList;

/**
 * 从相册选择图片：手机里的图片排成网格，点击选中，已选的加上本次选的最多9张，完成后加入Bimp.paths
 */
public class TestPicActivity extends ActivitySupport {
	private ImageView ivGoBack;
	private TextView tvTitle;
	private TextView tvOk;
	private GridView gridView;
	private ImageGridAdapter adapter;
	/**
	 * Filled once by getImages before the adapter is created; a grid position is the same index in
	 * this list.
	 */
	private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	/**
	 * Count of cells selected on this screen only; the paths picked earlier are counted through
	 * Bimp.paths.size().
	 */
	private int selectCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		ivGoBack = (ImageView) findViewById(R.id.btn_back);
		ivGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("相册");
		tvOk = (TextView) findViewById(R.id.btn_ok);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paths are appended in the grid's order (newest image first), not in the order
				// they were tapped.
				for (ImageItem imageItem : imageItems) {
					if (imageItem.isSelected) {
						Bimp.paths.add(imageItem.imagePath);
					}
				}
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
		// Must run before the adapter is attached; the adapter reads imageItems for its count.
		getImages();
		adapter = new ImageGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem imageItem = imageItems.get(position);
				if (imageItem.isSelected) {
					imageItem.isSelected = false;
					selectCount--;
				} else if (Bimp.paths.size() + selectCount < 9) {
					imageItem.isSelected = true;
					selectCount++;
				} else {
					Toast.makeText(context, "最多选择9张图片", Toast.LENGTH_SHORT).show();
				}
				// The counter shows only this screen's selections, not the ones already in
				// Bimp.paths.
				tvOk.setText("完成(" + selectCount + ")");
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 读取手机里的图片，最新的在前
	 */
	private void getImages() {
		// Asks only for the DATA column, the file path, sorted by DATE_MODIFIED descending.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// query may return null when the content provider cannot be reached; the grid then stays
		// empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Rows with no path are skipped, so every item has a non-null imagePath.
			if (cursor.getString(0) == null) {
				continue;
			}
			ImageItem imageItem = new ImageItem();
			imageItem.imagePath = cursor.getString(0);
			imageItems.add(imageItem);
		}
		cursor.close();
	}

	class ImageGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ImageGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imageItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the ImageItem; the click listener reads imageItems
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_image_grid, parent, false);
				holder = new HolderView();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			ImageItem imageItem = imageItems.get(position);
			// The path is wrapped in the image loader's file scheme so it loads from local
			// storage.
			ImageLoader.getInstance().displayImage(
					ImageDownloader.Scheme.FILE.wrap(imageItem.imagePath), holder.image);
			// Set on every bind, because recycled cells keep the state of the item they showed
			// before.
			if (imageItem.isSelected) {
				holder.selected.setVisibility(View.VISIBLE);
			} else {
				holder.selected.setVisibility(View.GONE);
			}
			return convertView;
		}

		class HolderView {
			private ImageView image;
			private ImageView selected;
		}
	}
}
