/*
 * Request extension for one page of a peer's resources. It writes paging numbers, the type, the
 * filter and an optional sqlSelect as items. getFileType turns the type text back into a FileType,
 * falling back to unknown.
 */
package com.beltenor.base.lan.packet;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * Asks a LAN peer for a page of its shared resources (av/browse); type is the file type value.
 */
public class ResourceRequestExt extends TopCommonPacketExtension {

	/**
	 * The page number, startIndex and pageSize are written as given, and none is checked against
	 * the others here.
	 */
	private int currentPage;
	private int startIndex;
	private int pageSize;
	private String type;
	private String filter;
	private String sqlSelect;

	public ResourceRequestExt() {
		super("query", "http://www.igrs.org/av/browse");
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** The file type of type, unknown when it names none. */
	public IgrsType.FileType getFileType() {
		// Any failure gives unknown: a null type raises NullPointerException, and "x" raises
		// NumberFormatException. Surrounding spaces are trimmed, so " 3" is read as 3.
		try {
			IgrsType.FileType fileType = IgrsType.FileType.getFileTypeByValue(Integer.parseInt(type.trim()));
			// The lookup may give null for a number that names no type, and that case also becomes
			// unknown.
			return fileType == null ? IgrsType.FileType.unknown : fileType;
		} catch (Exception e) {
			return IgrsType.FileType.unknown;
		}
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getSqlSelect() {
		return sqlSelect;
	}

	public void setSqlSelect(String sqlSelect) {
		this.sqlSelect = sqlSelect;
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		addSingleItem(sb, "currentPage", String.valueOf(currentPage));
		addSingleItem(sb, "startIndex", String.valueOf(startIndex));
		addSingleItem(sb, "pageSize", String.valueOf(pageSize));
		// type and sqlSelect are left out when null. filter is always written, as an empty element
		// when null.
		if (type != null) {
			addSingleItem(sb, "type", type);
		}
		addSingleItem(sb, "filter", filter);
		if (sqlSelect != null) {
			addSingleItem(sb, "sqlSelect", sqlSelect);
		}
		return sb.toString();
	}
}
