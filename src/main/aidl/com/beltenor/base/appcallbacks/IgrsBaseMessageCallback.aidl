package com.beltenor.base.appcallbacks;

import com.beltenor.base.parcelable.IgrsBaseMessage;

interface IgrsBaseMessageCallback {
	void processMessage(in IgrsBaseMessage message);
}
