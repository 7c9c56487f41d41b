/*
 * Alert dialog that asks the user to log in with a phone number. Its login button starts
 * LoginActivity for a result on the owning activity and closes the dialog. Its cancel button only
 * closes it.
 */
package com.evvinex.hanon.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.evvinex.hanon.R;
import com.evvinex.hanon.phone.LoginActivity;

public class PhonePromptDialog extends AlertDialog {

    /**
     * Kept so the login button can launch LoginActivity for a result through the activity, which
     * will receive the result.
     */
    private Activity activity;

    public PhonePromptDialog(Activity activity) {
        super(activity);

        this.activity = activity;
        View view = View.inflate(activity, R.layout.phone_dialog_prompt, null);

        // Zero spacing on all sides lets the custom layout fill the dialog.
        setView(view, 0, 0, 0, 0);
        setCancelable(true);
        View loginButton = view.findViewById(R.id.login);
        View cancelButton = view.findViewById(R.id.cancel);
        setButtonListeners(loginButton, cancelButton);
    }

    private void setButtonListeners(View loginButton, View cancelButton) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, LoginActivity.class);
                // Request code 10 is what the activity's onActivityResult will see for this login.
                activity.startActivityForResult(intent, 10);
                // The dialog closes right after the launch; it does not wait for the login result.
                dismiss();
            }
        });
    }

    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }
}
