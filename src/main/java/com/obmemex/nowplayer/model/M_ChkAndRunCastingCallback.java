/*
 * Reports a casting proxy action result with success and cache-origin flags.
 */
package com.obmemex.nowplayer.model;

import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;

public interface M_ChkAndRunCastingCallback {
    void completion(boolean success, boolean isFromCache, final NMAFSTBCompanion.ProxyActionOutputModel actualData);
}
