// Stand-in for the AT Internet analytics SDK's custom variable (a remote analytics service).
package com.atinternet.tracker;

public class CustomVar {

    /** What the variable describes; the app's variables are sent as x1, x2, ... */
    public enum CustomVarType {
        App
    }

    private final int varId;
    private final String value;

    CustomVar(final int varId, final String value, final CustomVarType type) {
        this.varId = varId;
        this.value = value;
    }

    String toQuery() {
        return "&x" + varId + "=" + value;
    }
}
