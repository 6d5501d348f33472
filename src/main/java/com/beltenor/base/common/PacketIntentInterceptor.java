package com.beltenor.base.common;

import android.content.Intent;

/**
 * Handles a request intent whose requestNamespaces extra names it.
 */
public interface PacketIntentInterceptor {

	void interceptPacket(Intent intent);
}
