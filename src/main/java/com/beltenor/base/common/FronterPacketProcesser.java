/*
 * Sends outgoing messages and IQ requests built from parcelables in an Android Message, and
 * reports each outcome through the service's results handler. initialize must run before any
 * runner, because the runners read the stored service and the "setting_infos" preferences. Each
 * inner Runnable reads PAYLOAD from the message bundle, picks LAN or XMPP delivery, and posts an
 * ack copied from the request with a status code in arg1. IQRunner can also wait for the server's
 * reply and post a second message carrying the result.
 */
package com.beltenor.base.common;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.parcelable.BaseNetWorkInfoBean;
import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.util.ConstPart;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

public class FronterPacketProcesser extends BaseModule {
	/**
	 * The tag is the IgrsBaseService class name, so log lines from here appear under the service's
	 * tag.
	 */
	private static String TAG = IgrsBaseService.class.getName();
    private IgrsBaseService providerRemoteService;
    private SharedPreferences mPreferences;
	public FronterPacketProcesser(String moduleName) {
        super(moduleName);
    }
	/**
	 * Both fields set here are dereferenced by the runners, so this must run before any runner.
	 */
	public void initialize(IgrsBaseService providerRemoteService) {
	    super.initialize(providerRemoteService);
	    this.providerRemoteService = providerRemoteService;
	    mPreferences = providerRemoteService.getSharedPreferences("setting_infos", 0);
	}
	public void start() throws IllegalStateException {
	    super.start();
	}
	public void stop() {
        super.stop();
    }
	/**
	 * Sends one outgoing message from the PAYLOAD parcelable. The ack goes to the results handler
	 * with arg1 22 for sent and 23 for an unsupported type or a missing connection.
	 */
	public class MessageRunner implements Runnable {
        private Message msg;
        public MessageRunner(final Message msg) {
            this.msg = msg;
        }
        public void run() {
            // Message.obtain(msg) copies what, arg1, arg2, the data bundle and the target from the
            // request, so the ack returns the same fields and only arg1 is changed below.
            final Message msgAck = Message.obtain(msg);//取得另一个从对象池中来的消息
            final IgrsBaseMessage payloadMsg = msg.getData()
                .getParcelable("PAYLOAD");
            final org.jivesoftware.smack.packet.Message xmppMsg = new org.jivesoftware.smack.packet.Message();
            xmppMsg.setTo(payloadMsg.to);
            // Type 0 is a chat message; its content-provider row has an empty sender and the
            // recipient taken from the XMPP message.
            if (payloadMsg.type == 0) {
                xmppMsg.setBody(payloadMsg.body);
                xmppMsg.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                final ContentValues values = new ContentValues();
                // date_sent holds the wall-clock time in milliseconds.
                final Long now = System.currentTimeMillis();
                values.put("sender", "");
                values.put("recipient", xmppMsg.getTo());
                if (xmppMsg.getSubject() != null) {
                    values.put("subject", xmppMsg.getSubject());
                }
                if (xmppMsg.getBody() != null) {
                    values.put("body", xmppMsg.getBody());
                }
                values.put("date_sent", now);
                values.put("read", 0);// unread
                values.put("type", "chat");
                values.put("status", "sent");
                // The row is stored only when the connection is up; otherwise no row is stored and
                // the ack reports 23.
                final XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection(); //返回用于XMPP连接的对象
                if (mConn == null || !mConn.isConnected()) {
                    msgAck.arg1 = 23;
                } else {
                    providerRemoteService.getContentResolver().insert(ConstPart.MessageItems.CONTENT_URI, values);
                    mConn.sendPacket(xmppMsg);
                    msgAck.arg1 = 22;
                }
            } else if(payloadMsg.type == 4) {
            	xmppMsg.setType(org.jivesoftware.smack.packet.Message.Type.normal);
            	if(msg.arg2 == BaseNetWorkInfoBean.NetworkType.LANNETWORK.getTypeValue()){
            		// The anonymous subclass overrides payloadToXML, so the body text is emitted
            		// unchanged inside the payload's element and namespace.
            		TopCommonPacketExtension topCommonPacketExtension = new TopCommonPacketExtension(payloadMsg.elements,payloadMsg.namespace){
                        @Override
                        public String payloadToXML() {
                            return payloadMsg.body;
                        }
                    };
                    providerRemoteService.getIgrsBaseLanService().sendExtPacketForMessage(payloadMsg.to, null, topCommonPacketExtension, false);
                    // The ack becomes 22 as soon as the LAN call returns; this path makes no
                    // connection check.
                    msgAck.arg1 = 22;
            	}else if(msg.arg2 == BaseNetWorkInfoBean.NetworkType.INTERNET.getTypeValue()){
            		TopCommonPacketExtension topCommonPacketExtension = new TopCommonPacketExtension(payloadMsg.elements,payloadMsg.namespace){
                        @Override
                        public String payloadToXML() {
                            return payloadMsg.body;
                        }
                    };
                    xmppMsg.addExtension(topCommonPacketExtension);
                    final XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
                    // A missing or disconnected connection ends with a 23 ack.
                    if(mConn == null || !mConn.isConnected()){
                    	  msgAck.arg1 = 23;
                    } else {
                        mConn.sendPacket(xmppMsg);
                        msgAck.arg1 = 22;
                    }
            	}else{
            		msgAck.arg1 = 23;
            	}
            } else if (payloadMsg.type == 2) {
                // Type 2 (groupchat) is logged and refused with 23.
                Log.e(TAG, "we cannot handle groupchat at this time");
                msgAck.arg1 = 23;
            } else {
                msgAck.arg1 = 23;
            }
            // Each branch above sets arg1, so a run that completes posts exactly one ack.
            providerRemoteService.getXMPPResultsHandler().sendMessage(msgAck);
        }
    }
	/**
	 * Sends one IQ request. A local handler gets the first chance unless the token is remote;
	 * otherwise the request goes to the server with the saved host appended to the target. The ack
	 * is posted with what 61. If the bundle carries MSN_RESULT, the runner then waits for a reply
	 * with the same packet ID and posts a second message: 21 with the reply as PAYLOAD, or 23 on
	 * timeout or error.
	 */
	public class IQRunner implements Runnable {//任务类
        private Message msg;
        /**
         * Longest wait in milliseconds for a reply when a result is wanted.
         */
        private long timeout = 4000L;
        public IQRunner(final Message msg) {
            this.msg = msg;
        }
        public void run() {
            final Bundle data = msg.getData();
            final IgrsBaseQuery iq = data.getParcelable("PAYLOAD");
            //创建IQImpl对象并从查询对象填充
            final IQImpl iqPacket = new IQImpl(iq.payload);
            iqPacket.fromXMPPIQ(iq);
            //远程令牌或本地处理器未处理的请求发往服务器
            if ("remote".equalsIgnoreCase(iq.token)
                || !providerRemoteService.getLayerIQPacketHandlerManager()
                .processRequestByFollower(iq, msg)) {
                // The || short-circuits, so a "remote" token skips processRequestByFollower
                // entirely; otherwise this block runs only when that call returns false.
                String userName = iqPacket.getTo(); 
                final String host = mPreferences.getString("pref_host", "server.example");
                userName = userName + "@" + host;
                Log.i("FronterPacketProcess", "userName----" + userName);
                final Message msgAck = Message.obtain(msg);
                // arg1 48 is only a starting value; it is set to 22 or 23 before the ack is sent.
                msgAck.what = 61;
                msgAck.arg1 = 48;
                final XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection(); //返回用于XMPP连接的对象
                // With no connection object, the run ends here without posting an ack or a result.
                if (mConn != null) {
                    iqPacket.setTo(userName);
                    // The collector filters on this packet's ID and is created before sending, so
                    // an early reply is still captured. Both branches below cancel it.
                    final PacketCollector coll = providerRemoteService.getXmppWriteWorker().getXMPPConnection()
                        .createPacketCollector(new PacketIDFilter(iqPacket.getPacketID()));
                    iqPacket.setFrom(mConn.getUser());
                    // When disconnected nothing is sent, the ack reports 23 and a result wait times
                    // out with 23.
                    if (mConn.isConnected()) {
                        mConn.sendPacket(iqPacket);
                        Log.i("FronterPacketProcess", "mConn.sendPacket(iqPacket);----" + iq.to+ "---" 
                            + iq.token + "-----" + iq.from);
                        msgAck.arg1 = 22;
                    } else {
                        msgAck.arg1 = 23;
                    }
                    // MSN_RESULT comes from the request's copied bundle and is checked before the
                    // ack is sent.
                    final boolean wantResult = msgAck.getData().getParcelable("MSN_RESULT") != null;
                    providerRemoteService.getXMPPResultsHandler().sendMessage(msgAck);
                    if (wantResult) {
                        // Blocks this runner's thread for up to timeout milliseconds and returns
                        // null when no reply arrives.
                        final Packet resultPacket = coll.nextResult(timeout);
                        coll.cancel();
                        // A fresh copy of the request, so resultMsg keeps the original what and
                        // arg2, not the ack's 61.
                        final Message resultMsg = Message.obtain(msg);
                        if (resultPacket == null) {
                            resultMsg.arg1 = 23;// reply null
                            // packet
                        } else {
                            final XMPPError err = resultPacket.getError();
                            if (err != null) {
                                resultMsg.arg1 = 23;
                            } else {
                                Log.i(TAG, "Success IQ: " + resultPacket.toXML());
                                Log.i("FronterPacketProcess", "resultPacket.toXML()----" + resultPacket.toXML());
                                // Code 21 marks success. PAYLOAD is replaced only when the reply
                                // is an IQImpl; otherwise the result still carries the request's
                                // PAYLOAD from the copied bundle.
                                resultMsg.arg1 = 21;
                                if (resultPacket instanceof IQImpl) {
                                    final IQImpl resultIQ = (IQImpl)resultPacket;
                                    // The reply query is built from the reply's from, to, child
                                    // namespace, child element name and child XML.
                                    resultMsg.getData().putParcelable("PAYLOAD", new IgrsBaseQuery(resultIQ
                                        .getFrom(), resultIQ.getTo(), 2, resultIQ
                                        .getChildNamespace(), resultIQ.getChildElementName(),
                                        resultIQ.getChildElementXML()));
                                    Log.i("FronterPacketProcess", "resultIQ.getFrom()----" + resultIQ.getFrom());
                                    Log.i("FronterPacketProcess", "resultIQ.getTo()----" + resultIQ.getTo());
                                    Log.i("FronterPacketProcess", "resultIQ.type----" + 2);
                                    Log.i("FronterPacketProcess", "resultIQ.payload----" + resultIQ
                                        .getChildNamespace());
                                    Log.i("FronterPacketProcess", "resultIQ.namespace----" + resultIQ
                                        .getChildElementName());
                                    Log.i("FronterPacketProcess", "resultIQ.element----" + resultIQ
                                        .getChildElementXML());
                                }
                            }
                        }
                        providerRemoteService.getXMPPResultsHandler().sendMessage(resultMsg);
                    } else {
                        coll.cancel();
                    }
                }
            }
        }
    }
	
	

}
