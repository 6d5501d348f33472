package com.beltenor.base.parcelable;

/**
 * The networks a message can go out on; sendMessage takes the value as its transaction id.
 */
public class BaseNetWorkInfoBean {

	public enum NetworkType {
		INTERNET(1), LANNETWORK(2);

		private final int value;

		NetworkType(int value) {
			this.value = value;
		}

		public int getTypeValue() {
			return value;
		}
	}
}
