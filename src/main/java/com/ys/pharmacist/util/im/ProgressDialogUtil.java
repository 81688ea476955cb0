/*
 * Shows an untitled progress dialog. The two true arguments make it indeterminate and cancelable,
 * and the dialog itself is not returned.
 */
package com.ys.pharmacist.util.im;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message, for the IM requests; the back key closes it.
 */
public class ProgressDialogUtil {

	public static void showProgress(Context context, String message) {
		ProgressDialog.show(context, null, message, true, true);
	}
}
