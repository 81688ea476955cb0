package com.ys.pharmacist.util;

import android.widget.ImageView;

import com.gotye.api.GotyeUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ys.pharmacist.R;

/**
 * The app's picture memory cache (kept by universal-image-loader, which ImageLoader1 fills), and
 * the IM users' avatars.
 */
public class ImageCache {
	private static ImageCache instance = new ImageCache();

	public static ImageCache getInstance() {
		return instance;
	}

	/**
	 * Shows an IM user's avatar. The IM service's users carry no avatar file here (GotyeMedia is
	 * empty), so this is the default avatar.
	 */
	public void setIcon(ImageView view, GotyeUser user) {
		view.setImageResource(R.drawable.avatar_patient);
	}

	/** Drops the pictures held in memory, e.g. those of the account that logged out. */
	public void clear() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
}
