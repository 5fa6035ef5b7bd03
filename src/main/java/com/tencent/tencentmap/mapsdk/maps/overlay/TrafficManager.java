/*
 * Connects a TrafficDataLoader to one map: start and stop drive the loader and notify registered
 * TrafficListeners. As the loader's Handler.Callback it gets messages by direct call on whatever
 * thread the loader is using. Message 2 pushes the downloaded bytes into the native engine,
 * requests a render and reports the timestamp to listeners; message 1 goes to the Terminator; any
 * other message, including the loader's error message 3, is ignored. The listener list is guarded
 * by its own monitor.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class TrafficManager implements Handler.Callback {

    private MapContext context;
    private TrafficDataLoader loader;
    private boolean running = false;
    private Terminator terminator;
    private List<TrafficListener> listeners;

    public static interface Terminator {
        void onTerminated();
    }

    public TrafficManager(MapContext context, DataDownloader downloadExecutor, Terminator terminator) {
        this.context = context;
        this.loader = new TrafficDataLoader(this);
        this.loader.setDownloadExecutor(downloadExecutor);
        this.terminator = terminator;
        this.listeners = new ArrayList<TrafficListener>();
    }

    public void start(String[] cityNames) {
        // Listeners get onTrafficOn only when the loader actually starts tasks, and that includes
        // a changed city list while already running.
        if (loader.startUpdate(cityNames, context)) {
            running = true;

            synchronized (listeners)
            {
                for (TrafficListener l: listeners)
                {
                    l.onTrafficOn();
                }
            }
        }
    }

    public void stop() {
        // running is cleared before loader.stop because the loader's close message calls the
        // Terminator synchronously, and the registry checks isRunning there.
        running = false;
        if (loader != null) {
            loader.stop();
        }

        synchronized (listeners)
        {
            for (TrafficListener l: listeners)
            {
                l.onTrafficOff();
            }
        }
    }

    public void release() {
        if (loader != null) {
            loader.stop();
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                LogUtil.log("handleMessage MSG_CLOSE");
                if (terminator != null) {
                    terminator.onTerminated();
                }
                break;
            case 2:
                Object[] objs = (Object[])(message.obj);
                byte[] data = (byte[])(objs[0]);
                boolean isAll = true;
                String cityName = (String)(objs[1]);

                // A result of -1 from the native engine is logged as a failure and notifies
                // nobody; any other value counts as success.
                int result = updateData(data, data.length, true, cityName, isAll);
                if (result == -1) {
                    LogUtil.log("handleMessage MSG_UPDATE_DATA result=-1 time:" + (String)objs[2]);
                } else {
                    LogUtil.log("handleMessage MSG_UPDATE_DATA success time:" + (String)objs[2]);

                    synchronized (listeners)
                    {
                        for (TrafficListener l: listeners)
                        {
                            l.onDataUpdated((String)objs[2]);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Always returns false; the loader ignores the return value.
        return false;
    }

    private int updateData(byte[] data, int size, boolean bSwitch, String cityName, boolean isAllRefresh) {
        int result = context.getNativeEngine().setTrafficData(data, size, bSwitch, cityName, true);
        // A render is requested after every update, even when the engine returned -1.
        context.getRenderer().requestRender();
        return result;
    }
}
