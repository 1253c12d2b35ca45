// Stand-in for the Tealium Media module's factory (com.tealium.media: Modules.media).
package com.tealium.media

import com.tealium.core.ModuleFactory
import com.tealium.core.Modules

object Media : ModuleFactory { override val name = "media" }

val Modules.media: ModuleFactory
    get() = Media
