package com.beltenor.base.wan.assets;

import com.beltenor.base.android.util.IgrsType.DeviceType;

/**
 * A device account of the portal: a user account with its verify code and what the device is.
 */
public class DeviceAsset extends AssetUser {
	private String verifyCode;
	private String newPassword;
	private final Info info = new Info();

	public DeviceAsset(String domain) {
		super(domain);
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public Info getInfo() {
		return info;
	}

	/** What the device is: its type, its vendor's code and its model. */
	public static class Info {
		private DeviceType type = DeviceType.unknown;
		private String vendorCode;
		private String model;

		public DeviceType getType() {
			return type;
		}

		public void setType(DeviceType type) {
			this.type = type;
		}

		public String getVendorCode() {
			return vendorCode;
		}

		public void setVendorCode(String vendorCode) {
			this.vendorCode = vendorCode;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}
	}
}
