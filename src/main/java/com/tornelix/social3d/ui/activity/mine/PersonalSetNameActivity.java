/*
 * Lets the user edit the nickname, prefilled from the stored user. Saving sends only the name
 * through the shared profile presenter. When the presenter calls success, the screen returns
 * RESULT_OK so the caller can refresh; a failure keeps the screen open and shows the message.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.presenter.mine.SelfInfoPresenter;
import com.tornelix.social3d.presenter.view.ISelfInfoView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.util.Utils;

import java.util.List;

/**
 * 说明: 修改昵称; RESULT_OK once the server has it.
 */
public class PersonalSetNameActivity extends BaseActivity implements ISelfInfoView {
    private static final int REQUEST_CODE = 990;

    private SelfInfoPresenter presenter;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_personal_set_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("昵称");
        presenter = new SelfInfoPresenter(this, this);
        final EditText name = findViewById(R.id.set_name);
        // readUser is dereferenced directly, so this screen expects a stored user.
        name.setText(UserKeeper.readUser().getUsername());
        findViewById(R.id.set_name_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Of the eight update fields only the second carries a value here; the others are
                // passed as null.
                presenter.updataInfo(null, name.getText().toString(), null, null, null, null, null, null);
            }
        });
    }

    public static void startThisActivity(Activity context) {
        context.startActivityForResult(new Intent(context, PersonalSetNameActivity.class), REQUEST_CODE);
    }

    @Override
    public void success() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void failed(String msg) {
        Utils.toast(msg);
    }

    /**
     * The shared view interface includes a city picker this screen does not use, so these
     * callbacks do nothing.
     */
    @Override
    public void open(List<String> options1Items, List<List<String>> options2Items, int selectedProvince, int selectedCity) {
    }

    @Override
    public void setCityAdress(String province, String city) {
    }
}
