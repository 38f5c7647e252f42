package de.cyvonor.swr3.home;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.ModuleType;

/**
 * The pages of the home screen, in pager order, with the content modules each one shows.
 */
public enum HomePage {
    RADIO(R.string.home_page_radio, R.drawable.ic_radio,
            ModuleType.PLAYLIST, ModuleType.SHOWS, ModuleType.PODCAST, ModuleType.LIVESTREAM, ModuleType.BANNER),
    NOW(R.string.home_page_now, R.drawable.ic_aktuell,
            ModuleType.NEWS, ModuleType.BREAKING, ModuleType.NEWS_PLAYLIST, ModuleType.TRAFFIC, ModuleType.WEATHER),
    USER(R.string.home_page_user, R.drawable.ic_favorites,
            ModuleType.SONGS_OFFLINE, ModuleType.PODCAST_OFFLINE, ModuleType.SHOWS_OFFLINE);

    @StringRes
    private final int titleRes;
    @DrawableRes
    private final int iconRes;
    private final ModuleType[] modules;

    HomePage(@StringRes int titleRes, @DrawableRes int iconRes, ModuleType... modules) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.modules = modules;
    }

    public int getPosition() {
        return ordinal();
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    /**
     * The page that shows the named module (a module type name, in any case); the first page when
     * no page shows it.
     */
    public static HomePage getPageForModule(String module) {
        for (HomePage page : values()) {
            for (ModuleType type : page.modules) {
                if (type.name().equalsIgnoreCase(module)) {
                    return page;
                }
            }
        }
        return RADIO;
    }

    /**
     * The page of the given name, in any case; the first page for an unknown name.
     */
    public static HomePage getPageForName(String name) {
        for (HomePage page : values()) {
            if (page.name().equalsIgnoreCase(name)) {
                return page;
            }
        }
        return RADIO;
    }
}
