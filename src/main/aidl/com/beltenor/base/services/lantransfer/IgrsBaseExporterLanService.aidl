package com.beltenor.base.services.lantransfer;

import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;

interface IgrsBaseExporterLanService {
	List<IgrsLanInfo> getFriendsList();
	void registerIFetchLanFriendsListCallback(IFetchLanFriendsListCallback callback, String filter);
	void unregisterIFetchLanFriendsListCallback(IFetchLanFriendsListCallback callback, String filter);
	void sendLanDevicePlayerMessage(in CommonInfoRecommendBean bean, in Messenger acknowledgement);
}
