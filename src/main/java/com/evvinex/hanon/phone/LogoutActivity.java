/*
 * Confirms and performs logout. The logout button shows a progress dialog and asks AccountManager
 * to log out, closing the screen on success and showing a toast on failure. Both logout success
 * and the back button go through finish, which tears down the dialog and sets result code 5 for
 * the caller.
 */
package com.evvinex.hanon.phone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.SimpleCallback;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.widget.LoadingDialog;

public class LogoutActivity extends BaseActivity {
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity_logout);
        progressDialog = new LoadingDialog(this, getResources().getString(R.string.logoffing));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On tablets the screen is locked to landscape, following the sensor between the two
        // landscape directions.
        if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void logout(View view) {
        progressDialog.show();
        AccountManager.logout(new SimpleCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Toast.makeText(LogoutActivity.this, R.string.logoff_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void finish() {
        // Dismissing here keeps the dialog from outliving the activity window; clearing the field
        // makes a later finish call skip this step.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        setResult(5);
        super.finish();
    }
}
