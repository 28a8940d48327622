/*
 * Shows one app-wide progress dialog through a single shared instance whose field holds the dialog
 * currently tracked. show builds a fresh dialog from the given context, themes it and displays it,
 * after first dismissing the tracked one if it is still showing. closeDialog dismisses that dialog
 * and drops the reference.
 */
package com.live.pannsmcast2016.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.nordelor.funcast2017.R;

/**
 * 다이얼로그 생성, 
 */
public class CircleProgressDialog {

	private static CircleProgressDialog circleProgressDialog 	= new CircleProgressDialog();
	private Dialog dialog;
	private static final String TAG = "[CircleProgressDialog]";

	private CircleProgressDialog(){
		
	}

	public static CircleProgressDialog getInstance( ) {
		return circleProgressDialog;
	}

	public void show(Context context){
		 
		if( context == null ){
			return;
		}
		
		try {
		
			clearDialog();
			
			Dialog progressDialog = new Dialog( context );
			
			Window window = progressDialog.getWindow();
			
			// Without a window or its context nothing can be themed, so show returns and no dialog
			// is stored.
			if( window == null )
				return;
			
			Context cont = window.getContext();
			
			if( cont == null )
				return;
			
        	cont.setTheme(R.style.alert_dialog_style);
        	progressDialog.setContentView(R.layout.circle_progress);
        	progressDialog.show();
        	// The dialog is stored only after show succeeds, so a failure in these steps leaves no
        	// new dialog tracked.
        	dialog = progressDialog;
		}catch (Exception e) {
			clearDialog();
		}
	}
	/**
	 * Dialog 제거
	 */
	private void clearDialog( ){
		
		if ( dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Dialog close
	 */
	public void closeDialog( ){
		if ( dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
