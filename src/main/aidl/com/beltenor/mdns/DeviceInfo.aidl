package com.beltenor.mdns;

parcelable DeviceInfo;
