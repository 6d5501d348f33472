/*
 * Carries a shared media item as an IQ in the av/playto namespace. A provider fills it through the
 * setters from parsed child elements, and payloadToXML writes the same fields back out as elements
 * of the query. Every field is a plain string except the player type, which is an int.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.pakects.TopBaseIQ;

/**
 * Media shared over the cloud (av/playto): gid is the media address, cid "p2p" asks for a
 * relay, playerType the file type value.
 */
public class ResourceMutltiMediaIQ extends TopBaseIQ {

	private String cid;
	private String gid;
	private String title;
	private String imgurl;
	/**
	 * Stays -1 until set, and payloadToXML then writes it as "-1"; MultiMeadiIQProvider also
	 * stores -1 when the type text is missing or not a number.
	 */
	private int playerType = -1;
	private String filesize;
	private String offset;
	private String playNow;

	public ResourceMutltiMediaIQ() {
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getPlayerType() {
		return playerType;
	}

	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getPlayNow() {
		return playNow;
	}

	public void setPlayNow(String playNow) {
		this.playNow = playNow;
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		// Each null string field is passed as "", so all eight elements go to addSingleItemOut in
		// this fixed order whether or not they were set.
		addSingleItemOut(sb, "cid", cid == null ? "" : cid);
		addSingleItemOut(sb, "gid", gid == null ? "" : gid);
		addSingleItemOut(sb, "title", title == null ? "" : title);
		addSingleItemOut(sb, "imgurl", imgurl == null ? "" : imgurl);
		addSingleItemOut(sb, "type", String.valueOf(playerType));
		addSingleItemOut(sb, "filesize", filesize == null ? "" : filesize);
		addSingleItemOut(sb, "offset", offset == null ? "" : offset);
		addSingleItemOut(sb, "playNow", playNow == null ? "" : playNow);
		return sb.toString();
	}
}
