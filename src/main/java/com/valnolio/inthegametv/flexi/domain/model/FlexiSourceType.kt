/*
 * The kinds of data document a flexi reads; FlexiData maps unknown names to XML.
 */
package com.valnolio.inthegametv.flexi.domain.model

enum class FlexiSourceType {
    XML, VAST
}
