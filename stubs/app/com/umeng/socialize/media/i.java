// Stand-in for Umeng Share's UMWeb (com.umeng.socialize, not served; named as the app calls it): a web page to share.
package com.umeng.socialize.media;

public class i {
    public final String url;
    public String title;
    public String description;

    public i(String url) {
        this.url = url;
    }

    /** Sets the thumb, which the system share sheet does not carry. */
    public void a(g thumb) {
    }

    /** Sets the title. */
    public void b(String title) {
        this.title = title;
    }

    /** Sets the description. */
    public void a(String description) {
        this.description = description;
    }
}
