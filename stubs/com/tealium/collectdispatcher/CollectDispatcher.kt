// Stand-in for the Tealium CollectDispatcher (com.tealium.collectdispatcher); events stay in the Tealium stand-in, nothing is sent.
package com.tealium.collectdispatcher

import com.tealium.core.DispatcherFactory

class CollectDispatcher {
    companion object : DispatcherFactory { override val name = "CollectDispatcher" }
}
