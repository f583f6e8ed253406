/*
 * Main screen of a hotspot bridge app. It shows the state of HotspotService, guides the user
 * through Wi-Fi and mobile-data checks before starting, and manages the connected-client list.
 * onCreate builds the view binding, wires every control to an ActionClickListener, then starts and
 * binds the service. Every method that needs the service returns early while hotspotService is
 * null. refreshStats pulls a fresh snapshot and passes it to renderState, which updates the labels
 * and the bandwidth graph, then calls updateClientList to filter the devices into the adapter's
 * list differ. The fields filter, trafficStats and passwordVisible are shared, so a tab switch or
 * password toggle can re-render from the last snapshot without asking the service again.
 */
package com.tortevo.hotspot.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.tortevo.hotspot.R;
import com.tortevo.hotspot.service.HotspotService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ActionClickListener;
import unnamed.ActivityCallback;
import unnamed.AdapterNotifier;
import unnamed.AlertDialogBuilder;
import unnamed.AlertDialogParams;
import unnamed.BackPressCallback;
import unnamed.BridgeServiceConnection;
import unnamed.Closer;
import unnamed.CompatStateProvider;
import unnamed.ContextListener;
import unnamed.Defaults;
import unnamed.DeviceInfo;
import unnamed.DeviceSnapshot;
import unnamed.DiffRunnable;
import unnamed.HotspotController;
import unnamed.HotspotState;
import unnamed.IllegalFilterException;
import unnamed.InsetListener;
import unnamed.InsetsController;
import unnamed.InsetsControllerApi30;
import unnamed.InsetsControllerApi35;
import unnamed.InsetsControllerLegacy;
import unnamed.ListDiffer;
import unnamed.MainBinding;
import unnamed.ResultContract;
import unnamed.ResultLauncher;
import unnamed.SampleQueue;
import unnamed.ServiceHost;
import unnamed.SharedState;
import unnamed.StringUtils;
import unnamed.UsageFilter;
import unnamed.UserActionHandler;
import unnamed.ViewZUtils;

/**
 * Activity that holds the UI state between service updates; it extends ServiceHost, whose
 * savedStateController, resultRegistry and requestCounter are used in the constructor.
 */
public final class MainActivity extends ServiceHost {

    public static final int INITIAL_MODE = 0;

    /**
     * Launcher registered in the constructor, before the activity reaches STARTED, as the androidx
     * lifecycle-aware result registry requires; results are delivered to a UserActionHandler
     * tagged 1.
     */
    public final ResultLauncher permissionLauncher;
    /**
     * Connection passed to bindService in onCreate and to unbindService in onDestroy; the same
     * instance must be used for both calls so the unbind matches the bind.
     */
    public final BridgeServiceConnection serviceConnection;

    /**
     * View binding filled in onCreate; every method that touches views assumes onCreate has
     * finished, or it would dereference null.
     */
    public MainBinding binding;
    /**
     * RecyclerView adapter for the client list; updateClientList reaches into its differ directly
     * instead of going through a submit method.
     */
    public SharedState adapter;
    /**
     * Guards unbindService in onDestroy; it is not set to true in this class, so whatever sets it
     * must do so only after a successful bind.
     */
    public boolean isBound;
    public boolean startRequested;
    /**
     * When true, updatePassword shows the password in plain text; otherwise it shows a masked run
     * of bullets.
     */
    public boolean passwordVisible;
    public boolean bridgeActive;
    /**
     * Service instance, null until the service connection provides it; every method that needs it
     * checks for null first and quietly does nothing without it.
     */
    public HotspotService hotspotService;
    /**
     * Current client-list filter; applyFilter changes it and updateClientList reads it on every
     * render, so it survives across snapshots.
     */
    public UsageFilter filter = UsageFilter.ALL;
    /**
     * Last hotspot state shown; renderState overwrites it on every refresh.
     */
    public HotspotState hotspotState = new HotspotState(511, false);
    /**
     * Last traffic snapshot, starting with zero counters and the Defaults.EMPTY_DEVICES list;
     * applyFilter re-filters this snapshot's devices when a tab changes, so a tab switch before
     * the first refresh works on that initial list.
     */
    public DeviceSnapshot trafficStats = new DeviceSnapshot(0L, 0L, 0L, 0, 0, Defaults.EMPTY_DEVICES);

    /**
     * Field initializers run before this body, so filter and the snapshot fields are already set
     * when the listeners below are created.
     */
    public MainActivity() {
        savedStateController.registry.registerProvider("androidx:appcompat", new CompatStateProvider(this));
        // The listener receives this activity; it is registered during construction so it is in
        // place before any context-availability callback fires.
        addContextListener(new ContextListener(this));
        // The key combines a fixed prefix with an incrementing counter, so every registration in
        // this host gets a unique key; for example, a counter of 0 gives "activity_rq#0" and
        // leaves 1 for the next one.
        this.permissionLauncher = resultRegistry.register("activity_rq#" + requestCounter.getAndIncrement(), this, new ResultContract((byte) 0), new UserActionHandler(this, (byte) 1));
        this.serviceConnection = new BridgeServiceConnection(this);
    }

    /**
     * Renders the password label in three ways: a waiting text for a blank or null password, plain
     * text when passwordVisible is true, otherwise a bullet mask that does not reveal the exact
     * length outside the 8 to 12 range.
     */
    public final void updatePassword(String password) {
        // Blank or null passwords stop here, so neither the plain-text path nor the mask ever sees
        // an empty value.
        if (StringUtils.isBlank(password)) {
            binding.tvPassword.setText("Waiting...");
            return;
        } else if (passwordVisible) {
            binding.tvPassword.setText(password);
            return;
        }

        // Mask the password with 8 to 12 bullet characters
        TextView textView = binding.tvPassword;
        // The number of bullets tracks the real length only inside the clamp: a 5-character
        // password shows 8 bullets, a 10-character one shows 10, and a 20-character one shows 12.
        int count = InsetsController.coerceIn(password.length(), 8, 12);
        if (count < 0) {
            throw new IllegalArgumentException("Count 'n' must be non-negative, but was " + count + ".");
        }
        // Bullets are built into a char array filled with the U+2022 character and then turned
        // into a single string for setText.
        final char[] bullets = new char[count];
        for (int i = 0; i < count; i++) {
            bullets[i] = '\u2022';
        }

        textView.setText(new String(bullets));
    }

    /**
     * Sets up the window edge to edge, inflates and checks the layout, wires the controls, then
     * starts and binds the service. Any required view that is missing aborts creation with a
     * NullPointerException naming the resource.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Turns off system-window fitting so the content draws under the system bars; the
        // InsetListener set further down then applies padding.
        InsetsController.setDecorFitsSystemWindows(getWindow(), false);
        InsetsController insetsController;
        Window window = getWindow();
        // Installs the decor view, which window.getInsetsController() in InsetsControllerApi30
        // needs; the result itself is not used.
        getWindow().getDecorView();

        // Chooses an insets controller by API level: 35 and above, 30 to 34, and a legacy one
        // below 30; for example, API 33 gets InsetsControllerApi30.
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            insetsController = new InsetsControllerApi35(window);
        } else {
            if (sdkInt >= Build.VERSION_CODES.R) {
                insetsController = new InsetsControllerApi30(window);
            } else {
                insetsController = new InsetsControllerLegacy(window);
            }
        }
        // Sets status-bar and navigation-bar icons to the non-light style.
        insetsController.setLightStatusBars(false);
        insetsController.clearLightNavigationBars();
        // Inflated with no parent and without attaching, because setContentView attaches the root
        // later.
        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // missingId is updated before each lookup, so when a lookup returns null it holds exactly
        // that view's ID for the exception message. For example, if btnCopyIp is absent, the chain
        // stops there and the message names btnCopyIp rather than a view found earlier.
        int missingId = R.id.bandwidthGraph;
        // Each lookup is nested inside the previous one's null check; only when all 33 views are
        // found does control reach the binding constructor and the early return.
        BandwidthGraphView bandwidthGraphView = (BandwidthGraphView) InsetsController.findChildViewById(rootView, R.id.bandwidthGraph);
        if (bandwidthGraphView != null) {
            missingId = R.id.btnChangePassword;
            MaterialButton materialButton = (MaterialButton) InsetsController.findChildViewById(rootView, R.id.btnChangePassword);
            if (materialButton != null) {
                missingId = R.id.btnCopyIp;
                ImageButton imageButton = (ImageButton) InsetsController.findChildViewById(rootView, R.id.btnCopyIp);
                if (imageButton != null) {
                    missingId = R.id.btnCopyPass;
                    ImageButton imageButton2 = (ImageButton) InsetsController.findChildViewById(rootView, R.id.btnCopyPass);
                    if (imageButton2 != null) {
                        missingId = R.id.btnCopyPort;
                        ImageButton imageButton3 = (ImageButton) InsetsController.findChildViewById(rootView, R.id.btnCopyPort);
                        if (imageButton3 != null) {
                            missingId = R.id.btnCopySsid;
                            ImageButton imageButton4 = (ImageButton) InsetsController.findChildViewById(rootView, R.id.btnCopySsid);
                            if (imageButton4 != null) {
                                missingId = R.id.btnGuide;
                                ImageButton imageButton5 = (ImageButton) InsetsController.findChildViewById(rootView, R.id.btnGuide);
                                if (imageButton5 != null) {
                                    missingId = R.id.btnNoInternetHelp;
                                    MaterialButton materialButton2 = (MaterialButton) InsetsController.findChildViewById(rootView, R.id.btnNoInternetHelp);
                                    if (materialButton2 != null) {
                                        missingId = R.id.btnPowerRing;
                                        FrameLayout frameLayout = (FrameLayout) InsetsController.findChildViewById(rootView, R.id.btnPowerRing);
                                        if (frameLayout != null) {
                                            missingId = R.id.btnResetAll;
                                            TextView textView = (TextView) InsetsController.findChildViewById(rootView, R.id.btnResetAll);
                                            if (textView != null) {
                                                missingId = R.id.btnSettings;
                                                ImageButton imageButton6 = (ImageButton) InsetsController.findChildViewById(rootView, R.id.btnSettings);
                                                if (imageButton6 != null) {
                                                    missingId = R.id.btnShowQr;
                                                    MaterialButton materialButton3 = (MaterialButton) InsetsController.findChildViewById(rootView, R.id.btnShowQr);
                                                    if (materialButton3 != null) {
                                                        missingId = R.id.btnTogglePass;
                                                        ImageButton imageButton7 = (ImageButton) InsetsController.findChildViewById(rootView, R.id.btnTogglePass);
                                                        if (imageButton7 != null) {
                                                            missingId = R.id.ivPowerIcon;
                                                            ImageView imageView = (ImageView) InsetsController.findChildViewById(rootView, R.id.ivPowerIcon);
                                                            if (imageView != null) {
                                                                missingId = R.id.layoutCredentials;
                                                                LinearLayout linearLayout = (LinearLayout) InsetsController.findChildViewById(rootView, R.id.layoutCredentials);
                                                                if (linearLayout != null) {
                                                                    missingId = R.id.layoutEmptyUsers;
                                                                    LinearLayout linearLayout2 = (LinearLayout) InsetsController.findChildViewById(rootView, R.id.layoutEmptyUsers);
                                                                    if (linearLayout2 != null) {
                                                                        missingId = R.id.rootContainer;
                                                                        LinearLayout linearLayout3 = (LinearLayout) InsetsController.findChildViewById(rootView, R.id.rootContainer);
                                                                        if (linearLayout3 != null) {
                                                                            missingId = R.id.rvClients;
                                                                            RecyclerView recyclerView = (RecyclerView) InsetsController.findChildViewById(rootView, R.id.rvClients);
                                                                            if (recyclerView != null) {
                                                                                missingId = R.id.tabActive;
                                                                                TextView textView2 = (TextView) InsetsController.findChildViewById(rootView, R.id.tabActive);
                                                                                if (textView2 != null) {
                                                                                    missingId = R.id.tabAll;
                                                                                    TextView textView3 = (TextView) InsetsController.findChildViewById(rootView, R.id.tabAll);
                                                                                    if (textView3 != null) {
                                                                                        missingId = R.id.tabBlocked;
                                                                                        TextView textView4 = (TextView) InsetsController.findChildViewById(rootView, R.id.tabBlocked);
                                                                                        if (textView4 != null) {
                                                                                            missingId = R.id.tvActiveCount;
                                                                                            TextView textView5 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvActiveCount);
                                                                                            if (textView5 != null) {
                                                                                                missingId = R.id.tvBlockedCount;
                                                                                                TextView textView6 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvBlockedCount);
                                                                                                if (textView6 != null) {
                                                                                                    missingId = R.id.tvBridgeBadge;
                                                                                                    TextView textView7 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvBridgeBadge);
                                                                                                    if (textView7 != null) {
                                                                                                        missingId = R.id.tvBridgeSubtitle;
                                                                                                        TextView textView8 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvBridgeSubtitle);
                                                                                                        if (textView8 != null) {
                                                                                                            missingId = R.id.tvBridgeTitle;
                                                                                                            TextView textView9 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvBridgeTitle);
                                                                                                            if (textView9 != null) {
                                                                                                                missingId = R.id.tvLiveDown;
                                                                                                                TextView textView10 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvLiveDown);
                                                                                                                if (textView10 != null) {
                                                                                                                    missingId = R.id.tvLiveUp;
                                                                                                                    TextView textView11 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvLiveUp);
                                                                                                                    if (textView11 != null) {
                                                                                                                        missingId = R.id.tvPassword;
                                                                                                                        TextView textView12 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvPassword);
                                                                                                                        if (textView12 != null) {
                                                                                                                            missingId = R.id.tvProxyIp;
                                                                                                                            TextView textView13 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvProxyIp);
                                                                                                                            if (textView13 != null) {
                                                                                                                                missingId = R.id.tvProxyPort;
                                                                                                                                TextView textView14 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvProxyPort);
                                                                                                                                if (textView14 != null) {
                                                                                                                                    missingId = R.id.tvSsid;
                                                                                                                                    TextView textView15 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvSsid);
                                                                                                                                    if (textView15 != null) {
                                                                                                                                        missingId = R.id.tvTotalShared;
                                                                                                                                        TextView textView16 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvTotalShared);
                                                                                                                                        if (textView16 != null) {
                                                                                                                                            missingId = R.id.tvUpstreamStatus;
                                                                                                                                            TextView textView17 = (TextView) InsetsController.findChildViewById(rootView, R.id.tvUpstreamStatus);
                                                                                                                                            if (textView17 != null) {
                                                                                                                                                // The root is cast to NestedScrollView, so the
                                                                                                                                                // layout's root element must be that type or this
                                                                                                                                                // line throws ClassCastException.
                                                                                                                                                binding = new MainBinding((NestedScrollView) rootView, bandwidthGraphView, materialButton, imageButton, imageButton2, imageButton3, imageButton4, imageButton5, materialButton2, frameLayout, textView, imageButton6, materialButton3, imageButton7, imageView, linearLayout, linearLayout2, linearLayout3, recyclerView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13, textView14, textView15, textView16, textView17);
                                                                                                                                                // The content view is set only after the binding is
                                                                                                                                                // complete, so a layout with a missing view never
                                                                                                                                                // becomes visible.
                                                                                                                                                setContentView(rootView);
                                                                                                                                                // Converts 16 dp to pixels using the display
                                                                                                                                                // density; at density 2.0 this gives 32 px, and the
                                                                                                                                                // fractional part of a result such as 16 × 2.625 =
                                                                                                                                                // 42.0 is dropped by the int cast.
                                                                                                                                                final int basePadding = (int) (16 * this.getResources().getDisplayMetrics().density);
                                                                                                                                                NestedScrollView nestedScrollView = this.binding.root;
                                                                                                                                                // The listener gets this base padding; it is
                                                                                                                                                // attached to the scroll root so inset changes pass
                                                                                                                                                // through it.
                                                                                                                                                final InsetListener insetListener = new InsetListener(this, basePadding);
                                                                                                                                                ViewZUtils.setInsetListener(nestedScrollView, insetListener);
                                                                                                                                                // The back callback is tied to this activity's
                                                                                                                                                // lifecycle, so it is removed automatically when the
                                                                                                                                                // activity is destroyed.
                                                                                                                                                getBackDispatcher().addCallback(this, new BackPressCallback(this));
                                                                                                                                                // Both adapter callbacks are UserActionHandlers on
                                                                                                                                                // this activity, told apart by tags 3 and 4.
                                                                                                                                                adapter = new SharedState(new UserActionHandler(this, (byte) 3), new UserActionHandler(this, (byte) 4));
                                                                                                                                                binding.rvClients.setLayoutManager(new LinearLayoutManager(this));
                                                                                                                                                binding.rvClients.setAdapter(this.adapter);
                                                                                                                                                // Removing the item animator stops the list from
                                                                                                                                                // animating changes each time a new snapshot is
                                                                                                                                                // rendered.
                                                                                                                                                binding.rvClients.setItemAnimator(null);
                                                                                                                                                // Each control gets its own ActionClickListener with
                                                                                                                                                // a distinct byte tag, from 0 to 14; every tag is
                                                                                                                                                // used exactly once across these fifteen listeners.
                                                                                                                                                binding.btnPowerRing.setOnClickListener(new ActionClickListener(this, (byte) 13));
                                                                                                                                                binding.btnTogglePass.setOnClickListener(new ActionClickListener(this, (byte) 4));
                                                                                                                                                binding.btnCopySsid.setOnClickListener(new ActionClickListener(this, (byte) 5));
                                                                                                                                                binding.btnCopyPass.setOnClickListener(new ActionClickListener(this, (byte) 6));
                                                                                                                                                binding.btnCopyIp.setOnClickListener(new ActionClickListener(this, (byte) 7));
                                                                                                                                                binding.btnCopyPort.setOnClickListener(new ActionClickListener(this, (byte) 8));
                                                                                                                                                binding.btnShowQr.setOnClickListener(new ActionClickListener(this, (byte) 9));
                                                                                                                                                binding.btnGuide.setOnClickListener(new ActionClickListener(this, (byte) 10));
                                                                                                                                                binding.btnNoInternetHelp.setOnClickListener(new ActionClickListener(this, (byte) 11));
                                                                                                                                                binding.btnSettings.setOnClickListener(new ActionClickListener(this, (byte) 12));
                                                                                                                                                binding.btnChangePassword.setOnClickListener(new ActionClickListener(this, (byte) 14));
                                                                                                                                                binding.btnResetAll.setOnClickListener(new ActionClickListener(this, (byte) 0));
                                                                                                                                                binding.tabAll.setOnClickListener(new ActionClickListener(this, (byte) 1));
                                                                                                                                                binding.tabActive.setOnClickListener(new ActionClickListener(this, (byte) 2));
                                                                                                                                                binding.tabBlocked.setOnClickListener(new ActionClickListener(this, (byte) 3));
                                                                                                                                                // The same explicit intent is used for start and
                                                                                                                                                // bind, so both refer to the same service instance.
                                                                                                                                                Intent intent = new Intent(this, HotspotService.class);
                                                                                                                                                // Starting the service as well as binding it keeps
                                                                                                                                                // it running after onDestroy unbinds, since Android
                                                                                                                                                // keeps a started service alive until it is stopped.
                                                                                                                                                startService(intent);
                                                                                                                                                // The connection callback, not this method, provides
                                                                                                                                                // hotspotService.
                                                                                                                                                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                                                                                                                                                return;
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup in the chain returned null; getResourceName turns
        // missingId into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Detaches from the service before the activity goes away: it clears the service's listeners,
     * then unbinds only if a bind is recorded.
     */
    @Override
    public final void onDestroy() {
        // The listeners are cleared before unbinding; the service may keep running, so this stops
        // it from holding callbacks tied to a destroyed activity.
        HotspotService hotspotService = this.hotspotService;
        if (hotspotService != null) {
            hotspotService.stopListener = null;
            hotspotService.updateListener = null;
        }
        // Unbinding a connection that is not bound throws IllegalArgumentException on Android, so
        // the flag guards the call and is reset right after it.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
        super.onDestroy();
    }

    /**
     * On each resume, shows any stop message the service left while the activity was away.
     */
    @Override
    public final void onResume() {
        super.onResume();
        HotspotService hotspotService = this.hotspotService;
        if (hotspotService != null) {
            // The message is read and then cleared on the service at once, so each message
            // produces at most one dialog even if the activity resumes again.
            String message = hotspotService.pendingStopMessage;
            hotspotService.pendingStopMessage = null;
            if (message != null) {
                showHotspotStopped(message);
            }
        }
    }

    /**
     * Filters the devices by the current filter's ordinal, hands the result to the adapter's list
     * differ, then switches between the empty-state layout and the list.
     */
    public final void updateClientList(List<DeviceInfo> list) {
        List<DeviceInfo> filtered;
        switch (filter.ordinal()) {
            // Ordinal 0 reuses the same list reference with no copy, which lets the reference
            // check below skip work when the same snapshot list arrives again.
            case 0:
                filtered = list;
                break;
            // Ordinal 1 keeps only devices that are neither blocked nor paused; a device that is
            // paused but not blocked is left out.
            case 1:
                filtered = new ArrayList<>();
                for (DeviceInfo deviceInfo : list) {
                    if (!deviceInfo.isBlocked && !deviceInfo.isPaused) {
                        filtered.add(deviceInfo);
                    }
                }
                break;
            // Ordinal 2 is the exact complement of ordinal 1: devices that are blocked, paused, or
            // both.
            case 2:
                filtered = new ArrayList<>();
                for (DeviceInfo deviceInfo : list) {
                    if (deviceInfo.isBlocked || deviceInfo.isPaused) {
                        filtered.add(deviceInfo);
                    }
                }
                break;
            // Any other ordinal throws, so adding a filter constant requires a matching case here.
            default:
                throw new IllegalFilterException();
        }
        // Hand the new list to the adapter's differ; the first list is inserted directly, later ones are diffed in the background
        ListDiffer differ = adapter.differ;
        // The callback is read up front because the first-list path below reports insertions
        // through it directly.
        AdapterNotifier updateCallback = differ.updateCallback;
        // The generation is increased on every call, even when nothing is dispatched, so a diff
        // scheduled earlier always carries a lower number than any later call.
        int generation = ++differ.maxScheduledGeneration;
        List previous = differ.list;
        // Identical references skip the diff; a freshly filtered ArrayList is always a new object,
        // so the filtered paths always go on to compare with the previous list.
        if (filtered != previous) {
            // When there is no previous list, the new list is stored together with an unmodifiable
            // view and reported as one insertion covering positions 0 to size; for example, 4
            // devices give notifyInserted(0, 4). Later lists are compared on the differ's
            // background executor, passing in this call's generation.
            if (previous == null) {
                differ.list = filtered;
                differ.readOnlyList = Collections.unmodifiableList(filtered);
                updateCallback.notifyInserted(0, filtered.size());
                differ.notifyListChanged();
            } else {
                differ.config.backgroundExecutor.execute(new DiffRunnable(differ, previous, filtered, generation));
            }
        }
        // The empty-state layout shows exactly when the list is hidden, based on the filtered list
        // and not the full device list.
        binding.layoutEmptyUsers.setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);
        binding.rvClients.setVisibility(filtered.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks the network setup before starting the bridge. It may show one of three dialogs, or
     * call startBridge when Wi-Fi is on and either an upstream or mobile data is available.
     */
    public final void verifyNetworkSetup() {
        boolean wifiEnabled;
        boolean mobileDataOn;
        HotspotService hotspotService = this.hotspotService;
        // Without the service nothing is checked and no dialog appears.
        if (hotspotService == null) {
            return;
        }
        // The connection status is refreshed first, so the state object read next reflects the
        // current conditions.
        hotspotService.getBridgeManager().updateConnectionStatus();
        HotspotState hotspotState = hotspotService.getBridgeManager().state;
        // This condition takes priority over every other check: when the manager reports the
        // hotspot active and the state's rootAvailable flag is false, the warning is shown and
        // the Wi-Fi and data checks are skipped.
        if (hotspotService.getBridgeManager().isHotspotActive() && !hotspotState.rootAvailable) {
            showDefaultHotspotWarning();
            return;
        }
        HotspotController bridgeManager = hotspotService.getBridgeManager();
        WifiManager wifiManager = bridgeManager.wifiManager;
        // A missing WifiManager counts as Wi-Fi off, which leads to the Turn On Wi-Fi dialog.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            wifiEnabled = true;
        } else {
            wifiEnabled = false;
        }
        // Mobile data counts as on if the state says so; otherwise the Settings.Global
        // "mobile_data" value must equal 1. A missing setting defaults to 0, and any exception
        // counts as off.
        if (bridgeManager.state.mobileData) {
            mobileDataOn = true;
        } else {
            try {
                if (Settings.Global.getInt(bridgeManager.service.getContentResolver(), "mobile_data", 0) == 1) {
                    mobileDataOn = true;
                } else {
                    mobileDataOn = false;
                }
            } catch (Exception unused) {
                mobileDataOn = false;
            }
        }
        // Read from the state captured after the refresh above; it decides between the No Internet
        // Source dialog and starting the bridge.
        final boolean upstreamOk = hotspotState.upstreamOk;
        // Wi-Fi off always shows a dialog, whatever the upstream state. With mobile data on, it
        // asks only for Wi-Fi; with data off, it also adds a neutral Open Mobile Data button.
        if (!wifiEnabled) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            alertDialogBuilder.params.title = "Turn On Wi-Fi Switch";
            alertDialogBuilder.positiveButton("Open Wi-Fi", new ActivityCallback(this, (byte) 4));
            AlertDialogParams params = alertDialogBuilder.params;
            params.negativeButtonText = "Cancel";
            if (mobileDataOn) {
                params.message = "Your Wi-Fi switch is OFF. Mobile Data is ON and ready to share \u2014 just turn ON the Wi-Fi switch (no router needed) so Wi-Fi Direct can broadcast.";
            } else {
                params.message = "Your Wi-Fi switch is OFF and Mobile Data is also OFF. Turn ON Wi-Fi (and Mobile Data if sharing cellular) to start.";
                final ActivityCallback activityCallback = new ActivityCallback(this, (byte) 5);
                params.neutralButtonText = "Open Mobile Data";
                params.neutralButtonListener = activityCallback;
            }
            alertDialogBuilder.show();
        } else if (!upstreamOk && !mobileDataOn) {
            AlertDialogBuilder alertDialogBuilder2 = new AlertDialogBuilder(this);
            AlertDialogParams params2 = alertDialogBuilder2.params;
            params2.title = "No Internet Source Active";
            params2.message = "Wi-Fi is ON (not connected to a router) and Mobile Data is OFF. Turn ON Mobile Data or connect to Wi-Fi to share internet.";
            alertDialogBuilder2.positiveButton("Open Mobile Data", new ActivityCallback(this, (byte) 6));
            final ActivityCallback activityCallback2 = new ActivityCallback(this, (byte) 7);
            params2.neutralButtonText = "Start Anyway";
            params2.neutralButtonListener = activityCallback2;
            params2.negativeButtonText = "Cancel";
            alertDialogBuilder2.show();
        } else {
            startBridge();
        }
    }

    /**
     * Puts text on the system clipboard under the given label and confirms with a short toast, for
     * example "SSID copied" for the label "SSID".
     */
    public final void copyToClipboard(String label, String text) {
        // Blank or null text is ignored, so nothing is copied and no toast appears before a value
        // exists.
        if (StringUtils.isBlank(text)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(this, label.concat(" copied"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the most suitable settings screen for mobile data: the internet connectivity panel on
     * API 29 and above, otherwise data roaming settings.
     */
    public final void openDataSettings() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startActivity(new Intent("android.settings.panel.action.INTERNET_CONNECTIVITY"));
            } else {
                startActivity(new Intent("android.settings.DATA_ROAMING_SETTINGS"));
            }
        } catch (Exception unused) {
            // Any exception from either intent falls back to the general wireless settings; this
            // last call is not inside the try block.
            startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        }
    }

    /**
     * Pulls the latest traffic snapshot and bridge state from the service and renders them; it
     * does nothing while no service is bound.
     */
    public final void refreshStats() {
        HotspotService hotspotService = this.hotspotService;
        if (hotspotService == null) {
            return;
        }
        // The argument 1000L is passed straight to the client manager's snapshot call.
        DeviceSnapshot snapshot = hotspotService.getClientManager().snapshot(1000L);
        // The service's running flag decides which branch renderState draws, on or off.
        renderState(hotspotService.getBridgeManager().state, snapshot, hotspotService.running);
    }

    /**
     * Draws one full refresh: it stores the inputs, updates the upstream label, the power button
     * and credentials, live rates, the graph, and the counters, and finally re-filters the client
     * list.
     */
    public final void renderState(HotspotState hotspotState, DeviceSnapshot deviceSnapshot, boolean running) {
        // These fields are stored first so that later tab switches and password toggles reuse this
        // snapshot and state.
        this.hotspotState = hotspotState;
        trafficStats = deviceSnapshot;
        bridgeActive = running;
        final int cyan = getColor(R.color.accent_cyan);
        final int emerald = getColor(R.color.accent_emerald);
        final int amber = getColor(R.color.accent_amber);
        final int secondary = getColor(R.color.text_secondary);
        binding.tvUpstreamStatus.setText("Upstream: " + hotspotState.upstreamLabel);
        // Green when upstreamOk is true and amber otherwise, independent of whether the bridge is
        // running.
        binding.tvUpstreamStatus.setTextColor(hotspotState.upstreamOk ? emerald : amber);
        if (running) {
            binding.btnPowerRing.setBackgroundResource(R.drawable.bg_power_ring_on);
            binding.ivPowerIcon.setColorFilter(cyan);
            // The pulse starts only if no animation is attached, so repeated refreshes while
            // running do not restart it from full opacity.
            if (binding.btnPowerRing.getAnimation() == null) {
                // Fades back and forth between full and 72% opacity over 1100 ms, so
                // it pulses until clearAnimation in the off branch.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.72f);
                alphaAnimation.setDuration(1100L);
                alphaAnimation.setRepeatMode(Animation.REVERSE);
                alphaAnimation.setRepeatCount(Animation.INFINITE);
                binding.btnPowerRing.startAnimation(alphaAnimation);
            }
            binding.tvBridgeBadge.setText("BRIDGE ACTIVE");
            binding.tvBridgeBadge.setTextColor(emerald);
            binding.tvBridgeTitle.setText(hotspotState.mobileData ? "Sharing Mobile Data" : "Sharing Wi-Fi Internet");
            binding.tvBridgeSubtitle.setText(hotspotState.mobileData ? "Mobile Data active \u2022 Wi-Fi Direct broadcasting" : "Wi-Fi remains ON \u2022 Proxy filtering active");
            binding.layoutCredentials.setVisibility(View.VISIBLE);
            // Blank or null SSIDs show a progress text instead of an empty label.
            binding.tvSsid.setText(StringUtils.isBlank(hotspotState.ssid) ? "Creating Wi-Fi Direct group..." : hotspotState.ssid);
            // Credentials are routed through updatePassword so the current masking setting applies
            // on every refresh.
            updatePassword(hotspotState.password);
            HotspotService hotspotService = this.hotspotService;
            // Uses the proxy server's port when a service is bound and falls back to 8282
            // otherwise.
            int port = hotspotService != null ? hotspotService.getProxyServer().httpPort : 8282;
            binding.tvProxyIp.setText(hotspotState.proxyIp);
            binding.tvProxyPort.setText(String.valueOf(port));
        } else {
            binding.btnPowerRing.setBackgroundResource(R.drawable.bg_power_ring_off);
            binding.ivPowerIcon.setColorFilter(secondary);
            binding.btnPowerRing.clearAnimation();
            binding.tvBridgeBadge.setText("OFFLINE");
            binding.tvBridgeBadge.setTextColor(secondary);
            binding.tvBridgeTitle.setText("Tap to Start Wi-Fi Bridge");
            binding.tvBridgeSubtitle.setText("Share Wi-Fi internet while Wi-Fi stays ON");
            binding.layoutCredentials.setVisibility(View.GONE);
        }
        // Live rates are formatted by Closer.formatRate from the snapshot's download and upload
        // byte values, prefixed with down and up arrows.
        binding.tvLiveDown.setText("\u2193 ".concat(Closer.formatRate(deviceSnapshot.downloadBytes)));
        binding.tvLiveUp.setText("\u2191 ".concat(Closer.formatRate(deviceSnapshot.uploadBytes)));
        // Push the latest rates into the graph, dropping the oldest sample once full
        BandwidthGraphView graphView = binding.bandwidthGraph;
        long down = deviceSnapshot.downloadBytes;
        long up = deviceSnapshot.uploadBytes;
        SampleQueue upSamples = graphView.upSamples;
        SampleQueue downSamples = graphView.downSamples;
        // Each queue is trimmed on its own before the append, so each holds at most maxSamples
        // entries; once full, every refresh drops the oldest sample and adds the newest.
        int downCount = downSamples.size;
        byte maxSamples = graphView.maxSamples;
        if (downCount >= maxSamples) {
            downSamples.removeFirst();
        }
        if (upSamples.size >= maxSamples) {
            upSamples.removeFirst();
        }
        // Negative values are stored as 0, so the graph never gets a value below zero.
        downSamples.addLast(down < 0L ? 0L : down);
        upSamples.addLast(up < 0L ? 0L : up);
        // Invalidating schedules a redraw so the new samples appear on the next frame.
        graphView.invalidate();
        binding.tvTotalShared.setText(Closer.formatBytes(deviceSnapshot.totalBytes));
        binding.tvActiveCount.setText(String.valueOf(deviceSnapshot.activeCount));
        binding.tvBlockedCount.setText(String.valueOf(deviceSnapshot.blockedCount));
        // The client list is updated last, through the current filter, so it matches the counters
        // drawn just above.
        updateClientList(deviceSnapshot.devices);
    }

    /**
     * Switches the client-list filter: it stores the new value, highlights the selected tab in
     * cyan and the others in the secondary color, then re-filters the devices from the last
     * snapshot.
     */
    public final void applyFilter(UsageFilter usageFilter) {
        // The filter is stored before updateClientList runs, because that method reads the field
        // and not the argument.
        filter = usageFilter;
        final int color = getColor(R.color.accent_cyan);
        int color2 = getColor(R.color.text_secondary);
        binding.tabAll.setTextColor(usageFilter == UsageFilter.ALL ? color : color2);
        binding.tabActive.setTextColor(usageFilter == UsageFilter.ACTIVE ? color : color2);
        TextView textView = binding.tabBlocked;
        // color2 is reused as the blocked tab's color, taking the highlight value only when
        // BLOCKED is selected.
        if (usageFilter == UsageFilter.BLOCKED) {
            color2 = color;
        }
        textView.setTextColor(color2);
        // Uses the stored snapshot rather than asking the service, so the tab switch works even
        // while no service is bound.
        updateClientList(trafficStats.devices);
    }

    /**
     * Shows a dialog telling the user to turn off the phone's own hotspot manually; its positive
     * button opens hotspot settings through ActivityCallback tag 0, and Cancel just closes it.
     */
    public final void showDefaultHotspotWarning() {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        AlertDialogParams params = alertDialogBuilder.params;
        params.title = "Phone's Default Hotspot is ON";
        params.message = "Android does not allow non-root apps to turn off the System Hotspot automatically.\n\nPlease turn OFF your phone's default Hotspot and turn ON Wi-Fi, then tap Start again.";
        alertDialogBuilder.positiveButton("Open Hotspot Settings", new ActivityCallback(this, (byte) 0));
        params.negativeButtonText = "Cancel";
        alertDialogBuilder.show();
    }

    /**
     * Shows the service's stop message in a simple dialog with a single OK button.
     */
    public final void showHotspotStopped(final String message) {
        // Showing a dialog on a finishing or destroyed activity fails with a window token error on
        // Android, so the message is dropped in that case.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        AlertDialogParams params = alertDialogBuilder.params;
        params.title = "Hotspot Stopped";
        params.message = message;
        alertDialogBuilder.positiveButton("OK", null);
        alertDialogBuilder.show();
    }

    /**
     * Asks the service to start the bridge, with a UserActionHandler tagged 2 to receive the
     * result.
     */
    public final void startBridge() {
        HotspotService hotspotService = this.hotspotService;
        if (hotspotService == null) {
            return;
        }
        // The title shows progress at once; the next renderState replaces it with the running or
        // offline text.
        binding.tvBridgeTitle.setText("Starting Bridge...");
        hotspotService.startBridge(new UserActionHandler(this, (byte) 2));
    }
}
