package com.beltenor.base.lan;

parcelable IgrsLanInfo;
