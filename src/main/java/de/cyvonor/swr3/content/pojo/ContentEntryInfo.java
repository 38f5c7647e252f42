/*
 * Wraps an in-app InfoData as a content entry of type INFO. Equality looks only at title, subtitle
 * and web URL, so two infos with the same text and link count as equal whatever their ids.
 */
package de.cyvonor.swr3.content.pojo;

import de.cyvonor.swr3.content.SubContentType;
import de.cyvonor.swr3.news.breaking.InfoData;

import java.util.Objects;

/**
 * An info message made in the app, shown like a breaking entry.
 */
public class ContentEntryInfo extends ContentEntry {

    public ContentEntryInfo(InfoData infoData) {
        super(SubContentType.INFO, infoData);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContentEntryInfo)) {
            return false;
        }
        ContentEntryInfo other = (ContentEntryInfo) o;
        // Two entries with null in the same field still match, because Objects.equals treats two
        // nulls as equal.
        return Objects.equals(getTitle(), other.getTitle())
                && Objects.equals(getSubtitle(), other.getSubtitle())
                && Objects.equals(getWebUrl(), other.getWebUrl());
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal entries land in the same
        // hash bucket.
        return Objects.hash(getTitle(), getSubtitle(), getWebUrl());
    }
}
