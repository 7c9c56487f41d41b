// Stand-in for the Umeng update response (com.umeng.update, not served; named as the app calls it): the newer version's details a check found on the update server.
package com.umeng.update;

public class f {
    public final int versionCode;
    /** The version name. */
    public final String version;
    /** What changed. */
    public final String updateLog;
    /** The download address. */
    public final String path;

    public f(int versionCode, String version, String updateLog, String path) {
        this.versionCode = versionCode;
        this.version = version;
        this.updateLog = updateLog;
        this.path = path;
    }
}
