/*
 * Builds share payloads for songs and albums and opens a share board listing WEIXIN, WEIXIN_CIRCLE
 * and SINA. shareSong and shareAlbum fill a ShareParams with the id, type, title, images and a
 * link made from an id template, and share wraps the chosen image and the link into the web media.
 * When the user picks a platform, buildShareText records the channel on the same params and makes
 * platform-specific text, and a second ShareAction sends it. On success a toast is shown and the
 * params, now carrying the channel, go to ShareTracker.
 */
package com.evvinex.hanon.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.tracking.ShareTracker;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.b.c_2;
import com.umeng.socialize.media.g;
import com.umeng.socialize.media.i;
import com.umeng.socialize.shareboard.e_2;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtils {
    private static final String logTag = "ShareUtils";

    public static void init(Context context) {
    }

    /**
     * The %1$s placeholder is filled with the song or album id, so id 42 becomes the last path
     * segment before the query string.
     */
    public static final String SCORE_SHARE_URL = "http://share.example/score/new/%1$s?from=weixin";
    public static final String ALBUM_SHARE_URL = "http://share.example/album/new/%1$s?from=weixin";

    public static void shareSong(Activity activity, Song song) {
        ShareUtils.ShareParams params = new ShareParams();
        params.setId(song.getId()).setType(ShareParams.TYPE_SONG);
        // For songs the score image is the thumb, while the thumb image prefers the first score
        // image and falls back to the thumb when that is empty; getShareImage later picks the
        // thumb image for TYPE_SONG.
        params.setScoreImage(new g(activity, song.getThumb()));
        if (TextUtils.isEmpty(song.getFirstScoreImage())) {
            params.setThumbImage(new g(activity, song.getThumb()));
        } else {
            params.setThumbImage(new g(activity, song.getFirstScoreImage()));
        }
        // An empty title is replaced by the app name, so the link title and the share text never
        // come out blank.
        if (TextUtils.isEmpty(song.getTitle())) {
            params.setTitle(activity.getResources().getString(R.string.app_name));
        } else {
            params.setTitle(song.getTitle());
        }
        params.setUrl(String.format(SCORE_SHARE_URL, song.getId()));
        share(activity, params);
    }

    public static void shareAlbum(Activity activity, Album album) {
        ShareUtils.ShareParams params = new ShareParams();
        params.setId(album.getId()).setType(ShareParams.TYPE_ALBUM);

        params.setScoreImage(new g(activity, album.getThumb()));
        // There is no fallback here, but for albums getShareImage uses the score image, the album
        // thumb, so this value is not the one that gets shared.
        params.setThumbImage(new g(activity, album.getFirstScoreImage()));
        if (TextUtils.isEmpty(album.getTitle())) {
            params.setTitle(activity.getResources().getString(R.string.app_name));
        } else {
            params.setTitle(album.getTitle());
        }
        params.setUrl(String.format(ALBUM_SHARE_URL, album.getId()));
        share(activity, params);
    }

    private static void share(final Activity activity, final ShareParams shareParams) {
        // The image and link are fixed before the board opens; only the description depends on the
        // chosen platform, so it is set inside the click callback.
        final g umImage = shareParams.getShareImage();
        final i umWeb = new i(shareParams.getUrl());
        umWeb.a(umImage);
        umWeb.b(shareParams.getTitle());
        new ShareAction(activity)
                .setDisplayList(
                        c_2.WEIXIN,
                        c_2.WEIXIN_CIRCLE,
                        c_2.SINA
                ).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void a(e_2 boardItem, c_2 share_media) {
                // Runs on each board click, so the channel on the shared params is overwritten
                // each time and reflects the platform just picked when it reaches the tracker.
                String text = buildShareText(activity,share_media,shareParams);
                umWeb.a(text);
                new ShareAction(activity).withMedia(umWeb)
                        .setPlatform(share_media)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(c_2 media) {
                                Log.w(logTag, "start--->[" + media + "]");
                            }

                            @Override
                            public void onResult(c_2 media) {
                                Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
                                // Only a successful share is tracked; an error only shows a toast,
                                // and a cancel does nothing.
                                ShareTracker.sendShareTrack(shareParams);
                            }

                            @Override
                            public void onError(c_2 media, Throwable throwable) {
                                String errMsg = activity.getResources().getString(R.string.share_fail);
                                // The share_fail string is formatted with the fixed argument "1",
                                // so its placeholder shows the same value for every error.
                                Toast.makeText(activity, String.format(errMsg, "1"), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(c_2 media) {
                            }
                        }).share();
            }
        }).open();
    }

    /**
     * Maps WEIXIN to the moment key, WEIXIN_CIRCLE to the friend key and SINA to the weibo key;
     * any other platform leaves the channel unchanged and gets empty text.
     */
    private static final String buildShareText(Activity activity, c_2 share_media, final ShareParams shareParams) {
        String text = "";
        if(share_media == c_2.WEIXIN)shareParams.setChannel(ShareParams.WEIXIN_MOMENT_KEY);
        if(share_media == c_2.WEIXIN_CIRCLE)shareParams.setChannel(ShareParams.WEIXIN_FRIEND_KEY);
        if(share_media == c_2.SINA)shareParams.setChannel(ShareParams.SINA_KEY);
        // Both Weixin platforms use the wechat templates and SINA uses the weibo ones; in each,
        // the placeholder receives the title, and the type chooses between the song and album
        // wording.
        if(share_media == c_2.WEIXIN || share_media == c_2.WEIXIN_CIRCLE){
            if(shareParams.getType() == ShareParams.TYPE_SONG){
                text = String.format(activity.getResources().getString(R.string.wechat_content_song), shareParams.getTitle());
            } else {
                text = String.format(activity.getResources().getString(R.string.wechat_content_album), shareParams.getTitle());
            }
        }else if(share_media == c_2.SINA){
            if(shareParams.getType() == ShareParams.TYPE_SONG){
                text = String.format(activity.getResources().getString(R.string.weibo_content_song), shareParams.getTitle());
            } else {
                text = String.format(activity.getResources().getString(R.string.weibo_content_album), shareParams.getTitle());
            }
        }

        return text;
    }


    /**
     * A mutable holder whose setters return this for chaining; type is TYPE_SONG or TYPE_ALBUM and
     * stays 0, which is TYPE_SONG, if never set.
     */
    public static class ShareParams {
        public static final int TYPE_SONG = 0;
        public static final int TYPE_ALBUM = 1;
        public static final String WEIXIN_MOMENT_KEY = "weixin_moment";
        public static final String WEIXIN_FRIEND_KEY = "weixin_friend";
        public static final String SINA_KEY = "sina_weibo";

        String id;
        int type;
        String title;
        String url;
        String channel;
        g thumbImage;
        g scoreImage;

        public int getType() {
            return type;
        }

        public ShareParams setId(String id) {
            this.id = id;
            return this;
        }

        public ShareParams setType(int type) {
            this.type = type;
            return this;
        }

        public String getId() {
            return id;
        }

        public ShareParams setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public String getChannel() {
            return channel;
        }

        public ShareParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ShareParams setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public g getThumbImage() {
            return thumbImage;
        }

        public ShareParams setThumbImage(g thumbImage) {
            this.thumbImage = thumbImage;
            return this;
        }

        public g getScoreImage() {
            return scoreImage;
        }

        public ShareParams setScoreImage(g scoreImage) {
            this.scoreImage = scoreImage;
            return this;
        }

        /**
         * Songs share the thumb image and albums the score image; any other type keeps the initial
         * score image, the same result as an album.
         */
        public g getShareImage() {
            g shareImage = getScoreImage();
            switch (type) {
                case TYPE_SONG:
                    shareImage = getThumbImage();
                    break;
                case TYPE_ALBUM:
                    shareImage = getScoreImage();
                    break;
                default:
                    break;
            }
            return shareImage;

        }
    }
}
