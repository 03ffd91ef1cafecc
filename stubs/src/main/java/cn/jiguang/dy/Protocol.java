/* Stand-in for JCore's internal Protocol: its Context field, which JCore set at start; JCore never starts here, so it stays null. */
package cn.jiguang.dy;

import android.content.Context;

public class Protocol {
    public static Context mContext;
}
