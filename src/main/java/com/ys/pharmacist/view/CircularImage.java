/*
 * Clips an ImageView's drawing to a centred circle by setting a path clip around the normal draw.
 * One Path object is reused and rebuilt on every draw from the view's current size.
 */
package com.ys.pharmacist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle: the picture is clipped to the largest circle that fits the view.
 * Without a scaleType in the layout it crops to fill that circle.
 */
public class CircularImage extends ImageView {
	private Path clipPath = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// Reads the android-namespace attribute directly, so a scaleType written in the layout
		// wins over the CENTER_CROP default.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Before layout the size is 0, and a circle of radius 0 would hide everything, so the
		// unclipped draw runs instead.
		if (w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		clipPath.reset();
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Saving and then restoring to that count keeps the clip from affecting whatever the
		// canvas draws after this view.
		int saved = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
