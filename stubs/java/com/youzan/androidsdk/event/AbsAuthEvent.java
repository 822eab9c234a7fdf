// Stand-in for the Youzan shop SDK: fired when the page needs the signed-in user.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent extends Event {
    public abstract void call(Context context, boolean needLogin);
}
