package com.beltenor.base.android.util;

import com.beltenor.base.android.util.IgrsType.DeviceType;
import com.beltenor.base.android.util.IgrsType.FileType;

import java.io.File;
import java.util.Locale;

/**
 * Maps names, values and files to IgrsType values; anything unrecognised maps to unknown.
 */
public class IgrsTypeHelper {

	/** By name, any case, as a LAN presence carries it. */
	public static DeviceType getDeviceType(String name) {
		if (name != null) {
			for (DeviceType type : DeviceType.values()) {
				if (type.name().equalsIgnoreCase(name.trim())) {
					return type;
				}
			}
		}
		return DeviceType.unknown;
	}

	/** By its int value ("3") or its name ("video"). */
	public static FileType getFileType(String type) {
		if (type == null || type.trim().length() == 0) {
			return FileType.unknown;
		}
		type = type.trim();
		try {
			return FileType.getFileTypeByValue(Integer.parseInt(type));
		} catch (NumberFormatException e) {
			for (FileType fileType : FileType.values()) {
				if (fileType.name().equalsIgnoreCase(type)) {
					return fileType;
				}
			}
		}
		return FileType.unknown;
	}

	/** music, pic or video by the file's suffix; unknown for directories and other files. */
	public static FileType getFileTypeByFile(File file) {
		if (file == null || file.isDirectory()) {
			return FileType.unknown;
		}
		String name = file.getName().toLowerCase(Locale.US);
		String suffix = name.substring(name.lastIndexOf('.') + 1);
		if (MUSIC.contains("," + suffix + ",")) {
			return FileType.music;
		} else if (PIC.contains("," + suffix + ",")) {
			return FileType.pic;
		} else if (VIDEO.contains("," + suffix + ",")) {
			return FileType.video;
		}
		return FileType.unknown;
	}

	private static final String MUSIC = ",mp3,wav,wma,aac,m4a,ogg,flac,amr,mid,";
	private static final String PIC = ",jpg,jpeg,png,gif,bmp,webp,";
	private static final String VIDEO = ",mp4,3gp,avi,mkv,mov,wmv,flv,rmvb,rm,mpg,mpeg,ts,webm,";
}
