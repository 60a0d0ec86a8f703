/*
 * Shows a shop web page inside the app with JavaScript turned on and a back button that closes the
 * screen.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 海尔商城
 */
public class HaierMallActivity extends Activity {
	private TextView haiermall_title;
	private ImageButton title_back;
	private WebView haiermall_webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.haiermall);
		
		haiermall_title=(TextView) findViewById(R.id.title_text);
		haiermall_title.setText(R.string.haiermall_title);
		title_back=(ImageButton)findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				HaierMallActivity.this.finish();
			}
		});
		haiermall_webview=(WebView) findViewById(R.id.haiermall_webview);
		haiermall_webview.getSettings().setJavaScriptEnabled(true);
		haiermall_webview.setWebViewClient(new WebViewClient(){
			//加载新的链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 // Loading the link in this same view and returning true keeps navigation inside
				 // the app instead of handing links to an outside browser.
				 view.loadUrl(url);
				return true;
			}
		});
		haiermall_webview.loadUrl("http://shop.example/mrrs/pages/shop/shopIndex.html?shopId=44");
	}
}
