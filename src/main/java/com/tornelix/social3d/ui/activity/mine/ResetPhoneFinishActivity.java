/*
 * Last screen of the phone change. It shows the phone now stored for the user. Whether it is left
 * by the button or the back key, it returns RESULT_OK so the earlier steps close in turn.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.ui.activity.BaseActivity;

/**
 * 说明: 手机号修改成功, showing the new phone; RESULT_OK closes the steps before it.
 */
public class ResetPhoneFinishActivity extends BaseActivity {
    private static final int REQUEST_CODE = 895;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_reset_phone_finish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定手机");
        ((TextView) findViewById(R.id.reset_finish_phone)).setText(UserKeeper.readUser().getPhone());
        findViewById(R.id.reset_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the button and the back key share one exit path.
                onBackPressed();
            }
        });
    }

    public static void startThisActivity(Activity context) {
        context.startActivityForResult(new Intent(context, ResetPhoneFinishActivity.class), REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would see
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
