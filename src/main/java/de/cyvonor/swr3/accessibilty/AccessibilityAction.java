/*
 * Lists the on-screen controls that get accessibility descriptions, each with a fixed German label
 * that ContentDescriptionUtils reads through getActionName() and builds into spoken text.
 */
package de.cyvonor.swr3.accessibilty;

public enum AccessibilityAction {
    CLOSE("Schließen"),
    BACK(""),
    SETTINGS("Einstellungen"),
    STUDIO_MAIL("Studio Mail"),
    RADIO_WIDGET("Radio einschalten"),
    PLAY("Abspielen"),
    PAUSE("Pausieren"),
    SKIP(""),
    SHIFT_BACK(""),
    SHIFT_AHEAD(""),
    CHROMECAST(""),
    SHARE("Teilen"),
    SLEEP_TIMER("Sleeptimer"),
    DOWNLOAD(""),
    MORE_SHOW("Sendungen"),
    MORE_SONGS("SONGS"),
    MORE_PODCAST("Podcasts"),
    LOCATION("Ort");
    private final String actionName;
    AccessibilityAction(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return this.actionName;
    }
}
