/*
 * Single-method callback receiving two int values named l and t.
 */
package com.ys.pharmacist.view;

public interface LayoutChangeListener {
	void doChange(int l, int t);
}
