/*
 * Holds a raw byte payload under a namespace fixed at construction and converts it to and from
 * XML. fromXML reads base64 text from a data element until the closing query tag. payloadToXML
 * writes the bytes back as a single base64 data element. The bytes can be replaced at any time
 * through setData.
 */
package com.beltenor.base.beans;

import android.util.Base64;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IgrsCommonBean extends IgrsBaseBean {

    private static final long serialVersionUID = 1L;
    private final String xmlns;
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public String getDataString() {
        // Decodes with the platform default charset, and throws NullPointerException while no data
        // has been set or parsed.
        return new String(data);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public IgrsCommonBean(final String xmlns) {
        this.xmlns = xmlns;
    }

    public IgrsCommonBean(final String xmlns, final byte[] data) {
        this.xmlns = xmlns;
        this.data = data;
    }

    public String getXmlns() {
        return xmlns;
    }

    @Override
    public void fromXML(final XmlPullParser parser) throws Exception {
        boolean done = false;
        // Consumes parser events until the end tag of query; a parser or IO error stops the loop
        // early and keeps whatever data was already decoded.
        while (!done) {
            try {
                int eventType = parser.next();
                // getName is null for text events, but tagName is dereferenced only inside the
                // start and end tag branches.
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName.equals("data")) {
                        try {
                            // nextText leaves the parser on the data end tag; a decode failure is
                            // printed and the previous data stays as it was.
                            data = Base64.decode(parser.nextText(), Base64.DEFAULT);
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tagName.equals("query")) {
                        done = true;
                    }
                }
            } catch (final XmlPullParserException e) {
                e.printStackTrace();
                break;
            } catch (final IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public String getChildElement() {
        return "query";
    }

    @Override
    public String getNamespace() {
        return xmlns;
    }

    @Override
    public String payloadToXML() {
        final StringBuilder builder = new StringBuilder();
        // Null data yields an empty payload, not an empty data element.
        if (data == null) {
            return "";
        } else {
            builder.append("<data>");
            // NO_WRAP keeps the base64 on one line; for example, bytes {1,2,3} become "AQID".
            builder.append(android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP));
            builder.append("</data>");
        }
        return builder.toString();
    }
}
