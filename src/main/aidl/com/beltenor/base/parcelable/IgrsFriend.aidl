package com.beltenor.base.parcelable;

parcelable IgrsFriend;
