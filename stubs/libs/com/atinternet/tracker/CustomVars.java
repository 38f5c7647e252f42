// Stand-in for the AT Internet analytics SDK's custom variables (a remote analytics service): numbered values sent with a screen.
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.List;

public class CustomVars {

    private final List<CustomVar> vars = new ArrayList<>();

    public CustomVar add(final int varId, final String value, final CustomVar.CustomVarType type) {
        final CustomVar customVar = new CustomVar(varId, value, type);
        vars.add(customVar);
        return customVar;
    }

    String toQuery() {
        final StringBuilder query = new StringBuilder();
        for (final CustomVar var : vars) {
            query.append(var.toQuery());
        }
        return query.toString();
    }
}
