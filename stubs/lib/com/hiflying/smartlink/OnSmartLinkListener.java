/*
 * Stand-in for HF SmartLink's OnSmartLinkListener (com.hiflying.smartlink, not served by any
 * registry): how SnifferSmartLinker reports the device's answer or the timeout.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
	public void onLinked(SmartLinkedModule module);

	public void onCompleted();

	public void onTimeOut();
}
