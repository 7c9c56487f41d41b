// Stand-in for the Umeng update response (com.umeng.update, not served; named as the app calls it): the details of a newer version, which the stand-in never finds.
package com.umeng.update;

public class f {
}
