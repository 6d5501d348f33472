package com.beltenor.base.android.bookmark;

parcelable BookMarkInfo;
