/*
 * A SAX handler that fills the shared NowIDLoginStatus instance as each element closes. The text
 * gathered since the last tag is trimmed and stored under the element's lower-cased name. Unknown
 * elements are ignored, and a field keeps its old value unless its element appears.
 */
package com.obmemex.nowid;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the login result XML into NowIDLoginStatus: each element's text goes to the field of the
 * same name (status, nowID, isLoggedIn, isEmailVerified, isBinded, fsa, netpassId, nowDollar,
 * nowDollarExpiryTime), matched without regard to case.
 */
public class LoginResultXmlHandler extends DefaultHandler {

    /**
     * Text of the current element. characters may deliver it in several chunks, so it is gathered
     * here.
     */
    private final StringBuilder text = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing on each start tag keeps a parent's leading text out of its child's value.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Uses the local name when the parser is namespace-aware, and the qualified name
        // otherwise.
        String name = (localName == null || localName.isEmpty() ? qName : localName).toLowerCase(Locale.ROOT);
        String value = text.toString().trim();
        NowIDLoginStatus status = NowIDLoginStatus.getInstance();
        switch (name) {
            case "status":
                status.setStatus(value);
                break;
            case "nowid":
                status.setNowID(value);
                break;
            case "isloggedin":
                status.setLoggedIn(isTrue(value));
                break;
            case "isemailverified":
                status.setEmailVerified(isTrue(value));
                break;
            case "isbinded":
                status.setBinded(isTrue(value));
                break;
            case "fsa":
                status.setFsa(value);
                break;
            case "netpassid":
                status.setNetpassId(value);
                break;
            case "nowdollar":
                // A missing or non-numeric value, such as "" or "N/A", sets the balance to 0.
                try {
                    status.setNowDollar(Double.parseDouble(value));
                } catch (NumberFormatException ex) {
                    status.setNowDollar(0);
                }
                break;
            case "nowdollarexpirytime":
                status.setNowDollarExpiryTime(value);
                break;
            default:
                break;
        }
        // Clearing after each end tag keeps a child's text out of a parent that closes next.
        text.setLength(0);
    }

    private static boolean isTrue(String value) {
        // Accepts "true" or "Y" in any case, or exactly "1". Anything else, including an empty
        // value, is false.
        return "true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value) || "1".equals(value);
    }
}
