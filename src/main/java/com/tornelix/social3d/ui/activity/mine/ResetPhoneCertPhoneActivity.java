/*
 * A phone-rebinding step: the user enters a phone number, asks the presenter for a verification
 * code, and then submits the number and code together with BindPhone. Each successful code request
 * starts a 60-second TimeCount that disables and relabels the code button until it runs out. A
 * successful bind opens ResetPhoneFinishActivity. Only a RESULT_OK from it under CODE_CERT_FINISH
 * makes this screen set RESULT_OK and finish, passing the outcome back to whoever opened it
 * through startThisActivity.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.presenter.mine.ResetPhonePresenter;
import com.tornelix.social3d.presenter.view.IRestPhoneView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.ui.custom.ClearEditText;
import com.tornelix.social3d.util.Utils;

public class ResetPhoneCertPhoneActivity extends BaseActivity implements IRestPhoneView {

    @BindView(R.id.get_cert)
    Button getCert;
    @BindView(R.id.cert_phone)
    ClearEditText cert_phone;
    @BindView(R.id.cert_cert)
    EditText cert_cert;
    @BindView(R.id.reset_next_step)
    Button change;

    private static final int CODE_CERT_FINISH = 895;
    private static final int CODE_CERT_PHONE = 896;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_reset_phone_cert_phone;
    }

    public static void startThisActivity(Activity mContext) {
        Intent intent = new Intent(mContext, ResetPhoneCertPhoneActivity.class);
        // Started for a result under CODE_CERT_PHONE so the caller can react when the whole
        // rebinding chain reports RESULT_OK.
        mContext.startActivityForResult(intent, CODE_CERT_PHONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定手机");
        presenter = new ResetPhonePresenter(this, this);
        initView();
    }

    private void initView() {
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = cert_phone.getText().toString();
                String cert = cert_cert.getText().toString();
                // The raw text of both fields goes to the presenter; any checking of empty or
                // malformed input happens there.
                presenter.BindPhone(phone, cert);
            }
        });
        getCert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = cert_phone.getText().toString();
                presenter.getCert(phone);
            }
        });
    }

    private ResetPhonePresenter presenter;

    @Override
    public void success() {
        ResetPhoneFinishActivity.startThisActivity(this);
    }

    @Override
    public void failed(String statusMsg) {
        Utils.toast(statusMsg);
    }

    @Override
    public void isSuccess() {
        Utils.toast("验证码已发送");
        // A 60-second countdown ticking each second, which keeps the code button disabled; it
        // stops when the screen closes.
        time = new ResetPhoneCertPhoneActivity.TimeCount(60000, 1000);
        time.start();
    }

    /**
     * Null until the first code is sent; kept in a field so onDestroy can cancel it.
     */
    private TimeCount time;

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching getCert after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item is reported as handled by returning true, but only the home (up) item
        // closes the screen.
        switch (id) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the finish screen, leaves this screen
        // open.
        if (RESULT_OK == resultCode) {
            if (requestCode == CODE_CERT_FINISH) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//在EditView上隐藏键盘
            View v = getCurrentFocus();
            if (Utils.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Non-down events follow the Activity's default route: window dispatch first, then
            // onTouchEvent.
            return getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }
    }

    /**
     * Inner (non-static) class so its callbacks can reach getCert and the activity context.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCert.setBackgroundResource(R.drawable.button_forget_cert_shape_black);
            getCert.setTextColor(ContextCompat.getColor(ResetPhoneCertPhoneActivity.this,R.color.white));
            getCert.setClickable(false);
            getCert.setText("(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            getCert.setText("获取验证码");
            getCert.setClickable(true);
            getCert.setTextColor(ContextCompat.getColor(ResetPhoneCertPhoneActivity.this,R.color.black));
            getCert.setBackgroundResource(R.drawable.button_forget_cert_shape);
        }
    }
}
