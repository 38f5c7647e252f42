package de.cyvonor.swr3.content.pojo;

import androidx.annotation.Nullable;

import de.cyvonor.swr3.content.ModuleType;

import java.util.ArrayList;

/**
 * The blocks of one page, in display order.
 */
public class ContentBlocks extends ArrayList<ContentBlock> {

    /**
     * Placeholders shown on the radio page until its content arrives: playlist, shows, podcasts.
     */
    public static ContentBlocks createEmptyRadioBlocks() {
        // The order of adding is the order the placeholders appear on the page.
        ContentBlocks blocks = new ContentBlocks();
        blocks.add(ContentBlock.Factory.createEmptyPlaylistBlock());
        blocks.add(ContentBlock.Factory.createEmptyShowBlock());
        blocks.add(ContentBlock.Factory.createEmptyPodcastBlock());
        return blocks;
    }

    /**
     * Placeholder page for news: a single empty news block.
     */
    public static ContentBlocks createEmptyNewsBlocks() {
        ContentBlocks blocks = new ContentBlocks();
        blocks.add(ContentBlock.Factory.createEmptyNewsBlock());
        return blocks;
    }

    /**
     * The first block of the given type, or null.
     */
    @Nullable
    public ContentBlock getContentByType(ModuleType type) {
        // Scans in display order, so with duplicate types the earliest block wins; an empty list
        // gives null.
        for (ContentBlock block : this) {
            if (block.getType() == type) {
                return block;
            }
        }
        return null;
    }
}
