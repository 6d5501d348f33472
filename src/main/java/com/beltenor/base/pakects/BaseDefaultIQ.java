/*
 * Gives IQ subclasses helpers that append XML fragments as plain text: opening tags with a
 * namespace or other attribute, bare start and end tags, single-value elements and error elements.
 * Most helpers come in two forms. One writes to the shared bf buffer made in the constructor, the
 * other to a StringBuilder the caller passes in. Only element values pass through
 * StringUtils.escapeForXML. Tag names, namespaces, codes and reasons are inserted exactly as
 * given. Start helpers do not close their tags, so each one needs a matching end call.
 */
package com.beltenor.base.pakects;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public abstract class BaseDefaultIQ extends IQ {

    /**
     * Appends build up across calls on the same instance, and nothing in this class clears the
     * buffer.
     */
    protected StringBuilder bf = null;

    public BaseDefaultIQ() {
        bf = new StringBuilder(100);
    }

    protected void addIgrsNameSpace(final String start, final String namespace) {
        bf.append("<" + start + " xmlns=");
        // For example, start "query" with namespace "ns" appends <query xmlns="ns">.
        bf.append(new StringBuilder(String.valueOf('"')).append(namespace)
                .append('"').append(">").toString());
    }

    protected void addIgrsItemStart(final String start) {
        bf.append("<" + start + ">");
    }

    protected void addIgrsItemEnd(final String end) {
        bf.append("</" + end + ">");
    }

    protected void addSingleItem(final String name, final String value) {
        bf.append("<" + name + ">");
        bf.append(StringUtils.escapeForXML(value));
        bf.append("</" + name + ">");
    }

    protected void addError(final String code, final String reason) {
        // Code "404" with reason "item-not-found" appends the error element with that code, then
        // an empty item-not-found element in the stanzas namespace, then the closing tag.
        bf.append("<error code=\"" + code + "\" type=\"CANCLE\">");
        bf.append("<" + reason + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/>");
        bf.append("</error>");
    }

    protected void addIgrsNameSpace(final StringBuilder bf, final String start, final String name,
            final String namespace) {
        // The name argument sets the attribute name and the namespace argument its value, so
        // "query", "id", "7" gives <query id="7">.
        bf.append("<" + start + " " + name + "=");
        bf.append(new StringBuilder(String.valueOf('"')).append(namespace)
                .append('"').append(">").toString());
    }

    protected void addIgrsNameSpace(StringBuilder bf, final String start, final String namespace) {
        bf.append("<" + start + " xmlns=");
        bf.append(new StringBuilder(String.valueOf('"')).append(namespace)
                .append('"').append(">").toString());
    }

    protected void addIgrsItemStart(StringBuilder bf, final String start) {
        bf.append("<" + start + ">");
    }

    protected void addIgrsItemEnd(StringBuilder bf, final String end) {
        bf.append("</" + end + ">");
    }

    protected void addSingleItem(StringBuilder sb, final String name,
            final String value) {
        sb.append("<" + name + ">");
        sb.append(StringUtils.escapeForXML(value));
        sb.append("</" + name + ">");
    }

    protected void addSingleItemOut(StringBuilder sb, final String name,
            final String value) {
        // Produces the same output as addSingleItem with a StringBuilder.
        sb.append("<" + name + ">");
        sb.append(StringUtils.escapeForXML(value));
        sb.append("</" + name + ">");
    }

    protected void addError(StringBuilder sb, final String code, final String reason) {
        sb.append("<error code=\"" + code + "\" type=\"CANCLE\">");
        sb.append("<" + reason + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/>");
        sb.append("</error>");
    }
}
