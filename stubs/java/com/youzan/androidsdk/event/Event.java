// Stand-in for the Youzan shop SDK: the common type of the events a YouzanBrowser fires.
package com.youzan.androidsdk.event;

public abstract class Event {
}
