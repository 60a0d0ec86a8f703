/*
 * Shows a short toast centred on the screen whose view is a caller's layout, with one TextView in
 * it set to the given text.
 */
package com.galdarix.uhome.purifier.content;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast {
   private Toast toast;
   private View layout;
	/**
	 * Only the view is kept; the Window argument is not used.
	 */
	public CustomToast(Context context,View view,Window w) {
		super(context);
		// Display goes through this inner toast, not through this object itself.
		toast=new Toast(context);
		this.layout=view;
	}
	 public CustomToast(Context context) {
			super(context);
			toast=new Toast(context);
	 }
	/**
	 * Needs the layout from the three-argument constructor; resource is the id of a TextView
	 * inside that layout.
	 */
	public void centerToast(String log,int resource) {
		
		TextView tView=(TextView) layout.findViewById(resource);
		tView.setText(log);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
}
