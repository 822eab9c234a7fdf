// Stand-in for the JPush SDK: the result of an alias operation.
package cn.jpush.android.api;

public class JPushMessage {
    private final String alias;
    private final int sequence;

    public JPushMessage(String alias, int sequence) {
        this.alias = alias;
        this.sequence = sequence;
    }

    public String getAlias() {
        return alias;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * This always returns 0 here, so every alias operation reads as a success. The real
     * JPushMessage carries the service's error code.
     */
    public int getErrorCode() {
        return 0;
    }
}
