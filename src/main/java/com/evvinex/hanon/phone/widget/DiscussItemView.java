/*
 * Renders one entry of a message list: the sender's avatar, name and time, the comment the message
 * refers to, and either the reply text or a like notice. bind() fills all of these from a Message
 * and then wires up click handling. Tapping the reply view opens CommentEditActivity for a result
 * with request code 6, so the bound context must be an Activity. The two like icons are loaded
 * once into a static array that every instance shares.
 */
package com.evvinex.hanon.phone.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.message.model.Message;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.phone.CommentEditActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DiscussItemView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private SimpleDateFormat dateFormat;

    ImageView avatar;
    TextView nameView;
    private TextView dateView;
    private TextView contentView;
    private View replyView;
    private Message message;
    private TextView resourceView;

    /**
     * Shared by all instances and filled by the first initView call. Index 1 is the icon that
     * showLiked puts before its text. Bounds are set when the icons load so that ImageSpan can
     * size them.
     */
    public static Drawable[] zanDrawables;

    public DiscussItemView(Context context) {
        super(context);
        initView(context);
    }

    public DiscussItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscussItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor calls this. The layout is inflated with this view as parent, so the
     * children found below live inside this FrameLayout.
     */
    private void initView(Context context) {
        this.context = context;
        View view = View.inflate(this.context, R.layout.phone_layout_item_discuss_my, this);
        // icon
        avatar = (ImageView) view.findViewById(R.id.icon);
        // name
        this.nameView = (TextView) view.findViewById(R.id.name);
        // date
        this.dateView = (TextView) view.findViewById(R.id.date);
        // content
        this.contentView = (TextView) view.findViewById(R.id.content);
        // reply
        replyView = view.findViewById(R.id.reply);
        resourceView = (TextView) view.findViewById(R.id.content_resource);
        //日期的显示格式
        dateFormat = new SimpleDateFormat("MM-dd hh:mm", getResources().getConfiguration().locale);

        //赞的图标
        if(zanDrawables == null){
            zanDrawables = new Drawable[]{getResources().getDrawable(R.drawable.phone_zan), getResources().getDrawable(R.drawable.phone_zan_pressed)};
            zanDrawables[0].setBounds(0,0,zanDrawables[0].getMinimumWidth(),zanDrawables[0].getMinimumHeight());
            zanDrawables[1].setBounds(0,0,zanDrawables[1].getMinimumWidth(),zanDrawables[1].getMinimumHeight());
        }

    }

    /**
     * Type 1 is a like: it hides the reply button and shows a fixed notice, while any other type
     * shows the replied comment. The context passed here replaces the one from construction and is
     * the one onClick later casts to Activity. Listeners go on both this view and the reply view,
     * but onClick only acts on the reply id.
     */
    public void bind(Message message, Context context){
        this.message = message;
        this.context = context;
        //设置上下文资源
        setContentResource(this.message.getComment());
        if(1 == this.message.getType()){
            showLiked();
        }else{
            setContent(this.message.getRepliedComment());
        }
        setName(this.message.getFromUser().getUsername());
        // getCreateTime is passed straight to Date, so it is read as milliseconds since the epoch.
        setDate(dateFormat.format(new Date(this.message.getCreateTime())));
        // The default avatar shows until the sender's avatar finishes loading.
        AppRequestQueue.getRequestQueue().load(this.message.getFromUser().getAvatar())
                .placeholder(R.drawable.default_avatar)
                .into(avatar);
        setOnClickListener(this);
        replyView.setOnClickListener(this);
    }

    public void setImageResource(int resId) {
        this.avatar.setImageResource(resId);
    }

    public void setName(CharSequence name) {
        this.nameView.setText(name);
    }

    public void setDate(String time) {
        this.dateView.setText(time);
    }

    /**
     * The empty-string concatenation turns a null comment into the text "null" instead of failing.
     * No name is passed, so showContent takes its plain-text path.
     */
    public void setContent(String content){
        showContent(""+content, null);
    }
    public void showLiked(){
        this.replyView.setVisibility(View.GONE);
        // The span covers only the first character, so the pressed like icon is drawn in place of
        // that character and the rest of the notice stays as text.
        SpannableString spannableString = new SpannableString("赞 了您的评论");
        spannableString.setSpan(new ImageSpan(zanDrawables[1]), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
    }
    public void showContent(String content, String name){
        // Undoes the GONE that showLiked may have set on this view.
        this.replyView.setVisibility(View.VISIBLE);
        // With a null or empty name the content is shown unchanged; otherwise the name, a colon
        // and the content are joined and partly coloured blue.
        if(TextUtils.isEmpty(name)){
            this.contentView.setText(content);
        }else{
            int len = name.length();
            SpannableString ss = new SpannableString(""+name+":"+content);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.phone_text_blue)), 2, 3 + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.contentView.setText(ss);
        }
    }

    public void setContentResource(String resource){
        // Like setContent, a null resource is shown as the text "null".
        resourceView.setText(""+resource);
    }
    /**
     * Only the reply view's id is handled, so clicks on the item itself fall to default and do
     * nothing. The sender name, comment id and topic id go to the editor. The number 6 is sent
     * both as an extra and as the result code, and the cast throws ClassCastException if the bound
     * context is not an Activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reply:{
                Intent intent = new Intent(context, CommentEditActivity.class);
                intent.putExtra("name", message.getFromUser().getUsername());
                intent.putExtra("requestCode", 6);
                intent.putExtra("replyToCommentId", message.getCommentId());
                intent.putExtra("topicId", message.getTopicId());
                ((Activity)context).startActivityForResult(intent, 6);
            }
            break;
            default:
        }
    }

}
