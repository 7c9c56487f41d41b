/*
 * Holds the signed-in session in two static fields, userId and ticket, and runs the account flows
 * over HTTP: name and mail checks, register, login, logout, and avatar upload and update. Each
 * network method enqueues an asynchronous call and reports through a listener method that matches
 * the server's meta code, such as name taken, mail taken, unregistered or blocked. Session and
 * profile live in the private "account" SharedPreferences file: login sets the fields and then
 * calls persistAccount, loginLocally restores them, accessAccount rebuilds an Account, and
 * persistAccount(null) wipes both. hasLogin needs both fields non-empty, and RestClient checks it
 * for every request.
 */
package com.evvinex.hanon.api.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.jpush.android.b.f;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinex.hanon.App;
import com.evvinex.hanon.api.ApiCallback;
import com.evvinex.hanon.api.ApiUtils;
import com.evvinex.hanon.api.HttpClient;
import com.evvinex.hanon.api.MetaCode;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.SimpleCallback;
import com.evvinex.hanon.api.account.model.Account;
import com.evvinex.hanon.api.account.model.LoginInfo;
import com.evvinex.hanon.api.account.model.RegisterInfo;
import com.evvinex.hanon.api.account.model.UploadInfo;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.helper.PasswordHelper;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.model.MetaModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public final class AccountManager {

    /**
     * Session identity; set by login or loginLocally, and cleared by persistAccount(null).
     */
    public static String userId;
    /**
     * Session ticket; persistAccount stores this static value, not anything taken from the Account
     * passed in.
     */
    public static String ticket;

    /**
     * Asks the server whether a username is free; listener.onSuccess means the name can be
     * registered.
     */
    public static void checkUsernameRegistrable(@NonNull final String username,
            @NonNull final RegisterListener listener) {
        HttpClient.getHttpClient().newCall(new Request.Builder()
                .url(ApiUtils.getCheckUsernameRegistrableUrl(username))
                .build())
                .enqueue(new ApiCallback() {
                    @Override
                    public void onApiSuccess(int code) {
                        // Meta code mapping: NameRegistered means taken, and Unregister means no
                        // such user, so the name is free. Any other code, including Success,
                        // counts as failure.
                        if (code == MetaCode.NameRegistered.getCode()) {
                            listener.onNameRegistered();
                        } else if (code == MetaCode.Unregister.getCode()) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onApiFailure() {
                        listener.onFailure();
                    }
                });
    }

    /**
     * Same flow as checkUsernameRegistrable, but MailRegistered reports an address that is already
     * taken.
     */
    public static void checkEmailRegistrable(@NonNull String email,
            @NonNull final RegisterListener listener) {
        HttpClient.getHttpClient().newCall(new Request.Builder()
                .url(ApiUtils.getCheckEmailRegistrableUrl(email))
                .build())
                .enqueue(new ApiCallback() {
                    @Override
                    public void onApiSuccess(int code) {
                        if (code == MetaCode.MailRegistered.getCode()) {
                            listener.onMailRegistered();
                        } else if (code == MetaCode.Unregister.getCode()) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onApiFailure() {
                        listener.onFailure();
                    }
                });
    }

    /**
     * Uploads with a file name taken from the current time in milliseconds and type png;
     * listener.onSuccess receives the URL the server returns in the data part.
     */
    public static void uploadAvatar(@NonNull Bitmap bitmap, @NonNull final UploadListener listener) {
        HttpClient.uploadBitmap(
                ApiUtils.getUploadUrl("" + System.currentTimeMillis(), "png"),
                bitmap, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        e.printStackTrace();
                        listener.onFailure();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // Failure can come from three places: a transport error above, a non-2xx
                        // HTTP status, or a meta code other than Success in the JSON body.
                        if (response.isSuccessful()) {
                            // The anonymous TypeToken subclass keeps the generic type
                            // MetaModel<UploadInfo> at runtime, so Gson can fill getData with an
                            // UploadInfo.
                            Type type = new TypeToken<MetaModel<UploadInfo>>() {
                            }.getType();
                            MetaModel<UploadInfo> model = new Gson()
                                    .fromJson(response.body().string(), type);
                            if (model.getMeta()
                                    .getCode() == MetaCode.Success.getCode()) {
                                String avatarUrl = model.getData().getUrl();
                                listener.onSuccess(avatarUrl);
                            } else {
                                listener.onFailure();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * Runs in two steps: uploadAvatar stores the image, then its URL is posted as the avatar form
     * field, with the ticket in the query string. A failure in either step calls
     * callback.onFailure.
     */
    public static void updateAvatar(@NonNull Bitmap bitmap, @NonNull final SimpleCallback callback) {
        uploadAvatar(bitmap, new UploadListener() {
            @Override
            public void onSuccess(final String avatarUrl) {
                String updateAvatarUrl = "http://api.music-service.example/user/updateAvatar?p=" + ticket;
                OkHttpClient okHttpClient = HttpClient.getHttpClient();
                Map<String, String> formFields = new HashMap<>();
                formFields.put("avatar", avatarUrl);
                String formBody = ApiUtils.makeUrlEncoded(formFields);
                RequestBody body = RequestBody.create(HttpClient.X_WWW_FORM_URLENCODED, formBody);
                okHttpClient.newCall(new Request.Builder()
                        .url(updateAvatarUrl)
                        .post(body)
                        .build())
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                callback.onFailure();
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                // Only the HTTP status is checked here; the response body is not
                                // parsed for a meta code.
                                if (!response.isSuccessful()) {
                                    callback.onFailure();
                                    return;
                                }
                                // callback.onSuccess runs before the stored avatar changes, so
                                // calling accessAccount inside it still returns the old avatar
                                // URL.
                                callback.onSuccess();
                                // accessAccount returns null when no one is logged in, and then
                                // nothing is saved.
                                Account account = AccountManager.accessAccount();
                                if (account != null) {
                                    account.setAvatar(avatarUrl);
                                    AccountManager.persistAccount(account);
                                }
                            }
                        });
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * The password is hashed by PasswordHelper before it goes into the form, and the raw value is
     * not sent. Registering does not log in: userId and ticket stay unchanged.
     */
    public static void register(@NonNull Account account,
            @NonNull final RegisterListener listener) {
        OkHttpClient okHttpClient = HttpClient.getHttpClient();
        String password = PasswordHelper.hashPassword(account.getPassword());
        Map<String, String> formFields = new HashMap<>();
        formFields.put("name", account.getUsername());
        formFields.put("password", password);
        formFields.put("mail", account.getEmail());
        formFields.put("gender", account.getGender());
        formFields.put("avatar", account.getAvatar());
        String formBody = ApiUtils.makeUrlEncoded(formFields);
        RequestBody body = RequestBody.create(HttpClient.X_WWW_FORM_URLENCODED, formBody);
        okHttpClient.newCall(new Request.Builder()
                .url(ApiUtils.getRegisterUrl())
                .post(body)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        listener.onFailure();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            Type type = new TypeToken<MetaModel<RegisterInfo>>() {
                            }.getType();
                            MetaModel<RegisterInfo> metaModel = new Gson()
                                    .fromJson(response.body().string(), type);
                            int code = metaModel.getMeta()
                                    .getCode();

                            // Success, NameRegistered and MailRegistered each have their own
                            // listener method; any other code, and any HTTP error, goes to
                            // onFailure.
                            if (code == MetaCode.Success.getCode()) {
                                listener.onSuccess();
                            } else if (code == MetaCode.NameRegistered.getCode()) {
                                listener.onNameRegistered();
                            } else if (code == MetaCode.MailRegistered.getCode()) {
                                listener.onMailRegistered();
                            } else {
                                listener.onFailure();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }
                });
    }


    /**
     * account is posted unchanged. The password is hashed as in register, so both must use the
     * same hash for a login to match.
     */
    public static void login(@NonNull final String account, @NonNull final String password,
            @NonNull final LoginListener listener) {
        OkHttpClient okHttpClient = HttpClient.getHttpClient();
        String pwd = PasswordHelper.hashPassword(password);
        Map<String, String> formFields = new HashMap<>();
        formFields.put("account", account);
        formFields.put("password", pwd);
        String formBody = ApiUtils.makeUrlEncoded(formFields);
        RequestBody body = RequestBody.create(HttpClient.X_WWW_FORM_URLENCODED, formBody);
        okHttpClient.newCall(new Request.Builder()
                .url(ApiUtils.getLoginUrl())
                .post(body)
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    Type type = new TypeToken<MetaModel<LoginInfo>>() {
                    }.getType();
                    MetaModel<LoginInfo> metaModel = new Gson()
                            .fromJson(response.body().string(), type);
                    int code = metaModel.getMeta().getCode();
                    if (code == MetaCode.Success.getCode()) {
                        LoginInfo info = metaModel.getData();
                        Account user = info.getUser();
                        // Both statics must be set before persistAccount, because it stores them
                        // rather than user.getId().
                        AccountManager.userId = user.getId();
                        AccountManager.ticket = info.getTicket();
                        AccountManager.persistAccount(user);
                        // The listener fires before the background call and the collection sync
                        // start, so the caller sees success first.
                        listener.onSuccess();
                        // The call inside runs on a new thread. Any RetrofitError from it is
                        // printed and dropped, so a failure there leaves the login in place.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String pushToken = f.e(App.appContext);
                                try {
                                    RestClient.getClient()
                                            .getUtilsService()
                                            .postPushToken(pushToken);
                                } catch (RetrofitError e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        // Started only after the session fields are set and saved.
                        CollectManager.syncCollections();
                    } else if (code == MetaCode.Unregister.getCode()) {
                        listener.onUnregister();
                    } else if (code == MetaCode.UserBlocked.getCode()) {
                        listener.onUserBlocked();
                    } else {
                        listener.onFailure();
                    }
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Restores the session from the preferences file without a network call; missing keys give
     * null, so hasLogin then stays false.
     */
    public static void loginLocally() {
        SharedPreferences sharedPreferences = App.appContext
                .getSharedPreferences("account", Context.MODE_PRIVATE);
        AccountManager.userId = sharedPreferences.getString("userId", null);
        AccountManager.ticket = sharedPreferences.getString("ticket", null);
    }

    /**
     * AppUtils.clearUserData runs before the request, whatever the outcome. logoutLocally, which
     * clears collections and the session, runs only when the server call succeeds.
     */
    public static void logout(final SimpleCallback callback) {
        AppUtils.clearUserData();
        String pushToken = f.e(App.appContext);
        RestClient.getClient()
                .getAccountService()
                .logout(pushToken, new RestCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The local session is cleared before callback.onSuccess, so the caller
                        // already sees hasLogin as false.
                        AccountManager.logoutLocally();
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure();
                    }
                });
    }

    /**
     * Local collections are cleared first, then the session fields and the whole account
     * preferences file.
     */
    public static void logoutLocally() {
        CollectManager.clearAllLocalCollections();
        persistAccount(null);
    }

    /**
     * Both fields must be non-null and non-empty; TextUtils.isEmpty treats null and "" alike.
     */
    public static boolean hasLogin() {
        return !TextUtils.isEmpty(AccountManager.ticket) && !TextUtils.isEmpty(AccountManager.userId);
    }

    /**
     * Writes or wipes the session. With null, both statics become null and every key in the
     * account file is removed. Otherwise the profile values come from account, while userId and
     * ticket come from the statics. apply writes to disk asynchronously, but the in-memory
     * preferences change at once.
     */
    public static void persistAccount(Account account) {
        SharedPreferences sharedPreferences = App.appContext
                .getSharedPreferences("account", Context.MODE_PRIVATE);
        if (account == null) {
            AccountManager.ticket = null;
            AccountManager.userId = null;
            sharedPreferences.edit()
                    .clear()
                    .apply();
        } else {
            sharedPreferences.edit()
                    .putString("userId", AccountManager.userId)
                    .putString("mail", account.getEmail())
                    .putString("username", account.getUsername())
                    .putString("gender", account.getGender())
                    .putString("avatar", account.getAvatar())
                    .putString("ticket", AccountManager.ticket)
                    .apply();
        }
    }

    /**
     * Returns null unless hasLogin holds. No password is stored in the file, so the returned
     * Account has none.
     */
    public static Account accessAccount() {
        Account account = null;
        if (hasLogin()) {
            account = new Account();
            SharedPreferences sharedPreferences = App.appContext
                    .getSharedPreferences("account", Context.MODE_PRIVATE);
            account.setId(sharedPreferences.getString("userId", null));
            account.setUsername(sharedPreferences.getString("username", null));
            account.setEmail(sharedPreferences.getString("mail", null));
            account.setAvatar(sharedPreferences.getString("avatar", null));
            account.setGender(sharedPreferences.getString("gender", null));
        }
        return account;
    }

    /**
     * Result of uploadAvatar: either the stored image URL or a bare failure.
     */
    public interface UploadListener {
        public void onSuccess(String url);

        public void onFailure();
    }

    /**
     * An abstract class rather than an interface, so the two taken-name callbacks default to doing
     * nothing; callers override only the ones their flow can trigger.
     */
    public abstract static class RegisterListener {
        public abstract void onSuccess();

        public abstract void onFailure();

        public void onNameRegistered() {
        }

        public void onMailRegistered() {
        }
    }

    /**
     * Outcomes of login: success, unregistered account, blocked user, or any other failure.
     */
    public interface LoginListener {
        public void onSuccess();

        public void onFailure();

        public void onUnregister();

        public void onUserBlocked();
    }
}
