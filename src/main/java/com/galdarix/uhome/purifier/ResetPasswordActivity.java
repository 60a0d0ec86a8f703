/*
 * Loads a fixed password-recovery web page into a WebView with JavaScript enabled.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ResetPasswordActivity extends Activity
{
	private WebView resetPsw;

	private String reset_url = "https://user.vendor.example/ids/mobile/find-pwd-loginName.jsp?returnUrl=https://m.vendor.example/cn";

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword);

		resetPsw = (WebView) findViewById(R.id.resetpassword_webview);
		resetPsw.getSettings().setJavaScriptEnabled(true);
		resetPsw.setWebViewClient(new WebViewClient()
		{
			// Loading the URL itself and returning true keeps each followed link inside this
			// WebView instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});
		resetPsw.loadUrl(reset_url);
	}

}
