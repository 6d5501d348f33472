package com.beltenor.base.appcallbacks;

import com.beltenor.base.parcelable.IgrsBaseQuery;

interface IgrsBaseIgrsQueryCallback {
	void processIgrsQuery(in IgrsBaseQuery igrsBaseQuery);
}
