/*
 * Drives a password-recovery screen where the user enters a phone number, an image captcha and an
 * SMS code; the screen checks the phone with the server, requests the SMS code, then verifies the
 * code before opening SetPasswordAgainActivity. Background threads and the Task AsyncTask make the
 * network calls and report back only by posting message codes to mHandler, which updates the
 * views. Sending a code runs onClick, then validatePhone, then handler case 22, which starts a
 * 60-second countdown thread and calls getCodes. Submitting runs onClick, then Task, then case 26
 * or 27. The fields isOver, countDown and timeFlag are shared between the handler and the
 * countdown thread.
 */
package com.obnorio.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnorio.app.R;
import com.obnorio.app.http.HttpAnalyJsonManager;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.CheckNumberUtil;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.NumberShowUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;
import com.obnorio.app.widget.MyProgressDialog;

import org.json.JSONObject;

public class VerifyForgetActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backBtn;
    private Button sentCodeBtn, submitBtn;
    private FormEditText mEtUsername, mECode,imageCode;
    /**
     * Holds the most recent verify request started by a submit tap.
     */
    private Task task;
    /**
     * True while a countdown runs. Case 22 sets it; cases 15 and 29, the zero tick of case 999,
     * and onDestroy clear it. The countdown loop reads it on each pass to decide whether to go on.
     */
    private boolean isOver;
    /** The countdown that runs now; an older one stops at its next check. */
    private Thread countDown;
    private ImageView mCheckView;
    /**
     * Set when a countdown reaches zero. The next send tap then only reloads the captcha through
     * case 31, which clears the flag, so a fresh image code must be entered before another SMS
     * goes out.
     */
    boolean timeFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content,
        // so this call has to come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_verify_forget);

        setView();
        setListender();
        // Fetches the first captcha image at start-up; the bitmap arrives later through case 30.
        initCheckNum();
    }

    /**
     * Created while the activity is constructed on the main thread, so every message is handled
     * there. Background threads only post a what code and an optional obj here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // lastError is read when the message is handled, so it shows whatever the HTTP
                    // layer stored last.
                    Tools.showInfo(VerifyForgetActivity.this, HttpAnalyJsonManager.lastError);
                    MyProgressDialog.Dissmiss();
                    break;
                case 6:
                    Tools.showInfo(
                            VerifyForgetActivity.this,
                            getResources().getString(
                                    R.string.username_length_short));
                    break;
                case 9:
                    Tools.showInfo(VerifyForgetActivity.this, "请输入正确的手机号码");
                    break;
                case 16:
                    Tools.showInfo(VerifyForgetActivity.this, "短信发送成功");
                    break;
                case 15:
                    // The SMS request failed. This unlocks the send button and clears isOver, so
                    // the countdown thread stops at its next check and a new tap can start over.
                    sentCodeBtn.setClickable(true);
                    sentCodeBtn.setText("重发验证码");
                    isOver = false;
                    Tools.showInfo(VerifyForgetActivity.this, (String) msg.obj);
                    break;
                case 10:
                    Tools.showInfo(VerifyForgetActivity.this,
                            getResources().getString(R.string.code_null));
                    break;
                case 8:
                    Tools.showInfo(VerifyForgetActivity.this,
                            getResources().getString(R.string.username_null));
                    break;
                case 26:
                    Intent intent = new Intent(VerifyForgetActivity.this,
                            SetPasswordAgainActivity.class);
                    // The phone number and SMS code are read from the fields again at this point
                    // rather than taken from Task. They are passed on as the "phone" and
                    // "mobileCode" extras.
                    String phoneNumber = NumberShowUtil
                            .NumberShow(mEtUsername.getText().toString());
                    intent.putExtra("phone", phoneNumber);
                    intent.putExtra("mobileCode", mECode.getText().toString());
                    startActivity(intent);
                    finish();
                    MyProgressDialog.Dissmiss();
                    break;
                case 27:
                    Tools.showInfo(VerifyForgetActivity.this, msg.obj + "");
                    MyProgressDialog.Dissmiss();
                    break;
                case 22:
                    // A second tap's phone check: its countdown and SMS are already under way.
                    if (isOver) {
                        break;
                    }
                    // Set before the thread starts, so the loop condition already holds on its
                    // first check.
                    isOver = true;
                    sentCodeBtn.setClickable(false);
                    // 60-second countdown before the code can be resent
                    countDown = new Thread() {
                        @Override
                        public void run() {
                            try {
                                int x = 60;
                                // Posts one 999 tick per second for x = 60 down to 0, so 61 ticks
                                // in about a minute. It stops early as soon as another message
                                // clears isOver, or a newer countdown replaces it.
                                while (x >= 0 && isOver && countDown == this) {
                                    Message msg = new Message();
                                    msg.obj = x;
                                    msg.what = 999;
                                    VerifyForgetActivity.this.mHandler.sendMessage(msg);
                                    sleep(1000);
                                    x--;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // The countdown starts before the SMS request, so the button is already locked
                    // while getCodes waits on the network.
                    countDown.start();
                    getCodes();
                    break;
                case 999:
                    // obj is the Integer x from the countdown. A tick of 0 frees the button and
                    // sets timeFlag; ticks 60 down to 1 show the seconds left before the resend
                    // suffix.
                    if ((int) msg.obj == 0) {
                        sentCodeBtn.setClickable(true);
                        sentCodeBtn.setText("重发验证码");
                        isOver = false;
                        timeFlag=true;
                    } else {
                        sentCodeBtn.setClickable(false);
                        sentCodeBtn.setText(msg.obj + "秒后重发");
                    }
                    break;
                case 23:
                    // The phone is not registered, so the button is left clickable for another
                    // try.
                    sentCodeBtn.setClickable(true);
                    Tools.showInfo(VerifyForgetActivity.this, "手机号码未注册");
                    break;
                case 28:
                    Tools.showInfo(VerifyForgetActivity.this, getResources().getString(R.string.image_null));
                    break;
                case 29:
                    Tools.showInfo(VerifyForgetActivity.this, getResources().getString(R.string.image_error));
                    // Reached on server code 3002 from getCodes. It loads a new captcha, empties
                    // the image field and unlocks the button. Clearing isOver also stops the
                    // running countdown.
                    initCheckNum();
                    imageCode.setText("");
                    sentCodeBtn.setClickable(true);
                    sentCodeBtn.setText("重发验证码");
                    isOver = false;
                    break;
                case 24:
                    sentCodeBtn.setClickable(true);
                    Tools.showInfo(VerifyForgetActivity.this, msg.obj + "");
                    break;
                case 30: {
                    // The bitmap comes from initCheckNum and is shown as is.
                    mCheckView.setImageBitmap((Bitmap) msg.obj);
                    break;
                }
                case 31: {
                    // Reached from a send tap after a finished countdown. It shows a new captcha
                    // and resets timeFlag, so the next tap goes through the normal checks.
                    initCheckNum();
                    imageCode.setText("");
                    timeFlag = false;
                    Tools.showInfo(VerifyForgetActivity.this, "图形验证码已失效");
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isOver stops a running countdown thread at its next loop check, within about a
        // second.
        isOver = false;
    }

    private void setView() {
        backBtn = (RelativeLayout) findViewById(R.id.paypass_back_btn);
        sentCodeBtn = (Button) findViewById(R.id.rl_verify_sendCodes1);
        mEtUsername = (FormEditText) findViewById(R.id.et_verify_username);
        mEtUsername.showType = true;
        mEtUsername.showMobileType = true;

        mEtUsername.setHint(CommUtil.getSpannedString("请输入手机号码                    "));

        mECode = (FormEditText) findViewById(R.id.et_verify_codes);
        mECode.setHint(CommUtil.getSpannedString("请输入验证码"));
        submitBtn = (Button) findViewById(R.id.btn_paypass_submit);
        imageCode = (FormEditText) findViewById(R.id.et_forget_viewcodes);
        imageCode.setHint(CommUtil.getSpannedString("请输入图形验证码"));
        mCheckView = (ImageView) findViewById(R.id.forget_validateView);
    }

    private void setListender() {
        backBtn.setOnClickListener(this);
        sentCodeBtn.setOnClickListener(this);
        mEtUsername.setOnClickListener(this);
        mECode.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        mCheckView.setOnClickListener(this);
    }

    public void initCheckNum() {
        // The image request runs off the main thread, and its result is posted as case 30. This is
        // called at start-up, on a captcha tap, and from cases 29 and 31.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = HttpSendJsonManager
                        .getImgCode("appForgetImgCode");
                Message msg = new Message();
                msg.what = 30;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            }

        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paypass_back_btn:
                finish();
                break;
            case R.id.btn_paypass_submit:

                // The length check uses the raw field text, which must be exactly 13 characters.
                // The isMobile check uses the NumberShow result instead.
                String phoneNum = NumberShowUtil.NumberShow(mEtUsername.getText().toString());
                String imageCodeText = imageCode.getText().toString();
                // The checks run in order and only the first failing one posts a message: empty
                // phone 8, wrong length 6, bad number 9, empty image code 28, empty SMS code 10.
                if (mEtUsername.getText().toString() == null
                        || mEtUsername.getText().toString().equals("")) {
                    mHandler.sendEmptyMessage(8);
                } else if (mEtUsername.getText().toString().length() != 13) {
                    mHandler.sendEmptyMessage(6);
                } else if (!CheckNumberUtil.isMobile(phoneNum)) {
                    mHandler.sendEmptyMessage(9);
                } else if (imageCodeText == null || "".equals(imageCodeText)) {
                    mHandler.sendEmptyMessage(28);
                } else if (mECode.getText().toString() == null
                        || mECode.getText().toString().equals("")) {
                    mHandler.sendEmptyMessage(10);
                } else {
                    // The dialog is dismissed by handler cases 11, 26 and 27, which Task posts.
                    MyProgressDialog.show(this, false, true, 15000);
                    task = new Task();
                    // The empty string argument is not read by doInBackground.
                    task.execute("");
                }

                break;
            case R.id.forget_validateView:
                initCheckNum();
                break;
            case R.id.rl_verify_sendCodes1:
                // After a countdown has finished, a send tap only refreshes the captcha and sends
                // nothing.
                if(timeFlag){
                    mHandler.sendEmptyMessage(31);
                    break;
                }
                String mobile = NumberShowUtil.NumberShow(mEtUsername.getText().toString());
                // This local shadows the imageCode field, so the field is reached through
                // this.imageCode.
                String imageCode = this.imageCode.getText().toString();
                // These are the same checks as for submit, minus the SMS code, and they post the
                // same message codes.
                if (mEtUsername.getText().toString() == null
                        || mEtUsername.getText().toString().equals("")) {
                    mHandler.sendEmptyMessage(8);
                } else if (mEtUsername.getText().toString().length() != 13) {
                    mHandler.sendEmptyMessage(6);
                } else if (!CheckNumberUtil.isMobile(mobile)) {
                    mHandler.sendEmptyMessage(9);
                } else if (imageCode == null || "".equals(imageCode)) {
                    mHandler.sendEmptyMessage(28);
                } else {
                    validatePhone(mobile);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Posts 22 when code is "200" and data is "1", 23 when code is "200" with other data, and 24
     * with lastError for any other code or an exception. A null response posts nothing.
     */
    private void validatePhone(final String mobile) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject json = HttpSendJsonManager.validatePhone(VerifyForgetActivity.this, mobile);
                    if (json != null) {
                        if (json.getString("code").equals("200")) {
                            if (json.getString("data").equals("1")) {
                                mHandler.sendEmptyMessage(22);
                            } else {
                                mHandler.sendEmptyMessage(23);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 24;
                            msg.obj = HttpAnalyJsonManager.lastError;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 24;
                    msg.obj = HttpAnalyJsonManager.lastError;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Verifies the SMS code on a background thread. Code "200" posts 26, another code posts 27
     * with the server's msg, and a null response or an exception posts 11.
     */
    private class Task extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                String phoneNumber = NumberShowUtil.NumberShow(mEtUsername.getText().toString());
                JSONObject json = HttpSendJsonManager.verifyForgetPas(
                        phoneNumber, mECode.getText().toString());
                if (json != null) {
                    if (json.getString("code").equals("200")) {
                        mHandler.sendEmptyMessage(26);
                    } else {
                        Message msg = new Message();
                        msg.what = 27;
                        msg.obj = json.getString("msg");
                        mHandler.sendMessage(msg);
                    }
                } else {
                    mHandler.sendEmptyMessage(11);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(11);
            }
            return null;
        }
    }

    /**
     * Requests the SMS on its own thread. Code "200" posts 16, code "3002" posts 29, and any other
     * code posts 15 with the server's msg. An exception posts 15 with lastError.
     */
    private void getCodes() {
        new Thread() {
            public void run() {
                try {
                    String phoneNumber = NumberShowUtil.NumberShow(mEtUsername.getText().toString());
                    // "appForgetImgCode" is the same key initCheckNum uses for the image, which
                    // pairs this request with the captcha on screen.
                    JSONObject json = HttpSendJsonManager.getSmsCode(phoneNumber, "1", imageCode.getText().toString(), "appForgetImgCode");
                    if (json != null && json.getString("code").equals("200")) {
                        mHandler.sendEmptyMessage(16);
                    } else if (json.getString("code").equals("3002")) {
                        Message msg = new Message();
                        msg.what = 29;
                        msg.obj = json.getString("msg");
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 15;
                        msg.obj = json.getString("msg");
                        mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 15;
                    msg.obj = HttpAnalyJsonManager.lastError;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }
}
