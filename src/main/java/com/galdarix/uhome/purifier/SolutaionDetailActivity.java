/*
 * Shows a solution's detail text, received ready-made under the "solutaionDetail" extra, beneath a
 * fixed title, with a back button that closes the screen. onCreate runs initIds first because both
 * the listener setup and the intent read use the views it looks up.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.utils.LogUtil;

public class SolutaionDetailActivity extends Activity 
{
	private TextView solutionDetail_title;
	private ImageButton solutionDetail_back;
	private TextView soluation_detail_introduce_info;
	private Bundle bundle;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soluation_detail);
		initIds();
		initClickListener();
		getMyIntent();
	}

	/**
	 * No request is made here; the text comes only from the intent, and with no extras the view
	 * keeps its layout's default text.
	 */
	private void getMyIntent() {
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			String detail = bundle.getString("solutaionDetail");
			try {
				soluation_detail_introduce_info.setText(detail);
			} catch (Exception e) {
				LogUtil.E("SolutionDetail", "解决方案ID错误");
			}
		}
	}

	private void initClickListener() 
	{
		solutionDetail_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}

	private void initIds() 
	{
		solutionDetail_title = (TextView) findViewById(R.id.title_text);
		// The title is fixed and does not depend on which solution was opened.
		solutionDetail_title.setText(R.string.air_common_introduce_title);
		solutionDetail_back = (ImageButton) findViewById(R.id.title_back);
		soluation_detail_introduce_info = (TextView) findViewById(R.id.soluation_detail_introduce_info);
	}

}
