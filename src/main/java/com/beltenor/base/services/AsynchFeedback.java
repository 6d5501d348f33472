/*
 * Sends IQ requests over an XMPP connection and waits for the reply, in three ways. Two of them
 * run on the shared TaskEngine: one maps the reply to an int code for a listener, and the other
 * hands the raw reply to an ExecuteContent. The third blocks the calling thread.
 */
package com.beltenor.base.services;

import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.TaskEngine;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.SyncPacketSend;

public class AsynchFeedback {

	protected Connection connection;
	protected TaskEngine taskEngine = TaskEngine.getInstance();

	public AsynchFeedback(Connection connection) {
		this.connection = connection;
	}

	public void sendIQWaitForcallBack(final IQ requestIQ, final IgrsResultListener resultListener) {

		// When there is no connection, the listener is called at once on the caller's thread with
		// 2001, and nothing is queued.
		if (connection == null || !connection.isConnected()) {
			resultListener.result(2001);
			return;
		}
		
		taskEngine.submit(new Runnable() {

			// This code stays at 2016 only when a non-null reply has a type other than RESULT or
			// ERROR.
			int result = 2016;

			@Override
			public void run() {

				try {
					// This local IQ shadows the int field only inside the try block, so the
					// finally clause reports the int code.
					IQ result = (IQ) SyncPacketSend.getReply(connection, requestIQ);
					if (result != null && result.getType().equals(IQ.Type.RESULT)) {
						this.result = 2000;
					} else if (result == null || result.getType().equals(IQ.Type.ERROR)) {
						this.result = 2001;
					}
				} catch (XMPPException e) {
					// A failed or timed-out exchange takes its code from the exception message
					// through IgrsUtil.
					this.result = IgrsUtil.getRetFromErrorMessage(e.getMessage());
				} finally {
					resultListener.result(result);
				}
			}
		});
	}

	/**
	 * Nothing is called back when the connection is absent, so the caller must not rely on done()
	 * always running.
	 */
	protected void sendIQWaitForcallForResult(final IQ requestIQ, final ExecuteContent executeContent) {
		if (connection == null || !connection.isConnected()){
			return;
		}

		taskEngine.submit(new Runnable() {

			@Override
			public void run() {

				IQ result = null;
				try {
					result = (IQ) SyncPacketSend.getReply(connection, requestIQ);
				} catch (XMPPException e) {
					
					e.printStackTrace();
				}

				// done() receives null when getReply throws, and also when no reply arrived.
				executeContent.done(result);
			}
		});
	}

	/**
	 * Blocks the caller until getReply returns or throws, and returns null when disconnected or on
	 * XMPPException.
	 */
	protected IQ sendIQWaitForcallForFutre(final IQ requestIQ) {
		

		IQ result = null;
		if (connection == null || !connection.isConnected()){
			return result;
		}

		try {
			result = (IQ) SyncPacketSend.getReply(connection, requestIQ);
		} catch (XMPPException e) {			
			e.printStackTrace();
		}

		return result;
	}

	public interface ExecuteContent {
		
		public void done(IQ iq);
	}
}
