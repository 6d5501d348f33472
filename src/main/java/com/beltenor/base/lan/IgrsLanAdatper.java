/*
 * Implements every IgrsLan method with a fixed answer so that a subclass only overrides what it
 * supports. Void methods do nothing. Methods that return an int give 2001, list getters give a
 * fresh empty list, and the object getters give null or false. start reports 2001 through its
 * listener.
 */
package com.beltenor.base.lan;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanResourceListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.services.lantransfer.BootsException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.LLServiceStateListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.AsynchronousResultListener;

/**
 * IgrsLan with do-nothing defaults (sends answer 2001, not sent); implementations override what
 * they support.
 */
public abstract class IgrsLanAdatper implements IgrsLan {

	public void setContext(IgrsBaseService context) {
	}

	public void start(AsynchronousResultListener connectionListener) {
		// Calls back at once on the caller's thread. The listener must not be null, or this throws
		// NullPointerException.
		connectionListener.back(2001);
	}

	public void renameResolution(String resolution) {
	}

	public void stop() {
	}

	public void addPresenceListener(LLPresenceListener listener) {
	}

	public void addLLServiceStateListener(LLServiceStateListener listener) {
	}

	public void addRecommendListener(IgrsLanRecommendListener listener) {
	}

	public void addTvCommandListener(IgrsLanTvCommandListener listener) {
	}

	/**
	 * Never throws BootsException here, although overrides may.
	 */
	public void init(String serviceName, String nickName, IgrsType.DeviceType deviceType,
			InetAddress address) throws BootsException {
	}

	public void autoDisConnect(String targetHost) {
	}

	public int getResourceList(String xmlnsKey, Map<String, String> reqParam,
			IgrsLanResourceListener resourceListener) {
		// The listener is never called, so a caller waiting on it for the answer would wait for
		// nothing. The 2001 return is the only result.
		return 2001;
	}

	public List<ResourceInfo> getResourceListByPages(IgrsType.FileType fileType, int page,
			int pageSize, List<String> folderPaths) {
		// Each call returns a new empty list, so a caller may add to it without affecting later
		// calls.
		return new ArrayList<ResourceInfo>();
	}

	public List<IgrsLanInfo> getFriendsList() {
		return new ArrayList<IgrsLanInfo>();
	}

	public IgrsLanInfo getLocalLanInfo() {
		// Callers must handle null, because no local device information exists in this default.
		return null;
	}

	public int sendMultimediaResourceToLanDevices(String serviceName, String url,
			PacketExtension recommendPacket, boolean isPic) {
		return 2001;
	}

	public int recommendShareFile(String serviceName, ResourceInfo resource) {
		return 2001;
	}

	public int recommendShareFileWithMap(String serviceName, Map<String, String> item) {
		return 2001;
	}

	public int sendTvCommand(String serviceName, String commandType, String commandId,
			String packetID, String url, String tag) {
		return 2001;
	}

	public int recommendQiYiVideo(String serviceName, String albumId, String tvId, String callback) {
		return 2001;
	}

	public int recommendQiYiVideo(String serviceName, String albumId, String tvId,
			String callback, String url) {
		return 2001;
	}

	public boolean keepLanServiceIsRunning() {
		// false tells callers that no LAN service is running to keep alive.
		return false;
	}

	public Packet sendPacketWaitForTimer(Packet packet, long timer) throws XMPPException {
		// Returns null without sending anything, the same as a reply that never arrived within the
		// timer.
		return null;
	}

	public Packet sendMessageWaitForTimer(Message message, long timer) throws XMPPException {
		return null;
	}

	public void sendKeepLivePacket(Map<String, String> params) {
	}

	/** Service names of the peers connected now. */
	public List<String> getConnectDevicesList() {
		// Empty, because this default holds no connections.
		return new ArrayList<String>();
	}
}
