package com.galdarix.uhome.purifier.content;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galdarix.uhome.purifier.R;

/**
 * Bottom-anchored dialogs. mDialog is built by the first constructor and pDialog is supplied by
 * the second, so each instance can use only the methods for its own dialog.
 */
public class CustomDialog {

	private AlertDialog mDialog;
	private AlertDialog pDialog;
	
	public CustomDialog(Context context){
		
	this.mDialog = new AlertDialog.Builder(context).create();
	
	}
	
	public CustomDialog(Context context,AlertDialog dialog){
		
	this.pDialog = dialog;
	
	}
	
	/**
	 * The null check keeps this harmless on an instance made with the second constructor, where
	 * mDialog is unset.
	 */
	public void dismissDislog( ){
		if(this.mDialog != null){
			this.mDialog.dismiss();
		}
	}
	
	public void pDismiss(){
		if(this.pDialog != null){
			this.pDialog.dismiss();
		}
	}
	
    public AlertDialog getpDialog(){
    	return pDialog;
    }
	
	/*
	 * show common dialog of form one
	 */
	public void showDialogFormOne(String title,String content,final OnFormOneCallBack back){
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		this.mDialog.show();
		// The layout is set after show(), because the window content is put in place at that
		// point; the lookups below depend on it.
		window.setContentView(R.layout.mydialog_bottom_common_form_1);
		TextView info = (TextView) this.mDialog.findViewById(R.id.mydialog_bottom_form1_text);
		info.setText(content);
		TextView titleTextView =(TextView) this.mDialog.findViewById(R.id.mydialog_bottom_form1_title);
		titleTextView.setText(title);
		TextView cancel = (TextView) this.mDialog.findViewById(R.id.mydialog_bottom_form1_cancel);
		TextView confirm = (TextView) this.mDialog.findViewById(R.id.mydialog_bottom_form1_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// the tap reports onCancle itself, not once more through the dismiss listener
				mDialog.setOnDismissListener(null);
				if(back != null)
			        back.onCancle();
				dismissDislog();
				
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Confirm leaves the dialog open; closing it is left to the callback, and that
				// closing reports no cancel.
				mDialog.setOnDismissListener(null);
				if(back != null)
			        back.onConfirm();
				
			}
		});
		
		this.mDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				 if(back != null){
					    back.onCancle();
				    }
				
			}
		});
		
	
	}
	
	/*
	 * show common dialog of form two
	 */
	public void showDialogFormTwo(String title,String content,final OnFormTwoCallBack back){
		this.mDialog.getWindow().setGravity(Gravity.BOTTOM);
		this.mDialog.show();
		this.mDialog.getWindow().setContentView(R.layout.mydialog_bottom_common_form_2);
		TextView infoTV = (TextView) this.mDialog.findViewById(R.id.mydialog_bottom_form2_text);
		infoTV.setText(content);
		TextView titleTV = (TextView) this.mDialog.findViewById(R.id.mydialog_bottom_form2_title);
		titleTV.setText(title);
		TextView confirm = (TextView) this.mDialog.findViewById(R.id.mydialog_bottom_form2_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// the tap reports onConfirm itself, not once more through the dismiss listener
				mDialog.setOnDismissListener(null);
				mDialog.dismiss();
	            if(back != null)
	                  back.onConfirm();
				
			}
		});
		
		// Any other way of closing, such as the back key or an outside tap, is reported as
		// onConfirm as well.
		this.mDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				 if(back != null){
					    back.onConfirm();
				    }
			}
		});
		
		
	}
	
	/*
	 * show common dialog of form two
	 */
	public void showDialogPrivate(String title,String content,final OnFormTwoCallBack back){
		
		// Same layout as form two, but on pDialog; this throws if the instance was built without
		// one.
		this.pDialog.getWindow().setGravity(Gravity.BOTTOM);
		this.pDialog.show();
		this.pDialog.getWindow().setContentView(R.layout.mydialog_bottom_common_form_2);
		TextView infoTV = (TextView) this.pDialog.findViewById(R.id.mydialog_bottom_form2_text);
		infoTV.setText(content);
		TextView titleTV = (TextView) this.pDialog.findViewById(R.id.mydialog_bottom_form2_title);
		titleTV.setText(title);
		TextView confirm = (TextView) this.pDialog.findViewById(R.id.mydialog_bottom_form2_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// the tap reports onConfirm itself, not once more through the dismiss listener
				pDialog.setOnDismissListener(null);
				pDialog.dismiss();
	            if(back != null)
	                  back.onConfirm();
	            
			}
		});
		
		this.pDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				 if(back != null){
					    back.onConfirm();
				    }
				
			}
		});
		
		
	}
	
	/**
	 * Callback for the two-button form; onCancle is raised by the cancel button and by any other
	 * way of closing (back key, outside tap), onConfirm by the confirm button.
	 */
	public static interface OnFormOneCallBack{
		public void onConfirm();
		public void onCancle();
	}
	public static interface OnFormTwoCallBack{
		public void onConfirm();
	}
}
