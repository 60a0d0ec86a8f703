/*
 * Shows a numbered list of solutions passed in through the launching intent's "solutionDatas"
 * extra. On a tap it fetches that solution's detail from the server and opens
 * SolutaionDetailActivity with the returned text. onCreate must run loadDatas before initView,
 * because initView builds the adapter from the strings loadDatas fills. A tapped row's position
 * indexes datas directly, so both lists keep the same order. The progress dialog field is shared
 * by the request start, its callback and onDestroy.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.network_nocache.InformationService_base;
import com.galdarix.uhome.purifier.content.CustomDialog;
import com.galdarix.uhome.purifier.content.MyHomePageLeftDrawerListView;
import com.galdarix.uhome.utils.LogUtil;
import com.galdarix.uhome.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SoluationActivity extends Activity implements AdapterView.OnItemClickListener {
	private MyHomePageLeftDrawerListView lvSetRight;
	private ImageButton fanhui;
	private List<Map<String, Object>> datas;
	/**
	 * One display line per entry of datas, at the same index, so a list position also indexes
	 * datas.
	 */
	private List<String> contentStrings = new ArrayList<String>();
	private TextView navigationTitle;
	private CustomDialog customDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soluation);
		// Must come before initView, which snapshots contentStrings into the adapter; lines added
		// later would not appear.
		loadDatas();
		initView();
		navigationTitle.setText(R.string.solution_title);
	}

	void initView() {
		lvSetRight = (MyHomePageLeftDrawerListView) findViewById(R.id.soluationList);
		navigationTitle = (TextView)findViewById(R.id.title_text);
		// The adapter is given this array, not the list, so later changes to contentStrings do not
		// reach the screen.
		String[] contentArray = new String[contentStrings.size()];
		contentStrings.toArray(contentArray);
		lvSetRight.setAdapter(new ArrayAdapter<String>(this, R.layout.item,
				R.id.tv_item, contentArray));
		lvSetRight.setDividerHeight(0);
		lvSetRight.setOnItemClickListener(this);

		fanhui = (ImageButton) findViewById(R.id.title_back);
		customDialog = new CustomDialog(this);
		fanhui.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// datas is null when the intent carried no "solutionDatas" value; the list is then empty.
		if (datas == null) {
			return;
		}

		Map<String, Object> data = datas.get(position);
		try {
			// The id's string form is parsed, so 12 or "12" both give 12; a missing key or
			// non-numeric text throws and is only logged, with no message to the user.
			loadDetailDatas(Integer.valueOf(data.get("solutionId").toString()));
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.E("solutaion", "服务器上报的解决方案ID错误啦");
		}

	}

	@SuppressWarnings("unchecked")
	public void loadDatas() {
		Intent dataIntent = getIntent();

		datas = (List<Map<String, Object>>) dataIntent.getExtras()
				.getSerializable("solutionDatas");

		if (datas == null) {
			return;
		}

		for (int i = 0; i < datas.size(); i++) {
			Map<String, Object> data = datas.get(i);
			// i + 1 is summed before the string join, so the first entry with content "Open
			// window" becomes "1.Open window".
			contentStrings.add(i + 1 + "." + data.get("content").toString());
		}

	}

	private void loadDetailDatas(int code) {

		// Without a network only the message is shown; no request is sent and no progress dialog
		// opens.
		if (!NetWorkUtil.getnet(SoluationActivity.this)) {
			getDialogForm2("提示", "当前网络不可用，请查看网络连接");

		} else {
			startProcessBar();

			InformationService_base informationService_base = new InformationService_base();
			informationService_base.gainSolutionAndAirKnowledgeDetail(
					SoluationActivity.this, 1, code,
					new InformationService_base.InformationStringCallBackListener() {

						@Override
						public void callBack(String typeCode, String msg) {
							// Dismissed before any branch so every outcome, errors included,
							// clears the progress overlay.
							proDialog.dismiss();

							// "99": no network, "0": success, "1": no detail content
							if (typeCode.equals("99")) {
								getDialogForm2("提示", "当前网络不可用，请查看网络连接");
								return;
							}
							if (typeCode.equals("0")) {
								Intent intent_todetailCenter = new Intent(
										SoluationActivity.this,
										SolutaionDetailActivity.class);
								Bundle bundle = new Bundle();
								// This key must match the one SolutaionDetailActivity reads.
								bundle.putString("solutaionDetail", msg);
								intent_todetailCenter.putExtras(bundle);
								startActivity(intent_todetailCenter);
							} else if (typeCode.equals("1")) {
								getDialogForm2("提示", "该解决方案无详情内容");
							} else {
								getDialogForm2("提示", "获取详情错误，请稍后再试");
							}
						}
					});

		}

	}

	/**
	 * Holds the latest progress dialog; each startProcessBar call replaces it.
	 */
	private AlertDialog proDialog = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a request still pending leaves its progress dialog showing; it goes with the screen
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}

	protected void startProcessBar() {

		proDialog = new AlertDialog.Builder(this).create();
		// Not cancelable, so the back key cannot hide it; only the callback or onDestroy removes
		// it.
		proDialog.setCancelable(false);
		proDialog.show();

		// Set after show(), which is when the dialog installs its default content; setting it
		// earlier would be overwritten.
		proDialog.getWindow().setContentView(R.layout.progress_dialog);

	}

	private void getDialogForm2(String title, String msg) {

		// customDialog is created in initView; a message requested before that is dropped.
		if (customDialog != null) {
			customDialog.showDialogFormTwo(title, msg,
					new CustomDialog.OnFormTwoCallBack() {
						@Override
						public void onConfirm() {
							// Confirm only closes the message; the request is not retried.
							customDialog.dismissDislog();
						}
					});
		}
	}

}
