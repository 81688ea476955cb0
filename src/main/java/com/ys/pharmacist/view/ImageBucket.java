/*
 * Named image group; count is set separately from imageList's size.
 */
package com.ys.pharmacist.view;

import com.ys.pharmacist.util.ImageItem;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
