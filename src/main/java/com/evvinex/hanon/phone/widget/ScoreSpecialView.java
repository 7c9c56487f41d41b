/*
 * Card view for a score special item: it inflates its layout into itself and shows a title, a like
 * count and a comment count. The cover image is handed out through getImageView so the caller can
 * load it.
 */
package com.evvinex.hanon.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinex.hanon.R;

public class ScoreSpecialView extends RelativeLayout {

    private RelativeLayout rootView;
    private ImageView coverImage;

    private TextView zanNumView;
    private TextView titleView;
    private TextView commentCountView;

    public ScoreSpecialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    public ScoreSpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public ScoreSpecialView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // View.inflate with this view as root returns that root, so rootView is this
        // RelativeLayout and the lookups search the inflated children.
        this.rootView = (RelativeLayout) View.inflate(getContext(), R.layout.phone_weiget_score_special, this);
        this.coverImage = (ImageView) this.rootView.findViewById(R.id.score_special_top_pic);
        this.zanNumView = (TextView) this.rootView.findViewById(R.id.score_special_top_zanNum);
        this.titleView = (TextView) this.rootView.findViewById(R.id.score_special_top_sel);
        this.commentCountView = (TextView)this.rootView.findViewById(R.id.comment_count);
    }

    public ImageView getImageView(){
        return this.coverImage;
    }


    public void setTitle(String title){
        this.titleView.setText(title);
    }

    /**
     * The number is turned into text by concatenation because setText(int) would treat it as a
     * resource id. setCommentCount does the same.
     */
    public void setZanNum(int zanNum){
        zanNumView.setText(""+zanNum);
    }

    public void setCommentCount(int count){
        this.commentCountView.setText(""+count);
    }
}
