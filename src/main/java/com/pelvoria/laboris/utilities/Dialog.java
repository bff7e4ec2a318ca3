/*
 * Themed alert dialog with a single positive "Aceptar" button; its null listener means a click
 * only closes the dialog.
 */
package com.pelvoria.laboris.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvoria.laboris.R;

public class Dialog extends AlertDialog {

	public Dialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		setButton(BUTTON_POSITIVE, "Aceptar", (DialogInterface.OnClickListener) null);
	}

	public void SetMessage(String message) {
		setMessage(message);
	}
}
