package com.beltenor.base.android.util;

import com.beltenor.base.android.util.IgrsType.FileType;

import java.io.Serializable;

/**
 * One shared file or folder: its name, its path under the share root, the URL the HTTP file
 * server gives it, its size, and its type.
 */
public class ResourceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String path;
	private String address;
	private long contentSize;
	private boolean directory;
	private FileType type = FileType.unknown;

	public ResourceInfo(String title, String path, String address, long contentSize, boolean directory) {
		this.title = title;
		this.path = path;
		this.address = address;
		this.contentSize = contentSize;
		this.directory = directory;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getContentSize() {
		return contentSize;
	}

	public boolean isDirectory() {
		return directory;
	}

	public FileType getType() {
		return type;
	}

	public void setType(FileType type) {
		this.type = type;
	}
}
