package com.beltenor.base.appcallbacks;

interface IConnectionCallback {
	void onConnectionChanged(boolean connected);
	void onConnectionLanChanged(boolean connected);
	void onConnectionInternetChanged(boolean connected);
	void serviceLoadingFinish();
}
