package com.beltenor.base.parcelable;

parcelable ReferenceCmdInfoBean;
