/*
 * Runs the HTTP file server as a BaseModule. initialize and start read the share directory from
 * the "setting_infos" preferences, under the key "shareDirectory", and pass it to the
 * IgrsResourceManager singleton. start and destroy do their server work on the TaskEngine, so
 * httpServer can still be null right after start() returns. isCheckRunning throttles real health
 * checks with a counter that destroy resets.
 */
package com.beltenor.base.services.fileProviders;

import android.content.SharedPreferences;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.android.http.IgrsHttpServer;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.util.CommonModelUtil;

import java.net.InetAddress;

/**
 * HTTPFile服务
 * 
 */
public class HttpFileResourceServer extends BaseModule {

	IgrsHttpServer httpServer;
	private IgrsBaseService server;
	/**
	 * Volatile because start() writes this field on a TaskEngine thread while other methods read
	 * it.
	 */
	private volatile String sharingRoot;
	private TaskEngine taskEngine = TaskEngine.getInstance();
	/**
	 * Counts down the calls to isCheckRunning that report true without asking the server.
	 */
	private volatile int waitCounter = 3;
	private IgrsResourceManager igrsResourceManager = IgrsResourceManager.getInstance();

	public HttpFileResourceServer(String threadName) {
		super(threadName);
	}

	public String getSharingRoot() {
		return sharingRoot;
	}

	public void setSharingRoot(String sharingRoot) {
		this.sharingRoot = sharingRoot;
	}

	@Override
	public void initialize(IgrsBaseService server) {
		super.initialize(server);
		this.server = server;
		// Makes the JVM prefer IPv4 addresses for the sockets it creates after this point.
		System.setProperty("java.net.preferIPv6Addresses", "false");
		
		SharedPreferences settingInfo = this.server.getSharedPreferences("setting_infos", 0);
		// An empty string is stored when no directory has been configured, and stop() then treats
		// it as "no share".
		String sharePath = settingInfo.getString("shareDirectory", "");
		sharingRoot = sharePath;
		igrsResourceManager.setAccessShareDir(server, sharingRoot);
	}

	@Override
	public boolean isCheckRunning() {

		boolean ret = false;
		// From 3, calls one to three step the counter down to 0 and return true. The fourth call
		// resets it to 3 and returns httpServer.isRunning(), or false if there is no server.
		if (waitCounter == 0) {
			waitCounter = 3;
			if (httpServer != null) {
				ret = httpServer.isRunning();
			}
		} else {
			waitCounter--;
			ret = true;
		}

		return ret;
	};

	@Override
	public void start() throws IllegalStateException {
		taskEngine.submit(new Runnable() {
			@Override
			public void run() {
				SharedPreferences settingInfo = server.getSharedPreferences("setting_infos", 0);
				String sharePath = settingInfo.getString("shareDirectory", "");
				sharingRoot = sharePath;

				// 获取获取路由器分配的IP
				InetAddress ctr = CommonModelUtil.getInetAddress(server.getApplicationContext());
				// The address is stored before the server starts so that URLs built by the
				// resource manager point at this host.
				igrsResourceManager.ipAddress = ctr.getHostAddress();
				igrsResourceManager.setAccessShareDir(server, sharingRoot);

				httpServer = new IgrsHttpServer();
				httpServer.startHttpServer(sharePath);

				// The port is read after startHttpServer, so URLs use the port the server actually
				// bound.
				igrsResourceManager.httpServerPort = httpServer.getHttpLocalPort();
			}
		});
	};

	@Override
	public void stop() {
		if (httpServer != null) {
			// Points the running server at the current sharingRoot before the manager's share
			// state is updated to match.
			httpServer.setRootDirChange(sharingRoot);
		}

		if (igrsResourceManager != null && httpServer != null) {
			igrsResourceManager.httpServerPort = httpServer.getHttpLocalPort();
		}

		// An empty or null root withdraws the share, and any other value re-registers it.
		if (sharingRoot != null && !"".equalsIgnoreCase(sharingRoot)) {
			igrsResourceManager.setAccessShareDir(server, sharingRoot);
		} else {
			igrsResourceManager.removeShare();
		}
	};

	@Override
	public void destroy() {
		// Zero makes the next isCheckRunning call query the server at once, and after this
		// method's queued task has run that query sees no server and returns false.
		waitCounter = 0;
		taskEngine.submit(new Runnable() {
			@Override
			public void run() {
				if (httpServer != null) {
					httpServer.stopHttpServer();
				}

				httpServer = null;
			}
		});
	}
}
