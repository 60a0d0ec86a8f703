/*
 * Shows the filter description screen, with a scrollable text block, a link that opens the phone
 * dialer and a link that opens the in-app shop page. The shop link first checks the network
 * through DeviceBase and shows a toast instead when it is down.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.device.DeviceBase;

/**
 * 滤芯说明
 */
public class FilterIntroduceActivity extends Activity {
	private TextView filterIntroduce_title;
	private ImageButton filterIntroduce_back;
	private TextView filterIntroduce_dial;
	private TextView filterIntroduce_gotoMall;
	private TextView filterIntroduce_detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_introduce);
		
		initIds();
		
		//为按钮和文本框加上监听事件
		initClickListener();
		
	}
	private void initClickListener() {
		filterIntroduce_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FilterIntroduceActivity.this.finish();
			}
		});
		filterIntroduce_dial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		filterIntroduce_gotoMall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//检测网络是否连接
				DeviceBase dBase=new DeviceBase(FilterIntroduceActivity.this);
				// Checked before leaving so that an offline tap keeps this screen and shows a
				// toast.
				boolean isAvaliable=dBase.isNetworkConnect();
				if(isAvaliable){
					// Because this screen is finished after starting the shop, back from the shop
					// goes to whatever screen opened this one.
					Intent intent=new Intent(FilterIntroduceActivity.this, HaierMallActivity.class);
					startActivity(intent);
					//跳转后销毁该Activity
					FilterIntroduceActivity.this.finish();
				}
				else{
					Toast.makeText(FilterIntroduceActivity.this, 
							"当前网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void initIds() {
		filterIntroduce_title=(TextView) findViewById(R.id.title_text);
		filterIntroduce_title.setText(R.string.filter_title);
		filterIntroduce_back=(ImageButton) findViewById(R.id.title_back);
		
		filterIntroduce_dial=(TextView)findViewById(R.id.filter_introduce_dial);
		filterIntroduce_gotoMall=(TextView)findViewById(R.id.filter_introduce_mall);
		filterIntroduce_detail=(TextView)findViewById(R.id.filter_introduce_introduce_info);
		
		//使文本框可以滚动
		filterIntroduce_detail.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

}
