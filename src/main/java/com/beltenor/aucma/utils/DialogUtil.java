/*
 * Static factories for three dialog kinds: a horizontal progress dialog scaled 0 to 100, a
 * cancelable wait dialog showing the progress_wait layout, and a popup dialog that shows a view
 * supplied by the caller. The wait and popup dialogs default to the translucent no-title style and
 * set their content in onCreate, so the content is attached when the dialog is first shown rather
 * than at construction.
 */
package com.beltenor.aucma.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.beltenor.aucma.activity.R;

public class DialogUtil {

	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Callers pass progress as a percentage: setProgress(40) fills 40 of the 100 steps.
		progressDialog.setMax(100);
		return progressDialog;
	}
	
    public static Dialog createWaitDialog(Context context) {
        Dialog dialog = new WaitDialog(context, R.style.Dialog_Translucent_NoTitle);
        dialog.setCancelable(true);
        return dialog;
    }
    
	/**
	 * Convenience overload that applies the same translucent no-title style the wait dialog uses.
	 */
	public static AlertDialog createPopupDialog(Context context, View v) {
		return createPopupDialog(context, v, R.style.Dialog_Translucent_NoTitle);
	}
    
	public static AlertDialog createPopupDialog(Context context, View v, int themeId) {
		return new PopupDialog(context, themeId, v);
	}

	/**
	 * 遮罩，popup dialog
	 */
	private static class PopupDialog extends AlertDialog {

		private View v;

		public PopupDialog(Context context, int theme, View v) {
			super(context, theme);
			this.v = v;
		}
		
        @Override
        protected void onCreate(Bundle savedInstanceState) {
        		// The whole dialog body is replaced by the view passed to the constructor.
        		setContentView(v);
        }
		
	}
	
	private static class WaitDialog extends AlertDialog {

		public WaitDialog(Context context, int theme) {
			super(context, theme);
		}
		
        @Override
        protected void onCreate(Bundle savedInstanceState) {
        	setContentView(R.layout.progress_wait);
        }
		
	}
	
}
