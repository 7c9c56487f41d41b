// Stand-in for Umeng Share's SHARE_MEDIA (com.umeng.socialize, not served; named as the app calls it): the platforms the app offers.
package com.umeng.socialize.b;

public enum c_2 {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博");

    /** The name the share board shows. */
    public final String label;

    c_2(String label) {
        this.label = label;
    }
}
