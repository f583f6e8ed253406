/*
 * Runs a long-lived Android foreground service that starts and stops a Wi-Fi Direct bridge,
 * together with a local HTTP proxy and an optional SOCKS listener. onCreate builds the shared
 * collaborators: the device registry and its preference store, the hotspot controller, and the
 * proxy server. It also registers the Wi-Fi P2P broadcast receiver once and starts a one-second
 * scheduled task. START and STOP intents, the binder and the notification's stop action all end in
 * startBridge or stopBridge. Those two methods own the wake and Wi-Fi locks, the proxy sockets,
 * the P2P group and the foreground notification. The running flag and trafficStats are volatile
 * because the scheduler and proxy threads share them with the main thread.
 */
package com.tortevo.hotspot.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.tortevo.hotspot.R;
import com.tortevo.hotspot.ui.MainActivity;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.ConnectionAcceptor;
import unnamed.ScaleEndAction;
import unnamed.DeviceSnapshot;
import unnamed.ProxyServer;
import unnamed.ClipboardCopyListener;
import unnamed.Defaults;
import unnamed.PrefStore;
import unnamed.DaemonThreadFactory;
import unnamed.HotspotNetworkRules;
import unnamed.NotificationAction;
import unnamed.ForegroundCompat;
import unnamed.DeviceRegistry;
import unnamed.HotspotBinder;
import unnamed.NotificationBuilder;
import unnamed.StringUtils;
import unnamed.GroupCreateTask;
import unnamed.Closer;
import unnamed.BigTextStyle;
import unnamed.HotspotController;
import unnamed.UserActionHandler;
import unnamed.HotspotState;
import unnamed.StartCallback;
import unnamed.StateReceiver;
import unnamed.StateListener;
import unnamed.HotspotConfig;

public final class HotspotService extends Service {

    /**
     * onBind returns this binder, so bound clients reach the service through it.
     */
    public final HotspotBinder binder = new HotspotBinder(this);
    /**
     * Set true only after the proxy is listening in startBridge, and set false by stopBridge or a
     * failed HTTP bind; onTaskRemoved and applySettings read it to decide whether to stop or
     * restart.
     */
    public volatile boolean running;
    public volatile String pendingStopMessage;
    /**
     * The three collaborators are assigned only in onCreate; the getters and every other method
     * assume onCreate has already run.
     */
    public DeviceRegistry clientManager;
    public HotspotController bridgeManager;
    public ProxyServer proxyServer;
    /**
     * stopBridge reads this listener and posts the final stopped state to it when it is set.
     */
    public UserActionHandler updateListener;
    public UserActionHandler stopListener;
    /**
     * Reset again in onCreate, so it marks service creation rather than field initialisation.
     */
    public long startTimeMillis = System.currentTimeMillis();
    public int updateCount;
    /**
     * Starts as an all-zero snapshot so buildNotification can format traffic before the first real
     * update arrives.
     */
    public volatile DeviceSnapshot trafficStats = new DeviceSnapshot(0L, 0L, 0L, 0, 0, Defaults.EMPTY_DEVICES);

    /**
     * Both locks are created lazily on the first startBridge and reused afterwards; releaseLocks
     * frees them but keeps the objects.
     */
    public WifiManager.WifiLock wifiLock;


    public PowerManager.WakeLock wakeLock;
    public ScheduledExecutorService scheduler;

    public final HotspotController getBridgeManager() {
        return bridgeManager;
    }

    public final DeviceRegistry getClientManager() {
        return clientManager;
    }

    public final ProxyServer getProxyServer() {
        return proxyServer;
    }

    /**
     * Order matters here: the notification channels must exist before any notification is posted,
     * and the collaborators must exist before the controller's receiver and P2P channel are set
     * up.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        // The status channel is low importance so the ongoing speed updates stay quiet, while the
        // alert channel is high importance so the stop alert is noticed.
        NotificationChannel bridgeChannel = new NotificationChannel("tortevo_bridge_channel", "TorteVo Hotspot Bridge", NotificationManager.IMPORTANCE_LOW);
        bridgeChannel.setDescription("Live Wi-Fi Bridge speed and connected device status");
        bridgeChannel.setShowBadge(false);

        NotificationChannel conflictChannel = new NotificationChannel("tortevo_alert_channel", "TorteVo Alerts", NotificationManager.IMPORTANCE_HIGH);
        conflictChannel.setDescription("Alerts when hotspot stops due to system hotspot conflict");

        mgr.createNotificationChannel(bridgeChannel);
        mgr.createNotificationChannel(conflictChannel);


        PrefStore prefStore = new PrefStore(this);
        clientManager = new DeviceRegistry(prefStore);
        bridgeManager = new HotspotController(this,
                new StateListener(this, (byte) 0),
                new StateListener(this, (byte) 1));
        proxyServer = new ProxyServer(getClientManager(),
                new ClipboardCopyListener(this, (byte) 1));


        HotspotController controller = getBridgeManager();
        StateReceiver receiver = controller.receiver;
        Context context = controller.service;

        // Creates the P2P channel lazily on the main looper; startBridge repeats the same check,
        // so whichever runs first creates it and later calls reuse it.
        WifiP2pManager.Channel channel = controller.p2pChannel;
        if (channel == null) {
            WifiP2pManager p2pManager = controller.p2pManager;
            if (p2pManager != null) {
                channel = p2pManager.initialize(context, Looper.getMainLooper(), null);
            } else {
                channel = null;
            }
            controller.p2pChannel = channel;
        }

        // controller.receiverRegistered guards against registering the receiver twice, and
        // onDestroy clears it after unregistering.
        if (!controller.receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);

            // From API 33 the registerReceiver call takes a flags argument, and the receiver is
            // registered as not exported there; older releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            controller.receiverRegistered = true;
        }


        controller.updateConnectionStatus();
        startTimeMillis = System.currentTimeMillis();
        // The scheduler uses a single thread from the daemon factory, and the task first runs
        // after one second and then every second until onDestroy calls shutdownNow.
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory((byte) 2));

        this.scheduler = scheduler;
        if (scheduler != null) {
            scheduler.scheduleAtFixedRate(
                    new ScaleEndAction(this, (byte) 6),
                    1, 1, TimeUnit.SECONDS
            );
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, so the null check lets such a restart return
        // without acting.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // The hash switch only narrows the candidates, and the equals check confirms the exact
            // action string before anything runs.
            switch (action.hashCode()) {
                case -1117473765:
                    if (action.equals("com.tortevo.hotspot.STOP")) {
                        stopBridge();
                    }
                    break;
                case -281961655:
                    if (action.equals("com.tortevo.hotspot.START")) {
                        startBridge(null);
                    }
                    break;
                default:
                    break;
            }
        }

        // START_STICKY asks Android to recreate the service after it is killed; the recreated call
        // then takes the null-intent path above.
        return Service.START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        if (!running) {
            stopSelf();
        }

        super.onTaskRemoved(rootIntent);
    }


    /**
     * Builds the ongoing foreground notification from the controller's current state and the
     * latest traffic snapshot; tapping it opens MainActivity, and its single action sends the STOP
     * intent back to this service.
     */
    public final Notification buildNotification() {
        Intent activityIntent = new Intent(this, MainActivity.class);
        // Android 12 and later require PendingIntents to declare mutability, so every
        // PendingIntent here is immutable and updates an existing one in place.
        int i = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent launchIntent = PendingIntent.getActivity(this, 0, activityIntent, i);
        Intent stopIntent = new Intent(this, HotspotService.class);
        stopIntent.setAction("com.tortevo.hotspot.STOP");
        int j = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Request codes 0, 1 and 2 across this class keep the launch, stop and alert
        // PendingIntents distinct even when their intents match.
        PendingIntent stopPending = PendingIntent.getService(this, 1, stopIntent, j);
        HotspotState state = getBridgeManager().state;
        // The volatile field is read once, so the down, up and client figures below all come from
        // the same snapshot.
        DeviceSnapshot traffic = this.trafficStats;

        String title;
        // When the SSID is blank, such as before the group forms, the title falls back to a
        // generic active message.
        if (!StringUtils.isBlank(state.ssid)) {
            title = "TorteVo • " + state.ssid;
        } else {
            title = "TorteVo Bridge Active";
        }

        // The port shown is the one the proxy actually bound, which startBridge reads back from
        // the socket; the address comes from the controller state.
        String contentText = "↓ " + Closer.formatBytes(traffic.downloadBytes) + "  ↑ " + Closer.formatBytes(traffic.uploadBytes) + " • " + traffic.activeCount + " active • Proxy " + state.proxyIp + ":" + getProxyServer().httpPort;


        NotificationBuilder builder =
                new NotificationBuilder(this, "tortevo_bridge_channel");

        builder.notification.icon = R.drawable.ic_pulse_notif;
        CharSequence contentTitle = NotificationBuilder.limitCharSequenceLength(title);
        builder.contentTitle = contentTitle;
        CharSequence limitedText = NotificationBuilder.limitCharSequenceLength(contentText);
        builder.contentText = limitedText;

        builder.addFlag(Notification.FLAG_ONGOING_EVENT);
        builder.addFlag(Notification.FLAG_ONLY_ALERT_ONCE);
        builder.contentIntent = launchIntent;

        NotificationAction action = new NotificationAction(stopPending);
        builder.actions.add(action);
        // PRIORITY_LOW keeps the status notification low on older releases that ignore
        // channel importance.
        builder.priority = NotificationCompat.PRIORITY_LOW;

        Notification notification = builder.build();
        return notification;
    }

    /**
     * Releases each lock only while it is held, so repeated calls from stopBridge, onDestroy or a
     * failed start do nothing; any exception is swallowed so teardown continues.
     */
    public final void releaseLocks() {
        try {
            PowerManager.WakeLock wakeLock = this.wakeLock;
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }

            WifiManager.WifiLock wifiLock = this.wifiLock;
            if (wifiLock != null) {
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                }
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Posts a dismissible alert on the high-importance channel under id 1002, separate from
     * foreground id 1001, so it survives the foreground notification being removed; any failure is
     * ignored.
     */
    public final void showStoppedAlert() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            int i = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, intent, i);
            NotificationBuilder notificationBuilder = new NotificationBuilder(this, "tortevo_alert_channel");
            notificationBuilder.notification.icon = R.drawable.ic_pulse_notif;
            CharSequence title = NotificationBuilder.limitCharSequenceLength("TorteVo Hotspot Stopped");

            notificationBuilder.contentTitle = title;

            CharSequence text = NotificationBuilder.limitCharSequenceLength("TorteVo Hotspot stopped because your phone's Default Hotspot was turned ON (or Wi-Fi was turned OFF). Android cannot run both together.");

            notificationBuilder.contentText = text;

            BigTextStyle style = new BigTextStyle((byte) 9, false);
            style.bigText = NotificationBuilder.limitCharSequenceLength("TorteVo Hotspot stopped because your phone's Default Hotspot was turned ON (or Wi-Fi was turned OFF). Android cannot run both together.");

            notificationBuilder.setStyle(style);
            notificationBuilder.addFlag(Notification.FLAG_AUTO_CANCEL);
            notificationBuilder.contentIntent = pendingIntent;

            notificationBuilder.priority = NotificationCompat.PRIORITY_HIGH;

            Notification alert = notificationBuilder.build();

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1002, alert);
        } catch (Exception unused) {
        }
    }

    /**
     * Loads the saved config, goes foreground, takes the locks and starts the proxy listeners,
     * then creates the Wi-Fi Direct group. The outcome reaches callback through StartCallback or,
     * on a port failure, directly.
     */
    public final void startBridge(UserActionHandler callback) {
        DeviceRegistry clientManager = getClientManager();
        PrefStore store = clientManager.store;
        // Config is reloaded from preferences on every start, so values saved by applySettings
        // take effect on the restart it triggers.
        HotspotConfig config = store.loadPolicy();
        clientManager.policy = config;

        // The notification is built and startForeground is called before the slower lock and
        // socket work, because Android expects a started foreground service to promote itself
        // promptly.
        Notification bridgeNotification = buildNotification();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundCompat.startForeground(this, bridgeNotification);
        } else {
            startForeground(1001, bridgeNotification);
        }

        // Lock setup is best-effort: if a system service or acquire call throws, the bridge still
        // starts without the locks.
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

            PowerManager.WakeLock lock = this.wakeLock;

            if (lock == null) {
                lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TorteVo::BridgeWakeLock");
                this.wakeLock = lock;
            }

            if (lock != null) {
                if (!lock.isHeld()) {
                    // The timed acquire lets the wake lock expire on its own after six hours even
                    // if stopBridge never runs.
                    lock.acquire(21600000L); // six hours
                }
            }
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);


            WifiManager.WifiLock wifiLock = this.wifiLock;

            if (wifiLock == null) {
                wifiLock = wifiManager.createWifiLock(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? WifiManager.WIFI_MODE_FULL_LOW_LATENCY : WifiManager.WIFI_MODE_FULL_HIGH_PERF, "TorteVo::WifiLock");
                this.wifiLock = wifiLock;
            }

            if (wifiLock != null) {
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                }
            }

        } catch (Exception exception) {
        }


        ProxyServer proxyServer = getProxyServer();
        int httpPort = config.httpPort;
        int socksPort = config.socksPort;
        boolean socksEnabled = config.socksEnabled;
        // getAndSet lets only one caller start the proxy; if it is already active, binding is
        // skipped and the existing listeners are kept.
        if (!proxyServer.active.getAndSet(true)) {

            // A new cached pool is created on each start, and its daemon threads run the accept
            // loops and per-connection work.
            proxyServer.executor = Executors.newCachedThreadPool(new DaemonThreadFactory((byte) 3));

            try {
                // Address reuse must be set before bind so that a quick stop-and-restart can
                // rebind a port whose old connections are still closing.
                ServerSocket sock = new ServerSocket();
                proxyServer.httpSocket = sock;
                sock.setReuseAddress(true);
                sock.bind(new InetSocketAddress("0.0.0.0", httpPort));

                // The bound port is read back, so a configured port of 0 records the port the
                // system actually chose.
                proxyServer.httpPort = sock.getLocalPort();

                Executor ex = proxyServer.executor;

                if (ex != null) {
                    ex.execute(new ConnectionAcceptor(proxyServer, sock, (byte) 0));
                }

                // A SOCKS bind failure only clears proxyServer.socksRunning; the HTTP listener
                // already started keeps serving.
                if (socksEnabled) {

                    try {
                        ServerSocket s = new ServerSocket();
                        proxyServer.socksSocket = s;
                        s.setReuseAddress(true);
                        s.bind(new InetSocketAddress("0.0.0.0", socksPort));

                        proxyServer.socksPort = s.getLocalPort();

                        proxyServer.socksRunning = true;

                        Executor ex2 = proxyServer.executor;

                        if (ex2 != null) {
                            ex2.execute(new ConnectionAcceptor(proxyServer, s, (byte) 1));
                        }

                    } catch (Exception unused2) {
                        proxyServer.socksRunning = false;
                    }
                } else {
                    proxyServer.socksRunning = false;
                }

            } catch (Exception unused3) {

                // Any failure on the HTTP listener undoes everything done so far: proxy, running
                // flag, locks and foreground state. It then reports to the callback and returns
                // before any P2P work.
                proxyServer.stop();

                this.running = false;

                releaseLocks();
                stopForeground(Service.STOP_FOREGROUND_REMOVE);

                if (callback != null) {
                    String str = "Port " + config.httpPort + " is already in use";
                    callback.postStatus(Boolean.FALSE, str);
                }

                return;
            }
        }
        this.running = true;

        HotspotController controller = getBridgeManager();
        // StartCallback carries the config and the caller's callback, and receives the success
        // flag and message from whichever branch below finishes.
        StartCallback startCallback = new StartCallback(this, config, callback);

        WifiP2pManager mgr = controller.p2pManager;
        WifiP2pManager.Channel channel = controller.p2pChannel;

        if (channel == null) {
            if (mgr != null) {
                channel = mgr.initialize(controller.service, Looper.getMainLooper(), null);
            } else {
                channel = null;
            }

            controller.p2pChannel = channel;
        }

        // Without a P2P manager or channel the request fails at once with an unsupported message,
        // while the proxy and foreground state stay up.
        if (mgr != null && channel != null) {

            // When the controller reports the hotspot active, the group is created on a separate
            // thread only if root assist is on; otherwise the caller gets the DEFAULT_HOTSPOT_ON
            // code.
            if (controller.isHotspotActive()) {

                if (controller.state.rootAvailable) {

                    new Thread(
                            new GroupCreateTask(controller, mgr, channel, config, startCallback, (byte) 0)
                    ).start();

                } else {
                    startCallback.onResult(Boolean.FALSE, "DEFAULT_HOTSPOT_ON");
                }

            } else {
                // When the hotspot is not active, the request passes to the controller's
                // recreateGroup with the same callback.
                controller.recreateGroup(mgr, channel, config, startCallback);
            }
        } else {
            String str = "Wi-Fi Direct not supported on this device";
            startCallback.onResult(Boolean.FALSE, str);
        }
    }

    /**
     * Tears down in a fixed order: flag, proxy, the network-rules thread, the P2P group and state,
     * saved devices, locks and foreground, and finally the listener. It is safe to call when
     * nothing is running, which onDestroy relies on.
     */
    public final void stopBridge() {
        this.running = false;

        getProxyServer().stop();

        new Thread(new HotspotNetworkRules((byte) 0)).start();
        HotspotController controller = getBridgeManager();
        WifiP2pManager mgr = controller.p2pManager;
        if (mgr != null) {

            WifiP2pManager.Channel channel = controller.p2pChannel;
            if (channel != null) {

                try {
                    // removeGroup gets no listener, so its outcome is never reported, and any
                    // exception it throws is ignored so teardown still finishes.
                    mgr.removeGroup(channel, null);
                } catch (Exception e) {
                }

                // The state copy clears the SSID and related fields and sets the status to "Bridge
                // Stopped", so later notifications and listeners show the stopped bridge.
                controller.setState(HotspotState.copy(controller.state, false, "", "", null, null, false, false, "Bridge Stopped", 248));
            }
        }

        // Persisting the registry here keeps client records across restarts and service
        // destruction.
        getClientManager().saveAll();

        releaseLocks();
        stopForeground(Service.STOP_FOREGROUND_REMOVE);

        UserActionHandler listener = this.updateListener;
        if (listener != null) {
            // FALSE tells the listener the bridge is no longer running, and it arrives with the
            // last traffic snapshot.
            listener.postUpdate(getBridgeManager().state, this.trafficStats, Boolean.FALSE);
        }
    }

    /**
     * Replaces the live policy, persists every field, and restarts a running bridge only when a
     * setting it was started with has changed.
     */
    public final void applySettings(HotspotConfig config) {

        DeviceRegistry clientManager = getClientManager();
        // The previous policy is captured before it is overwritten, so the comparison below can
        // see what changed.
        HotspotConfig currentPolicy = clientManager.policy;
        clientManager.policy = config;
        PrefStore prefStore = clientManager.store;
        // Writes are serialised on the PrefStore instance, and apply commits them asynchronously,
        // so load in startBridge sees the new values in memory.
        synchronized (prefStore) {

            android.content.SharedPreferences p = prefStore.prefs;
            p.edit()
                    .putInt("http_port", config.httpPort)
                    .putInt("socks_port", config.socksPort)
                    .putBoolean("socks_enabled", config.socksEnabled)
                    .putInt("max_clients", config.maxClients)
                    .putBoolean("block_new", config.blockNew)
                    .putString("ssid_suffix", config.ssidSuffix)
                    .putString("passphrase", config.passphrase)
                    .putBoolean("root_assist", config.rootAssist)
                    .apply();
        }

        // Restart only when a setting that affects the running bridge changed
        if (running) {
            // maxClients and blockNew are missing from this check, so changing only those updates
            // the registry policy without a restart; changing, for example, the HTTP port from
            // 8080 to 8081 forces a stop and start.
            if (currentPolicy.httpPort != config.httpPort || currentPolicy.socksPort != config.socksPort || currentPolicy.socksEnabled != config.socksEnabled || !currentPolicy.ssidSuffix.equals(config.ssidSuffix) || !currentPolicy.passphrase.equals(config.passphrase) || currentPolicy.rootAssist != config.rootAssist) {

                stopBridge();
                startBridge(null);
            }
        }
    }

    @Override
    public final void onDestroy() {
        stopBridge();
        ScheduledExecutorService scheduledExecutorService = this.scheduler;

        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }

        HotspotController controller = getBridgeManager();

        if (controller.receiverRegistered) {

            try {
                controller.service.unregisterReceiver(controller.receiver);
            } catch (Exception e) {
            }

            controller.receiverRegistered = false;
        }
        super.onDestroy();
    }


}
