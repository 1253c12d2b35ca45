/*
 * Pairs a VOD landing category model with a parent node ID string.
 */
package com.obmemex.nowplayer.model

import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

class M_VODCatItem(val parentNodeId: String, val vodItem: DataModels.NPXGetVodLandingListCategoryModel)
