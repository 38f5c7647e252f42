/*
 * Shows banner entries through the base adapter, diffing with SubContentDiff, with
 * BannerContentItem as its only item type.
 */
package de.cyvonor.swr3.banner

import de.cyvonor.swr3.content.mockui.SubContentDiff
import de.cyvonor.swr3.content.structure.BaseAdapter
import de.cyvonor.swr3.content.pojo.ContentEntryBanner

class BannerContentAdapter : BaseAdapter<ContentEntryBanner>(SubContentDiff(), listOf(BannerContentItem()))
