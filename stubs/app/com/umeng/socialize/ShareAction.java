// Stand-in for Umeng Share's ShareAction (com.umeng.socialize, not served): the share board is a list dialog, and a share goes to the system share sheet.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.b.c_2;
import com.umeng.socialize.media.i;
import com.umeng.socialize.shareboard.e_2;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * {@link #open()} shows the board with one row per platform and hands the pick to the board
 * listener. {@link #share()} sends the web page's title, text and link through the system share
 * sheet in place of the platform's app, and reports to the share listener.
 */
public class ShareAction {
    private final Activity activity;
    private c_2[] displayList = c_2.values();
    private ShareBoardlistener boardListener;
    private i media;
    private c_2 platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(c_2... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    public ShareAction withMedia(i media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(c_2 platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int k = 0; k < displayList.length; k++) {
            names[k] = displayList[k].label;
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boardListener.a(new e_2(), displayList[which]);
            }
        }).show();
    }

    public void share() {
        listener.onStart(platform);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, media.title)
                .putExtra(Intent.EXTRA_TEXT, media.description + "\n" + media.url);
        try {
            activity.startActivity(Intent.createChooser(send, platform.label));
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, e);
            return;
        }
        listener.onResult(platform);
    }
}
