/*
 * Base for IQs whose child element is a named element with a namespace around a payload from
 * payloadToXML. The element name and namespace are fixed at construction.
 */
package com.beltenor.base.pakects;

/**
 * IQ written as &lt;element xmlns="namespace"&gt;payloadToXML()&lt;/element&gt;.
 */
public abstract class TopBaseIQ extends BaseDefaultIQ {

	private String elementName;
	private String namespace;

	public TopBaseIQ(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	/**
	 * Delegates to the two-argument constructor first, so the element name and namespace are set
	 * before the recipient.
	 */
	public TopBaseIQ(String to, String elementName, String namespace) {
		this(elementName, namespace);
		setTo(to);
	}

	public abstract String payloadToXML();

	public String getElementName() {
		return elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder();
		addIgrsNameSpace(sb, elementName, namespace);
		// A null payload is skipped, but the opening and closing tags are still written, giving an
		// empty element.
		String payload = payloadToXML();
		if (payload != null) {
			sb.append(payload);
		}
		addIgrsItemEnd(sb, elementName);
		return sb.toString();
	}
}
