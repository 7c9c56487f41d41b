/*
 * Like button that shows an icon, an optional title and a count for a comment or a topic.
 * setComment and setTopic refresh the icon and count through updateView. A click runs toggleZan,
 * which asks a signed-out user to log in; otherwise it sends the like or unlike request and
 * updates the bound item and view from the server reply, or restores them on failure. Comments can
 * only be liked. Topics toggle both ways, with the count changed at once and corrected when the
 * reply arrives.
 */
package com.evvinex.hanon.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.topic.model.Comment;
import com.evvinex.hanon.api.topic.model.LikeInfo;
import com.evvinex.hanon.api.topic.model.Topic;
import com.evvinex.hanon.helper.AppUtils;

public class ZanView extends LinearLayout implements View.OnClickListener {

    /**
     * Used for the login prompt and for failure messages. The prompt appears only when this is an
     * Activity, and setActivity can replace the inflating context.
     */
    private Context context;

    private LinearLayout rootView;

    private Comment comment;
    private Topic topic;

    private ImageView icon;
    private TextView title;
    private TextView count;

    public ZanView(Context context) {
        super(context);
        init(context);
    }

    public ZanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        setOnClickListener(this);

        context = ctx;

        if (rootView == null) {
            // View.inflate with this view as root attaches the layout and returns the root, so
            // rootView is the ZanView itself.
            rootView = (LinearLayout) View.inflate(context, R.layout.weiget_zan_view, this);
            icon = (ImageView) rootView.findViewById(R.id.icon);
            title = (TextView) rootView.findViewById(R.id.title);
            count = (TextView) rootView.findViewById(R.id.count);
        }
        // Nothing is bound at construction, so this leaves the layout's own icon and count.
        updateView();
    }

    public void setComment(Comment comment) {
        this.comment = comment;
        updateView();
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
        updateView();
    }

    public void setActivity(Context activity) {
        this.context = activity;
    }

    public void setTitle(String text) {
        // Empty or null text hides the title entirely.
        if (TextUtils.isEmpty(text)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
        }
    }

    private void updateView() {
        // Guards calls made before the layout is inflated.
        if (rootView == null) {
            return;
        }
        if (comment != null) {
            count.setText("" + comment.getFavCount());
            if (comment.isFaved()) {
                icon.setImageResource(R.drawable.phone_zan_pressed);
            } else {
                icon.setImageResource(R.drawable.phone_zan);
            }
        }
        if (topic != null) {
            // If both a comment and a topic are bound, the topic's count and icon are set last and
            // win.
            count.setText("" + topic.getFavCount());
            if (topic.isFaved()) {
                icon.setImageResource(R.drawable.phone_zan_pressed);
            } else {
                icon.setImageResource(R.drawable.phone_zan);
            }
        }
    }

    @Override
    public void onClick(View v) {
        toggleZan();
    }

    public void toggleZan() {
        if (!AccountManager.hasLogin()) {
            // Without an Activity no dialog is shown, and the tap does nothing visible.
            if (context instanceof Activity) {
                PhonePromptDialog dialog = new PhonePromptDialog((Activity) context);
                dialog.show();
            }
            return;
        }
        if (comment != null) {
            if (comment.isFaved()) {
                // A liked comment cannot be unliked from here, so the tap is ignored.
                return;
            }
            // Only the icon changes before the reply; the count waits for the server's number.
            icon.setImageResource(R.drawable.phone_zan_pressed);
            final Comment tappedComment = comment;
            RestClient.getClient().getTopicService().likeComment(comment.getId(), new RestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    handleLikeInfo((LikeInfo) obj);
                }

                public void handleLikeInfo(LikeInfo likeInfo) {
                    int favCount = likeInfo.getFavCount();
                    // The reply goes to the comment that was tapped, even when the view has been
                    // cleared or bound to another comment while the request was in flight.
                    tappedComment.setFavCount(favCount);
                    tappedComment.setFaved(true);
                    ZanView.this.updateView();
                }

                @Override
                public void onFailure() {
                    // The comment stays not liked: the icon goes back to it, then the user is told.
                    ZanView.this.updateView();
                    AppUtils.showRequestFailure(ZanView.this.context);
                }
            });
        }

        // Runs after the comment branch, so with both bound a single tap sends both requests.
        if (topic != null) {
            // The replies go to the topic that was tapped, even when the view has been cleared or
            // bound to another topic while the request was in flight.
            final Topic tappedTopic = topic;
            if (topic.isFaved()) {
                // Optimistic unlike: a topic with 5 likes shows 4 and the plain icon before the
                // request returns.
                topic.setFaved(false);
                topic.setFavCount(topic.getFavCount() - 1);
                updateView();
                RestClient.getClient().getTopicService().dislikeTopic(topic.getId(), new RestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleLikeInfo((LikeInfo) obj);
                    }

                    public void handleLikeInfo(LikeInfo likeInfo) {
                        // A null reply keeps the optimistic values.
                        if (likeInfo != null) {
                            int favCount = likeInfo.getFavCount();
                            tappedTopic.setFavCount(favCount);
                            tappedTopic.setFaved(false);
                            ZanView.this.updateView();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Back to liked, and with the increment below the count returns from 4 to
                        // 5.
                        tappedTopic.setFaved(true);
                        // undo the optimistic decrement
                        tappedTopic.setFavCount(tappedTopic.getFavCount() + 1);
                        ZanView.this.updateView();
                        AppUtils.showRequestFailure(ZanView.this.context);
                    }
                });
            } else {
                // Optimistic like: a count of 5 becomes 6 at once.
                topic.setFaved(true);
                topic.setFavCount(topic.getFavCount() + 1);
                updateView();
                RestClient.getClient().getTopicService().likeTopic(topic.getId(), new RestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleLikeInfo((LikeInfo) obj);
                    }

                    public void handleLikeInfo(LikeInfo likeInfo) {
                        if (likeInfo != null) {
                            int favCount = likeInfo.getFavCount();
                            // The server count replaces the local guess; for example, 6 becomes 7
                            // if another like arrived meanwhile.
                            tappedTopic.setFavCount(favCount);
                            tappedTopic.setFaved(true);
                            ZanView.this.updateView();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Back to not liked, and with the decrement below the count returns from 6
                        // to 5.
                        tappedTopic.setFaved(false);
                        // undo the optimistic increment
                        tappedTopic.setFavCount(tappedTopic.getFavCount() - 1);
                        ZanView.this.updateView();
                        AppUtils.showRequestFailure(ZanView.this.context);
                    }
                });
            }
        }
    }
}
