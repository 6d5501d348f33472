/*
 * Media-share extension with eight string fields set by setters. payloadToXML writes all eight in
 * a fixed order, each through addSingleItem. No parsing is done here, so fields stay null until
 * set.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * Media shared by a LAN peer (av/playto): gid is the media address, type the file type value.
 */
public class ResourceMultiMediaPacketExtension extends TopCommonPacketExtension {

	/**
	 * All eight fields are kept as text. Numbers such as type, filesize and offset are never
	 * parsed or checked in this class.
	 */
	private String cid;
	private String gid;
	private String imgurl;
	private String offset;
	private String title;
	private String type;
	private String filesize;
	private String playNow;

	public ResourceMultiMediaPacketExtension() {
		super("query", "http://www.igrs.org/av/playto");
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** File type value, as a string. */
	public String getFValuesType() {
		// Returns the same field that setType writes, even though the two names differ.
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getPlayNow() {
		return playNow;
	}

	public void setPlayNow(String playNow) {
		this.playNow = playNow;
	}

	@Override
	public String payloadToXML() {
		// Every field is written even when null, as an empty element. The element order is cid,
		// gid, title, imgurl, type, filesize, offset, playNow, which is not the order the fields
		// are declared in.
		StringBuilder sb = new StringBuilder();
		addSingleItem(sb, "cid", cid);
		addSingleItem(sb, "gid", gid);
		addSingleItem(sb, "title", title);
		addSingleItem(sb, "imgurl", imgurl);
		addSingleItem(sb, "type", type);
		addSingleItem(sb, "filesize", filesize);
		addSingleItem(sb, "offset", offset);
		addSingleItem(sb, "playNow", playNow);
		return sb.toString();
	}
}
