/*
 * Binds the account header to AccountManager's state and routes every clickable entry through one
 * onClick switch. loadData redraws the header from hasLogin and accessAccount. It runs when the
 * view is created, each time the tab is shown, and when LoginActivity or LogoutActivity return
 * their success codes. A picked photo is decoded to a bitmap by Glide, uploaded with updateAvatar,
 * and shown only after that succeeds. The view work from the upload callback is posted with
 * runOnUiThread.
 */
package com.evvinex.hanon.phone.frag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jph.takephoto.model.TResult;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.SimpleCallback;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.account.model.Account;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.PhotoPicker;
import com.evvinex.hanon.phone.FavoritActivity;
import com.evvinex.hanon.phone.LoginActivity;
import com.evvinex.hanon.phone.LogoutActivity;
import com.evvinex.hanon.phone.MyNewsActivity;
import com.evvinex.hanon.phone.RegistActivity;
import com.evvinex.hanon.phone.base.BaseFragment;

import java.io.File;

/**
 * Mine tab: the account header (avatar, name, login, register, logout) and the entries to
 * favourites, messages and play history. The play-history row calls MainActivity.history from
 * its layout. The avatar is picked through the host, which hands the photo back to
 * onTakePhotoSuccess.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Found in onCreateView and used by setupListeners and loadData, which BaseFragment calls only
     * once the view exists.
     */
    private ImageView avatarView;
    private TextView accountName;
    private View loginButton;
    private View registerButton;
    private View logoutButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout attributes on the layout's root element are
        // not applied.
        rootView = inflater.inflate(R.layout.phone_fragment_mine, null);
        avatarView = (ImageView) rootView.findViewById(R.id.account_avatar);
        accountName = (TextView) rootView.findViewById(R.id.account_name);
        loginButton = rootView.findViewById(R.id.login);
        registerButton = rootView.findViewById(R.id.regist);
        logoutButton = rootView.findViewById(R.id.logout);
        return rootView;
    }

    @Override
    public void setupListeners() {
        avatarView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        rootView.findViewById(R.id.favorite).setOnClickListener(this);
        rootView.findViewById(R.id.news).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_avatar:
                // When logged in, a tap on the avatar opens the picker through the host activity;
                // otherwise it acts as the login button.
                if (AccountManager.hasLogin()) {
                    PhotoPicker.showAvatarDialog(activity);
                } else {
                    // Request code 2 is matched with LoginActivity's result 3 in onActivityResult.
                    startActivityForResult(new Intent(activity, LoginActivity.class), 2);
                }
                break;
            case R.id.login:
                startActivityForResult(new Intent(activity, LoginActivity.class), 2);
                break;
            case R.id.regist:
                // Started without a result, so a registration shows in the header only the next
                // time loadData runs.
                startActivity(new Intent(activity, RegistActivity.class));
                break;
            case R.id.logout:
                // Request code 4 is matched with result 5 in onActivityResult.
                startActivityForResult(new Intent(activity, LogoutActivity.class), 4);
                break;
            case R.id.favorite:
                startActivity(new Intent(activity, FavoritActivity.class));
                break;
            case R.id.news:
                startActivity(new Intent(activity, MyNewsActivity.class));
                break;
        }
    }

    /**
     * The account may change on any screen (login prompt, register, logout), so the header is
     * redrawn whenever the tab is shown or its view is created.
     */
    @Override
    public void loadData() {
        Account account = AccountManager.accessAccount();
        // hasLogin true with no stored account counts as logged out, which also keeps account
        // non-null in the branch below.
        boolean loggedIn = AccountManager.hasLogin() && account != null;
        loginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        registerButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        logoutButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        if (!loggedIn) {
            avatarView.setImageResource(R.drawable.ic_default_account);
            accountName.setText(R.string.login_and_register);
        } else {
            // An avatar URL that is null or empty gets the default picture instead of a network
            // load.
            if (TextUtils.isEmpty(account.getAvatar())) {
                avatarView.setImageResource(R.drawable.ic_default_account);
            } else {
                AppRequestQueue.getRequestQueue().load(account.getAvatar()).into(avatarView);
            }
            accountName.setText(account.getUsername());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the success pairs reload; backing out of LoginActivity returns no result, so the
        // header stays as it was.
        if ((requestCode == 2 && resultCode == 3) || (requestCode == 4 && resultCode == 5)) {
            loadData();
        }
    }

    /**
     * Uploads the first picked image as the avatar; the header shows it once the upload succeeds.
     */
    public void onTakePhotoSuccess(TResult result) {
        // Only the first image's compressed file is used, and an empty image list would throw
        // here.
        Glide.with(this)
                .load(new File(result.getImages().get(0).getCompressPath()))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The same decoded bitmap is both uploaded and, on success, displayed, so
                        // the header shows what was sent without reloading the account.
                        AccountManager.updateAvatar(bitmap, new SimpleCallback() {
                            @Override
                            public void onSuccess() {
                                // Posted to the UI thread because the upload callback touches the
                                // view.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        avatarView.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, R.string.fail_upload_avatar, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
