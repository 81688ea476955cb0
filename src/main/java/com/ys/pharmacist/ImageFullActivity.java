/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent's
 * "images" list, opening at the index given by "id". It keeps a title counter of the form n/total
 * in step with the selected picture, and a back button closes the screen.
 */
package com.ys.pharmacist;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.pharmacist.adapter.GalleryAdapter;
import com.ys.pharmacist.view.PicGallery;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageFullActivity extends ActivitySupport{
	
	/**
	 * Static, so the display size measured on the most recent create is shared by every instance
	 * and any class in the app.
	 */
	public static int screenWidth;
	public  static int screenHeight;
	private ImageView ivGoback;
	private TextView tvTitle;
	private PicGallery gallery;
	private GalleryAdapter mAdapter; 
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	public ArrayList<String> urls = new ArrayList<String>();
	private int startPosition = 0;
	private int currentNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_full);
		
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        
		startPosition = getIntent().getIntExtra("id", 0);
		// Replaces the empty default list with the intent's list; init and the adapter both read
		// this list.
		urls = getIntent().getStringArrayListExtra("images");

		gallery = (PicGallery) findViewById(R.id.pic_gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		mAdapter = new GalleryAdapter(this);
		gallery.setAdapter(mAdapter);
		// The adapter gets its data after it is attached to the gallery, and before init selects
		// the start position.
		mAdapter.setData(urls);
		ivGoback = (ImageView) findViewById(R.id.btn_back);
		ivGoback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ImageFullActivity.this.finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		
		init();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void init(){
		gallery.setSelection(startPosition);
		// The total is read once when the listener is built, so the counter keeps this count for
		// as long as the screen lives.
		final int listLength = urls.size();
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				currentNum = position;
				
				// the last image wraps to 0, so show it as listLength/listLength
				int counts = (currentNum+1)%listLength;
				if(counts==0){
					tvTitle.setText("图片"+listLength+"/"+listLength);
				}else{
					tvTitle.setText("图片"+counts+"/"+listLength);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
	}

}
