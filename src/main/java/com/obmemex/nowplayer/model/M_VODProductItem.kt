/*
 * Pairs a VOD landing product model with a parent node ID string.
 */
package com.obmemex.nowplayer.model

import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

class M_VODProductItem(val parentNodeId: String, val vodItem: DataModels.NPXGetVodLandingListProductModel)
