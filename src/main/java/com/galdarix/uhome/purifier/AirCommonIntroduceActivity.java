/*
 * Shows the air-knowledge detail text passed in the launching intent, under a title bar whose back
 * button finishes the screen.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.utils.LogUtil;

/**
 * 空气知识详情界面
 */
public class AirCommonIntroduceActivity extends Activity {
	private TextView air_common_introduce_introduce_info;
	private TextView airCommonIntroduce_title;// 标题
	private ImageButton airCommonIntroduce_back;// 返回
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_common_introduce);
		initIds();
		initClickListener();
		// Runs after initIds so the detail text view exists when the content is set.
		getMyIntent();
	}

	/** 接收Bundle **/
	private void getMyIntent() {
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Without extras the detail view keeps its layout text; a bundle without the key gives
		// null, which TextView shows as empty text.
		if (bundle != null) {
			String content = bundle.getString("airCommonContent");
			try {
				air_common_introduce_introduce_info.setText(content);
			} catch (Exception e) {
				LogUtil.E("SolutionDetail", "空气详情ID错误");
			}
		}
	}

	private void initClickListener() {// 点击监听
		airCommonIntroduce_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initIds() {
		airCommonIntroduce_title = (TextView) findViewById(R.id.title_text);
		airCommonIntroduce_title.setText(R.string.air_common_introduce_title);
		airCommonIntroduce_back = (ImageButton) findViewById(R.id.title_back);
		air_common_introduce_introduce_info = (TextView) findViewById(R.id.air_common_introduce_introduce_info);
	}
}
