/*
 * Answer extension that lists resources. The list is filled through addResourceAllInfo, and
 * payloadToXML writes one resource element per entry with title, url, size and, when known, type.
 */
package com.beltenor.base.lan.packet;

import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.pakects.TopCommonPacketExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared resources answered to a LAN peer (av/resources), one resource element each.
 */
public class ResourceReplyExt extends TopCommonPacketExtension {

	private List<ResourceInfo> resourceList = new ArrayList<ResourceInfo>();

	public ResourceReplyExt() {
		super("query", "http://www.igrs.org/av/resources");
	}

	public List<ResourceInfo> getResourceList() {
		// Returns the live list, not a copy, so changes made by the caller show up in the next
		// payloadToXML.
		return resourceList;
	}

	/**
	 * Appends rather than replaces, so calling it twice sends both batches. A null list is
	 * ignored.
	 */
	public void addResourceAllInfo(List<ResourceInfo> resources) {
		if (resources != null) {
			resourceList.addAll(resources);
		}
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		for (ResourceInfo info : resourceList) {
			sb.append("<resource>");
			addSingleItem(sb, "title", info.getTitle());
			addSingleItem(sb, "url", info.getAddress());
			// Written as decimal text, for example 2048 becomes "2048".
			addSingleItem(sb, "size", String.valueOf(info.getContentSize()));
			// A resource without a type gets no type element at all, instead of an empty one.
			if (info.getType() != null) {
				addSingleItem(sb, "type", String.valueOf(info.getType().getTypeValue()));
			}
			sb.append("</resource>");
		}
		return sb.toString();
	}
}
