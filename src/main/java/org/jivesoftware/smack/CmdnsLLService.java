/*
 * Provides link-local presence discovery by binding to a separate Android mDNS service started
 * with the com.igirs.mdns.start action. registerService starts and binds that service. Once it is
 * bound, the connection callback reloads the current device list into presenceDiscoverer and
 * registers deivceMsgCallBack, which then adds, updates or removes presences as devices change. If
 * the remote service reports an error, the binding is rebuilt on the single-thread executor.
 * makeUnavailable and close unbind and clear all known presences.
 */
package org.jivesoftware.smack;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.mdns.DeivceMsgCallBack;
import com.beltenor.mdns.DeviceInfo;
import com.beltenor.mdns.NotifyDevice;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class CmdnsLLService extends LLService {
    /**
     * Remote interface of the bound service; null until onServiceConnected, and null again after a
     * disconnect, an error report or makeUnavailable, so isServiceCheck and makeUnavailable check
     * it before calling.
     */
    private NotifyDevice deviceInfoDiscover;
    ScheduledFuture<?> result;
    /**
     * A single worker thread, so submitted tasks run one at a time in submission order.
     */
    ScheduledExecutorService scheduileExecutor = Executors.newScheduledThreadPool(1);

    private String TAG = CmdnsLLService.class.getSimpleName();

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deviceInfoDiscover = NotifyDevice.Stub.asInterface(service);
            // Stored presences are cleared before reloading, so devices that vanished while
            // unbound do not remain.
            presenceDiscoverer.requestRemoveAll();
            try {
                List<DeviceInfo> listDevice = deviceInfoDiscover.getCurrentDeviceList();
                for (DeviceInfo _deviceInfo : listDevice) {
                    LLPresence presentPresence = new LLPresence(_deviceInfo.serviceName, _deviceInfo.ip, _deviceInfo.port);
                    presentPresence.setType(_deviceInfo.type);
                    presenceDiscoverer.presenceAllDevices(_deviceInfo.serviceName, presentPresence);
                }
                // Listeners are told of this service's own presence only when at least one device
                // was found, and on the executor thread rather than the binding callback thread.
                if (listDevice.size() > 0) {
                    scheduileExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            for (LLPresenceListener lisenter : presenceDiscoverer.listeners) {
                                lisenter.presenceNew(presence);
                            }

                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                // The callback is registered in a separate try, so later device changes still
                // arrive even when loading the list failed.
                deviceInfoDiscover.registerCallBack(deivceMsgCallBack);
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deviceInfoDiscover = null;
        }
    };

    DeivceMsgCallBack.Stub deivceMsgCallBack = new DeivceMsgCallBack.Stub() {
        @Override
        public void newNotifyMsg(DeviceInfo device, int ContentAction) throws RemoteException {
            // Action 0 adds or updates a device; any other value removes it.
            if (ContentAction == 0) {
                LLPresence presentPresence = presenceDiscoverer.getPresence(device.serviceName);
                // device.port arrives as a string; a non-numeric value throws
                // NumberFormatException out of this callback.
                int port = Integer.parseInt(device.port);
                if (presentPresence != null && (!presentPresence.getHost().equalsIgnoreCase(device.ip) || presentPresence.getPort() != port)) {
                    presentPresence.setHost(device.ip);
                    presentPresence.setPort(port);
                    presenceDiscoverer.presenceInfoNotify(presentPresence);
                } else {
                    LLPresence presentPresenceNew = new LLPresence(device.serviceName, device.ip, device.port);
                    presentPresenceNew.setType(device.type);
                    presenceDiscoverer.presenceInfoAdded(device.serviceName, presentPresenceNew);
                }

            } else {
                LLPresence presentPresence = presenceDiscoverer.getPresence(device.serviceName);
                // Removal is requested only for a presence that is already known.
                if (presentPresence != null) {
                    presenceDiscoverer.presenceRemoved(device.serviceName, true);
                }
            }

        }


        @Override
        public void exitWithErro(int erro) throws RemoteException {
            // Cleared at once, so isServiceCheck and makeUnavailable stop calling the failed
            // service before the rebuild runs.
            deviceInfoDiscover = null;

            // The rebuild runs off the binder thread in this order: clear presences, unbind, then
            // start and rebind with this service's serviceName, ip, port and types.
            scheduileExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    presenceDiscoverer.requestRemoveAll();
                    context.unbindService(conn);
                    Intent myintent = new Intent("com.igirs.mdns.start");
                    myintent.putExtra("serviceName", presence.getServiceName());
                    myintent.putExtra("ip", presence.getHost());
                    myintent.putExtra("port", String.valueOf(presence.getPort()));
                    myintent.putExtra("types", presence.getType());
                    context.startService(myintent);
                    context.bindService(myintent, conn, Context.BIND_AUTO_CREATE);
                }
            });

        }
    };

    private Context context = IgrsBaseService.getAroundApplicatinContext();

    protected CmdnsLLService(LLPresence presence, LLPresenceDiscoverer presenceDiscoverer) {
        super(presence, presenceDiscoverer);
    }

    public static LLService create(LLPresence presence, InetAddress ipV4Address, String host) throws Exception {
        // Each instance gets its own anonymous LLPresenceDiscoverer subclass.
        CmdnsLLService service = new CmdnsLLService(presence, new LLPresenceDiscoverer() {
        });
        return service;
    }

    @Override
    public boolean isServiceCheck() {

        // Returns true only through a live binding whose remote check says so; it returns false
        // when unbound or when the call throws.
        if (deviceInfoDiscover != null) {
            try {
                return deviceInfoDiscover.isServiceRunning();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void registerService() throws XMPPException {
        // The extras carry serviceName, nick, port as a string and types. startService keeps the
        // remote service running until stopService, and BIND_AUTO_CREATE creates it if needed.
        Intent intent = new Intent("com.igirs.mdns.start");
        intent.putExtra("serviceName", presence.getServiceName());
        intent.putExtra("nick", presence.getNick());
        intent.putExtra("port", String.valueOf(presence.getPort()));
        intent.putExtra("types", presence.getType());
        context.startService(intent);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void reannounceService(String service) throws Exception {

    }

    @Override
    public void reannounceExitsPresence(String service) {
        Log.i(TAG, "serviceName request new reannouce:" + service);

    }

    @Override
    public void makeUnavailable() {
        // Going offline is reported while still bound, before unbinding drops the interface.
        if (deviceInfoDiscover != null) {
            try {
                deviceInfoDiscover.setCurrentOffline();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        context.unbindService(conn);
        presenceDiscoverer.requestRemoveAll();

        // stopService finds the service by the intent's action; the extras do not affect which
        // service stops.
        Intent myintent = new Intent("com.igirs.mdns.start");
        myintent.putExtra("serviceName", presence.getServiceName());
        myintent.putExtra("ip", presence.getHost());
        myintent.putExtra("port", String.valueOf(presence.getPort()));
        myintent.putExtra("types", presence.getType());
        context.stopService(myintent);

        deviceInfoDiscover = null;
    }

    @Override
    protected void updateText() {
    }

    @Override
    public void refreshPresenceData(LLPresence presence) {
    }

    @Override
    public void startSendKeepLivePacket() {
    }

    @Override
    public void close() {
        asynchronousResultListener = null;
        // shutdownNow drops queued rebuild or notification tasks and interrupts a running one.
        scheduileExecutor.shutdownNow();
        try {
            // This happens, for example, after makeUnavailable has already unbound conn.
            context.unbindService(conn);
        } catch (IllegalArgumentException e) {
            // conn was not bound at this point.
        }
        presenceDiscoverer.requestRemoveAll();
        super.close();
    }

}
