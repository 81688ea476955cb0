package com.ys.pharmacist.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.ys.pharmacist.R;

/**
 * The app's waiting dialog: a spinner over the screen while a request runs. Touching outside does
 * not close it; the back key does.
 */
public class ProgressDialog extends Dialog {

	private ProgressDialog(Context context) {
		super(context);
	}

	public static ProgressDialog createDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
