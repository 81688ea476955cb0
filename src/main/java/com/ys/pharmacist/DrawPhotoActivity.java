/*
 * Lets the user draw red strokes with a finger on a picture and save the result over the same
 * file. onCreate loads an editable copy of the picture and wraps it in a Canvas. The touch
 * listener draws on that Canvas in picture coordinates, and the ImageView redraws the changed
 * bitmap. The OK button writes the bitmap back to the path it came from and returns result code
 * 1006 with "newPath" and "position", so the caller can tell which picture changed. Cancel closes
 * the screen without writing anything.
 */
package com.ys.pharmacist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.pharmacist.util.Bimp;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 在选中的图片上用手指涂画；确定后覆盖原文件，返回1006（newPath、position）
 */
public class DrawPhotoActivity extends ActivitySupport {
	private ImageView ivPhoto;
	private TextView tvOk;
	private TextView tvCancel;
	/**
	 * Path of the file being edited; it is both read and overwritten, so saving replaces the
	 * original picture.
	 */
	private String filepath;
	/**
	 * Index the caller passed in, returned unchanged so the caller can match the edited picture to
	 * its own list.
	 */
	private int position;
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;
	/**
	 * Picture coordinates of the previous touch event; each move draws a segment from here to the
	 * new point.
	 */
	private float lastX, lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_photo);
		ivPhoto = (ImageView) findViewById(R.id.draw_photo_view);
		tvOk = (TextView) findViewById(R.id.draw_ok_text);
		tvCancel = (TextView) findViewById(R.id.draw_photo_cancel);
		filepath = getIntent().getStringExtra("filepath");
		position = getIntent().getIntExtra("position", 0);
		// A failed load shows a toast and closes the screen before any Canvas or listener is set
		// up.
		try {
			// 画在可修改的副本上
			bitmap = Bimp.revisionImageSize(filepath).copy(Bitmap.Config.ARGB_8888, true);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "图片读取失败", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// The Canvas draws straight into bitmap, which is also the bitmap the ImageView shows, so
		// strokes appear after invalidate without being copied.
		canvas = new Canvas(bitmap);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);
		ivPhoto.setImageBitmap(bitmap);
		ivPhoto.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触点换算成图片上的坐标
				float[] point = new float[] { event.getX(), event.getY() };
				// The view may scale or move the picture, so the touch point is mapped back
				// through the inverse of the image matrix; without this, strokes would land in the
				// wrong place on a scaled picture.
				Matrix inverse = new Matrix();
				ivPhoto.getImageMatrix().invert(inverse);
				inverse.mapPoints(point);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					canvas.drawPoint(point[0], point[1], paint);
					break;
				case MotionEvent.ACTION_MOVE:
					canvas.drawLine(lastX, lastY, point[0], point[1], paint);
					break;
				default:
					break;
				}
				// Updated after the switch for every action, so a touch-down sets the start of the
				// first move segment and no line is drawn from the end of an earlier stroke.
				lastX = point[0];
				lastY = point[1];
				ivPhoto.invalidate();
				// Returning true keeps the move and up events coming to this listener after the
				// down event.
				return true;
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					FileOutputStream out = new FileOutputStream(filepath);
					// Quality 100 is the top of JPEG's 0 to 100 range; the result is JPEG whatever
					// the file's original format was.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
					// On a write error the screen stays open and no result is set, so the user can
					// try again or cancel.
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("newPath", filepath);
				intent.putExtra("position", position);
				setResult(1006, intent);
				finish();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
