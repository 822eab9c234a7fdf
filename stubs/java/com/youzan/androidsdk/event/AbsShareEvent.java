// Stand-in for the Youzan shop SDK: fired when the page asks to share.
package com.youzan.androidsdk.event;

import android.content.Context;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

public abstract class AbsShareEvent extends Event {
    public abstract void call(Context context, GoodsShareModel data);
}
