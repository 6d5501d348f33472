package com.beltenor.base.services.callbacks;

import com.beltenor.base.lan.IgrsLanInfo;

interface IFetchLanFriendsListCallback {
	void processFriendsUpdate(in List<IgrsLanInfo> friendsList);
}
