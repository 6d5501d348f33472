package com.beltenor.base;

/**
 * Told when the binder of IgrsBaseService is obtained or lost.
 */
public interface IgrsBaseConnectListener {

	void onServiceConnected();

	void onServiceDisconnected();
}
