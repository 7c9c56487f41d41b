// Stand-in for Umeng Share's Config (com.umeng.socialize, not served): the debug switch the app sets.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
