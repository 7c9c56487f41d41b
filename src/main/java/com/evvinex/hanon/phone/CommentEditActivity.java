/*
 * Lets the user write a topic comment or a reply and posts it through the topic service. onCreate
 * reads requestCode, topicId, replyToCommentId and the replied-to name from the intent extras.
 * submitComment then picks postComment or replyComment from requestCode. A successful send shows a
 * toast, sets RESULT_OK and closes. A failed send shows a toast and keeps the text, and the back
 * button closes without setting a result.
 */
package com.evvinex.hanon.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.topic.model.CommentModel;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.phone.base.BaseActivity;

/**
 * 发表评论Activity
 */
public class CommentEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity_comment);
        backButton = (TextView) findViewById(R.id.back);
        sendButton = findViewById(R.id.send);
        contentEdit = (EditText) findViewById(R.id.content);

        bindClicks();
        // With no extras, every field keeps its default: requestCode 0 matches none of the cases
        // in submitComment, so sending does nothing, and topicId and replyToCommentId stay null.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            requestCode = params.getInt("requestCode");
            name = params.getString("name", "");
            if (!TextUtils.isEmpty(name)) {
                // For example, name abc shows 回复abc的评论 on the back button; with no name, the
                // layout's own text stays.
                backButton.setText(String.format("回复%1$s的评论", name));
            }
            topicId = params.getString("topicId", "");
            replyToCommentId = params.getString("replyToCommentId", "");
        }
    }

    private void bindClicks() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeEditor();
            }
        });
    }

    private void submitComment() {
        // Sending happens only when AppUtils.checkNetwork() returns false; otherwise the tap does
        // nothing.
        if (!AppUtils.checkNetwork()) {
            // The text is trimmed first, so text of only spaces or newlines counts as empty and
            // shows the empty-content toast.
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                AppUtils.showToast(this, R.string.empty_edit_content);
            } else {
                switch (requestCode) {
                    case REQ_CREATE_NEW_COMMENT:
                        // Under this code, a new comment is posted only when no reply target was
                        // passed; with replyToCommentId set, nothing is sent.
                        if (TextUtils.isEmpty(replyToCommentId)) {
                            RestClient.getClient()
                                      .getTopicService()
                                      .postComment(topicId, content, new RestCallback<CommentModel>() {
                                          @Override
                                          public void onSuccess(CommentModel result) {
                                              handleResponse(result);
                                          }

                                          public void handleResponse(CommentModel result) {
                                              // The returned model is not read, so any successful
                                              // response counts as sent.
                                              onSendSuccess();
                                          }

                                          @Override
                                          public void onFailure() {
                                              showSendFailure();
                                          }
                                      });
                        }
                        break;
                    case REQ_REPLY:
                    // Both reply codes send the same replyComment request, carrying
                    // replyToCommentId.
                    case REQ_REPLY_FOR_DETAIL:
                        RestClient.getClient()
                                  .getTopicService()
                                  .replyComment(topicId,
                                                content,
                                                replyToCommentId,
                                                new RestCallback<CommentModel>() {
                                                    @Override
                                                    public void onSuccess(CommentModel result) {
                                                        handleResponse(result);
                                                    }

                                                    public void handleResponse(CommentModel result) {
                                                        onSendSuccess();
                                                    }

                                                    @Override
                                                    public void onFailure() {
                                                        showSendFailure();
                                                    }
                                                });
                        break;
                }
            }
        }
    }


    /** 新建话题评论 */
    private static final int REQ_CREATE_NEW_COMMENT   = 0x07;
    /** 回复话题评论 */
    private static final int REQ_REPLY                = 0x06;
    /** 回复评论页回复评论 */
    private static final int REQ_REPLY_FOR_DETAIL     = 0x08;

    /**
     * These are copied from the extras in onCreate and read when the send button is tapped.
     */
    private int    requestCode;
    private String topicId;
    private String replyToCommentId;
    private String name;


    private TextView backButton;

    private View sendButton;

    private EditText contentEdit;


    private void onSendSuccess() {
        AppUtils.showToast(this, R.string.send_success);
        // RESULT_OK is set before finish so the caller receives it; DiscussActivity passes results
        // other than RESULT_CANCELED on to its fragment.
        setResult(RESULT_OK);
        finish();
    }

    private void closeEditor() {
        // Finishing without setResult returns RESULT_CANCELED to the caller, which DiscussActivity
        // does not pass on.
        finish();
    }

    private void showSendFailure() {
        // The activity stays open with the typed text so the user can try again.
        AppUtils.showToast(this, R.string.send_fail);
    }
}
