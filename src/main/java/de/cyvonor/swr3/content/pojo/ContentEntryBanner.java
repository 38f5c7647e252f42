package de.cyvonor.swr3.content.pojo;

import com.google.gson.annotations.SerializedName;

import de.cyvonor.swr3.content.SubContentType;

/**
 * A teaser banner: an image, a text (the subtitle) and a deep link.
 */
public class ContentEntryBanner extends ContentEntry {

    /**
     * Both fields are null when missing; Gson matches the key "bannerURL" exactly, capitals
     * included.
     */
    @SerializedName("bannerURL")
    private String bannerURL;

    @SerializedName("deeplink")
    private String deeplink;

    public ContentEntryBanner() {
        super(SubContentType.BANNER);
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
