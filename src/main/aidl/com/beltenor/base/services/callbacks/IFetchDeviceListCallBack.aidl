package com.beltenor.base.services.callbacks;

// No caller uses a method of it yet.
interface IFetchDeviceListCallBack {
}
