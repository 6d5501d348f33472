/*
 * Receives XMPP packets and handles four IQ kinds. TV command and multimedia IQs are first
 * answered with a result IQ over the write worker's connection. Multimedia IQs and TV commands
 * other than track then go to the respond business manager. Track commands and air command
 * responses are rebuilt as result IQs under a fixed namespace and fed to the reader thread worker.
 * Roster device packets are walked item by item.
 */
package com.beltenor.base.wan;

import android.content.ContentValues;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.beans.IgrsBaseBean;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.iqs.AireCommandRespIQ;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.pakects.iqs.TvCommandIQ;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.providers.RespondBusinessManager;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterDevicesPacket;

/**
 * <p>
 * PacketListener for xmpp channel
 *          
 */
public class InnerBasePacketListner implements PacketListener {
	
	private Connection connection ;
	
	private IgrsBaseService context ;
	
	private RespondBusinessManager respondBusinessManager ;
	
	
	public InnerBasePacketListner(Connection connection,IgrsBaseService igrsBaseService){
		this.connection = connection ;
		this.context = igrsBaseService ;
		// The manager is fetched once here, so the service must already hold it when the listener
		// is built.
		this.respondBusinessManager = context.getRespondBusinessManager();
	}

	@Override
	public void processPacket(Packet packet) {
		// Packets that are not IQs, and IQs of other classes, are ignored.
		if(packet instanceof IQ){    
			/**
			 * tv 命令
			 */
			if(packet instanceof TvCommandIQ){
				// The acknowledgement is sent before the command is processed, through the write
				// worker's connection rather than the stored one.
				IQ result = IQ.createResultIQ((TvCommandIQ)packet);
				context.getXmppWriteWorker().getXMPPConnection().sendPacket(result);
				TvCommandIQ tvCommandIQ = (TvCommandIQ)packet ;
				// The comparison ignores case, so TRACK or Track also take this branch.
				if("track".equalsIgnoreCase(tvCommandIQ.getCmdType())){
					/**
					 * 以 control_resp 命名空间交给应用处理
					 */
					dealwithAppProcess(tvCommandIQ, "http://www.igrs.org/av/control_resp");
				}else{
					/**
					 * tv 命令，tv 红外转发命令
					 */
					respondBusinessManager.respondPacketIQCommand(tvCommandIQ);
				}
			}/**
			 * 多媒体命令
			 */
			else if(packet instanceof ResourceMutltiMediaIQ){
				IQ result = IQ.createResultIQ((IQ)packet);
				context.getXmppWriteWorker().getXMPPConnection().sendPacket(result);		
				respondBusinessManager.respondPacketMultiMedia((IQ)packet);
			}    /**
			 * roster信息更新
			 */
			else if(packet instanceof RosterDevicesPacket){
				RosterDevicesPacket rosterDevicesPacket = (RosterDevicesPacket)packet ;
				for(RosterDevicesPacket.DeviceItem deviceItem:rosterDevicesPacket.getRosterItems()){
					ContentValues cv = new ContentValues() ;
					cv.put("deviceType", deviceItem.getDeviceType());
					cv.put("deviceVendor", deviceItem.getDeviceVendor());
					cv.put("deviceModel", deviceItem.getDeviceModel());
				}       
			}/**
			* air cmd 返回数据
			*/
			else if (packet instanceof AireCommandRespIQ) {
				AireCommandRespIQ receivePacket = (AireCommandRespIQ) packet;
				dealwithAppProcess(receivePacket, "http://www.igrs.org/ac/command_responce");
			}
		}
	}
	
	private void dealwithAppProcess(TopBaseIQ iq,String namespace){
		// Both callers in this class pass a namespace, so the fallback to the IQ's own namespace
		// applies only when a null argument is passed.
		if(namespace == null){
			namespace = iq.getNamespace();
		}
		// The rebuilt packet keeps the element name, payload XML, sender and packet ID, is marked
		// RESULT, and goes through the reader thread worker's processPacket as if it had been
		// received.
		IQImpl result = new IQImpl(iq.getElementName(),
				namespace, iq.payloadToXML());
		result.setFrom(iq.getFrom());
		result.setPacketID(iq.getPacketID());
		result.setType(IQ.Type.RESULT);
		context.getReaderThreadWork().processPacket(result);
	}
	
	private void dealwithAppProcessIgrsBaseBean(IgrsBaseBean iq){
		// A null bean is ignored; unlike dealwithAppProcess, this also copies the recipient.
		if(iq == null){
			return;
		}
		IQImpl result = new IQImpl(iq.getChildElement(),
				iq.getNamespace(), iq.payloadToXML());
		result.setFrom(iq.getFrom());
		result.setPacketID(iq.getId());
		result.setTo(iq.getTo());
		result.setType(IQ.Type.RESULT);
		context.getReaderThreadWork().processPacket(result);
	}
	
}
