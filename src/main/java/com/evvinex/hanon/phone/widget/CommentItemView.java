/*
 * Renders one comment row: avatar, author name, date, content with an optional coloured reply
 * prefix, a badge for the user's own comments, and a ZanView. The constructors inflate the layout
 * into this FrameLayout. Callers then set the activity and topic id and finally call setComment,
 * which hands the comment to zanView and fills every field. A click on the row opens a reply menu,
 * which needs the comment, the topic id and an Activity context to start the editor.
 */
package com.evvinex.hanon.phone.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.topic.model.BaseComment;
import com.evvinex.hanon.api.topic.model.Comment;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.phone.CommentEditActivity;
import com.evvinex.hanon.widget.PhonePromptDialog;
import com.evvinex.hanon.widget.ZanView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentItemView extends FrameLayout implements View.OnClickListener {

    ImageView avatar;
    TextView nameView;
    private TextView dateView;
    private TextView contentView;
    /**
     * Starts as the constructor context and is replaced by setActivity. The menu, the dialogs and
     * the reply intent all use it.
     */
    private Context context;
    private ZanView zanView;
    private SimpleDateFormat dateFormat;
    private View mineBadge;
    private Comment comment;
    private String topicId;

    public CommentItemView(Context context) {
        super(context);
        initViews(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommentItemView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Should run before the row is clicked, since the reply path casts context to Activity to
     * start the editor.
     */
    public void setActivity(Context activity) {
        context = activity;
        zanView.setActivity(context);
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
        zanView.setComment(comment);
        bindData();
    }

    private void bindData() {
        String replyName = null;
        boolean isMine = false;// 被回复的评论是不是我的
        BaseComment replyComment = comment.getReply();
        // The badge also shows when the comment answers one of the logged-in user's comments,
        // matched by username. When logged out, only comment.isMine counts.
        if (replyComment != null) {
            replyName = replyComment.getAuthor().getUsername();
            if (AccountManager.hasLogin()) {
                isMine = replyName.equals(AccountManager.accessAccount().getUsername());
            }
        }
        setContent(comment.getContent(), replyName);
        setIsMine(comment.isMine() || isMine);
        setName(comment.getAuthor().getUsername());
        // getCreateTime is read as epoch milliseconds and formatted as month-day hour:minute.
        setDate(dateFormat.format(new Date(comment.getCreateTime())));
        AppRequestQueue
                .getRequestQueue()
                .load(comment.getAuthor().getAvatar())
                .placeholder(R.drawable.default_avatar).into(avatar);
    }

    private void initViews(Context context) {
        this.context = context;
        setOnClickListener(this);
        // One formatter per row, built from the configuration locale when the row is created.
        dateFormat = new SimpleDateFormat("MM-dd hh:mm", context.getResources()
                .getConfiguration().locale);
        // Inflating with this as root attaches the layout's children to the FrameLayout, so the
        // lookups below search the row itself.
        View view = View.inflate(context, R.layout.phone_layout_item_discuss,
                this);
        avatar = (ImageView) view.findViewById(R.id.icon);
        nameView = (TextView) view.findViewById(R.id.name);
        dateView = (TextView) view.findViewById(R.id.date);
        contentView = (TextView) view.findViewById(R.id.content);
        zanView = (ZanView) view.findViewById(R.id.zan);
        mineBadge = view.findViewById(R.id.mine);
    }

    public void setImageResource(int resId) {
        avatar.setImageResource(resId);
    }

    public void setName(CharSequence name) {
        nameView.setText(name);
    }

    public void setDate(String dateStr) {
        dateView.setText(dateStr);
    }

    public void setContent(String content) {
        setContent(content, null);
    }

    public void setIsMine(boolean isMine) {
        if (isMine) {
            mineBadge.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not
            // it shows.
            mineBadge.setVisibility(INVISIBLE);
        }
    }

    public void setContent(String content, String replyTo) {
        // A null or empty replyTo gives plain content with no span.
        if (TextUtils.isEmpty(replyTo)) {
            contentView.setText(content);
        } else {
            String replyText = context.getResources().getString(
                    R.string.reply_text_at);
            // For example, replyTo "amy" and content "hi" give the prefix string followed by
            // "amy:hi". The blue span starts at the fixed offset 3 and runs for replyTo.length()
            // characters, here 3, ending before index 6.
            String fullText = replyText + replyTo + ":" + content;
            SpannableString string = new SpannableString(fullText);
            string.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(
                            R.color.phone_text_blue)), 3, 3 + replyTo.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(string);
        }
    }

    @Override
    public void onClick(View v) {
        showCommentMenu();
    }

    private void showCommentMenu() {
        // Logged-out users get a prompt dialog, but only when context is an Activity; otherwise
        // the click does nothing.
        if (!AccountManager.hasLogin()) {
            if (context instanceof Activity) {
                new PhonePromptDialog((Activity) context).show();
            }
            return;
        }
        // Own comments get no menu. Others get a reply/cancel dialog built from a custom view.
        if (!comment.isMine()) {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            View replyMenu = View.inflate(context, R.layout.phone_popup_discuss,
                    null);
            View reply = replyMenu.findViewById(R.id.reply);
            View cancel = replyMenu.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            CommentEditActivity.class);
                    intent.putExtra("name", comment.getAuthor().getUsername());
                    intent.putExtra("replyToCommentId", comment.getId());
                    intent.putExtra("topicId", topicId);
                    // Request code 8 goes both into the extras and to startActivityForResult, so
                    // the editor and the caller's onActivityResult see the same value.
                    intent.putExtra("requestCode", 8);
                    ((Activity) context).startActivityForResult(intent,
                            8);
                    dialog.dismiss();
                }
            });
            // Zero spacing on all sides lets the custom menu fill the dialog frame.
            dialog.setView(replyMenu, 0, 0, 0, 0);
            dialog.show();
        }

    }
}
