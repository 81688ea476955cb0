/*
 * Callback that receives an int naming the view to switch to.
 */
package com.ys.pharmacist.Listener;

/**
 * description: 页面跳转监听，比如跳转至我的。
 */
public interface OnViewChangeListener {
	void OnViewChange(int view);
}
