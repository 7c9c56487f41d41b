/*
 * Declares a subclass of k that adds no members and inherits all of its behaviour.
 */
package com.evvinex.hanon;

import com.umeng.socialize.media.k;

public class WBShareActivity extends k {
}
