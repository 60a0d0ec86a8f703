/*
 * Shows the product manual as eleven swipeable pages in a ViewPager, titled in code, with a back
 * button and the back key both closing the screen. Each page is its own layout, inflated once in
 * initView and held in views for ViewPagerAdapter.
 */
package com.galdarix.uhome.purifier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.purifier.content.ViewPagerAdapter;
import com.galdarix.uhome.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class Instructions extends Activity {
	private ImageButton fanhui;

	private List<View> views; /* 页卡集合 */

	private ViewPagerAdapter vpAdapter; /* 页卡适配器 */

	private ViewPager vp; /* 页卡内容 */
	private TextView titleTextView;

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);
		// Runs before findView, so the screen is registered even if anything later in onCreate
		// fails.
		MyApplication.getInstance().addActivity(this);
		findView();
		// Must follow findView, since it sets text on titleTextView.
		initView();
		initClickListener();
		

	}

	@SuppressLint("InflateParams")
	protected void initView() {
		titleTextView.setText("产品说明书");
		LayoutInflater inflater = LayoutInflater.from(this);

		views = new ArrayList<View>();
		// Inflated with no parent, hence the lint suppression; the order added here is the page
		// order, 01 through 11.
		views.add(inflater.inflate(R.layout.instructions_page_01, null));
		views.add(inflater.inflate(R.layout.instructions_page_02, null));
		views.add(inflater.inflate(R.layout.instructions_page_03, null));
		views.add(inflater.inflate(R.layout.instructions_page_04, null));
		views.add(inflater.inflate(R.layout.instructions_page_05, null));
		views.add(inflater.inflate(R.layout.instructions_page_06, null));
		views.add(inflater.inflate(R.layout.instructions_page_07, null));
		views.add(inflater.inflate(R.layout.instructions_page_08, null));
		views.add(inflater.inflate(R.layout.instructions_page_09, null));
		views.add(inflater.inflate(R.layout.instructions_page_10, null));
		views.add(inflater.inflate(R.layout.instructions_page_11, null));
		vpAdapter = new ViewPagerAdapter(views, this);
		vp = (ViewPager) findViewById(R.id.instructions_viewpager);
		vp.setAdapter(vpAdapter);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() runs on every back key event, held repeats included, and the event still goes
		// on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	private void initClickListener() {
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void findView() {
		titleTextView = (TextView) findViewById(R.id.title_text);

		fanhui = (ImageButton) findViewById(R.id.title_back);
	}
}
