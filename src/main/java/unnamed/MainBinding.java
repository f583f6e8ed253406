/*
 * View binding for res/layout/activity_main.xml: the root and every view the main activity uses.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.tortevo.hotspot.ui.BandwidthGraphView;

/**
 * Holds one reference per view of the main layout, all final and set once in the constructor, so
 * the activity reaches views through fields instead of repeated lookups; no field is checked for
 * null here.
 */
public final class MainBinding {
    /**
     * The scroll view is the layout root, so the whole content column beneath it scrolls as one
     * piece.
     */
    public final NestedScrollView root;
    /**
     * Custom graph view from the app's own UI package, not a framework widget.
     */
    public final BandwidthGraphView bandwidthGraph;
    /**
     * Change-password, no-internet-help and show-QR are MaterialButtons, while the copy, guide,
     * settings and password-toggle controls are ImageButtons.
     */
    public final MaterialButton btnChangePassword;
    public final ImageButton btnCopyIp;
    public final ImageButton btnCopyPass;
    public final ImageButton btnCopyPort;
    public final ImageButton btnCopySsid;
    public final ImageButton btnGuide;
    public final MaterialButton btnNoInternetHelp;
    /**
     * The power control is a FrameLayout rather than a button, so clicks are set on the container
     * itself; ivPowerIcon is a separate image view.
     */
    public final FrameLayout btnPowerRing;
    /**
     * Reset-all is a plain TextView that the activity treats as a button.
     */
    public final TextView btnResetAll;
    public final ImageButton btnSettings;
    public final MaterialButton btnShowQr;
    public final ImageButton btnTogglePass;
    public final ImageView ivPowerIcon;
    public final LinearLayout layoutCredentials;
    public final LinearLayout layoutEmptyUsers;
    /**
     * This is the column that InsetListener pads with the base padding plus the system-bar insets.
     */
    public final LinearLayout rootContainer;
    public final RecyclerView rvClients;
    /**
     * The three tab views are plain TextViews, not a tab widget, so selection state is not kept by
     * the view type.
     */
    public final TextView tabActive;
    public final TextView tabAll;
    public final TextView tabBlocked;
    public final TextView tvActiveCount;
    public final TextView tvBlockedCount;
    public final TextView tvBridgeBadge;
    public final TextView tvBridgeSubtitle;
    public final TextView tvBridgeTitle;
    /**
     * The live rates and total shared are text views, so values must be formatted into strings
     * before they are set.
     */
    public final TextView tvLiveDown;
    public final TextView tvLiveUp;
    public final TextView tvPassword;
    public final TextView tvProxyIp;
    public final TextView tvProxyPort;
    public final TextView tvSsid;
    public final TextView tvTotalShared;
    public final TextView tvUpstreamStatus;

    /**
     * Arguments must come in field order; swapping two arguments of the same type, e.g. two
     * TextViews, still compiles and binds the wrong view.
     */
    public MainBinding(NestedScrollView root, BandwidthGraphView bandwidthGraph, MaterialButton btnChangePassword, ImageButton btnCopyIp, ImageButton btnCopyPass, ImageButton btnCopyPort, ImageButton btnCopySsid, ImageButton btnGuide, MaterialButton btnNoInternetHelp, FrameLayout btnPowerRing, TextView btnResetAll, ImageButton btnSettings, MaterialButton btnShowQr, ImageButton btnTogglePass, ImageView ivPowerIcon, LinearLayout layoutCredentials, LinearLayout layoutEmptyUsers, LinearLayout rootContainer, RecyclerView rvClients, TextView tabActive, TextView tabAll, TextView tabBlocked, TextView tvActiveCount, TextView tvBlockedCount, TextView tvBridgeBadge, TextView tvBridgeSubtitle, TextView tvBridgeTitle, TextView tvLiveDown, TextView tvLiveUp, TextView tvPassword, TextView tvProxyIp, TextView tvProxyPort, TextView tvSsid, TextView tvTotalShared, TextView tvUpstreamStatus) {
        this.root = root;
        this.bandwidthGraph = bandwidthGraph;
        this.btnChangePassword = btnChangePassword;
        this.btnCopyIp = btnCopyIp;
        this.btnCopyPass = btnCopyPass;
        this.btnCopyPort = btnCopyPort;
        this.btnCopySsid = btnCopySsid;
        this.btnGuide = btnGuide;
        this.btnNoInternetHelp = btnNoInternetHelp;
        this.btnPowerRing = btnPowerRing;
        this.btnResetAll = btnResetAll;
        this.btnSettings = btnSettings;
        this.btnShowQr = btnShowQr;
        this.btnTogglePass = btnTogglePass;
        this.ivPowerIcon = ivPowerIcon;
        this.layoutCredentials = layoutCredentials;
        this.layoutEmptyUsers = layoutEmptyUsers;
        this.rootContainer = rootContainer;
        this.rvClients = rvClients;
        this.tabActive = tabActive;
        this.tabAll = tabAll;
        this.tabBlocked = tabBlocked;
        this.tvActiveCount = tvActiveCount;
        this.tvBlockedCount = tvBlockedCount;
        this.tvBridgeBadge = tvBridgeBadge;
        this.tvBridgeSubtitle = tvBridgeSubtitle;
        this.tvBridgeTitle = tvBridgeTitle;
        this.tvLiveDown = tvLiveDown;
        this.tvLiveUp = tvLiveUp;
        this.tvPassword = tvPassword;
        this.tvProxyIp = tvProxyIp;
        this.tvProxyPort = tvProxyPort;
        this.tvSsid = tvSsid;
        this.tvTotalShared = tvTotalShared;
        this.tvUpstreamStatus = tvUpstreamStatus;
    }
}
