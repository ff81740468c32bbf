/*
 * Shows a splash layout, then after 3000 ms picks between the guide screen and the app proper, and
 * finishes itself either way. The stored guide record is read only when the timer fires. The guide
 * is skipped only when the record has a nonzero first-flag and a nonzero version code equal to the
 * installed one. In that case the login state picks the main screen or the login screen.
 */
package com.tornelix.social3d.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.GuideKeeper;
import com.tornelix.social3d.model.bean.Guide;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.Utils;

public class SplashActivity extends AppCompatActivity {

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		splashhandler splashhandler = new splashhandler();
		handler = new Handler();
		// The next screen is chosen after a fixed 3000 ms delay; the posted runnable is removed
		// if the activity is destroyed early.
		handler.postDelayed(splashhandler, 3000);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		System.gc();
	}

	class splashhandler implements Runnable {

		@Override
		public void run() {
			Guide guide = GuideKeeper.readGuide();
			if (guide != null) {
				int isFirst = guide.getIsFirst();
				if (isFirst != 0) {
					if (guide.getVersionCode() != 0) {
						int record = guide.getVersionCode();
						int nowCode = Utils.getVersionCode(SplashActivity.this);
						Log.d("guide", "record:" + record);
						Log.d("guide", "nowCode" + nowCode);
						// For example, a record of 12 with installed version 12 goes home, while
						// after an update to 13 the guide shows again.
						if (record != 0 && record == nowCode) {
							launchHomeScreen();
						} else {
							Log.d("guide", "record not register");
							toGuide();
						}
					} else {
						Log.d("guide", "versioncode not register");
						toGuide();
					}
				} else {
					Log.d("guide", "not first");
					toGuide();
				}
			} else {
				Log.d("guide", "not guide");
				toGuide();
			}
		}
	}

	/**
	 * 跳转主活动
	 */
	private void launchHomeScreen() {
		// Logged-in users go to the main screen and others to login. The finish call keeps Back
		// from returning to the splash.
		if (LoginUtil.isLogin()) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			LoginActivity.startThisActivity(this);
		}
		finish();
	}

	private void toGuide() {
		startActivity(new Intent(getApplicationContext(), Guide2Activity.class));
		finish();
	}

}
