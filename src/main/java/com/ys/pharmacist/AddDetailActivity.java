/*
 * Shows the activity_add_detail layout on top of the shared base activity setup.
 */
package com.ys.pharmacist;

import android.os.Bundle;

//添加正文
public class AddDetailActivity extends ActivitySupport {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_detail);

	}
}
