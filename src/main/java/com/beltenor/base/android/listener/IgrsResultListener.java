package com.beltenor.base.android.listener;

/**
 * Result code of an asynchronous request.
 */
public interface IgrsResultListener {

	void result(int ret);
}
