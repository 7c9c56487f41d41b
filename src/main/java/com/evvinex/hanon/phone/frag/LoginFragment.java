/*
 * Login form that can be hosted by SplashActivity or by another activity, and several steps branch
 * on which one it is. onCreateView shows the back button only under the splash activity, and
 * onClick sends taps to attemptLogin or to the back handling. attemptLogin checks the inputs,
 * shows a loading dialog and calls AccountManager.login. Each of its four outcomes dismisses the
 * dialog on the UI thread. On success the splash host launches the main screen, while any other
 * host finishes with result code 3. onStop dismisses and drops the dialog, so callbacks that
 * arrive later find it null.
 */
package com.evvinex.hanon.phone.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.SplashActivity;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.widget.LoadingDialog;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    EditText usernameInput;
    EditText passwordInput;
    private Button loginButton;
    private View backButton;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,
    @Nullable
    ViewGroup container,
    @Nullable
    Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.phone_fragment_login_splash, null);
        usernameInput = (EditText) rootView.findViewById(R.id.username);
        passwordInput = (EditText) rootView.findViewById(R.id.password);
        loginButton = (Button) rootView.findViewById(R.id.login);
        backButton = rootView.findViewById(R.id.back);
        // Outside the splash activity the back button keeps the visibility set in the layout.
        if (activity instanceof SplashActivity) {
            backButton.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void setupListeners() {
         // Requires the views found in onCreateView; one listener serves both buttons and onClick
         // tells them apart by id.
         loginButton.setOnClickListener(this);
         backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 登录
        case R.id.login:
            attemptLogin();
            break;
        case R.id.back:
            // Under the splash activity, back returns to its "splash" fragment and hides the
            // keyboard; elsewhere it closes the host activity.
            if (activity instanceof SplashActivity) {
                ((SplashActivity) activity).showFragment("splash");
                AppUtils.hideKeyboard(activity);
            } else {
                activity.finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onStop() {
        // Nulling the dialog here makes the listener callbacks skip dismiss, and the next login
        // attempt creates a new dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onStop();
    }

    private void attemptLogin() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        final String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
        	// Stops before any request or dialog when either field is empty.
        	Toast.makeText(activity, "用户名或密码为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Created once and reused across attempts until onStop drops it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.logining));
        }
        loadingDialog.show();

        AccountManager.login(username, password, new AccountManager.LoginListener() {

            @Override
            public void onSuccess() {
                // Every listener outcome switches to the UI thread before touching the dialog or
                // showing a Toast. The dialog is gone when the fragment stopped meanwhile.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        if (activity instanceof SplashActivity) {
                            ((SplashActivity) activity).startActivityForDevice(MainActivity.class,
                                        com.evvinex.hanon.MainActivity.class);
                        		
                        } else {
                            // Non-splash hosts close and return result code 3 to the activity that
                            // started them.
                            activity.setResult(3);
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        // Each failure outcome shows its own string resource: a failed login, an
                        // unregistered account or a locked account.
                        Toast.makeText(activity, activity.getResources().getString(R.string.fail_login),
                                            Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onUnregister() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_regist),
                                            Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onUserBlocked() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        Toast.makeText(activity, activity.getResources().getString(R.string.account_locked),
                                            Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
