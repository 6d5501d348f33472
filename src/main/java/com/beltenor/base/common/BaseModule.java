/*
 * Default IModule whose lifecycle methods are empty hooks for subclasses. Only reStart does
 * anything: it calls stop and then start, so a subclass that overrides those two gets a working
 * restart.
 */
package com.beltenor.base.common;

import android.content.Intent;
import android.os.IBinder;

import com.beltenor.base.IgrsBaseService;

public class BaseModule implements IModule {

	protected String name;

	public BaseModule() {
	}

	/**
	 * A null name becomes a fixed placeholder; the no-argument constructor leaves name null.
	 */
	public BaseModule(String moduleName) {
		if (moduleName == null) {
			this.name = "No name assigned";
		} else {
			this.name = moduleName;
		}
	}

	public String getName() {
		return (this.name);
	}
	/**
	 * @description 初始化模块，供子类覆盖
	 * @param providerRemoteService
	 */
	public void initialize(IgrsBaseService providerRemoteService) {
	}

	public IBinder onBind(final Intent intent) {
		return null;
	}


	public void start() throws IllegalStateException {
	}


	public void reStart() {
		stop();
		start();
	}
	public boolean isCheckRunning() {
		return false;
	}

	public void stop() {
	}

	public void destroy() {
	}

}
