// Stand-in for the Tealium Lifecycle module's factory (com.tealium.lifecycle: Modules.lifecycle).
package com.tealium.lifecycle

import com.tealium.core.ModuleFactory
import com.tealium.core.Modules

object Lifecycle : ModuleFactory { override val name = "lifecycle" }

val Modules.lifecycle: ModuleFactory
    get() = Lifecycle
