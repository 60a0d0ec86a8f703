/*
 * Lists six fixed air-knowledge topics and, when one is tapped, fetches its detail text from the
 * server and opens AirCommonIntroduceActivity with it. Before a request it checks the network and
 * shows a non-cancellable progress dialog, which the callback dismisses before acting on the
 * status code. Errors and the offline case are reported in a one-button CustomDialog.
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
import com.galdarix.uhome.utils.NetWorkUtil;

public class AirCommonActivity extends Activity implements
		AdapterView.OnItemClickListener {
	// 空气常识列表
	private MyHomePageLeftDrawerListView lvSetRight;
	/**
	 * Topic order matters: the tapped position becomes the request id, so reordering changes which
	 * detail is fetched.
	 */
	private String[] title = { "1.什么是PM2.5？", "2.PM2.5的来源", "3.PM2.5的危害",
			"4.什么是VOC", "5.VOC的来源", "6.VOC的危害" };
	private AlertDialog proDialog = null;
	private CustomDialog customDialog;
	private TextView navigationTitle;
	private ImageButton fanhui;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_common);
		initView();
		navigationTitle.setText(R.string.air_common_title_string);
	}

	void initView() {
		lvSetRight = (MyHomePageLeftDrawerListView) findViewById(R.id.aircommonList);
		navigationTitle = (TextView) findViewById(R.id.title_text);
		lvSetRight.setAdapter(new ArrayAdapter<String>(this, R.layout.item,
				R.id.tv_item, title));
		lvSetRight.setDividerHeight(0);
		lvSetRight.setOnItemClickListener(this);
		fanhui = (ImageButton) findViewById(R.id.title_back);
		customDialog = new CustomDialog(this);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The request id is the list position plus 100, so the first topic asks for id 100 and the
		// sixth for 105.
		loadDetailDatas(position + 100);
	}

	/**
	 * 查询空气常识详情
	 * 
	 * @param id
	 * */
	private void loadDetailDatas(int id) {
		if (!NetWorkUtil.getnet(this)) {
			getDialogForm2("提示", "当前网络不可用，请查看网络连接");
		} else {
			// proDialog has to exist before the request starts, because the callback dismisses it
			// on every status.
			startProcessBar();
			InformationService_base informationService_base = new InformationService_base();
			informationService_base.gainSolutionAndAirKnowledgeDetail(this, 2,
					id, new InformationService_base.InformationStringCallBackListener() {
						@Override
						public void callBack(String status, String result) {
							proDialog.dismiss();
							// Status "99" is handled like having no network, "0" carries the
							// detail text in result, "1" means no detail exists, and anything else
							// gives a generic error.
							if (status.equals("99")) {
								getDialogForm2("提示", "当前网络不可用，请查看网络连接");
							} else if (status.equals("0")) {
								Intent intent_todetailCenter = new Intent(
										AirCommonActivity.this,
										AirCommonIntroduceActivity.class);
								Bundle bundle = new Bundle();
								// This key must match the one AirCommonIntroduceActivity reads.
								bundle.putString("airCommonContent", result);
								intent_todetailCenter.putExtras(bundle);
								startActivity(intent_todetailCenter);
							} else if (status.equals("1")) {
								getDialogForm2("提示", "没有空气常识无详情");
							} else {
								getDialogForm2("提示", "获取详情错误，请稍后再试");
							}
						}
					});
		}
	}

	protected void startProcessBar() {
		proDialog = new AlertDialog.Builder(this).create();
		// Not cancellable, so the user waits until the callback removes it.
		proDialog.setCancelable(false);
		proDialog.show();
		proDialog.getWindow().setContentView(R.layout.progress_dialog);
	}

	private void getDialogForm2(String titleString, String infoString) {
		// customDialog is set in initView; this check keeps a call before then from failing.
		if (customDialog != null) {
			customDialog.showDialogFormTwo(titleString, infoString,
					new CustomDialog.OnFormTwoCallBack() {
						@Override
						public void onConfirm() {
							customDialog.dismissDislog();
						}
					});
		}
	}
}
