/*
 * Registers on a Smack ProviderManager the parsers for incoming XMPP packets. Each call maps a
 * child element name and namespace either to an IQ provider, which builds an IQ from that child,
 * or to an extension provider, which parses that element when it appears inside another packet.
 * Several IGRS namespaces get both kinds, so they parse both as IQ payloads and as extensions. The
 * provider manager keys entries by element and namespace, so when one key is registered twice the
 * later call is the one in effect. Packets read before configureProviderManager runs are not
 * parsed by these providers.
 */
package com.beltenor.base.providers;

import com.beltenor.base.android.provider.PingProvider;
import com.beltenor.base.providers.devices.AirCondtionRespIQProvider;
import com.beltenor.base.providers.devices.SnIQProvider;
import com.beltenor.base.providers.recommd.AcCommandACKProvider;
import com.beltenor.base.providers.recommd.AcCommandExtensionProvider;
import com.beltenor.base.providers.recommd.AutobindReplyExtensionProvider;
import com.beltenor.base.providers.recommd.CommandExtensionProvider;
import com.beltenor.base.providers.recommd.CommandIQProvider;
import com.beltenor.base.providers.recommd.DevicePutStatusExtensionProvider;
import com.beltenor.base.providers.recommd.MultiMeadiExtensionProvider;
import com.beltenor.base.providers.recommd.MultiMeadiIQProvider;
import com.beltenor.base.providers.resources.ResourceQuestExtProvider;
import com.beltenor.base.providers.resources.ResourceReplyExtProvider;
import com.beltenor.base.services.provider.ReferenceMultilMediaProiver;
import com.beltenor.base.wan.provider.WanCommonProvider;
import com.beltenor.base.weibolu.packet.LanMenushareCommandExtProvider;
import com.beltenor.base.weibolu.provider.DeviceErrorExtProvider;
import com.beltenor.base.weibolu.provider.DeviceversionRspExtProvider;
import com.beltenor.base.weibolu.provider.IQMenuProvider;
import com.beltenor.base.weibolu.provider.MsgDeviceWblExtProvider;
import com.beltenor.base.weibolu.provider.PushMessageExp;
import com.beltenor.base.weibolu.provider.ReceiveMenuEXTProvider;
import com.beltenor.base.weibolu.provider.WblDeviceProvider;
import com.beltenor.base.weibolu.provider.WblTerminalProvider;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.PrivateDataManager;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MessageEventProvider;
import org.jivesoftware.smackx.provider.RosterExchangeProvider;

public class IgrsProviderManager {
	public void configureProviderManager(ProviderManager pm) {

		// Two IGRS media namespaces use the same provider class, and each registration gets its
		// own instance.
		pm.addIQProvider("query", "http://www.igrs.org/extension#c3ti#video",
				new ReferenceMultilMediaProiver());
		pm.addIQProvider("query", "http://www.igrs.org/av/playto",
				new ReferenceMultilMediaProiver());
		// Private XML storage queries are parsed by the provider nested in Smack's
		// PrivateDataManager.
		pm.addIQProvider("query", "jabber:iq:private",
				new PrivateDataManager.PrivateDataIQProvider());
		
		try {
			// Passing a Class instead of a provider instance makes Smack build that IQ type by
			// reflection, setting bean properties from the child elements. If the lookup by name
			// throws ClassNotFoundException, the stack trace is printed and the remaining
			// registrations still run.
			pm.addIQProvider("query", "jabber:iq:time", Class
					.forName("org.jivesoftware.smackx.packet.Time"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		pm.addExtensionProvider("x", "jabber:iq:roster",
				new RosterExchangeProvider());
		pm.addExtensionProvider("x", "jabber:x:event",
				new MessageEventProvider());

		pm.addIQProvider("query", "http://jabber.org/protocol/disco#items",
				new DiscoverItemsProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#info",
				new DiscoverInfoProvider());

		pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
		try {
			// Same reflective registration as the time query. A missing class here is ignored with
			// no output, which leaves version queries unregistered.
			pm.addIQProvider("query", "jabber:iq:version", Class
					.forName("org.jivesoftware.smackx.packet.Version"));
		} catch (ClassNotFoundException e) {
		}

		// XMPP ping requests use a ping element, not query.
		pm.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());
		// Control packets get an IQ provider here and an extension provider for the same element
		// on the next call. The two kinds are looked up separately, so neither replaces the other.
		pm.addIQProvider("query", "http://www.igrs.org/av/control",
				new CommandIQProvider());
		pm.addExtensionProvider("query", "http://www.igrs.org/av/control",
				new CommandExtensionProvider());

		// Uses the same element and namespace as the first playto IQ registration above, so this
		// provider replaces that one for playto IQs.
		pm.addIQProvider("query", "http://www.igrs.org/av/playto",
				new MultiMeadiIQProvider());

		pm.addExtensionProvider("query", "http://www.igrs.org/av/playto",
				new MultiMeadiExtensionProvider());

		// Browse requests and resource replies use different namespaces and are parsed only as
		// extensions.
		pm.addExtensionProvider("query", "http://www.igrs.org/av/browse",
				new ResourceQuestExtProvider());

		pm.addExtensionProvider("query", "http://www.igrs.org/av/resources"
				, new ResourceReplyExtProvider());
		
		// The ac and spec2.0 basic namespaces that follow are parsed as extensions, except the
		// ac/command IQ registered after them.
		pm.addExtensionProvider("query", "http://www.igrs.org/ac/autobind",
				new AutobindReplyExtensionProvider());
		
		pm.addExtensionProvider("query", "http://www.igrs.org/spec2.0/basic#control#response",
				new AcCommandExtensionProvider());
		
		pm.addExtensionProvider("query", "http://www.igrs.org/spec2.0/basic#status",
				new DevicePutStatusExtensionProvider());
		
		pm.addExtensionProvider("query", "http://www.igrs.org/ac/command/ack",
				new AcCommandACKProvider());

		pm.addIQProvider("query", "http://www.igrs.org/ac/command",
				new AirCondtionRespIQProvider());

		// The weibolu menu and device server namespaces get IQ providers here and matching
		// extension providers further down.
		pm.addIQProvider("query", "http://www.igrs.org/menuserver/weibolu",
				new IQMenuProvider());

		
		pm.addIQProvider("query",
				"http://www.igrs.org/deviceserver/weibolu",
				new WblDeviceProvider());
		pm.addIQProvider("query", "http://www.igrs.org/spec2.0/basic#control",
				new WblTerminalProvider());
		// WanCommonProvider is given the same namespace string it is registered under, with one
		// instance each for the device version, qav_user_sign and token namespaces.
		pm.addIQProvider("query", "http://www.igrs.org/spec2.0/basic#device#version",
				new WanCommonProvider("http://www.igrs.org/spec2.0/basic#device#version"));

		pm.addIQProvider("query", "http://www.igrs.org/spec2.0/basic#qav_user_sign",
				new WanCommonProvider("http://www.igrs.org/spec2.0/basic#qav_user_sign"));
		
		pm.addIQProvider("query", "http://www.igrs.org/spec2.0/basic#token",
				new WanCommonProvider("http://www.igrs.org/spec2.0/basic#token"));
		
		/**
		 * 对应上面IQProvider返回的数据
		 */
		pm.addExtensionProvider("query", "http://www.igrs.org/menuserver/weibolu",
				new ReceiveMenuEXTProvider());
		
		pm.addExtensionProvider("query",
				"http://www.igrs.org/deviceserver/weibolu",
				new MsgDeviceWblExtProvider());
		pm.addExtensionProvider("query",
				"http://www.igrs.org/spec2.0/basic#control#request",
				new LanMenushareCommandExtProvider());
		// Push messages in the spec2.0 basic#push namespace are parsed only as extensions.
		pm.addExtensionProvider("query", "http://www.igrs.org/spec2.0/basic#push",
				new PushMessageExp());
		
		pm.addExtensionProvider("query", "http://www.igrs.org/spec2.0/basic#version#response",
				new DeviceversionRspExtProvider());
		
		// The get_device_id/sn namespace is parsed as an IQ by SnIQProvider.
		pm.addIQProvider("query","http://www.igrs.org/get_device_id/sn",new SnIQProvider());

		// Extensions in the error#connfull namespace go to DeviceErrorExtProvider. This is the
		// last registration made.
		pm.addExtensionProvider("query", "http://www.igrs.org/spec2.0/basic#error#connfull",new DeviceErrorExtProvider());
		
		
	}
}
