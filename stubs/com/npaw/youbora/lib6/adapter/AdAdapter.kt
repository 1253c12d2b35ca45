// Stands in for the NPAW Youbora library's ad adapter (outside code; its analytics server is not reached).
package com.npaw.youbora.lib6.adapter

open class AdAdapter<T>(player: T?) : PlayerAdapter<T>(player)
