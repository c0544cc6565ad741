package com.midario.framework.swiper;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.callback.LandiSwiper;
import com.midario.framework.swiper.listener.AppSelector;
import com.midario.framework.swiper.listener.ApplicationSelectListener;
import com.midario.ui.ZZTApplication;
import com.midario.zztong.hp.config.ZZTConfig;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Owns the current reader, the per-transaction factor and the reader's CSN. Every reader call runs
 * on one worker thread (the readers block while they wait for the device); the results reach the
 * listeners on the main thread, and a call's results go to the listener whose getStartTime() it
 * carried.
 */
public class SwiperManager implements AppSelector, BatteryLowListener {

    static final String TAG = "SwiperManager";

    private static SwiperManager instance;

    /** seconds a reader waits for the card, and the user for the PIN on the phone */
    int timeout = 60;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "swiper");
            t.setDaemon(true);
            return t;
        }
    });

    private final List<SwiperListener> listeners = new CopyOnWriteArrayList<SwiperListener>();

    private volatile Swiper swiper;

    /** the reader model in use; stays after release so that load can build the reader again */
    private volatile DeviceType kind;

    /** the Bluetooth reader's address */
    volatile String mac;

    private Context context;

    private volatile String csn;

    private volatile String serial;

    /** token of the call the reader is working on; its questions go to that listener */
    private volatile long activeToken;

    /** the PIN typed on the phone for the running session */
    private String pin;

    private boolean sessionStopped;

    public static synchronized SwiperManager getInstance() {
        if (instance == null) {
            instance = new SwiperManager();
        }
        return instance;
    }

    /**
     * Builds the reader of this model (a Bluetooth one at mac) in place of the current one.
     * Returns whether it is ready; the six models with no reader code give false.
     */
    public static boolean connectSwiper(Context context, DeviceType type, String mac) {
        SwiperManager manager = getInstance();
        manager.closeSwiper();
        manager.context = context.getApplicationContext();
        manager.kind = type;
        manager.mac = mac;
        Swiper created = manager.createSwiper(type, mac);
        if (created == null) {
            return false;
        }
        if (!created.isSwiperReady()) {
            created.closeDevice();
            return false;
        }
        manager.swiper = created;
        for (final SwiperListener l : manager.listeners) {
            manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onSwiperConnected();
                }
            });
        }
        return true;
    }

    private Swiper createSwiper(DeviceType type, String address) {
        try {
            switch (type) {
                case BBPOS_VOICE:
                    return new SwipeCardController(context, this);
                case CMSET_VOICE:
                    return new CMsetCardSwiper(context, this);
                case NEWLAND_VOICE_IC:
                    return new EncryptingSwiper(new NewlandSwiperME11(context, null));
                case ME368_BLUETOOTH:
                    ZZTApplication.getInstance().bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                    return new BbposM368Swiper(context, address, this);
                case M35_BLUETOOTH:
                    return new LandiSwiper(context, address);
                default:
                    return null;
            }
        } catch (RuntimeException e) {
            AppLog.error(TAG, "connect " + type, e);
            return null;
        }
    }

    /** closes the reader; the model is kept */
    private void closeSwiper() {
        Swiper old = swiper;
        swiper = null;
        csn = null;
        if (old != null) {
            old.stopOperation();
            old.closeDevice();
        }
    }

    /** Called by SwiperDetectService: an audio reader of the chosen model was plugged in. */
    void onPlugged(Context context) {
        DeviceType type = kind;
        if (swiper == null && type != null && type.name().contains("_VOICE")) {
            if (connectSwiper(context, type, null)) {
                report(0, new Status(0, 4, null, false));
            }
        }
    }

    /** The model the screens mean: switching to another one (or null) lets go of the reader. */
    public void setCurrentSwiper(DeviceType type) {
        if (type != kind || type == null) {
            closeSwiper();
        }
        kind = type;
    }

    /** the model of the connected reader, null when none is connected */
    public DeviceType getDeviceType() {
        return swiper != null ? kind : null;
    }

    /** Starting over on the reader list: lets go of the reader. */
    public void init(SwiperListener listener) {
        closeSwiper();
        if (listener != null) {
            addListener(listener);
        }
    }

    /**
     * Makes sure the reader exists and gives it the transaction type; a new factor for the
     * transaction. Runs off the main thread (SwiperLoadTask).
     */
    public boolean load(TransType type) {
        if (swiper == null && kind != null && context != null && connectSwiper(context, kind, mac)) {
            // a rebuilt reader connects by telling its CSN
            csn = swiper.getCSN();
        }
        Swiper s = swiper;
        if (s == null || !s.setTransType(type)) {
            return false;
        }
        serial = newSerial();
        return s.isSwiperReady();
    }

    /** Closes the reader (leaving a flow). Runs off the main thread (SwiperReleaseTask). */
    public void release() {
        Swiper s = swiper;
        swiper = null;
        if (s != null) {
            s.stopOperation();
            s.closeDevice();
        }
    }

    /** Cancels what the reader is doing and the waiting session; the reader stays. */
    public void disconnect() {
        synchronized (this) {
            sessionStopped = true;
            pin = null;
            notifyAll();
        }
        Swiper s = swiper;
        if (s != null) {
            s.stopOperation();
        }
    }

    /** the cached CSN of the connected reader (startPolling reads it) */
    public String getCsn() {
        return csn;
    }

    /** the factor: yyyyMMddHHmmss and 2 random digits, new for each transaction */
    public String getSerial() {
        if (serial == null) {
            serial = newSerial();
        }
        return serial;
    }

    private static String newSerial() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%02d", new SecureRandom().nextInt(100));
    }

    public void addListener(SwiperListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SwiperListener listener) {
        listeners.remove(listener);
    }

    /** Shows the amount on the reader: request 4. */
    public void plugIn(final String amount, final long t) {
        run(t, new Job(4) {
            @Override
            Status work(Swiper s) {
                return new Status(4, s.setAmount(amount, 156).ordinal(), null, false);
            }
        });
    }

    /** The MAC of data through the reader: request 5, alg "15". */
    public void plugOut(final String data, final long t) {
        encrypt(data, "15", t);
    }

    /** data encrypted by the reader: request 5, alg "13". */
    public void dataReady(final String data, final long t) {
        encrypt(data, "13", t);
    }

    private void encrypt(final String data, final String alg, final long t) {
        run(t, new Job(5) {
            @Override
            Status work(Swiper s) {
                String enc = s.encryptData(data, alg, getSerial());
                Status st = new Status(5, enc == null || enc.length() == 0 ? 3 : 0, null, false);
                st.alg = alg;
                st.encrypted = enc;
                st.plain = data;
                return st;
            }
        });
    }

    /** Reads the CSN when it is not known yet (request 0), otherwise waits for a card (request 1). */
    public void startPolling(final long t) {
        run(t, new Job(csn == null ? 0 : 1) {
            @Override
            Status work(Swiper s) {
                if (request == 0) {
                    String read = s.getCSN();
                    csn = read;
                    return new Status(0, read == null ? 3 : 0, null, false);
                }
                SwipeResult r = s.swipeCard(getSerial(), timeout);
                if (r == null) {
                    return new Status(1, SwipeStatus.SWIPE_ERROR.ordinal(), null, false);
                }
                // a chip card (service code 2xx or 6xx) read by its magstripe
                boolean fallback = "2".equals(r.cardType) || "6".equals(r.cardType);
                return new Status(1, r.status.ordinal(), r.pan, fallback);
            }
        });
    }

    public void stopPolling(long t) {
        Swiper s = swiper;
        if (s != null) {
            s.stopOperation();
        }
    }

    /**
     * Takes the PIN (on the reader's keypad, or waits for setPin when it is typed on the phone),
     * encrypts and hands over the card data set: request 2.
     */
    public void startSession(final long t) {
        synchronized (this) {
            sessionStopped = false;
            pin = null;
        }
        run(t, new Job(2) {
            @Override
            Status work(Swiper s) {
                if (isPinOnPhone()) {
                    String typed = awaitPin();
                    if (typed == null) {
                        return new Status(2, sessionStopped ? 1 : 2, null, false);
                    }
                    s.setPin(typed);
                } else {
                    for (final SwiperListener l : listenersOf(t)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                l.onSwiperBattery();
                            }
                        });
                    }
                }
                ActionResult r = s.encryptAndSubmit(getSerial(), timeout);
                if (r != ActionResult.OK) {
                    return new Status(2, r.ordinal(), null, false);
                }
                Hashtable<String, String> data = s.drainResults();
                Status st = new Status(2, data == null ? 3 : 0, null, false);
                st.map = data == null ? null : new HashMap<String, String>(data);
                return st;
            }
        });
    }

    /** The PIN the user typed on the phone for the running session. */
    public synchronized void setPin(String typed, long t) {
        pin = typed;
        notifyAll();
    }

    private synchronized String awaitPin() {
        long end = System.currentTimeMillis() + timeout * 1000L;
        while (pin == null && !sessionStopped) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return null;
            }
        }
        String typed = pin;
        pin = null;
        return typed;
    }

    public void stopSession(long t) {
        disconnect();
    }

    /** The reader needs the amount confirmed on it before the swipe: none of the readers does. */
    public boolean isLegacyEnabled() {
        return false;
    }

    /** The audio readers have no keypad: the PIN is typed on the phone. */
    public boolean isPinOnPhone() {
        return kind == DeviceType.BBPOS_VOICE || kind == DeviceType.CMSET_VOICE
                || kind == DeviceType.NEWLAND_VOICE_IC;
    }

    public boolean supportsIcCard() {
        return kind == DeviceType.BBPOS_VOICE || kind == DeviceType.CMSET_VOICE
                || kind == DeviceType.NEWLAND_VOICE_IC || kind == DeviceType.ME368_BLUETOOTH
                || kind == DeviceType.M35_BLUETOOTH;
    }

    /** None of the readers prints. */
    public boolean supportsPrint() {
        return false;
    }

    public boolean printText(String text) {
        Swiper s = swiper;
        return s != null && s.printString(text);
    }

    public boolean printImage(int index, Bitmap bitmap) {
        Swiper s = swiper;
        return s != null && s.printBitmap(index, bitmap);
    }

    public ZZTConfig.SwiperConfig getSwiperConfig() {
        return ZZTConfig.swiperConfig;
    }

    // ---- what the readers ask while they work (AppSelector, BatteryLowListener)

    @Override
    public void post(final Runnable r) {
        for (final SwiperListener l : listenersOf(activeToken)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onSwiperReady(r);
                }
            });
        }
    }

    @Override
    public void selectApplication(final ArrayList<String> names, final ApplicationSelectListener listener) {
        List<SwiperListener> ls = listenersOf(activeToken);
        if (ls.isEmpty()) {
            listener.onApplicationSelected(-1);
            return;
        }
        final SwiperListener l = ls.get(0);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onSwiperList(names, listener);
            }
        });
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void onBatteryLow() {
        for (final SwiperListener l : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onBatteryLow();
                }
            });
        }
    }

    // ---- the worker

    private abstract static class Job {
        final int request;

        Job(int request) {
            this.request = request;
        }

        abstract Status work(Swiper s);
    }

    /** one result for the listeners */
    private static class Status {
        final int request;
        final int result;
        final String account;
        final boolean fallback;
        String alg;
        String encrypted;
        String plain;
        HashMap<String, String> map;

        Status(int request, int result, String account, boolean fallback) {
            this.request = request;
            this.result = result;
            this.account = account;
            this.fallback = fallback;
        }
    }

    private void run(final long t, final Job job) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Swiper s = swiper;
                Status st;
                activeToken = t;
                try {
                    st = s == null ? null : job.work(s);
                } catch (RuntimeException e) {
                    AppLog.error(TAG, "reader call failed", e);
                    st = null;
                }
                if (st == null) {
                    // no reader, or it failed: an error of the request
                    st = new Status(job.request, 3, null, false);
                }
                report(t, st);
            }
        });
    }

    private List<SwiperListener> listenersOf(long t) {
        List<SwiperListener> out = new ArrayList<SwiperListener>();
        for (SwiperListener l : listeners) {
            if (t == 0 || l.getStartTime() == t) {
                out.add(l);
            }
        }
        return out;
    }

    private void report(long t, final Status st) {
        for (final SwiperListener l : listenersOf(t)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (st.request == 5) {
                        l.onSwiperEncryptResult(5, st.result, st.alg, st.encrypted, st.plain);
                    } else if (st.request == 2 && st.result == 0 || st.request == 2 && st.result == 3) {
                        l.onSwiperStatusMap(2, st.result, st.map);
                    } else {
                        l.onSwiperStatusChanged(st.request, st.result, st.account, st.fallback);
                    }
                }
            });
        }
    }
}
