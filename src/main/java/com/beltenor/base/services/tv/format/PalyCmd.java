package com.beltenor.base.services.tv.format;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.beltenor.base.pakects.extensions.TvCommandPacketExtension;
import com.beltenor.base.pakects.iqs.TvCommandIQ;

/**
 * Shows a TV command a peer sent: a toast, on the main thread, of the sender and the command's
 * values.
 */
public class PalyCmd {
	private static final String TAG = PalyCmd.class.getSimpleName();

	private final Context context;

	public PalyCmd(Context context) {
		this.context = context;
	}

	/** A command that came over the LAN. */
	public void displayCommand(String from, String packetID, TvCommandPacketExtension command) {
		show(from, command.toXML());
	}

	/** A command that came over the cloud. */
	public void displayIQCommand(TvCommandIQ command) {
		show(command.getFrom(), command.getChildElementXML());
	}

	private void show(String from, String xml) {
		final String text = from + ": " + xml.replaceAll("<[^>]*>", " ").trim().replaceAll("\\s+", " ");
		Log.i(TAG, text);
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
