package com.evvinex.hanon.task;

import android.os.AsyncTask;

import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.SimpleRestCallback;

import java.util.concurrent.CountDownLatch;

/**
 * Background task of the older phone screens: submitFeedback sends a feedback through
 * UtilsService.feedback and hands onPostExecute a Boolean, true when the server took it.
 */
public class AsyncTaskBase extends AsyncTask<String, Void, Object> {

    public void submitFeedback(String content, String contact) {
        execute(content, contact);
    }

    @Override
    protected Object doInBackground(String... params) {
        final boolean[] taken = new boolean[1];
        final CountDownLatch answered = new CountDownLatch(1);
        RestClient.getClient().getUtilsService().feedback(params[0], params[1], new SimpleRestCallback() {
            @Override
            public void onSuccess() {
                taken[0] = true;
                answered.countDown();
            }

            @Override
            public void onFailure() {
                answered.countDown();
            }
        });
        try {
            answered.await();
        } catch (InterruptedException e) {
            return false;
        }
        return taken[0];
    }
}
