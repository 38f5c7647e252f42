// Stand-in for the AT Internet analytics SDK's screen hit (a remote analytics service): a page view with its custom variables.
package com.atinternet.tracker;

public class Screen {

    private final Tracker tracker;
    private final String completeLabel;
    private final CustomVars customVars = new CustomVars();

    Screen(final Tracker tracker, final String name, final String chapter1, final String chapter2, final String chapter3) {
        this.tracker = tracker;
        completeLabel = Tracker.label(name, chapter1, chapter2, chapter3);
    }

    public CustomVars CustomVars() {
        return customVars;
    }

    public String getCompleteLabel() {
        return completeLabel;
    }

    public void sendView() {
        tracker.send("type=screen&p=" + completeLabel + "&s2=" + tracker.getLevel2() + customVars.toQuery());
    }
}
