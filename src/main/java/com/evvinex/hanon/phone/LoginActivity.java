package com.evvinex.hanon.phone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.evvinex.hanon.R;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.frag.LoginFragment;

/**
 * Hosts LoginFragment outside the splash flow. A successful login finishes it with result 3;
 * back finishes it with no result.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_frame_content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new LoginFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tablets are locked to sensor landscape, as the other account screens are.
        if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
