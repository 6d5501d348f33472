/*
 * Stand-in for MXCHIP EasyLink's FTCListener (com.mxchip.easylink, not served by any registry): how
 * EasyLinkAPI hands over the device's answer. See EasyLinkAPI for the datagrams.
 */
package com.mxchip.easylink;

public interface FTCListener {
	/** message is the device's JSON, e.g. {"result":"OK"}; called on EasyLinkAPI's thread. */
	public void onFTCfinished(String clientId, String message);

	public void isSmallMTU(int mtu);
}
