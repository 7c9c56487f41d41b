/*
 * Builds a cursor-paged message list whose footer view drives every load. onCreate and the
 * bottom-of-list scroll listener ask the footer to load, the footer calls loadCursor with its
 * cursor, and the callback appends to the messages list that the adapter reads. The same list is
 * changed in place by the multi-select delete callback and emptied when a reply comes back, after
 * which the footer restarts paging. Deletions take effect locally at once, while the matching
 * server request runs with a callback that ignores the outcome.
 */
package com.evvinex.hanon.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.message.MessageModel;
import com.evvinex.hanon.api.message.model.Message;
import com.evvinex.hanon.helper.Constants;
import com.evvinex.hanon.listener.LoadMoreScrollListener;
import com.evvinex.hanon.listener.MultiChoiceDeleteCallback;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.widget.DiscussItemView;
import com.evvinex.hanon.phone.widget.LoadMoreView;
import com.evvinex.hanon.push.PushState;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages (replies and likes), paged by cursor. Opening it clears the new-message
 * badge of the Mine tab. A long press starts the multi-select delete; a sent reply reloads.
 */
public class MyNewsActivity extends BaseActivity {
    /**
     * Only a RESULT_OK returned under this request code makes onActivityResult reload the list.
     */
    private static final int REQ_REPLY = 6;

    /**
     * One list changed in place by loading, deleting and reloading; after each change the adapter
     * is refreshed with notifyDataSetChanged rather than given another list.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private ListView listView;
    private MessageAdapter adapter;
    private LoadMoreView footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity_news);
        listView = (ListView) findViewById(R.id.list);
        footer = new LoadMoreView(this, new LoadMoreView.LoadMoreListener() {
            // Page-number loading is left empty because this list pages by cursor only.
            @Override
            public void loadPage(int page, int count) {
            }

            @Override
            public void loadCursor(String cursor, int count) {
                RestClient.getClient().getMessageService().requestUserMessages(cursor, count, new RestCallback<MessageModel>() {
                    @Override
                    public void onSuccess(MessageModel model) {
                        // Each page is appended to the rows already shown, and the footer gets the
                        // next cursor and hasNext for its next loadCursor call.
                        messages.addAll(model.getWrapper().getList());
                        adapter.notifyDataSetChanged();
                        footer.onCursorLoaded(model.getWrapper().getNextCursor(), model.getWrapper().isHasNext());
                    }

                    @Override
                    public void onFailure() {
                        footer.onLoadFailed();
                    }
                });
            }
        });
        // Added before setAdapter and with isSelectable false, so a tap on the footer is not an
        // item click.
        listView.addFooterView(footer, null, false);
        adapter = new MessageAdapter(this);
        adapter.setData(messages);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onReachBottom() {
                // The loading check keeps repeated scroll events at the bottom from starting a
                // second request for the same cursor.
                if (!footer.isLoading()) {
                    footer.loadMore();
                }
            }
        });
        // In modal multi-choice mode a long press starts an action mode, and
        // MultiChoiceDeleteCallback calls the overrides below.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new MultiChoiceDeleteCallback(this, listView) {
            @Override
            public int getItemCount() {
                return messages.size();
            }

            @Override
            public boolean deleteItem(int position) {
                // remove(position) drops the row locally and also returns the message whose id is
                // sent; the ignored callback means the row stays gone whatever the server answers.
                RestClient.getClient().getMessageService().deleteMessageById(messages.remove(position).getId(), ignored);
                return true;
            }

            @Override
            public boolean deleteAll() {
                messages.clear();
                // The local list is cleared first, and the request is sent with an empty Object as
                // its body.
                RestClient.getClient().getMessageService().clearAllMessage(new Object(), ignored);
                return true;
            }

            @Override
            public void onItemsDeleted() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework that the menu was not changed.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        // Loads the first page; the footer passes its starting cursor to loadCursor.
        footer.loadMore();

        // Sent on every create with hasNew false, so whoever listens for this event turns the
        // new-message badge off.
        Intent read = new Intent(Constants.EVENT_NEW_MESSAGE);
        read.putExtra("hasNew", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(read);
    }

    /**
     * A field initializer runs when the instance is built, before onCreate, so the delete
     * overrides above can already use it.
     */
    private final RestCallback<Object> ignored = new RestCallback<Object>() {
        @Override
        public void onSuccess(Object o) {
        }

        @Override
        public void onFailure() {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_REPLY && resultCode == Activity.RESULT_OK) {
            // Reloads from scratch: clear the rows, refresh so the empty list shows, then let the
            // footer page again from the start.
            messages.clear();
            adapter.notifyDataSetChanged();
            footer.restart();
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void finish() {
        // clearOpened runs before MainActivity starts, so a later finish of this screen does not
        // start it again.
        super.finish();
        // Opened from a message push: leaving goes to the main screen.
        if (PushState.isOpened()) {
            PushState.clearOpened();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private static class MessageAdapter extends BaseListAdapter<Message> {
        private final Context context;

        MessageAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; the cast holds because the list passes only its own rows
            // here, and the footer is handled outside the adapter.
            DiscussItemView view = convertView == null ? new DiscussItemView(context) : (DiscussItemView) convertView;
            // The reply button starts CommentEditActivity for a result from this activity.
            view.bind(getItem(position), context);
            // bind makes the row clickable; the list keeps the touches for the long-press delete.
            view.setClickable(false);
            return view;
        }
    }
}
