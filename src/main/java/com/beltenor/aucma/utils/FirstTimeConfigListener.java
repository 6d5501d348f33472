/*
 * Callback reporting the outcome of a first-time configuration run as success, error or timeout,
 * along with an Exception argument.
 */
package com.beltenor.aucma.utils;

public interface FirstTimeConfigListener {

    public enum FtcEvent {
        FTC_SUCCESS,
        FTC_ERROR,
        FTC_TIMEOUT
    };

    public void onFirstTimeConfigEvent(FtcEvent event, Exception e);
}
