package com.beltenor.base.lan.listener;

import com.beltenor.base.android.util.ResourceInfo;

import java.util.List;

/**
 * Resource list answered by a LAN peer; empty when the request timed out.
 */
public interface IgrsLanResourceListener {

	void processResource(List<ResourceInfo> resources);
}
