/*
 * Hosts a TopicCommentFragment for one topic, with the send button opening the fragment's comment
 * editor and the back button finishing. The fragment is created and committed in onCreate,
 * receives the topicId from the extras in onPostCreate, and is handed activity results other than
 * RESULT_CANCELED.
 */
package com.evvinex.hanon.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evvinex.hanon.R;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.frag.TopicCommentFragment;

/**
 * 话题讨论Activity
 */
public class DiscussActivity extends BaseActivity {
    private TopicCommentFragment discussFragment;
    private View                 backButton;
    private View                 sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity_discuss);
        backButton = findViewById(R.id.back);
        sendButton = findViewById(R.id.send);
        discussFragment = new TopicCommentFragment();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                discussFragment.openCommentEditor();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiscussActivity.this.finish();
            }
        });
        // replace installs the fragment created above, so the send listener and onPostCreate act
        // on the same instance.
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.content_frame, discussFragment)
                                   .commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the fragment field already exists; without extras, setParams is
        // never called.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            String topicId = params.getString("topicId", null);
            discussFragment.setParams(true, topicId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A closed editor returns RESULT_CANCELED and is dropped here, so backing out of the
        // comment editor never reaches the fragment.
        if (resultCode != RESULT_CANCELED) {
            discussFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
