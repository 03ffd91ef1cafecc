/* Stand-in for the Aliyun player demo module's SpeedValue: the play speeds. */
package com.aliyun.vodplayerview.view.more;

public enum SpeedValue {
    One, OneQuartern, OneHalf, Twice
}
