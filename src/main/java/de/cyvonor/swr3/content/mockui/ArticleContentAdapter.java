/*
 * Adapter for article modules with a single row kind: every ContentEntryArticle uses the news
 * overview row layout.
 */
package de.cyvonor.swr3.content.mockui;

import androidx.lifecycle.LifecycleOwner;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.ContentEntryArticle;
import de.cyvonor.swr3.content.structure.BaseAdapter;
import de.cyvonor.swr3.content.structure.BaseViewHolder;
import de.cyvonor.swr3.home.NavigationDelegate;
import de.cyvonor.swr3.news.NewsOverviewItemViewHolder;

import java.util.Collections;

/**
 * News articles, each shown like a row of the news overview; a tap opens the article.
 */
public class ArticleContentAdapter extends BaseAdapter<ContentEntryArticle> {

    public ArticleContentAdapter() {
        // The diff compares entries by type and id; the only ContentItem matches
        // ContentEntryArticle instances, so its layout id is the sole view type.
        super(new SubContentDiff<>(), Collections.singletonList(new ContentItem<>(ContentEntryArticle.class, R.layout.item_news_overview,
                view -> new BaseViewHolder<ContentEntryArticle>(view) {
                    @Override
                    public void bind(ContentEntryArticle item, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate, ContentBlock contentBlock) {
                        // A new NewsOverviewItemViewHolder is made on each bind around the same
                        // item view, reusing the news overview's row binding with this bind's
                        // navigation delegate.
                        new NewsOverviewItemViewHolder(itemView, navigationDelegate).bind(item);
                    }
                })));
    }
}
