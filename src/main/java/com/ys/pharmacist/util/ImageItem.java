package com.ys.pharmacist.util;

/**
 * A picture of the device's gallery in the picture picker, and whether it is ticked.
 */
public class ImageItem {
	public String imagePath;
	public boolean isSelected = false;
}
