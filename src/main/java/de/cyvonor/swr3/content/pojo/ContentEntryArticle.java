package de.cyvonor.swr3.content.pojo;

import de.cyvonor.swr3.content.SubContentType;

/**
 * A news article; its detail page is its webUrl.
 */
public class ContentEntryArticle extends ContentEntry {

    /**
     * Package-private; outside this package the Factory's placeholder is the way to make one.
     */
    ContentEntryArticle(SubContentType type) {
        super(type);
    }

    public static class Factory {

        public static SubContent createEmptyNews() {
            return new ContentEntryArticle(SubContentType.EMPTY_ARTICLE);
        }
    }
}
