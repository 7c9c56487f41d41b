// Stand-in for Umeng Share's SnsPlatform (com.umeng.socialize, not served; named as the app calls it): one row of the share board, whose platform the board listener is handed beside it.
package com.umeng.socialize.shareboard;

public class e_2 {
}
