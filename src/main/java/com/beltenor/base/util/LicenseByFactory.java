package com.beltenor.base.util;

/**
 * How a factory build finds the hardware address its licence is registered under.
 */
public interface LicenseByFactory {

	/** The address, or null when this build has none. */
	String getMethodLicenseMethod();
}
