/*
 * Checks registration input and reports the outcome through callbacks. Each check trims its input,
 * then reports an empty or badly formed value straight away. Usernames and emails that pass go to
 * AccountManager, and its listener results are translated into the caller's callback methods.
 * Passwords are checked only locally.
 */
package com.evvinex.hanon.helper;

import android.text.TextUtils;

import com.evvinex.hanon.api.account.AccountManager;

public class InputValidator {

    public interface EmailCallback {

        void onEmpty();

        void onInvalid();

        void onEmailRegistered();

        void onEmailAvailable();

        void onVerifyFailed();
    }

    public interface UsernameCallback {

        void onEmpty();

        void onInvalidLength(int length);

        void onNameRegistered();

        void onNameAvailable();

        void onVerifyFailed();
    }

    public interface PasswordCallback {

        void onEmpty();

        void onInvalidLength();
    }

    /**
     * The username must be non-null, since trim is called on it. Accepted length is 3 to 15
     * characters after trimming; " ab " becomes "ab" and reports onInvalidLength(2).
     */
    public static void checkUsername(String username, final UsernameCallback callback) {
        username = username.trim();
        if (TextUtils.isEmpty(username))
            callback.onEmpty();
        else {
            int length = username.length();
            if (length < 3 || length > 15)
                callback.onInvalidLength(length);
            else {
                // Maps the account listener's results: the name is taken, it is available
                // (onSuccess), or the check itself failed.
                AccountManager.RegisterListener listener = new AccountManager.RegisterListener() {
                    @Override
                    public void onNameRegistered() {
                        callback.onNameRegistered();
                    }

                    @Override
                    public void onSuccess() {
                        callback.onNameAvailable();
                    }

                    @Override
                    public void onFailure() {
                        callback.onVerifyFailed();
                    }
                };
                AccountManager.checkUsernameRegistrable(username, listener);
            }
        }
    }

    public static void checkEmail(String email, final EmailCallback callback) {
        // The email must be non-null; AppUtils.isValidEmail judges its form before any account
        // lookup.
        email = email.trim();
        if (TextUtils.isEmpty(email))
            callback.onEmpty();
        else if (!AppUtils.isValidEmail(email))
            callback.onInvalid();
        else {
            AccountManager.RegisterListener listener = new AccountManager.RegisterListener() {
                @Override
                public void onMailRegistered() {
                    callback.onEmailRegistered();
                }

                @Override
                public void onSuccess() {
                    callback.onEmailAvailable();
                }

                @Override
                public void onFailure() {
                    callback.onVerifyFailed();
                }
            };
            AccountManager.checkEmailRegistrable(email, listener);
        }
    }

    /**
     * Accepts 6 to 18 characters after trimming. A valid password triggers no callback, so callers
     * treat silence as success; " abc12 " trims to 5 characters and gets onInvalidLength.
     */
    public static void checkPassword(String password, PasswordCallback callback) {
        final int MIN_LENGTH = 6;
        final int MAX_LENGTH = 18;
        password = password.trim();
        if (TextUtils.isEmpty(password))
            callback.onEmpty();
        else {
            int length = password.length();
            if (length < MIN_LENGTH|| length > MAX_LENGTH)
                callback.onInvalidLength();
        }
    }
}
