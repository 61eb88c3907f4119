/*
 * Walks the XML events of one config file, starting a WASdkConfig at the wa-sdk-config start tag
 * and adding a WAComponent for each component start tag after it. The parser reads the stream as
 * UTF-8, and parse is the only entry point.
 */
package com.wa.sdk.core;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one SDK config file:
 * <pre>
 * &lt;wa-sdk-config version="1.0"&gt;
 *     &lt;component plaf="WINGA" module="USR" class="..." /&gt;
 * &lt;/wa-sdk-config&gt;
 * </pre>
 */
public final class WASdkConfigParser {
    private static final String TAG_CONFIG = "wa-sdk-config";
    private static final String TAG_COMPONENT = "component";

    private WASdkConfigParser() {
    }

    /**
     * Closes the stream. Returns null when the document has no wa-sdk-config root.
     */
    public static WASdkConfig parse(InputStream in) throws XmlPullParserException, IOException {
        // The finally block closes the stream on every exit, including when the pull parser
        // throws.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            WASdkConfig config = null;
            // Only start tags count. A component that comes before any wa-sdk-config tag is
            // dropped because config is still null, and a second wa-sdk-config tag starts a fresh
            // config, discarding the components read before it.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if (TAG_CONFIG.equals(parser.getName())) {
                    config = new WASdkConfig(parser.getAttributeValue(null, "version"));
                } else if (TAG_COMPONENT.equals(parser.getName()) && config != null) {
                    // An absent attribute reaches WAComponent as null, since getAttributeValue
                    // returns null for a missing attribute.
                    config.addComponent(new WAComponent(parser.getAttributeValue(null, "plaf"),
                            parser.getAttributeValue(null, "module"), parser.getAttributeValue(null, "class")));
                }
            }
            return config;
        } finally {
            in.close();
        }
    }
}
