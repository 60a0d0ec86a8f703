/*
 * Shows a static about screen: it looks up the title and back button, sets the title text, and
 * makes the back button finish the activity.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class PurifierAboutActivity extends Activity {

	private ImageButton backButton;
	private TextView titleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purifier_about);
		// findView must run first, because initView and clickListener use the views it assigns and
		// would dereference null without it.
		findView();
		initView();
		clickListener();
	}
	
	
	protected void clickListener(){
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PurifierAboutActivity.this.finish();
			}
			
		});
	}
	
	protected void initView(){
		titleTextView.setText("关于我们");
	}
	
	protected void findView(){
		titleTextView = (TextView)findViewById(R.id.title_text);
		backButton = (ImageButton)findViewById(R.id.title_back);
	}
	
}
