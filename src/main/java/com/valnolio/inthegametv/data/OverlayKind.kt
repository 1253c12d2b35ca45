/*
 * Three overlay kinds; no behavior is attached to them here.
 */
package com.valnolio.inthegametv.data

enum class OverlayKind {
    SIDEBAR, POPUP, FULLSCREEN
}
