/*
 * Collects a feedback message and an optional contact, then sends both through the utils REST
 * service. onCreate wires the views, prefills the contact with the logged-in account's email and
 * attaches a watcher that keeps a remaining-character counter and a 200-character cap on the
 * message. submit validates the input, shows a loading dialog and closes the screen once the
 * server accepts the feedback.
 */
package com.evvinex.hanon.phone;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.SimpleRestCallback;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.DeviceInfoProvider;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.widget.LoadingDialog;

public class FeedbackActivity extends BaseActivity {
    private EditText contentInput;
    private EditText contactInput;
    private TextView wordCount;

    /**
     * Created once in onCreate and shown for the whole submit round trip; every exit path of
     * submit after it is shown dismisses it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity_feedback);
        wordCount = (TextView) findViewById(R.id.word_num);
        contentInput = (EditText) findViewById(R.id.feedback_content);
        contactInput = (EditText) findViewById(R.id.feedback_contact);
        loadingDialog = new LoadingDialog(this, getResources().getString(R.string.submitting));
        contentInput.addTextChangedListener(new TextLimitWatcher());
        // The contact field is prefilled only when an account is logged in, so guests start with a
        // blank field.
        if (AccountManager.hasLogin()) {
            contactInput.setText(AccountManager.accessAccount().getEmail());
        }
        contentInput.requestFocus();
    }

    public void back(View view) {
        finish();
    }

    public void submit(View view) {
        String content = contentInput.getText().toString().trim();
        String contact = contactInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.phoen_feedback_not_empty, Toast.LENGTH_SHORT).show();
        } else {
            if(TextUtils.isEmpty(contact)) {
                // A blank contact is sent as the literal word Empty rather than as an empty
                // string.
                contact = "Empty";
            }
            // The dialog is shown before the network check, so the offline branch below must
            // dismiss it as well.
            loadingDialog.show();
            if (AppUtils.isNetworkAvailable(this)) {
                String deviceInfo = DeviceInfoProvider.getDeviceInfo(this);
                // Device details are appended to the message in parentheses, e.g. "App crashes
                // (device info)", so the server receives both in one field.
                RestClient.getClient().getUtilsService().feedback(content + "(" + deviceInfo.toString() + ")", contact,
                        new SimpleRestCallback() {
                            @Override
                            public void onSuccess() {
                                loadingDialog.dismiss();
                                Toast.makeText(FeedbackActivity.this, R.string.phone_thanks_for_feedback, Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                loadingDialog.dismiss();
                                AppUtils.showNetworkError(FeedbackActivity.this);
                            }
                        });
            } else {
                loadingDialog.dismiss();
                AppUtils.showNetworkError(FeedbackActivity.this);
            }
        }
    }

    /**
     * Keeps the counter showing 200 minus the message length and trims input that goes past 200
     * characters.
     */
    private class TextLimitWatcher implements TextWatcher {
        private CharSequence lastText;
        private int selectionStart, selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Stores the text object handed to the watcher; its length is what both the counter
            // and the limit check read.
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            wordCount.setText("" + (200 - lastText.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = contentInput.getSelectionStart();
            selectionEnd = contentInput.getSelectionEnd();

            // Over the limit, one character before the cursor is removed: with the cursor at 201
            // after typing, the range 200 to 201 is deleted and the text drops back to 200.
            if(lastText.length() > 200) {
                Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.phone_feedback_num_warn), Toast.LENGTH_SHORT).show();
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                contentInput.setText(s);
                contentInput.setSelection(tempSelection);
            }
        }
    }
}
