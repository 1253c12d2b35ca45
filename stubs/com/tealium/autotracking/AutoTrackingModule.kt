// Stand-in for the Tealium AutoTracking module's factory (com.tealium.autotracking: Modules.autoTracking).
package com.tealium.autotracking

import com.tealium.core.ModuleFactory
import com.tealium.core.Modules

object AutoTracking : ModuleFactory { override val name = "autoTracking" }

val Modules.autoTracking: ModuleFactory
    get() = AutoTracking
