/*
 * Runs a registration form with email, username and password fields, a gender choice and an
 * optional avatar. Each text field is checked when focus moves on to the next field, and the
 * outcome is kept only as the visibility of that field's "right" view. Submitting requires both of
 * those views to be shown and a password of 6 to 18 characters. It then shows a loading dialog,
 * disables the button, uploads the avatar if one was set, registers the account and logs in with
 * the same credentials before handing off to a main screen. Server callbacks switch to the UI
 * thread before touching views, and each submission failure path dismisses the dialog if it still
 * exists.
 */
package com.evvinex.hanon.phone.frag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jph.takephoto.model.TResult;
import com.evvinex.hanon.R;
import com.evvinex.hanon.SplashActivity;
import com.evvinex.hanon.api.SimpleCallback;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.account.model.Account;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.InputValidator;
import com.evvinex.hanon.helper.PhotoPicker;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.widget.LoadingDialog;

import java.io.File;

public class RegisterFragment extends BaseFragment {

    /**
     * Tag for the Glide load logs in loadAvatar.
     */
    private static final String logTag = "RegisterFragment";
    private EditText emailEdit;
    private EditText usernameEdit;
    private EditText passwordEdit;
    /**
     * The visibility of emailRight and usernameRight is the only record of a passed check;
     * submitRegistration reads it with isShown, and only the "available" callbacks make these
     * views visible.
     */
    private View emailRight;
    private View usernameRight;
    private View passwordRight;
    private TextView usernamePrompt;
    private TextView emailPrompt;
    private ImageView headPortrait;
    private View backButton;

    private LoadingDialog loadingDialog;
    /**
     * Filled in by registerAccount from the trimmed field text, so that the register success
     * callback can log in with exactly what was sent.
     */
    private String username;
    private String password;
    /**
     * Set only after AccountManager.updateAvatar succeeds in loadAvatar; while it is null,
     * submitRegistration skips the upload and registers with a null avatar URL.
     */
    private Bitmap avatarBitmap;
    Button registerButton;

    RadioGroup genderSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.phone_fragment_regist, null);

        registerButton = (Button) rootView.findViewById(R.id.regist);
        genderSwitch = (RadioGroup) rootView.findViewById(R.id.gender_switch);
        emailEdit = (EditText) rootView.findViewById(R.id.email);
        usernameEdit = (EditText) rootView.findViewById(R.id.username);
        passwordEdit = (EditText) rootView.findViewById(R.id.password);
        emailRight = rootView.findViewById(R.id.email_right);
        usernameRight = rootView.findViewById(R.id.username_right);
        passwordRight = rootView.findViewById(R.id.password_right);
        usernamePrompt = (TextView) rootView.findViewById(R.id.username_prompt);
        emailPrompt = (TextView) rootView.findViewById(R.id.email_prompt);
        headPortrait = (ImageView) rootView.findViewById(R.id.head_portrait);
        backButton = rootView.findViewById(R.id.back);

        // Male is preselected, so getGender returns the male value unless the user changes the
        // choice.
        genderSwitch.check(R.id.man);

        return rootView;
    }

    @Override
    public void onStop() {
        // The dialog is dropped when the fragment stops. submitRegistration builds a new one when
        // this field is null, and every callback null-checks it before dismissing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setupListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the host is SplashActivity, back swaps to the "splash" fragment and calls
                // AppUtils.goHome; in any other host it finishes the activity.
                if(activity instanceof SplashActivity)
                {
                    SplashActivity splashActivity = (SplashActivity) activity;
                    splashActivity.showFragment("splash");
                    AppUtils.goHome(activity);
                }
                else
                {
                    activity.finish();
                }
            }
        });

        headPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPicker.showAvatarDialog(activity);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegistration();
            }
        });

        // Focusing the email field clears the email prompt left over from an earlier check.
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailPrompt.setText("");
                }
            }
        });

        // Gaining focus here validates the email just left, so an email is checked only once the
        // user moves on to the username field.
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    checkEmail(hasFocus);
                }
            }
        });

        // In the same way, the username is checked when the password field gains focus.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    checkUsername(hasFocus);
                }
            }
        });
    }


    public void loadAvatar(TResult result) {
        // Only the compressed copy of the first picked image is used, so the result must hold at
        // least one image.
        String path = result.getImages().get(0).getCompressPath();
        Glide.with(this)
                .load(new File(path))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        Log.w(logTag, "onLoadFailed!!!!!");
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.w(logTag, "onResourceReady!!!!!");
                        // The decoded bitmap is sent through updateAvatar at once. The field and
                        // the preview change only on success, so a failed update leaves the
                        // previous avatar, or none, for submitRegistration.
                        AccountManager.updateAvatar(bitmap, new SimpleCallback() {
                            @Override
                            public void onSuccess() {
                                // These callbacks update views, so the work is posted to the UI
                                // thread of the current activity.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        avatarBitmap = bitmap;
                                        headPortrait.setImageDrawable(new BitmapDrawable(activity.getResources(), avatarBitmap));
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "头像上传失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Empty text returns false with no toast. Lengths 6 through 18 pass. Anything else shows the
     * length in a toast, for example 5 for "abc12", and returns false.
     */
    private boolean validatePassword() {
        boolean valid = false;
        String password = passwordEdit.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            int length = password.length();
            if (length < 6 || length > 18) {
                String promptMessage = activity.getResources().getString(R.string.password_over_length);
                Toast.makeText(activity, String.format(promptMessage, length), Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private void submitRegistration() {
// 验证通过才注册
        if (!(emailRight.isShown() && usernameRight.isShown())) {
            Toast.makeText(activity, activity.getResources().getString(R.string.fill_not_correct), Toast.LENGTH_SHORT).show();
        } else if (validatePassword()) {
            if (!AppUtils.isNetworkConnected(activity)) {
                AppUtils.showNetworkError(activity);
            } else {
                // The dialog is reused if onStop has not dropped it. It is not cancelable, so back
                // cannot hide it while a request is running.
                if (null == loadingDialog) {
                    loadingDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.registing));
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.show();

                // Disabled so a second tap can't send a duplicate registration. onRegisterFailure
                // and a failed avatar upload turn it back on for a retry.
                registerButton.setEnabled(false);

                // With no avatar, registration starts at once with a null URL. Otherwise the
                // upload runs first, and the URL it returns goes into the account.
                if (avatarBitmap == null) {
                    registerAccount(null);
                } else {
                    AccountManager.uploadAvatar(avatarBitmap, new AccountManager.UploadListener() {
                        @Override
                        public void onSuccess(final String avatarUrl) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    registerAccount(avatarUrl);
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed upload stops the chain before registerAccount,
                                    // restoring the dialog and button so the user can submit
                                    // again.
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    registerButton.setEnabled(true);
                                    Toast.makeText(activity, activity.getResources().getString(R.string.fail_upload_avatar), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    private void checkUsername(final boolean hasFocus) {
        // The name is trimmed before validation. onEmpty and onInvalidLength change views
        // directly, while the registered, available and failed outcomes are posted to the UI
        // thread. Only onNameAvailable marks the name right.
        String name = usernameEdit.getText().toString().trim();
        InputValidator.checkUsername(name, new InputValidator.UsernameCallback() {
            @Override
            public void onEmpty() {
                usernameRight.setVisibility(View.GONE);
                usernamePrompt.setText("");
            }

            @Override
            public void onInvalidLength(int length) {
                usernameRight.setVisibility(View.GONE);
                usernamePrompt.setText("");
                String promptMessage = activity.getResources().getString(R.string.username_over_length);
                Toast.makeText(activity, String.format(promptMessage, length), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNameRegistered() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        usernameRight.setVisibility(View.GONE);
                        usernamePrompt.setText(getResources().getString(R.string.registed));
                    }
                });
            }

            @Override
            public void onNameAvailable() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        usernameRight.setVisibility(View.VISIBLE);
                        usernamePrompt.setText("");
                    }
                });
            }

            @Override
            public void onVerifyFailed() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        usernameRight.setVisibility(View.GONE);
                        usernamePrompt.setText(getResources().getString(R.string.fail_verify));
                    }
                });
            }
        });
    }

    private void checkEmail(boolean hasFocus) {
        // The only caller passes true, so the username prompt is always cleared before the email
        // is checked.
        if (hasFocus) {
            usernamePrompt.setText("");
        }
        String email = emailEdit.getText().toString().trim();
        InputValidator.checkEmail(email, new InputValidator.EmailCallback() {
            @Override
            public void onEmpty() {
                emailRight.setVisibility(View.GONE);
                emailPrompt.setText("");
            }

            @Override
            public void onInvalid() {
                emailRight.setVisibility(View.GONE);
                // An invalid email hides the right mark, which keeps submitRegistration at its
                // first gate.
                emailPrompt.setText("邮箱不合法");// TODO: 资源
            }

            @Override
            public void onEmailRegistered() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emailRight.setVisibility(View.GONE);
                        emailPrompt.setText(getResources().getString(R.string.registed));
                    }
                });
            }

            @Override
            public void onEmailAvailable() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emailRight.setVisibility(View.VISIBLE);
                        emailPrompt.setText("");
                    }
                });
            }

            @Override
            public void onVerifyFailed() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emailRight.setVisibility(View.GONE);
                        emailPrompt.setText(getResources().getString(R.string.fail_verify));
                    }
                });
            }
        });
    }


    private void registerAccount(String url) {
        // Username and password are stored in fields, not locals, because the success callback's
        // login reads them. All three text values are trimmed, and the URL may be null.
        username = usernameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        String gender = getGender();

        Account account = new Account(username, password, email, gender, url);
        // A generic failure, a taken name and a taken email all end in onRegisterFailure. Only
        // onSuccess goes on to log in.
        AccountManager.register(account, new AccountManager.RegisterListener() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginAccount(username, password);
                        Log.w("onSuccess", "actionRegist");
                    }
                });
            }

            @Override
            public void onFailure() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRegisterFailure();
                        Log.w("onfailure", "actionRegist");
                    }
                });
            }

            @Override
            public void onNameRegistered() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRegisterFailure();
                        Log.w("onNameRegistered", "actionRegist");
                    }
                });
            }

            @Override
            public void onMailRegistered() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRegisterFailure();
                        Log.w("onMailRegistered", "actionRegist");
                    }
                });
            }
        });
    }

    private String getGender() {
        String gender;
        // A checked id other than the two buttons, including no selection, maps to the unknown
        // gender value.
        switch (genderSwitch.getCheckedRadioButtonId()) {
            case R.id.man:
                gender = Account.Gender.Male.getValue();
                break;
            case R.id.woman:
                gender = Account.Gender.Female.getValue();
                break;
            default:
                gender = Account.Gender.Unknown.getValue();
                break;
        }
        return gender;
    }

    /**
     * Finishes the host activity; nothing in this class calls it.
     */
    public void back(View view) {
        getActivity().finish();
    }

    private void loginAccount(String username, String password) {
        // The login runs right after registration with the same credentials. Its three failure
        // outcomes dismiss the dialog and show different messages, and onUnregister reuses the
        // registration failure text.
        AccountManager.login(username, password, new AccountManager.LoginListener() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRegisterSuccess();
                    }
                });
            }

            @Override
            public void onFailure() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        Toast.makeText(activity, activity.getResources().getString(R.string.fail_login), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onUnregister() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        Toast.makeText(activity, activity.getResources().getString(R.string.fail_regist), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onUserBlocked() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        Toast.makeText(activity, activity.getResources().getString(R.string.account_locked), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * In SplashActivity the device-specific start is delegated, passing both the phone and the pad
     * MainActivity classes. Elsewhere isPad picks between com.evvinex.hanon.MainActivity and the
     * phone one.
     */
    private void onRegisterSuccess() {
        // On this path the register button stays disabled, and the toast is shown before the next
        // screen starts.
        if (loadingDialog != null) loadingDialog.dismiss();
        Toast.makeText(activity, activity.getResources().getString(R.string.regist_success), Toast.LENGTH_SHORT).show();
        if(activity instanceof  SplashActivity)
        {
            SplashActivity splashActivity = (SplashActivity) activity;
            splashActivity.startActivityForDevice(MainActivity.class, com.evvinex.hanon.MainActivity.class);
        }
        else
        {
            if (AppUtils.isPad(activity)) {
                activity.startActivity(new Intent(activity, com.evvinex.hanon.MainActivity.class));
            } else {
                activity.startActivity(new Intent(activity, MainActivity.class));
            }
        }

    }

    /**
     * Shared by the three register rejection callbacks. It re-enables the button so the form can
     * be submitted again.
     */
    private void onRegisterFailure() {
        if (loadingDialog != null) loadingDialog.dismiss();
        registerButton.setEnabled(true);
        Toast.makeText(activity, activity.getResources().getString(R.string.fail_regist), Toast.LENGTH_SHORT).show();
    }
}
