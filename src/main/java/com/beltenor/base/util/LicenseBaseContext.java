/*
 * Fetches and stores a license. done() gets an address from getMethodLicenseMethod and sets up the
 * server config from the "setting_infos" preferences. It then asks AccountAccessManager for a
 * license; subclasses supply isRegisterSubmit and endActionOver.
 */
package com.beltenor.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.beltenor.base.wan.AccountAccessManager;

public abstract class LicenseBaseContext   implements LicenseByFactory {

	private AccountAccessManager accountAccessManager = AccountAccessManager.getInstance();
	
	public String getMacAddress;
	protected Context context;
	protected SharedPreferences mPreferences = null;
	
	public String licenseID = null;
	
	
	public LicenseBaseContext(Context context)
	{
		this.context=context;
		mPreferences=context.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);;
	}

	public  void done()
	{
		getMacAddress = getMethodLicenseMethod();
		
		if(!isRegisterSubmit()||getMacAddress==null)
			return;
		
		try {
			// Falls back to a default host and ports when the keys are missing; a failure is
			// printed and the license request still goes ahead.
			accountAccessManager.initServerConfig(mPreferences.getString("httpServer","portal.example"),mPreferences.getInt("httpPort",8080),mPreferences.getInt("httpsPort",8443));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(getMacAddress == null){
			return;
		}
		// Lower-cases, trims and drops ':' and '-', so " AA:BB-CC " becomes "aabbcc".
		getMacAddress = getMacAddress.toLowerCase().trim().replace(":","").replace("-", "");
		String domain=mPreferences.getString("domain", "igrs");

		licenseID = accountAccessManager.getLicenseByMacAddress(getMacAddress, domain, CommonModelUtil.getBuildName(),Build.ID);

		// Only a result longer than 24 characters is stored, since characters 16 to 23 become
		// verifyCode; otherwise getMacAddress is reset to null.
		if(licenseID!=null&&licenseID.length()>24)
		{
		
			SharedPreferences.Editor editor=mPreferences.edit();
			editor.putString("licenseCode", licenseID);
			editor.putString("deviceID", getMacAddress);
			editor.putString("verifyCode", licenseID.substring(16, 24));
			editor.commit();
		}    		
		else
		{
			getMacAddress = null;
		}
	}
	
	public abstract void endActionOver(String licenseCode);
	
	protected abstract boolean isRegisterSubmit();

}
