/*
 * Shows a guide layout until its start button is tapped. It then records in GuideKeeper that the
 * guide was seen, together with the current version code, and opens MainActivity if logged in or
 * the login screen otherwise, finishing itself either way.
 */
package com.tornelix.social3d.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.GuideKeeper;
import com.tornelix.social3d.model.bean.Guide;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.Utils;

/**
 * 引导页: shown until it is left once for the installed version.
 */
public class Guide2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide2);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });
    }

    private void launchHomeScreen() {
        Guide guide = GuideKeeper.readGuide();
        // The flag and version are saved before navigating, so the record exists whichever screen
        // opens next.
        guide.setIsFirst(1);
        guide.setVersionCode(Utils.getVersionCode(this));
        GuideKeeper.keepGuide(guide);
        if (LoginUtil.isLogin()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            LoginActivity.startThisActivity(this);
        }
        finish();
    }
}
