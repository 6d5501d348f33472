/*
 * Manages peer-to-peer connections for the base service. Listeners registered by counterpart JID
 * are attached once to a matching incoming connection. Outgoing connections are built from a
 * condition map. A task repeated every 10 seconds prunes stopped connections from proxyMaps. The
 * signalling JID and the timer task are static, so every instance shares them and the newest
 * instance replaces them.
 */
package com.beltenor.p2pproxy;

import com.beltenor.base.IgrsBaseService;
import com.beltenor.base.android.util.TaskEngine;

import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultJP2PProxy extends JP2PProxy {

    /**
     * Holds the JID last reported by onSignallingServerConnect; being static, a report from any
     * instance overwrites it for all.
     */
    private static String p2pJid;
    private IgrsBaseService context;

    private Map<String, JP2PConnection> proxyMaps = new ConcurrentHashMap<String, JP2PConnection>();

    /**
     * Pending listeners keyed by counterpart JID; an entry is used up by the first accepted
     * connection whose peer JID occurs inside the key.
     */
    private Map<String, JP2PConnectionListener> mapConnections = new ConcurrentHashMap<String, JP2PConnectionListener>();

    private TaskEngine taskEngine = TaskEngine.getInstance();

    private static TimerTask timerTask;

    public DefaultJP2PProxy(IgrsBaseService context) {
        this.context = context;

        // Cancelling the previous instance's task keeps two pruning loops from running side by
        // side.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                checkProxyRunning();
            }
        };
        // Each instance schedules its own recurring checkProxyRunning task on the shared
        // TaskEngine, replacing the task of the previous instance.
        taskEngine.schedule(timerTask, 10, 10000);
    }

    @Override
    public void onAcceptConnection(JP2PConnection conn) {
        Set<Map.Entry<String, JP2PConnectionListener>> entries = mapConnections.entrySet();
        for (Map.Entry<String, JP2PConnectionListener> entry : entries) {
            String callbackKey = entry.getKey();
            // Matching is by substring, so a key of peer@host/res matches a peer JID of peer@host;
            // the break keeps only the first match in the map's iteration order.
            if (callbackKey.contains(conn.peerJid())) {
                conn.registerListener(entry.getValue());
                // ConcurrentHashMap's weakly consistent iterator allows removal during the loop;
                // removing the entry makes the listener one-shot.
                mapConnections.remove(callbackKey);
                break;
            }
        }
    }

    @Override
    public void onSignallingServerConnect(String p2pJid) {
        DefaultJP2PProxy.p2pJid = p2pJid;
    }

    @Override
    public void onSignallingServerDisconnect(int err, int subcode) {

    }

    public void connectCounterpart(Map<String, String> condtions, JP2PConnectionListener connectionListeners) {
        // targetPort must be a numeric string, or parseInt throws NumberFormatException; the whole
        // condition map is also handed to createConnection.
        JP2PConnection connection = createConnection(condtions.get("peerJid"), condtions.get("targetIp"), Integer.parseInt(condtions.get("targetPort")), 1, condtions);
        // If createConnection returns null, nothing is registered or connected; registering before
        // connect lets the listener see events raised by connect.
        if (connection != null) {
            connection.registerListener(connectionListeners);
            connection.connect();
        }
    }

    public void registerConnectionListener(String couterPartJid, JP2PConnectionListener connectionListeners) {
        mapConnections.put(couterPartJid, connectionListeners);
    }

    public void checkProxyRunning() {
        Set<Map.Entry<String, JP2PConnection>> entries = proxyMaps.entrySet();
        for (Map.Entry<String, JP2PConnection> entry : entries) {
            JP2PConnection defaultJP2proxy = entry.getValue();
            // state 0: the connection is no longer running
            if (defaultJP2proxy.getState() == 0) {
                proxyMaps.remove(entry.getKey());
            }
        }

    }


}
