package com.beltenor.base.protocol;

import android.os.Message;

import com.beltenor.base.parcelable.IgrsBaseQuery;

/**
 * Handles an outgoing query locally instead of sending it to the server; msg is the request
 * message whose data bundle holds MSN_ACK, MSN_RESULT and PAYLOAD.
 */
public interface PacketIQInterceptor {

	void interceptPacket(IgrsBaseQuery iq, Message msg);
}
