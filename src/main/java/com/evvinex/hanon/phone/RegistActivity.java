/*
 * Registration screen built on the takephoto library's TakePhotoFragmentActivity, hosting a
 * RegisterFragment in the content frame. Photo results from the library arrive in takeSuccess and
 * are handed to that fragment. The lifecycle methods pair page analytics in onResume/onPause,
 * initialise SongHelper and CollectManager on resume, and force landscape on tablets.
 */
package com.evvinex.hanon.phone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.jph.takephoto.app.TakePhotoFragmentActivity;
import com.jph.takephoto.model.TResult;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.phone.frag.RegisterFragment;

public class RegistActivity extends TakePhotoFragmentActivity {

	private static final String TAG = "RegistActivity";
	private static final String REGISTER_TAG = "registerFragment";

	private RegisterFragment registerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_frame_content);

		// On first creation a new fragment is made; after recreation the existing one is found by
		// REGISTER_TAG so takeSuccess still talks to the fragment on screen.
		if (savedInstanceState == null) {
			registerFragment = new RegisterFragment();
		} else {
			registerFragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag(REGISTER_TAG);
		}

		Log.w(TAG, "mRegistFragment:" + registerFragment);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, registerFragment, REGISTER_TAG).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Set in onStart, so tablets are put back in landscape every time the screen becomes
		// visible.
		if (AppUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			// 旋转
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		AnalyticsUtils.onResume(this);
		// 歌曲帮助类
		SongHelper.init(this);
		CollectManager.resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 页面统计
		AnalyticsUtils.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);

		// Logs the compressed path of the first returned image, then passes the whole result to
		// the fragment to show it as the avatar.
		Log.w(TAG, "MainActivity: takeSuccess!!!path:" + result.getImages().get(0).getCompressPath());
		registerFragment.loadAvatar(result);
	}

}
