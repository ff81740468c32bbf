/*
 * Plays a tutorial video from a URL passed in the intent, full screen, with a seek bar and a close
 * button. onStart registers the surface callback and stores the URL. surfaceCreated then builds
 * the MediaPlayer and prepares it asynchronously, and onPrepared sizes the views to the video and
 * starts playback. A Timer started in onResume ticks once a second and, through handleProgress,
 * moves the seek bar while the video plays; dragging the bar seeks and resumes. After the activity
 * is paused it closes itself on the next resume, onDestroy releases the player, and completed
 * playback restarts, so the video loops.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.ui.activity.BaseActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class TutorialActivity extends BaseActivity implements View.OnClickListener, 
										MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, 
										MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener,
										SurfaceHolder.Callback {

	@BindView(R.id.surfaceView1) SurfaceView surfaceView;
	@BindView(R.id.close) ImageView close;
	@BindView(R.id.skbProgress) SeekBar skbProgress;

	@BindView(R.id.parent)	RelativeLayout parent;		//视频父类
	private String videoUrl;
	private int videoWidth;
	private int videoHeight;

	private Boolean isPlay = false;
	private Boolean isFirst = true;

	/**
	 * Set by setParameterVideo. True sizes the container from the display width and the video's
	 * ratio; false swaps the display's dimensions.
	 */
	private Boolean portial = true;

	private SurfaceHolder surfaceHolder;
	private Timer mTimer;
	private TimerTask mTimerTask;
	
	/**
	 * Null until surfaceCreated and again after stop; the timer task checks for null before
	 * touching it.
	 */
	public MediaPlayer mediaPlayer; // 媒体播放器
	/**
	 * Seek target in milliseconds, computed by onProgressChanged and consumed by
	 * onStopTrackingTouch.
	 */
	int progress;
	/**
	 * Set by the first onPause. When it is true, onResume finishes the activity instead of
	 * restarting the timer, so the tutorial does not resume after the user leaves it.
	 */
	private Boolean isBack = false;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_tutorial;
	}

	/**
	 * The URL travels under the "tutorial" extra that onStart reads back.
	 */
	public static void startThisActivity(Context mContext, String url) {
		Intent intent = new Intent(mContext,TutorialActivity.class);
		intent.putExtra("tutorial",url);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		statusBarTrans();
		getSupportActionBar().hide();
		initView();
	}

	private void initView() {
		close.setOnClickListener(this);
		// The dialog stays up until onProgressChanged first sees a nonzero position.
		setDialogMessage("正在加载中");
		showLoadingDialog();
	}

	protected void onStart() {
		super.onStart();
		skbProgress.setOnSeekBarChangeListener(this);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// A String is Serializable, so the cast returns the URL stored by startThisActivity;
		// surfaceCreated reads it from videoUrl.
		setVideoUrl((String) getIntent().getSerializableExtra("tutorial"));
	}

	public void play() {
		mediaPlayer.start();
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void pause() {
		mediaPlayer.pause();
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		// Pause and stop can throw if the player never prepared; the catch still releases the
		// player and lets onDestroy finish.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			Log.d("media erro", e.toString());
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer exists only after onResume has created it, so cancelling it here pairs with
		// that call. The flag makes the next onResume close the activity rather than reschedule.
		if (!isBack) {
			mTimerTask.cancel();
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
			isBack = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isBack){
			finish();
		}else {
			mTimer = new Timer();
			mTimerTask = new MyTimer();
			// Zero delay with a one-second period; each tick runs on the timer's own thread, not
			// the main thread.
			mTimer.schedule(mTimerTask, 0, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stop();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
				finish();
				break;
		}
	}

	@SuppressLint("InlinedApi")
	public void statusBarTrans() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Created with the activity on the main thread, so messages from MyTimer update the seek bar
	 * there. Example: with a max of 100, a position of 30000 ms and a duration of 120000 ms, the
	 * bar is set to 100*30000/120000 = 25.
	 */
	Handler handleProgress = new Handler() {

		public void handleMessage(Message msg) {
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if (duration > 0) {
				skbProgress.setProgress(skbProgress.getMax() * position / duration);
			}
		};

	};

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		skbProgress.setSecondaryProgress(percent);
		int currentProgress = 0;
		if( mediaPlayer!= null && mediaPlayer.getDuration() > 0){
			// An unknown duration of zero leaves the progress at 0.
			currentProgress =(skbProgress.getMax() * mediaPlayer
					.getCurrentPosition() / mediaPlayer.getDuration());
		}
		// currentProgress is only logged, next to the buffered percentage.
		Log.e(currentProgress+ "% play" , percent+"% buffer");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Restarting from the completion callback makes the video loop.
		mp.start();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		// The landscape test reads the application's current configuration, not the orientation
		// this activity requested.
		setParameterVideo(mp,(Social3DApp.mInstance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false));

		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		// Playback starts only when the player reports a nonzero video size.
		if (videoHeight != 0 && videoWidth != 0) {
			mp.start();
		}
		Log.e("mediaPlayer", "onPrepared");
	}

	/**
	 * Fits the container and the surface to the video. A video taller than it is wide targets
	 * portrait, any other video targets landscape. If that orientation is not already requested,
	 * it is requested here, and the branch taken sets portial.
	 */
	private void setParameterVideo(MediaPlayer mediaPlayer,boolean isLand) {
		ViewGroup.LayoutParams rl_paramters = parent.getLayoutParams(); //RelativeLayout
		ViewGroup.LayoutParams sv_paramters = surfaceView.getLayoutParams();  //SurfaceView
		// 获取视频宽度，高度
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();

		if(videoHeight>videoWidth){
			if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				portial = false;
			}else{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				portial = true;
			}
		}else{
			if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				portial = true;
			}else{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				portial = false;
			}
		}
		float screen_widthPixels ;
		float screen_heightPixels ;
		if(portial){
			screen_widthPixels = Social3DApp.mInstance.getResources().getDisplayMetrics().widthPixels;
			screen_heightPixels = Social3DApp.mInstance.getResources().getDisplayMetrics().heightPixels;
			// Example: a display width of 1080 and a 1280x720 video give a container height of
			// 1080*720/1280 = 607.5, stored as 607.
			screen_heightPixels = screen_widthPixels * videoHeight / videoWidth;
			Log.d("totttt","tothis ppppp");
		}else{
			screen_widthPixels = Social3DApp.mInstance.getResources().getDisplayMetrics().widthPixels;
			screen_heightPixels = Social3DApp.mInstance.getResources().getDisplayMetrics().heightPixels;
			// The display's dimensions are swapped, so a 1080x1920 reading becomes a 1920x1080
			// container.
			float temp = screen_heightPixels;
			screen_heightPixels = screen_widthPixels;
			screen_widthPixels = temp;
			Log.d("totttt","tothis LLLLLLLLLL");
		}
		rl_paramters.width = (int) screen_widthPixels;
		rl_paramters.height = (int) screen_heightPixels;
		// 获取视频的宽高比
		float video_por = (float) videoWidth / videoHeight;  //视频的宽高比
		// 获取屏幕的宽高比
		float screen_por = screen_widthPixels / screen_heightPixels;
		// The surface keeps the video's ratio and fills the container on the matching side.
		if (screen_por > video_por) {
			// Example: a 1920x1080 container (ratio 1.78) with a 4:3 video (ratio 1.33) gives a
			// height of 1080 and a width of 1080*1.33, about 1440.
			sv_paramters.height  = (int) screen_heightPixels;
			sv_paramters.width = (int) ((screen_heightPixels) * video_por);
		} else {
			sv_paramters.width = (int) screen_widthPixels;
			sv_paramters.height = (int) ((screen_widthPixels) / video_por);
		}
		// Both params objects are changed in place and set again so that the layout picks up the
		// new sizes.
		parent.setLayoutParams(rl_paramters);
		surfaceView.setLayoutParams(sv_paramters);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A new player is built each time the surface is created, because setDisplay needs the
			// live holder. prepareAsync returns at once, and onPrepared carries on from there.
			mediaPlayer = new MediaPlayer();
			// 设置显示视频显示在SurfaceView上
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(videoUrl);           //设置url
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Any failure is only logged. Without a successful prepare, onPrepared never runs and
			// playback does not start.
			Log.e("mediaPlayer", "error", e);
		}
		Log.e("mediaPlayer", "surface created");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		Log.e("mediaPlayer", "surface changed");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("mediaPlayer", "surface destroyed");
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Converts the bar position to milliseconds: with a max of 100, a progress of 25 and a
		// duration of 120000 ms, the target is 30000. This also runs when the timer moves the bar,
		// not only when the user drags it.
		this.progress = mediaPlayer.getDuration() * progress / seekBar.getMax();
		// The empty branch keeps the loading dialog while progress is still zero; the first
		// nonzero value hides it.
		if(progress == 0 && isFirst){
		}else {
			hideLoadingDialog();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks to the offset stored by the last onProgressChanged, then resumes playback even if
		// the video was paused.
		mediaPlayer.seekTo(progress);
		play();
	}

	/**
	 * Runs on the Timer's background thread, so it only posts a message. Skipping while the bar is
	 * pressed keeps the timer updates from fighting the user's drag.
	 */
	public class MyTimer extends TimerTask {
		@Override
		public void run() {
			if (mediaPlayer == null)
				return;
			if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
				handleProgress.sendEmptyMessage(0);
			}
		}
	}
}
