package com.obmemex.nowtv.nmaf.utilities;

import android.text.TextUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers for tag checks, attribute lookup and attribute parsing on an XmlPullParser.
 */
public class XmlParserUtils {

    /**
     * Groups: 1 sign, 3 years, 5 months, 7 days, 10 hours, 12 minutes, 14 seconds. Only seconds
     * may carry a fraction, and the time part needs the T separator.
     */
    private static final Pattern XS_DURATION_PATTERN =
            Pattern.compile(
                    "^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?"
                            + "(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$");

    /**
     * Returns whether the current parser is positioned at an end tag with the specified name.
     *
     * @param xpp The parser.
     * @param name The name.
     * @return True if the current parser is positioned at an end tag with the specified name, false
     *     otherwise.
     */
    public static boolean isEndTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return isEndTag(xpp) && xpp.getName().equals(name);
    }

    /**
     * Returns whether the current parser is positioned at an end tag.
     *
     * @param xpp The parser.
     * @return True if the current parser is positioned at an end tag, false otherwise.
     */
    public static boolean isEndTag(XmlPullParser xpp) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.END_TAG;
    }

    /**
     * Returns whether the current parser is positioned at a start tag with the specified name.
     *
     * @param xpp The parser.
     * @param name The name.
     * @return True if the current parser is positioned at a start tag with the specified name, false
     *     otherwise.
     */
    public static boolean isStartTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return isStartTag(xpp) && xpp.getName().equals(name);
    }

    /**
     * Returns whether the current parser is positioned at a start tag.
     *
     * @param xpp The parser.
     * @return True if the current parser is positioned at a start tag, false otherwise.
     */
    public static boolean isStartTag(XmlPullParser xpp) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.START_TAG;
    }

    /**
     * returns whether the element specified in the parser is equivalent to the element being
     * searched.  Allows ignoring of the tag prefix, like 'ns2:tag'
     *
     * @param xpp The parser.
     * @param name The name.
     * @return True if the current element name matches the provided name.
     */
    public static boolean isStartTagIgnorePrefix(XmlPullParser xpp, String name)
            throws XmlPullParserException {
        return isStartTag(xpp) && stripPrefix(xpp.getName()).equals(name);
    }

    /**
     * Returns the value of the specified attribute, or null if the attribute wasn't found.
     *
     * @param xpp The parser.
     * @param name The name of the attribute.
     * @return The value of the specified attribute, or null if the attribute wasn't found.
     */
    public static String getAttributeValue(XmlPullParser xpp, String name) {
        int attrCount = xpp.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            if (xpp.getAttributeName(i).equals(name)) {
                return xpp.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * Returns the value of the specified attribute, or null if the attribute wasn't found.  Allows
     * ignoring of the attribute prefix, like 'ns2:attribute="hello world"'
     *
     * @param xpp The parser.
     * @param name The name of the attribute.
     * @return The value of the specified attribute, or null if the attribute wasn't found.
     */
    public static String getAttributeValueIgnorePrefix(XmlPullParser xpp, String name) {
        int attrCount = xpp.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            if (stripPrefix(xpp.getAttributeName(i)).equals(name)) {
                return xpp.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * Drops everything up to the first colon, so "ns2:tag" becomes "tag". A name without a colon
     * is returned unchanged.
     */
    private static String stripPrefix(String input) {
        int index = input.indexOf(':');
        if (index == -1) {
            return input;
        }
        return input.substring(index + 1);
    }

    /**
     * Reads and ignores the rest of the current tag, including any nested tags.
     *
     * @param xpp The parser.
     */
    public static void maybeSkipTag(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Does nothing unless the parser is on a start tag. Otherwise it stops on the matching end
        // tag, not after it.
        if (!isStartTag(xpp)) {
            return;
        }
        // Nested start tags raise the depth and end tags lower it. For <a><b/></a> the depth goes
        // 1, 2, 1, 0 and the loop ends on </a>.
        int depth = 1;
        while (depth != 0) {
            xpp.next();
            if (isStartTag(xpp)) {
                depth++;
            } else if (isEndTag(xpp)) {
                depth--;
            }
        }
    }

    /**
     * Parses an xs:duration attribute value.
     *
     * @param parser The parser from which to read.
     * @param name The attribute name.
     * @param defaultValue The default value.
     * @return The parsed value, or the default value if the attribute if missing.
     */
    public static double parseDuration(XmlPullParser parser, String name, double defaultValue) {
        // Looks the attribute up with a null namespace. Only a missing attribute yields
        // defaultValue; an empty or malformed one is still parsed.
        String value = parser.getAttributeValue(null, name);
        if (value != null) {
            return parseXsDuration(value);
        } else {
            return defaultValue;
        }
    }

    /**
     * Parses a string containing the xs:duration datatype, for example "PT1.5S".
     *
     * @param value The string to parse.
     * @return The parsed duration in seconds; a plain number is taken as hours.
     */
    private static double parseXsDuration(String value) {
        Matcher matcher = XS_DURATION_PATTERN.matcher(value);
        if (matcher.matches()) {
            boolean negated = !TextUtils.isEmpty(matcher.group(1));
            // Durations containing years and month aren't completely defined. We assume there are
            // about 30.437 days in a month, and 365.242 days in a year
            String years = matcher.group(3);
            // Example: "PT1M30S" gives 90.0 and "-P1D" gives -86400.0. Each unit present is added
            // in, and the sign is applied once at the end.
            double durationSeconds = years != null ? Double.parseDouble(years) * 31556908 : 0;
            String months = matcher.group(5);
            durationSeconds += months != null ? Double.parseDouble(months) * 2629739 : 0;
            String days = matcher.group(7);
            durationSeconds += days != null ? Double.parseDouble(days) * 86400 : 0;

            String hours = matcher.group(10);
            durationSeconds += hours != null ? Double.parseDouble(hours) * 3600 : 0;
            String minutes = matcher.group(12);
            durationSeconds += minutes != null ? Double.parseDouble(minutes) * 60 : 0;
            String seconds = matcher.group(14);
            durationSeconds += seconds != null ? Double.parseDouble(seconds) : 0;
            return negated ? -durationSeconds : durationSeconds;
        } else {
            return Double.parseDouble(value) * 3600;
        }
    }


    /**
     * Parses an int attribute value.
     *
     * @param parser The parser from which to read.
     * @param name The attribute name.
     * @param defaultValue The default value.
     * @return The parsed value, or the default value if the attribute if missing.
     */
    public static int parseInt(XmlPullParser parser, String name, int defaultValue) {
        String value = parser.getAttributeValue(null, name);
        // defaultValue is returned only when the attribute is absent. A non-numeric value throws
        // NumberFormatException.
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    protected static long parseLong(XmlPullParser parser, String name, long defaultValue) {
        String value = parser.getAttributeValue(null, name);
        // As with parseInt, a present but non-numeric value throws NumberFormatException rather
        // than falling back to defaultValue.
        return value != null ? Long.parseLong(value) : defaultValue;
    }

    protected static String parseString(XmlPullParser parser, String name, String defaultValue) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? value : defaultValue;
    }

}
