/*
 * Keeps one static list of five fragments, built by initFragmentList, which must run before either
 * getter. getInstanceByIndex hands out only the fragments at positions 3 and 4.
 */
package com.beltenor.aucma.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFactory {

	private static List<Fragment> fragmentList;

	public static void initFragmentList() {
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new DeviceTypeFragment());
		fragmentList.add(new ResourceCenterFragment());
		fragmentList.add(new SystemSetFragment());
		fragmentList.add(new PhoneNumberRegisterFragment());
		fragmentList.add(new MailRegisterFragment());

	}

	public static List<Fragment> getFragmentList() {
		return fragmentList;
	}

	/**
	 * Any index other than 3 or 4 returns null, including 0 to 2, which exist in the list.
	 */
	public static Fragment getInstanceByIndex(int index) {
		Fragment fragment = null;
		switch (index) {
		case 3:
			fragment = fragmentList.get(3);
			break;

		case 4:
			fragment = fragmentList.get(4);
			break;
		}
		return fragment;
	}
}
