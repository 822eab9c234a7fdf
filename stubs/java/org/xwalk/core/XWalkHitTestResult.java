// Stand-in for Crosswalk's hit test result: what lies under the finger on the page.
package org.xwalk.core;

public class XWalkHitTestResult {
    public enum type { UNKNOWN_TYPE, IMAGE_TYPE, SRC_IMAGE_ANCHOR_TYPE }

    private final type mType;
    private final String mExtra;

    public XWalkHitTestResult(type hitType, String extra) {
        mType = hitType;
        mExtra = extra;
    }

    public type getType() {
        return mType;
    }

    public String getExtra() {
        return mExtra;
    }
}
