/*
 * Keeps one TrafficManager per MapEngine and passes start, stop and release calls on to it,
 * ignoring engines that were never added. The registry acts as the Terminator of every manager it
 * creates, so a close message from any of them reaches onTerminated, which blanks traffic data
 * only when no manager is still running. Add, remove and lookup lock the map itself.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.util.HashMap;
import java.util.Set;

public class TrafficEngineRegistry implements TrafficManager.Terminator {

    private HashMap<MapEngine, TrafficManager> trafficByEngine = new HashMap<MapEngine, TrafficManager>();

    public TrafficEngineRegistry() {
    }

    public void addEngine(MapEngine mapEngine, DataDownloader downloadExecutor) {
        synchronized (trafficByEngine) {
            // A repeated addEngine keeps the existing manager and its original downloader.
            if (!trafficByEngine.containsKey(mapEngine))
            {
                // The engine is passed in as the manager's MapContext.
                TrafficManager entity = new TrafficManager(mapEngine, downloadExecutor, this);
                trafficByEngine.put(mapEngine, entity);
            }
        }
    }

    public void removeEngine(MapEngine mapEngine) {
        synchronized (trafficByEngine) {
            trafficByEngine.remove(mapEngine);
        }
    }

    private TrafficManager getTraffic(MapEngine mapEngine) {
        synchronized (trafficByEngine)
        {
            return trafficByEngine.get(mapEngine);
        }
    }

    public void startTraffic(MapEngine mapEngine, String[] cityNames) {
        TrafficManager entity = getTraffic(mapEngine);
        if (entity != null) {
            entity.start(cityNames);
        }
    }

    public void stopTraffic(MapEngine mapEngine) {
        TrafficManager entity = getTraffic(mapEngine);
        if (entity != null) {
            entity.stop();
        }
    }

    /**
     * Unlike stopTraffic, this leaves the manager's running flag set and tells no listeners, so a
     * started manager stops onTerminated from clearing data.
     */
    public void releaseTraffic(MapEngine mapEngine) {
        TrafficManager entity = getTraffic(mapEngine);
        if (entity != null) {
            entity.release();
        }
    }

    @Override
    public void onTerminated() {
        Set<MapEngine> keys = trafficByEngine.keySet();
        MapEngine engine = null;
        boolean isTrafficOn = false;
        // engine ends as the last key visited in HashMap order, and any running manager returns
        // before data is cleared; TrafficManager.stop clears its flag before its loader sends
        // close, so the manager being stopped does not block this.
        for (MapEngine key : keys) {
            engine = key;
            TrafficManager entity = trafficByEngine.get(key);
            if (entity == null) {
                continue;
            }
            isTrafficOn = entity.isRunning();
            if (isTrafficOn) {
                return;
            }
        }
        if (engine != null) {
            engine.getNativeEngine().setTrafficData(null, 0, false, "", false);
        }
    }
}
