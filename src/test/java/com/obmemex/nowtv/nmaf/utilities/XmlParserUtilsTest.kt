/*
 * Checks that XmlParserUtils.parseDuration gives seconds both for an xs:duration attribute and for
 * a plain number of hours.
 */
package com.obmemex.nowtv.nmaf.utilities

import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.xmlpull.v1.XmlPullParserFactory

/** A manifest's duration attribute comes in seconds, as xs:duration or as a plain number of hours. */
@RunWith(RobolectricTestRunner::class)
class XmlParserUtilsTest {
    /**
     * Builds a one-tag MPD document; next() moves the parser onto that start tag so the attribute
     * can be read, with -1.0 as the default.
     */
    private fun duration(value: String): Double {
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(StringReader("<MPD mediaPresentationDuration=\"$value\"/>"))
        parser.next()
        return XmlParserUtils.parseDuration(parser, "mediaPresentationDuration", -1.0)
    }

    @Test fun aPlainNumberOfHoursComesInSecondsAsAnXsDurationDoes() {
        assertEquals(5400.0, duration("PT1H30M"), 0.0)
        // 1.5 hours times 3600 gives 5400 seconds, the same as PT1H30M.
        assertEquals(5400.0, duration("1.5"), 0.0)
    }
}
