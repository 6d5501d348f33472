/*
 * Supplies a license key read from a system setting and, once the action is over, copies the bestv
 * user ID setting to a second setting name; it always reports that registration should be
 * submitted.
 */
package com.beltenor.base.util.licenses;

import android.content.Context;
import android.provider.Settings;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.util.LicenseBaseContext;
import com.beltenor.base.util.LicenseByFactory;

public class TongfangByFactory  extends LicenseBaseContext implements LicenseByFactory{

	public TongfangByFactory(Context context) {
		super(context);
		
	}

	@Override
	public String getMethodLicenseMethod() {
		String key = null;
		try {
			// A null resolver is passed here; if that throws NullPointerException, it is caught
			// and the method returns null.
			key = Settings.System.getString(null, "ro.ubootenv.varible.prefix.ethaddr");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return key;
	}

	@Override
	public void endActionOver(String licenseID) {
		// 读取 bestv userid，并写回系统设置
		String userid = "";
		try {
			userid = Settings.System.getString(null, "getSystemProp.persist.sys.bestv.userid");
			if( userid == null ){
				// Runs only when the first lookup returns null without throwing.
				userid = Settings.System.getString(IgrsBaseService.getAroundApplicatinContext().getContentResolver(),  "getSystemProp.persist.sys.bestv.userid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Settings.System.putString(context.getContentResolver(), "SystemProp.persist.sys.bestv.userid", userid);
	}

	@Override
	protected boolean isRegisterSubmit() {
		return true;
	};


}
