/*
 * Keeps traffic data current for a list of cities by running one background task per request; each
 * task downloads, unzips and checks a payload, then passes it to the Handler.Callback as message
 * 2. Exceptions send message 3 and stop sends message 1, each delivered by a direct handleMessage
 * call on the current thread. startUpdate launches tasks when idle or when the city set changes;
 * each task's onPostExecute, and any round with nothing due, arms a 180-second timer whose restart
 * re-requests only cities last launched at least 180 seconds earlier. runningTasks and
 * lastUpdateTimes are touched only under the loader's monitor.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.os.Handler;
import android.os.Message;

import com.tencent.map.lib.gl.JNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TrafficDataLoader {

    /**
     * Launch time in milliseconds for each request name, a city or the nationwide name;
     * shouldUpdate uses it to keep requests 180 seconds apart.
     */
    private HashMap<String, Long> lastUpdateTimes = new HashMap<String, Long>();
    private HashMap<String, UpdateTask> runningTasks = new HashMap<String, UpdateTask>();
    private Handler.Callback callback;
    private DataDownloader downloadExecutor;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the loader, and restartUpdate runs there.
     */
    private TimeoutHandler timeoutHandler = new TimeoutHandler();
    private List<String> cityNames;
    private boolean running = false;
    private MapContext mapContext;

    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            restartUpdate();
        }

        /**
         * Removing any pending message first keeps at most one restart armed; when several tasks
         * finish in turn, each pushes the restart to the full delay after the latest one.
         */
        public synchronized void scheduleTimeout(int delay) {
            cancelTimeout();
            sendEmptyMessageDelayed(0, delay);
        }

        public synchronized void cancelTimeout() {
            if (hasMessages(0)) {
                removeMessages(0);
            }
        }
    }

    public TrafficDataLoader(Handler.Callback callback) {
        this.callback = callback;
    }

    public void setDownloadExecutor(DataDownloader executor) {
        this.downloadExecutor = executor;
    }

    public synchronized boolean startUpdate(String[] cities, MapContext mapContext) {
        boolean result = false;
        this.mapContext = mapContext;

        // A first start requests every city at once; a changed list while running still goes
        // through shouldUpdate, so cities launched under 180 seconds ago wait for the timer. An
        // unchanged or empty list while running returns false.
        if (!running || isCityListChanged(cities)) {
            boolean isStartImmediately = !running;
            startTasks(cities, isStartImmediately, mapContext);

            this.cityNames = Arrays.asList(cities);
            result = true;
            running = true;
        }
        return result;
    }

    public synchronized void stop() {
        running = false;

        if (timeoutHandler != null) {
            timeoutHandler.cancelTimeout();
        }

        lastUpdateTimes.clear();
        clearTasks();
        // Sent even when already stopped; TrafficManager forwards it to its Terminator.
        sendCloseMessage();
    }

    private synchronized void restartUpdate() {
        if (this.cityNames != null && !this.cityNames.isEmpty()) {
            // Called from the timer with immediate sending off, so only cities that shouldUpdate
            // finds due are requested.
            String[] cities = this.cityNames.toArray(new String[this.cityNames.size()]);
            startTasks(cities, false, this.mapContext);
        }
    }

    private class UpdateParams {
        String cityName;
        /**
         * buildParamsList overwrites these defaults except vendor, which updateTrafficData later
         * aligns with DataVendor.
         */
        String timestamp = "0";
        int vendor = 2;
        boolean needsUpdate = true;
    }

    private class UpdateTask extends BackgroundTask<UpdateParams, Void, Void> {

        @Override
        protected Void doInBackground(UpdateParams... params) {
            if (params == null || params.length < 1) {
                LogUtil.log("updateTrafficData params failure");
            } else {
                try {
                    updateTrafficData(params[0]);
                } catch (Exception e) {
                    LogUtil.log("updateTrafficData exception:" + LogUtil.getStackTrace(e));
                    // Only an exception reaches the callback as an error; download, unzip or
                    // format failures in updateTrafficData just log and return.
                    sendErrorMessage();
                } finally {
                    // Frees the city's entry in runningTasks whether the update succeeded or
                    // threw, under the same monitor that startTasks and clearTasks run under.
                    synchronized (TrafficDataLoader.this) {
                        if (params[0] != null) {
                            runningTasks.remove(params[0].cityName);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 处理完一组数据后，再调度下一组数据。
            timeoutHandler.scheduleTimeout(180 * 1000);
        }
    }

    private void updateTrafficData(UpdateParams params) throws Exception {
        if (params == null) {
            LogUtil.log("updateTrafficData params failure");
            return;
        }
        // The engine's data version selects the vendor; if it differs from the request's vendor,
        // the request adopts it and is marked as needing an update.
        int type = mapContext.getNativeEngine().getDataVersion();
        DataVendor.setVendor(type);

        //如果数据种类更改则需重新请求
        if (params.vendor != DataVendor.getVendor()) {
            params.needsUpdate = true;
            params.vendor = DataVendor.getVendor();
        }
        String url = buildRequestUrl(params.cityName, params.vendor);
        byte[] response = null;
        if (downloadExecutor != null) {
            // Up to three download attempts, stopping at the first non-null response; three nulls
            // fall through to the failure log below.
            for (int i = 0; i < 3; i++) {
                LogUtil.log("i:" + i + " url : " + url);
                response = downloadExecutor.download(url);
                if (response != null) {
                    break;
                }
            }
        } else {
            LogUtil.log("no mDownloadExecutor failure");
            return;
        }

        if (response == null) {
            LogUtil.log("net visit failure");
            return;
        } else {
            response = ZipUtil.unzip(response);
            if (response == null) {
                LogUtil.log("unzip failure");
                return;
            }
            int bytes = response.length;
            // Minimum unzipped lengths are 10 bytes for vendor 1 and 8 for vendor 2; any other
            // vendor value skips this check.
            if (DataVendor.getVendor() == 1 && bytes < 10) {
                LogUtil.log("data format failure AMAP");
                return;
            }
            else if (DataVendor.getVendor() == 2 && bytes < 8) {
                LogUtil.log("data format failure NAVINFO");
                return;
            }
            //第二字节为0表示DATA_OK
            if (response[1] != 0) {
                LogUtil.log("data not DATA_OK");
                return;
            }
            // Only payloads longer than 8 bytes carry a timestamp to parse; otherwise params keeps
            // the engine's timestamp set in buildParamsList.
            if (bytes > 8) {
                parseTimestamp(response, params);
            }
            sendUpdateMessage(response, params);
        }
    }

    private void parseTimestamp(byte[] data, UpdateParams params) {
        // Vendor 2 reads bytes 2 to 5 as one int through ByteUtil; other vendors take the 6 bytes
        // from offset 2 as text in the platform default charset, which the length > 8 check before
        // this call keeps within range.
        if (params.vendor == 2) {
            byte[] bytes = new byte[4];
            bytes[0] = data[2];
            bytes[1] = data[3];
            bytes[2] = data[4];
            bytes[3] = data[5];
            params.timestamp = String.valueOf(ByteUtil.bytesToInt(bytes));
        } else {
            params.timestamp = new String(data, 2, 6);
        }
    }

    private String buildBaseUrl(String city, int type) {
        String url = "http://traffic.example/?qt=rtt";
        return (url + "&c=") + StringUtil.encode(city);
    }

    private String buildRequestUrl(String city, int type) {
        // The query is the base URL with the encoded city, followed by the fixed parameters tp=0,
        // s=2 and fm=1.
        String url = buildBaseUrl(city, type);
        url += "&tp=0";
        String code = "2";
        url += "&s=" + code;
        String flag = "1";
        url += "&fm=" + flag;
        return url;
    }

    private boolean isCityListChanged(String[] cities) {
        // Null or empty input counts as unchanged. Otherwise order is ignored: old [A, B] and new
        // [B, A] give false, while a different length or an old city missing from the new array
        // gives true.
        if (cities == null || cities.length == 0) {
            return false;
        }

        if (cityNames == null || cities.length != cityNames.size()) {
            return true;
        }

        HashMap<String, Integer> oldCities = new HashMap<String, Integer>(cityNames.size());
        for (String city : cityNames) {
            oldCities.put(city, 1);
        }

        for (String city : cities) {
            oldCities.remove(city);
        }

        if (!oldCities.isEmpty()) {
            return true;
        }

        return false;
    }

    private void startTasks(String[] cities, boolean sendDataImmediately, MapContext mapContext) {
        // Cancelling the previous round first keeps one task per request name in runningTasks.
        clearTasks();
        ArrayList<UpdateParams> paramsList = buildParamsList(cities, sendDataImmediately, mapContext);
        if (paramsList == null || paramsList.isEmpty()) {
            // With nothing due, the timer is still armed, so polling goes on even when no task
            // runs to schedule it.
            timeoutHandler.scheduleTimeout(180 * 1000);
        } else {
            // All requests in one round share a single launch time, recorded before each task is
            // executed.
            long curTime = System.currentTimeMillis();
            for (UpdateParams params : paramsList) {
                UpdateTask task = new UpdateTask();
                runningTasks.put(params.cityName, task);
                lastUpdateTimes.put(params.cityName, curTime);
                task.executeOnExecutor(BackgroundTask.EXECUTOR, params);
            }
        }
    }

    private void clearTasks() {
        if (!runningTasks.isEmpty()) {
            // Keys are copied first so entries can be removed without changing the map while its
            // entry set is being iterated.
            ArrayList<String> cities = new ArrayList<String>(runningTasks.size());
            for (Iterator<HashMap.Entry<String, UpdateTask>> iter = runningTasks.entrySet().iterator(); iter.hasNext(); ) {
                HashMap.Entry<String, UpdateTask> item = iter.next();
                String key = item.getKey();
                cities.add(key);
            }

            for (String city : cities) {
                UpdateTask task = runningTasks.get(city);
                if (task != null) {
                    task.cancel(true);
                    runningTasks.remove(city);
                }
            }
        }
        runningTasks.clear();
    }

    private ArrayList<UpdateParams> buildParamsList(String[] cities, boolean sendDataImmediately, MapContext mapContext) {
        NativeEngine engine = mapContext.getNativeEngine();
        ArrayList<UpdateParams> paramsList = new ArrayList<UpdateParams>();
        boolean hasAddedNationwide = false;
        // Skips empty names, cities with no traffic info from the engine and, unless sending
        // immediately, cities that shouldUpdate rejects. Every isChina city folds into one
        // nationwide request: for [A, B, C] with A and C in China, the list is the nationwide
        // request, then B.
        for (String city : cities) {
            if (StringUtil.isEmpty(city)) continue;

            JNI.CityTrafficInfo cityTraffic = engine.getCityTrafficInfo(city);
            if (cityTraffic == null) {
                continue;
            }

            if (!sendDataImmediately && !shouldUpdate(city)) {
                continue;
            }

            UpdateParams params = new UpdateParams();
            params.timestamp = Long.toString(cityTraffic.timeStamp);
            params.needsUpdate = true;
            if (cityTraffic.isChina) {
                if (hasAddedNationwide) {
                    continue;
                } else {
                    hasAddedNationwide = true;
                    params.cityName = "全国";
                }
            } else {
                params.cityName = city;
            }

            paramsList.add(params);
        }
        return paramsList;
    }

    private boolean shouldUpdate(String city) {
        // Cities that the engine does not report as type 1 are checked under the nationwide name
        // that buildParamsList gives the merged request.
        if (this.mapContext.getNativeEngine().getCityType(city) != 1) {
            city = "全国";
        }

        long lastUpdateTime = 0;
        Long lastUpdateTimeBoxed = lastUpdateTimes.get(city);
        // A name never launched keeps lastUpdateTime at 0, so elapsed is huge and it counts as
        // due.
        if (lastUpdateTimeBoxed != null) {
            lastUpdateTime = lastUpdateTimeBoxed.longValue();
        }

        long elapsed = System.currentTimeMillis() - lastUpdateTime;
        // Example: launched at 1,000,000 ms and checked at 1,150,000 ms gives 150,000 < 180,000,
        // so it waits.
        if (elapsed < 180 * 1000) {
            return false;
        }

        return true;
    }

    private void sendUpdateMessage(byte[] data, UpdateParams params) {
        // Runs on the task's background thread; obj holds {unzipped data, request name, timestamp
        // string}, which TrafficManager unpacks by index.
        if (running) {
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 1;
            Object[] objects = new Object[3];
            objects[0] = data;
            objects[1] = params.cityName;
            objects[2] = params.timestamp;
            msg.obj = objects;
            callback.handleMessage(msg);
        }
    }

    private void sendErrorMessage() {
        if (running) {
            Message msg = new Message();
            msg.what = 3;
            callback.handleMessage(msg);
        }
    }

    /**
     * Sent whatever the running flag, unlike update and error messages, which are dropped once
     * running is false.
     */
    private void sendCloseMessage() {
        Message msg = new Message();
        msg.what = 1;
        callback.handleMessage(msg);
    }
}
