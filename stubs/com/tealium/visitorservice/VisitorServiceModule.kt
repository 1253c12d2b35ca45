// Stand-in for the Tealium VisitorService module's factory (com.tealium.visitorservice: Modules.visitorService).
package com.tealium.visitorservice

import com.tealium.core.ModuleFactory
import com.tealium.core.Modules

object VisitorService : ModuleFactory { override val name = "visitorService" }

val Modules.visitorService: ModuleFactory
    get() = VisitorService
