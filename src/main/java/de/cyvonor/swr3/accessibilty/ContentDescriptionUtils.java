/*
 * Builds German screen-reader descriptions for player commands, "more" links and other controls.
 * Most results follow one pattern: a label, the word "Taste", then a "Doppeltippen, um …" hint,
 * joined by "; ". getCommandDescription and getContentMoreDescription map their inputs onto
 * AccessibilityAction values and reuse getActionDescription for shared cases. Callers must handle
 * null, which comes back for commands and actions that have no description.
 */
package de.cyvonor.swr3.accessibilty;

import de.cyvonor.swr3.content.ModuleType;
import de.cyvonor.swr3.interfaces.player.PlayerCommand;

import java.util.List;

@SuppressWarnings("StringBufferReplaceableByString")
public class ContentDescriptionUtils {
    /**
     * The %s templates are filled with String.format; those ending in "zu öffnen", "zu starten"
     * and similar expect a noun phrase as the argument.
     */
    public static final String DOUBLE_CLICK_TO = "Doppeltippen, um %s";
    public static final String DOUBLE_CLICK_TO_OPEN_DETAIL = "Doppeltippen, um Detailseite zu öffnen";
    public static final String CURRENTLY_PLAYING = "; wird gerade gespielt";
    public static final String DOUBLE_CLICK_TO_OPEN_BLANK = "Doppeltippen, um zu öffnen";
    private static final String DOUBLE_CLICK_TO_PAUSE = "Doppeltippen, um %s zu pausieren";
    private static final String DOUBLE_CLICK_TO_OPEN = "Doppeltippen, um %s zu öffnen";
    private static final String DOUBLE_CLICK_TO_START = "Doppeltippen, um %s zu starten";
    public static final String DOUBLE_CLICK_TO_CLOSE = "Doppeltippen, um %s zu schließen";
    private static final String DOUBLE_CLICK_TO_ALL = "Doppeltippen, für alle %s";
    public static final String BUTTON = "Taste";
    public static final String NAV_BACK = "Doppeltippen, um zurück zu navigieren";
    public static final String AUDIO_WAVE = "Audio Wave";
    private static final String MORE = "Mehr";
    /**
     * Separates the parts of one description. buildContentDescription joins with ";" and no space
     * instead.
     */
    private static final String SEPERATOR = "; ";

    /**
     * Example: a SHIFT_BACK command with number 15 gives "15 Sekunden zurück springen;
     * Doppeltippen, um 15 Sekunden zurück zu springen".
     */
    public static String getCommandDescription(PlayerCommand command) {
        String description;
        String number;
        // A missing number becomes an empty string, so the shift texts start directly with "
        // Sekunden" instead of failing.
        if (command.getNumber() == null) {
            number = "";
        } else {
            number = command.getNumber().toString();
        }
        // Switching on a null icon throws a NullPointerException.
        switch (command.getIcon()) {
            case START:
                description = getActionDescription(AccessibilityAction.PLAY);
                break;
            case PAUSE:
                description = getActionDescription(AccessibilityAction.PAUSE);
                break;
            case SWITCH_SONG:
                description = "Aktuellen Titel austauschen" + SEPERATOR
                        + String.format(DOUBLE_CLICK_TO, "den aktuellen Titel, gegen einen anderen auszutauschen");
                break;
            case GOOGLECAST:
                description = "Mit anderen Lautsprechern verbinden" + SEPERATOR
                        + String.format(DOUBLE_CLICK_TO, "die Audioausgabe auf einen anderen Lautsprecher oder Kopfhörer zu übergeben");
                break;
            case SHARING:
                description = getActionDescription(AccessibilityAction.SHARE);
                break;
            case SLEEP_TIMER:
                description = getActionDescription(AccessibilityAction.SLEEP_TIMER);
                break;
            case SHIFT_BACK:
                description = number + " Sekunden zurück springen" + SEPERATOR
                        + String.format(DOUBLE_CLICK_TO, number + " Sekunden zurück zu springen");
                break;
            case SHIFT_AHEAD:
                description = number + " Sekunden nach vorne springen" + SEPERATOR
                        + String.format(DOUBLE_CLICK_TO, number + " Sekunden nach vorne zu springen");
                break;
            // Any other icon has no description and returns null.
            default:
                description = null;
        }
        return description;
    }

    /**
     * Example: PODCAST gives "Mehr; Taste; Doppeltippen, für alle Podcasts". Types without a
     * dedicated action fall back to the generic detail-page hint.
     */
    public static String getContentMoreDescription(ModuleType moduleType) {
        switch (moduleType) {
            case PODCAST:
                return ContentDescriptionUtils.getActionDescription(AccessibilityAction.MORE_PODCAST);
            case PLAYLIST:
                return ContentDescriptionUtils.getActionDescription(AccessibilityAction.MORE_SONGS);
            case SHOWS:
                return ContentDescriptionUtils.getActionDescription(AccessibilityAction.MORE_SHOW);
            default:
                return MORE + SEPERATOR
                        + BUTTON + SEPERATOR
                        + DOUBLE_CLICK_TO_OPEN_DETAIL;
        }
    }

    /**
     * Example: PLAY gives "Abspielen; Taste; Doppeltippen, um Wiedergabe zu starten". SHARE and
     * SLEEP_TIMER return only their label.
     */
    public static String getActionDescription(AccessibilityAction action) {
        String description;
        switch (action) {
            case PLAY:
                description = action.getActionName() + SEPERATOR
                        + BUTTON + SEPERATOR
                        + String.format(DOUBLE_CLICK_TO_START, "Wiedergabe");
                break;
            case PAUSE:
                description = action.getActionName() + SEPERATOR
                        + BUTTON + SEPERATOR
                        + String.format(DOUBLE_CLICK_TO_PAUSE, "Wiedergabe");
                break;
            // Uses the literal "Zurück" as the label instead of action.getActionName().
            case BACK:
                description = "Zurück" + SEPERATOR
                        + BUTTON + SEPERATOR
                        + NAV_BACK;
                break;
            case SETTINGS:
                description = action.getActionName() + SEPERATOR
                        + BUTTON + SEPERATOR
                        + String.format(DOUBLE_CLICK_TO_OPEN, "die Einstellungen");
                break;
            case STUDIO_MAIL:
                description = action.getActionName() + SEPERATOR
                        + BUTTON + SEPERATOR
                        + String.format(DOUBLE_CLICK_TO_OPEN, action.getActionName());
                break;
            case RADIO_WIDGET:
                description = action.getActionName() + SEPERATOR
                        + BUTTON + SEPERATOR
                        + String.format(DOUBLE_CLICK_TO_START, "Live Radio");
                break;
            case MORE_SONGS:
            case MORE_PODCAST:
            case MORE_SHOW:
                description =
                        MORE + SEPERATOR
                                + BUTTON + SEPERATOR
                                + String.format(DOUBLE_CLICK_TO_ALL, action.getActionName());
                break;
            case DOWNLOAD:
                description = BUTTON + SEPERATOR
                        + String.format(DOUBLE_CLICK_TO, "Inhalt offline verfügbar zu machen");
                break;
            case SHARE:
            case SLEEP_TIMER:
                description = action.getActionName();
                break;
            // CLOSE, SKIP, SHIFT_BACK, SHIFT_AHEAD, CHROMECAST and LOCATION fall through to here
            // and get no description.
            default:
                return null;
        }
        return description;
    }

    public static String getAudioWaveDescription() {
        return AUDIO_WAVE;
    }

    /**
     * Puts currentName in front, for example "Podcast X; Abspielen; Taste; …". The result is null
     * whenever the action alone has no description.
     */
    public static String getActionDescription(String currentName, AccessibilityAction action) {
        String subDescription = getActionDescription(action);
        if (subDescription == null) return null;
        return currentName + SEPERATOR + subDescription;
    }

    /**
     * Joins the parts with ";" and puts nothing after the last part, so ["A", "B"] gives "A;B". An
     * empty list gives null instead of an empty string.
     */
    public static String buildContentDescription(List<String> parts) {
        if (parts.size() == 0) return null;
        StringBuilder contentBuilder = new StringBuilder();
        for (String part : parts) {
            contentBuilder.append(part);
            if (parts.indexOf(part) != parts.size() - 1) {
                contentBuilder.append(";");
            }
        }
        return contentBuilder.toString();
    }
}
