package com.beltenor.base.android.util;

/**
 * Device and file types, each with the int value that goes into settings, parcels and packets.
 */
public class IgrsType {

	/** The kind of terminal a LAN presence announces (its name in lower case). */
	public enum DeviceType {
		unknown(0), phone(1), tv(2), pad(3), pc(4);

		private final int value;

		DeviceType(int value) {
			this.value = value;
		}

		public int getTypeValue() {
			return value;
		}

		/** unknown for a value no type has. */
		public static DeviceType getTypeByValue(int value) {
			for (DeviceType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return unknown;
		}
	}

	/** The kind of a shared resource; it also picks the player of shared media. */
	public enum FileType {
		unknown(0), music(1), pic(2), video(3), classics(4), qiyiReference(5), leShi(6), bestV(7),
		downResource(8), pptv(9), epg(10);

		private final int value;

		FileType(int value) {
			this.value = value;
		}

		public int getTypeValue() {
			return value;
		}

		/** unknown for a value no type has. */
		public static FileType getFileTypeByValue(int value) {
			for (FileType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return unknown;
		}
	}
}
