/*
 * Themed indeterminate progress dialog whose Show and Hide guard against showing twice, showing
 * over a finishing activity, and exceptions thrown while dismissing.
 */
package com.pelvoria.laboris.utilities;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelvoria.laboris.R;

public class Spinner extends ProgressDialog {

	public Spinner(Context context, String message) {
		super(context, R.style.Theme_CustomSpinner);
		setIndeterminate(true);
		setMessage(message);
	}

	public void SetMessage(String message) {
		setMessage(message);
	}

	public void Show() {
		if (!isShowing() && (getOwnerActivity() == null || !getOwnerActivity().isFinishing()))
			show();
	}

	public void Hide() {
		try {
			if (isShowing())
				dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void hide() {
		// Routes hide() to Hide, so it dismisses the dialog instead of only hiding it.
		Hide();
	}

	public boolean IsActive() {
		return isShowing();
	}
}
