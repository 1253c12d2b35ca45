// Stand-in for the Tealium TagManagementDispatcher (com.tealium.tagmanagementdispatcher); events stay in the Tealium stand-in, nothing is sent.
package com.tealium.tagmanagementdispatcher

import com.tealium.core.DispatcherFactory

class TagManagementDispatcher {
    companion object : DispatcherFactory { override val name = "TagManagementDispatcher" }
}
