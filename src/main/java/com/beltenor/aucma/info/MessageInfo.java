package com.beltenor.aucma.info;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A pushed message. The table name is fixed because MessageRecordActivity runs raw SQL on it.
 */
@Table(name = "message")
public class MessageInfo {

	private int id;// 主键Id
	private String text;
	private String time;
	private boolean read;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
}
