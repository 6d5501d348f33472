/*
 * Handles already-parsed media and control packets by turning each into playback or a command
 * display on this device. Network media IQs either play directly or, when their cid is p2p, first
 * set up a Jingle relay and rewrite the media URL to point at it once the connection opens. LAN
 * media extensions and network media IQs both map a numeric file type to a player strategy, set it
 * on the shared PlayAdapterContext, and then ask that context to play. initialize must be called
 * before the respond methods, because they use the service and the preferences it stores.
 */
package com.beltenor.base.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.android.util.IgrsType.FileType;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.jingle.JingleP2pProxyManager;
import com.beltenor.base.jingle.JingleP2pProxyManager.TransferType;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.pakects.iqs.TvCommandIQ;
import com.beltenor.base.services.tv.PlayAdapterContext;
import com.beltenor.base.services.tv.format.PalyCmd;
import com.beltenor.base.services.tv.player.BestVPlayer;
import com.beltenor.base.services.tv.player.EPGPlayer;
import com.beltenor.base.services.tv.player.FilePlayer;
import com.beltenor.base.services.tv.player.ImagesPlayer;
import com.beltenor.base.services.tv.player.LeshiPadPlayer;
import com.beltenor.base.services.tv.player.MusicPlayer;
import com.beltenor.base.services.tv.player.PPTVPlayer;
import com.beltenor.base.services.tv.player.QiyiPlayer;
import com.beltenor.base.services.tv.player.VideoPlayer;
import com.beltenor.p2pproxy.Defaultp2pConnection;
import com.beltenor.p2pproxy.JP2PConnection;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public class RespondBusinessManager extends BaseModule {
	/**
	 * Shared singleton, fetched once at construction. It starts the relay proxy and registers
	 * connection listeners.
	 */
	private JingleP2pProxyManager jingleP2pProxyManager;
	private IgrsBaseService context;
	private SharedPreferences mPreferences;
	/**
	 * Created once and reused for every packet. Each dispatch sets a freshly built player strategy
	 * on it before playing.
	 */
	private PlayAdapterContext playAdapterContext;

	public RespondBusinessManager(String moduleName) {
		super(moduleName);
		jingleP2pProxyManager = JingleP2pProxyManager.getInstance();
		playAdapterContext = new PlayAdapterContext();
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void initialize(IgrsBaseService context) {
		super.initialize(context);
		this.context = context;
		mPreferences = this.context.getSharedPreferences("setting_infos",
				Context.MODE_PRIVATE);

	}

	@Override
	public void start() throws IllegalStateException {
		super.start();
		
	}

	/**
	 * Ignores null and any IQ that is not a ResourceMutltiMediaIQ. The p2p path is asynchronous:
	 * it starts the proxy, registers a listener keyed by sender and gid, and returns. Playback
	 * happens later, from onConnect.
	 */
	public void respondPacketMultiMedia(IQ multiPacket) {
		if (multiPacket != null
				&& multiPacket instanceof ResourceMutltiMediaIQ) {
			/** 播放网络资源 */
			final ResourceMutltiMediaIQ multiMediaPacket = (ResourceMutltiMediaIQ) multiPacket;
            // cid为p2p则走JINGLE，否则直接播放
			if ("p2p".equals(multiMediaPacket.getCid())) {
				// 启动JINGLE代理模块
				XMPPConnection xmppConnection = context.getXmppWriteWorker().getXMPPConnection();
				// 用户的全ID
				String fullJID = xmppConnection.getUser();
				// 用户密码
				String password = mPreferences.getString(
						"pref_igrs_password", "");
				// Uses the connection's full JID and the saved password, or an empty string when
				// no password is stored.
				jingleP2pProxyManager.startStunerProxy(fullJID, password);
				// 启动JINGLE连接状态监听器
				Defaultp2pConnection connectionListener = new Defaultp2pConnection() {
					public void onConnect(final JP2PConnection conn) {
						// The gid is trimmed here, or treated as empty when null, before it serves
						// as the fallback source of the media path.
						String currentPath = multiMediaPacket.getGid();
						if (currentPath == null)
							currentPath = "";
						else
							currentPath = currentPath.trim();

						String content = null;

						// A path supplied in the connection parameters takes priority over
						// anything taken from the gid.
						if (conn.getParams() != null)
							content = (String) conn.getParams().get("path");

						if (content == null && currentPath != null
								&& currentPath.length() > 24) {
							int beginHttpHeader = currentPath.indexOf("http://");
							String afterAdress = currentPath.substring(beginHttpHeader + "http://".length());
							int endPostion = afterAdress.indexOf("/");
							content = afterAdress.substring(endPostion + 1);
						}
						// If neither source supplies a path, nothing is played.
						if (content != null) {
							if (content != null && !content.startsWith("/"))
								content = "/" + content;

							String url = "http://" + conn.relayIp() + ":" + conn.relayPort() + content;
							
							multiMediaPacket.setGid(url);
							invokeMultiPlayer(multiMediaPacket);
						}
					}

					@Override
					public void onDisconnect(JP2PConnection conn, int err) {
						// A failed or dropped relay connection is only logged, and no playback
						// follows.
						Log.d("RespondBusinessManager", "JINGLE CONNECT FAILED");
					}
				};
				// 注册JINGLE监听器
				jingleP2pProxyManager.registerP2pProxy(
						multiMediaPacket.getFrom(), multiMediaPacket.getGid(),
						TransferType.IN_COMMING, connectionListener);
			} else {
				// Any cid other than p2p, including null, plays the gid as given.
				invokeMultiPlayer(multiMediaPacket);
			}
		}
	}

	public void respondPacketLanMultiMedia(
			ResourceMultiMediaPacketExtension resourceMultiMediaPacketExtension) {
		/** 局域网多媒体分享 */
		if (resourceMultiMediaPacketExtension != null) {
			// FValuesType must be a decimal integer string. parseInt throws NumberFormatException
			// otherwise, including when the value is null, and nothing is played.
			int fileTypeValue = Integer
					.parseInt(resourceMultiMediaPacketExtension.getFValuesType());
			// If the lookup yields null or a type not listed below, no branch runs and nothing is
			// played.
			FileType player = FileType.getFileTypeByValue(fileTypeValue);
			if (player != null && player == FileType.music) {
				// Each branch builds a new player of the matching type with the service context,
				// installs it on the shared context, and then plays the LAN resource through that
				// context.
				playAdapterContext.choicePlayStrategy(new MusicPlayer(context));
				playAdapterContext
						.palyLanMedia(resourceMultiMediaPacketExtension);
			} else if (player != null && player == FileType.pic) {
				playAdapterContext.choicePlayStrategy(new ImagesPlayer(context));
				playAdapterContext
						.palyLanMedia(resourceMultiMediaPacketExtension);
			} else if (player != null && player == FileType.video) {
				playAdapterContext.choicePlayStrategy(new VideoPlayer(context));
				playAdapterContext
						.palyLanMedia(resourceMultiMediaPacketExtension);
			} 
			else if(player != null && player == FileType.qiyiReference){
				playAdapterContext.choicePlayStrategy(new QiyiPlayer(context));
				playAdapterContext.palyLanMedia(resourceMultiMediaPacketExtension);
			}
			else if(player != null && player == FileType.leShi){				
				playAdapterContext.choicePlayStrategy(new LeshiPadPlayer(context));
				playAdapterContext.palyLanMedia(resourceMultiMediaPacketExtension);
			}
			else if(player != null && player == FileType.bestV){
				playAdapterContext.choicePlayStrategy(new BestVPlayer(context));
				playAdapterContext.palyLanMedia(resourceMultiMediaPacketExtension);
			}
			else if(player != null && player == FileType.downResource){
				playAdapterContext.choicePlayStrategy(new FilePlayer(context));
				playAdapterContext.palyLanMedia(resourceMultiMediaPacketExtension);
			}else if (player != null && player == FileType.pptv) {
				playAdapterContext.choicePlayStrategy(new PPTVPlayer(context));
				playAdapterContext
						.palyLanMedia(resourceMultiMediaPacketExtension);
			}else if (player != null && player == FileType.epg) {
				playAdapterContext.choicePlayStrategy(new EPGPlayer(context));
				playAdapterContext
						.palyLanMedia(resourceMultiMediaPacketExtension);
			}
		}

	}

	/**
	 * Builds a new PalyCmd for each call and passes it the sender, the packet id and the command
	 * extension to display.
	 */
	public void respondPacketCommand(String from, String tvPacketID,
			TvCommandPacketExtension tvCommand) {
		/* 展示tv发送的控制信息 */
		PalyCmd palyCmd = new PalyCmd(context);
		palyCmd.displayCommand(from, tvPacketID, tvCommand);
	}

	/**
	 * IQ form of the same display: a fresh PalyCmd shows the command carried in the IQ.
	 */
	public void respondPacketIQCommand(TvCommandIQ tvCommandIQPacket) {
		/* 展示tv发送的控制信息 */
		PalyCmd palyCmd = new PalyCmd(context);
		palyCmd.displayIQCommand(tvCommandIQPacket);
	}

	/**
	 * Uses the same type-to-player mapping as the LAN handler, but reads getPlayerType and plays
	 * with palyNetMedia. For p2p packets it runs from onConnect, after the gid holds the relay
	 * URL.
	 */
	private void invokeMultiPlayer(
			ResourceMutltiMediaIQ multiMediaPacket) {
		FileType player = FileType.getFileTypeByValue(multiMediaPacket.getPlayerType());
		// Comparing with == already rules out a null type, so an unknown value skips every branch
		// and nothing plays.
		if (player == FileType.music) {
			playAdapterContext.choicePlayStrategy(new MusicPlayer(context));
			playAdapterContext.palyNetMedia(multiMediaPacket);
		} else if (player == FileType.pic) {
			playAdapterContext.choicePlayStrategy(new ImagesPlayer(context));
			playAdapterContext.palyNetMedia(multiMediaPacket);
		} else if (player == FileType.video) {
			playAdapterContext.choicePlayStrategy(new VideoPlayer(context));
			playAdapterContext.palyNetMedia(multiMediaPacket);
		} else if (player == FileType.qiyiReference) {
			playAdapterContext.choicePlayStrategy(new QiyiPlayer(context));
			playAdapterContext.palyNetMedia(multiMediaPacket);
		}else if (player == FileType.leShi) {
			playAdapterContext.choicePlayStrategy(new LeshiPadPlayer(context));
			playAdapterContext.palyNetMedia(multiMediaPacket);
		}else if (player == FileType.bestV) {
			playAdapterContext.choicePlayStrategy(new BestVPlayer(context));
			playAdapterContext.palyNetMedia(multiMediaPacket);
		}else if(player != null && player == FileType.downResource){
			playAdapterContext.choicePlayStrategy(new FilePlayer(context));
			playAdapterContext.palyNetMedia(multiMediaPacket);
		}else if (player != null && player == FileType.pptv) {
			playAdapterContext.choicePlayStrategy(new PPTVPlayer(context));
			playAdapterContext.palyNetMedia(multiMediaPacket);
		}else if (player != null && player == FileType.epg) {
			playAdapterContext.choicePlayStrategy(new EPGPlayer(context));
			playAdapterContext.palyNetMedia(multiMediaPacket);
		}

	}

}
