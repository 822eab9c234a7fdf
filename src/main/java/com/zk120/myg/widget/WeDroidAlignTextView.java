/*
 * A TextView that turns on inter-word justification on Android 8.0 (API 26) or later; on earlier
 * versions the text keeps its normal, unjustified layout.
 */
package com.zk120.myg.widget;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView
 */
public class WeDroidAlignTextView extends TextView {

    public WeDroidAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
