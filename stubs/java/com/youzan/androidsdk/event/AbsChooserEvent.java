// Stand-in for the Youzan shop SDK: fired when the page asks for a file.
package com.youzan.androidsdk.event;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public abstract class AbsChooserEvent extends Event {
    public abstract void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException;
}
