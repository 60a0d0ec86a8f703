/*
 * Collects a phone number, password and confirmation, checks them locally and sends them through
 * AccountService.regAccount to create an account. onCreate binds the views, sets the title and
 * creates the CustomDialog, then installs the listeners. The next-step button's click runs the
 * checks in order. Only when the number, password and confirmation checks pass and the network is
 * reported available does it show a non-cancelable progress dialog and start registration. The
 * asynchronous callback dismisses that dialog and branches on the returned status, moving on to
 * ActiveAccountActivity on success. The agreement checkbox and the result from AgreementActivity
 * drive the shared agreed flag, which enables or disables the button.
 */
package com.galdarix.uhome.purifier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.purifier.content.CustomDialog;
import com.galdarix.uhome.usermanagement.AccountService;
import com.galdarix.uhome.usermanagement.UserConstant;
import com.galdarix.uhome.utils.LogUtil;
import com.galdarix.uhome.utils.NetWorkUtil;
import com.galdarix.uhome.utils.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnKeyListener {

    /**
     * EditText/Spinner class
     **/
    private EditText phonenum, phonepwd, comfrimPwdEditText;
    /**
     * The entered number and password are kept in fields because the registration callback and
     * getmyDialog read phonenumstr after the click handler has returned.
     */
    private String phonenumstr, phonepwdstr = null;
    public Button xiayibu;
    private ImageButton fanhui;
    private CheckBox mycheckbox;
    /**
     * Starts true, so the button is enabled before the user touches the checkbox; the checkbox
     * listener then keeps it in step with the checked state.
     */
    private Boolean agreed = true;
    private TextView yonghuxieyi, userNameErrorTextView, pwdErrorTextView, comfrimPwdErrorTextView;
    /**
     * Request code passed to AgreementActivity so that onActivityResult can recognise its reply.
     */
    private static final int PROTOCAL_REQUEST_CODE = 1;
    /**
     * Progress dialog shown during registration; onDestroy sets it to null, and the registration
     * callback tests for that before dismissing.
     */
    private AlertDialog proDialog = null;
    /**
     * Set in onCreate to the most recently created instance, giving static access to it.
     */
    public static RegisterActivity instance = null;
    private AlertDialog myDialog = null;
    private TextView titleTextView;
    private CustomDialog customDialog;

    /**
     * Views of the dialog built by getmyDialog, looked up inside its window after it is shown.
     */
    private TextView mydialogTitletext = null, mydialogContenttext = null;
    private Button mydialogReturnbutton = null;

    public Boolean getAgreed() {
        return agreed;
    }

    public void setAgreed(Boolean agreed) {
        this.agreed = agreed;
    }

    /**
     * hide bottom navigation button
     **/

    @SuppressLint("NewApi")
    private void HideNavigation() {
        View decorView = getWindow().getDecorView();
        // Only this one flag is passed, so any other system UI visibility flags on the decor view
        // are cleared.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before FindViewById runs, and FindViewById before initView and
        // OnClickListener, since both use the views it looks up.
        setContentView(R.layout.registerstepone);
        instance = this;
        MyApplication.getInstance().addActivity(RegisterActivity.this);
        FindViewById();
        initView();
        OnClickListener();
    }

    protected void initView() {
        titleTextView.setText("账号注册");
        // This CustomDialog serves every prompt from getDialogForm1 and getDialogForm2, as well as
        // the success message.
        customDialog = new CustomDialog(this);
    }

    protected void startProcessBar() {
        proDialog = new AlertDialog.Builder(RegisterActivity.this).create();
        // Not cancelable, so it stays up until the registration callback dismisses it.
        proDialog.setCancelable(false);
        proDialog.show();
        // The content is replaced after show(), because AlertDialog installs its own layout when
        // first shown and would overwrite one set earlier.
        proDialog.getWindow().setContentView(R.layout.progress_dialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With these nulled, a registration callback that arrives after destruction sees proDialog
        // as null and returns early, and getDialogForm2 skips showing anything.
        proDialog = null;
        customDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Boolean agreeFlag;
        // Only OK results are handled; a cancelled result leaves the checkbox as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RegisterActivity.PROTOCAL_REQUEST_CODE: {
                    if (data != null) {
                        Bundle mybundle = data.getExtras();
                        // getBoolean gives false when the extra is missing, and false leaves the
                        // checkbox unchanged; true checks it, which fires the checked-change
                        // listener and enables the button.
                        agreeFlag = mybundle.getBoolean("agree");
                        if (agreeFlag)
                            mycheckbox.setChecked(true);
                        break;
                    }
                }
                // When data is null the case falls through to here, which just breaks.
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void OnClickListener() {
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });

        // Each change stores the state in agreed, recolours the button and enables it only while
        // checked.
        mycheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreed = true;
                    xiayibu.setTextColor(getResources().getColor(R.color.color_white));
                } else {
                    agreed = false;
                    xiayibu.setTextColor(getResources().getColor(R.color.login_login_button_disable));
                }
                xiayibu.setEnabled(agreed);
            }
        });

        yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent();
                mintent.setClass(RegisterActivity.this, AgreementActivity.class);
                // Started for a result so that AgreementActivity can report acceptance back
                // through onActivityResult.
                startActivityForResult(mintent, PROTOCAL_REQUEST_CODE);
            }
        });

        xiayibu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * put the register information into the server database
                 * through the web service
                 */
                phonenumstr = phonenum.getText().toString();
                phonepwdstr = phonepwd.getText().toString();
                String confrimPwdStr = comfrimPwdEditText.getText().toString();

                // This prompt appears when agreed is false; the field checks below still run
                // afterwards.
                if (!agreed) {
                    RegisterActivity.this.getDialogForm2("提示", "请同意用户使用协议");
                }
                // The length must be exactly 11, and then isPhoneNumber requires a leading 1
                // followed by ten digits; both failures show the same error text. For example, a
                // 10-character input fails here, and an 11-digit input starting with 2 fails in
                // isPhoneNumber.
                if ((phonenumstr == null) || (phonenumstr.length() != 11)) {
                    userNameErrorTextView.setText(R.string.exception0001);
                    userNameErrorTextView.setVisibility(View.VISIBLE);
                } else if (!isPhoneNumber(phonenumstr)) {
                    userNameErrorTextView.setText(R.string.exception0001);
                    userNameErrorTextView.setVisibility(View.VISIBLE);

				} else {
					userNameErrorTextView.setVisibility(View.INVISIBLE);
					// The password length must be 6 to 32 inclusive: 5 or 33 characters show the
					// error, while 6 and 32 pass. Later checks run only after the earlier ones
					// pass, so errors appear one field at a time.
					if ((phonepwdstr == null) || (phonepwdstr.length() < 6 || phonepwdstr.length() > 32)) {
						pwdErrorTextView.setText("请输入正确密码");
						pwdErrorTextView.setVisibility(View.VISIBLE);

					} else {
						pwdErrorTextView.setVisibility(View.INVISIBLE);
						if (null == confrimPwdStr) {
							comfrimPwdErrorTextView.setText("请输入确认密码");
							comfrimPwdErrorTextView.setVisibility(View.VISIBLE);
						} else {
							comfrimPwdErrorTextView.setVisibility(
									View.INVISIBLE);
							// The confirmation must equal the password exactly, with no trimming.
							if (confrimPwdStr != null && confrimPwdStr.equals(phonepwdstr)) {
								comfrimPwdErrorTextView.setVisibility(
										View.INVISIBLE);
								// Network availability is checked before anything is sent; when it
								// is unavailable, only a prompt appears and no progress dialog
								// starts.
								if (!getnet()) {
									RegisterActivity.this.getDialogForm2("提示", "当前网络不可用，请查看网络连接");
								} else {
									/* display process bar for register account */
									startProcessBar();
									new AccountService(RegisterActivity.this)
											.regAccount(phonepwdstr, phonenumstr, new AccountService.UserStatusInterface() {
												@Override
												public void serviceStatus(int status, String data) {
                                                    /* dismiss the process bar; none once onDestroy has run */
													if (proDialog == null) {
														return;
													}
													proDialog.dismiss();
													// Status 0 is success: the message names the number,
													// and its confirm button opens ActiveAccountActivity
													// with the number and TO_LOGIN_PAGE, then closes
													// this screen.
													if (status == 0) {
														customDialog.showDialogFormTwo("注册成功", "你的手机：" + phonenumstr + "\n将收到短信验证，请注意查收！", new CustomDialog.OnFormTwoCallBack() {

															@Override
															public void onConfirm() {
																customDialog.dismissDislog();
																//继续
																Intent mintent = new Intent();
																mintent.setClass(RegisterActivity.this, ActiveAccountActivity.class);
																Bundle mybundle = new Bundle();
																mybundle.putString(UserConstant.USER_PHONE_NUM, phonenumstr);
																mybundle.putInt(UserConstant.WHERE_TO_GO, UserConstant.TO_LOGIN_PAGE);
																mintent.putExtras(mybundle);
																startActivity(mintent);
																finish();
															}
														});
													} else if (status == 1) {
														// Statuses 1 and 3 get the same two-button dialog;
														// confirming closes this activity, while cancelling
														// only dismisses the dialog.
														RegisterActivity.this.getDialogForm1("提示", "该手机号已经注册，是否登录");
													} else if (status == 3) {
														RegisterActivity.this.getDialogForm1("提示", "该手机号已经注册，是否登录");
													} else if (status == 4) {
														// Status 4 maps to the input message and 5 to the
														// network message; any other status gets the generic
														// failure message.
														RegisterActivity.this.getDialogForm2("提示", "请正确输入手机号和密码，请重新输入");
													} else if (status == 5) {
														RegisterActivity.this.getDialogForm2("提示", "当前网络不可用，请查看网络连接");
													} else {
														RegisterActivity.this.getDialogForm2("提示", "注册失败，请稍后再试");
													}
													// Logged after the matching dialog is shown, for
													// every status.
													LogUtil.E("register", "" + status);
												}

                                            });
                                }
                            } else {
                                // The mismatch message needs a non-blank confirmation; an empty or
                                // whitespace-only one gets the prompt to enter it instead.
                                if (null != confrimPwdStr
                                        && !confrimPwdStr.trim().equals("")) {
                                    comfrimPwdErrorTextView.setText("两次密码不匹配");
                                } else {
                                    comfrimPwdErrorTextView.setText("请输入确认密码");
                                }
                                comfrimPwdErrorTextView.setVisibility(
                                        View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a centred, long-duration toast whose view is built from the err_notify_toast layout.
     */
    protected void displayErrNotifyToast() {
        // inflate layout resource of customized toast
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.err_notify_toast, (ViewGroup) findViewById(R.id.err_notify_toast_layout));
        //生成Toast对象
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        // set toast duration
        toast.setDuration(Toast.LENGTH_LONG);
        //使用自定义View对象
        toast.setView(layout);
        //显示Toast
        toast.show();
    }

    protected boolean getnet() {
        // Delegates to NetWorkUtil and only adds a log line for each outcome.
        if (NetWorkUtil.getnet(this)) {
            LogUtil.E("register", "register net is used");
            return true;
        } else {
            LogUtil.E("register", "register net  is not used");
            return false;
        }
    }

    /**
     * Arguments come content first, then title. The dialog's single button is relabelled; it
     * dismisses the dialog and opens ActiveAccountActivity with phonenumstr and TO_LOGIN_PAGE, the
     * same hand-off as a successful registration.
     */
    protected void getmyDialog(String content, String title) {
        myDialog = new AlertDialog.Builder(RegisterActivity.this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.register_dialog);
        // Window views are looked up only after show() and setContentView, since the
        // register_dialog layout exists in the window only from then on.
        mydialogTitletext = (TextView) myDialog.getWindow().findViewById(R.id.dailogmessagetitle);
        mydialogTitletext.setText(title);
        mydialogContenttext = (TextView) myDialog.getWindow().findViewById(R.id.dailogmessageContent);
        mydialogContenttext.setText(content);
        mydialogReturnbutton = (Button) myDialog.getWindow().findViewById(R.id.button_yes_dialog);
        mydialogReturnbutton.setText("继续");
        mydialogReturnbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent mintent = new Intent();
                mintent.setClass(RegisterActivity.this, ActiveAccountActivity.class);
                Bundle mybundle = new Bundle();
                mybundle.putString(UserConstant.USER_PHONE_NUM, phonenumstr);
                mybundle.putInt(UserConstant.WHERE_TO_GO, UserConstant.TO_LOGIN_PAGE);
                mintent.putExtras(mybundle);
                startActivity(mintent);
                finish();
            }
        });
    }

    private void FindViewById() {
        titleTextView = (TextView) findViewById(R.id.title_text);
        fanhui = (ImageButton) findViewById(R.id.title_back);
        xiayibu = (Button) findViewById(R.id.register_xiayibu);
        phonenum = (EditText) findViewById(R.id.register_shoujihaoma);
        phonepwd = (EditText) findViewById(R.id.register_mima);
        comfrimPwdEditText = (EditText) findViewById(R.id.register_querenmima);
        yonghuxieyi = (TextView) findViewById(R.id.activeaccount_yonghuxieyi);
        mycheckbox = (CheckBox) findViewById(R.id.activeaccount_checkboxid);
        // The button starts enabled because agreed starts true; setSelected changes only the
        // selected state, not the checked state, so the listener above does not fire here.
        xiayibu.setEnabled(agreed);
        mycheckbox.setSelected(agreed);
        userNameErrorTextView = (TextView) findViewById(R.id.register_username_error_label);
        pwdErrorTextView = (TextView) findViewById(R.id.register_password_error_label);
        comfrimPwdErrorTextView = (TextView) findViewById(
                R.id.register_com_password_error_label);
    }

    /**
     * Single-button notice; it does nothing when customDialog is null, as it is after onDestroy.
     */
    private void getDialogForm2(String titleString, String infoString) {
        if (customDialog != null) {
            customDialog.showDialogFormTwo(titleString, infoString, new CustomDialog.OnFormTwoCallBack() {
                @Override
                public void onConfirm() {
                    customDialog.dismissDislog();
                }
            });
        }
    }

    /**
     * Two-button dialog: confirm dismisses it and finishes this activity, while cancel only
     * dismisses it.
     */
    private void getDialogForm1(String titleString, String infoString) {
        customDialog.showDialogFormOne(titleString, infoString, new CustomDialog.OnFormOneCallBack() {
            @Override
            public void onConfirm() {
                customDialog.dismissDislog();
                RegisterActivity.this.finish();
            }

            @Override
            public void onCancle() {
                customDialog.dismissDislog();
            }
        });
    }

    private boolean isPhoneNumber(String phoneNumber) {
        // With the ^ and $ anchors, find() must match the whole string: a 1 followed by exactly
        // ten digits, eleven characters in all. The pattern is compiled again on each call.
        String regExp = "^[1][0-9]{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        return m.find();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed, so default key handling continues.
        return false;
    }

}
