/*
 * Stores newRating only when isSetAdditionalRating is true, the model is non-null and its data has
 * status true; otherwise the rating is untouched.
 */
package com.obmemex.nowplayer.view.ondemand

import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels

internal fun handleRatingOutput(
    rating: VODDetail2.RatingState,
    newRating: Int,
    model: DataModels.NPXSetRatingOutputModel?,
    isSetAdditionalRating: Boolean
) {
    if (!isSetAdditionalRating) return
    if (model == null) return

    val data = model.data
    if (data != null && data.status) {
        rating.rating = newRating
    }
}
