/*
 * Shows a feedback conversation and sends new feedback. On create it loads the history with
 * InformationService.queryFeedbackInfos behind a progress dialog, flattens each entry and its
 * replies into mDataArrays, and binds a ChatMsgViewAdapter scrolled to the last row. send()
 * appends the typed message to the same list at once, clears the input and posts it with
 * addFeedBack, and the returned status only picks a toast. A touch outside the focused input field
 * hides the soft keyboard.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.network_adapter.entity.ChatMsgEntity;
import com.galdarix.uhome.utils.NetWorkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends Activity implements View.OnClickListener {

	private ListView mListView;
	private Button mBtnSend;

	private EditText mEditTextContent;

	private ChatMsgViewAdapter mAdapter;//数据适配器
	/**
	 * The one list the adapter shows, filled by both the history load and send(). A message sent
	 * before the history returns therefore sits above the history rows.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	private TextView titleTextView;
	private ImageButton fanhui;
	private AlertDialog proDialog = null;
     
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// The history may still be loading: its dialog goes with the screen, and the later dismiss does nothing.
		if (proDialog != null) {
			proDialog.dismiss();
		}
		super.onDestroy();
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.feed_back_listview);
		mBtnSend = (Button) findViewById(R.id.feed_back_btn_send);
		// send() runs on a completed click, so sliding off the button cancels it.
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				send();
			}
		});
		titleTextView=(TextView) findViewById(R.id.title_text);
		titleTextView.setText(R.string.feedback_title_string);
		fanhui = (ImageButton) findViewById(R.id.title_back);
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
	}

	public void initData() {
		//首先获取服务器端的历史记录
		if(NetWorkUtil.getnet(this)){
			startProcessBar();
			InformationService informationService = new InformationService();
			informationService.queryFeedbackInfos(this, new InformationService.CallFeedbackListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void callBack(String statusCode, List<Map<String, Object>> responses) {
					// Dismissed first, so the dialog closes for every status, failures included.
					proDialog.dismiss();
					// On "0" each entry needs "createTime", "creator" and "content", and each
					// reply needs "replyDate" and "content"; a missing key makes toString() throw.
					if(statusCode.equals("0")){
						ChatMsgEntity entityCreator = null;
						ChatMsgEntity entityReply = null;
						List<Map<String,Object>> replysList = null;
						for(Map<String,Object> object:responses){
							entityCreator = new ChatMsgEntity();
							entityCreator.setDate(object.get("createTime").toString());
							System.out.println("相关内容："+object.get("creator").toString());
				            entityCreator.setName("我");
							// false marks the user's own messages and true marks replies, which
							// sets how the adapter tells the two apart.
							entityCreator.setMsgType(false);
							entityCreator.setMessage(object.get("content").toString());
							//加入数据源
							mDataArrays.add(entityCreator);
							//当客服有回复的时候
							if(object.get("replys")!=null){
								replysList = (List<Map<String,Object>>) object.get("replys");
								for(Map<String,Object> mapr:replysList){
									entityReply = new ChatMsgEntity();
									entityReply.setDate(mapr.get("replyDate").toString());
									entityReply.setName("客服");
									entityReply.setMsgType(true);
									entityReply.setMessage(mapr.get("content").toString());
									mDataArrays.add(entityReply);
								}
							}
							
						}
						
					}else if(statusCode.equals("99")){
						Toast.makeText(FeedBackActivity.this, "网络不给力，请稍后", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(FeedBackActivity.this, "当前网络不可用，请稍后", Toast.LENGTH_SHORT).show();
					}
					// Built for every status, so rows already added by send() stay visible after a
					// failed load; an adapter created by send() is replaced by this one over the
					// same list.
					mAdapter = new ChatMsgViewAdapter(FeedBackActivity.this,mDataArrays);
			        mListView.setAdapter(mAdapter);
			        //显示最后一条反馈信息
			        mListView.setSelection(mAdapter.getCount()-1);
				}
			});
		}else{
			//网络不可用
			Toast.makeText(this, "当前网络不可用，请稍后", Toast.LENGTH_SHORT).show();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_back_btn_send:
			send();
			break;

		default:
			break;
		}
	}

	private void send() {
		String contString = mEditTextContent.getText().toString();
		// Empty input does nothing, while text made only of spaces is still sent.
		if (contString.length() > 0) {
			//网络不可用
			if(!NetWorkUtil.getnet(this)){
				Toast.makeText(FeedBackActivity.this, "未连接网络，请稍后再试", Toast.LENGTH_SHORT).show();
			}else{
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setName("我");
				entity.setDate(getDate());//创建日期
				entity.setMessage(contString);
				entity.setMsgType(false);
				//更新数据源
				mDataArrays.add(entity);
				// Before the history query returns (or when it never ran) there is no adapter yet.
				if (mAdapter == null) {
					mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
				// Cleared after contString was read, so the text sent is the text shown in the new
				// row.
				mEditTextContent.setText("");
				InformationService informationService = new InformationService();
				// The title is a fixed string; only contString changes between submissions.
				informationService.addFeedBack(this, "海尔净空气反馈信息", contString, new InformationService.CallCommitStatusBackListener() {
					
					@Override
					public void callBack(String msg) {
						if(msg.equals("99")){
							Toast.makeText(FeedBackActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
						}else if(msg.equals("0")){
							Toast.makeText(FeedBackActivity.this, "反馈信息提交成功", Toast.LENGTH_SHORT).show();
							//显示最后一条反馈信息
							mListView.setSelection(mListView.getCount()-1);
							
						}else{
							Toast.makeText(FeedBackActivity.this, "反馈信息提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	private String getDate() {
		// "HH" is the 24-hour clock, so 14:05 is shown as 14:05.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Local time when the message is sent; only rows added by send() get it, history rows keep
		// the server's own date.
		return format.format(new Date());
	}
	
	/**
	 * 启动进度条
	 */
	protected void startProcessBar() {
		
			// A new dialog is created on each call rather than reused.
			proDialog = new AlertDialog.Builder(this).create();
			proDialog.setCancelable(false);
			proDialog.show();
			proDialog.getWindow().setContentView(R.layout.progress_dialog);
		
	}
	
	/**
	 * 触屏事件
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, and the event is still passed on, so the tapped view also
        // gets its touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                // v is non-null here, since isShouldHideInput returns true only for a non-null
                // EditText.
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 点击位置在输入框之外时返回true
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Window coordinates, the same space as event.getX/getY at the activity's dispatch. A
            // field at left 20, top 900, 600 wide and 80 high keeps the keyboard for a tap at
            // (300, 950) and hides it for (300, 500).
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a tap exactly on the field's edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件  
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
