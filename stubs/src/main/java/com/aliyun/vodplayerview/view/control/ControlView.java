/* Stand-in for the Aliyun player demo module's control bar: shows the play speed. */
package com.aliyun.vodplayerview.view.control;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class ControlView extends TextView {
    public ControlView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setPadding(16, 8, 16, 8);
        setSpeedShow("1.0");
    }

    public void setSpeedShow(String speed) {
        setText(speed + "X");
    }
}
