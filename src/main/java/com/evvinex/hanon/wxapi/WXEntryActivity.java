/*
 * Declares an empty class whose behaviour comes entirely from the imported superclass.
 */
package com.evvinex.hanon.wxapi;

import com.umeng.weixin.a.a_2;

public class WXEntryActivity extends a_2 {
}
