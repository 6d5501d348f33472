/*
 * Carries a media-store change flag and the media scanner's last action as a "query" element.
 * fromXML reads these values from an XML pull parser. payloadToXML writes them back.
 */
package com.beltenor.base.conn.fileAccess;

import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * Tells that the media store changed, and the media scanner's last action
 * (Intent.ACTION_MEDIA_SCANNER_STARTED or _FINISHED, null when none was seen).
 */
public class MultiMediaChangeBean extends IgrsBaseBean {
	private static final long serialVersionUID = 1L;

	private boolean mediaDbChange;
	private String scanAction;

	public void setMediaDbChange(boolean mediaDbChange) {
		this.mediaDbChange = mediaDbChange;
	}

	public void setScanAction(String scanAction) {
		this.scanAction = scanAction;
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		// Stops at the closing "query" tag or at the document end. Without this, the loop would
		// keep consuming parser events that belong to the elements after this one.
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "mediaDbChange".equals(parser.getName())) {
				// Boolean.parseBoolean ignores case, so "TRUE" also gives true. Any other text
				// gives false.
				mediaDbChange = Boolean.parseBoolean(parser.nextText());
			} else if (event == XmlPullParser.START_TAG && "scanAction".equals(parser.getName())) {
				scanAction = parser.nextText();
			} else if (event == XmlPullParser.END_TAG && getChildElement().equals(parser.getName())) {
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
		return "http://www.igrs.org/lan/multiMediaChange";
	}

	@Override
	public String payloadToXML() {
		// When scanAction is null its element is left out entirely, so a parser on the other side
		// leaves its own scanAction at null.
		return "<mediaDbChange>" + mediaDbChange + "</mediaDbChange>"
				+ (scanAction == null ? "" : "<scanAction>" + scanAction + "</scanAction>");
	}
}
