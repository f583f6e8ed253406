/*
 * View binding for the setup guide sheet. inflate builds the sheet_setup_guide layout, looks up
 * each required child by id and stores the root plus fifteen children in final fields. The
 * children make up a chooser panel with mobile and PC cards, and a detail panel with a steps list,
 * hint, footer and copy buttons. The binding sets no listeners or visibility on them. A missing
 * child aborts inflation with an exception naming that child's id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.tortevo.hotspot.R;

public final class SheetSetupGuideBinding {
    /**
     * Root of the inflated layout; inflate casts the inflated view to LinearLayout, so the
     * layout's root must be one.
     */
    public final LinearLayout rootView;

    public final MaterialButton btnCloseGuide;

    /**
     * Typed as TextView, not MaterialButton, so the layout's back control must be a TextView or
     * subclass.
     */
    public final TextView btnGuideBack;

    public final MaterialButton btnGuideCopyIp;

    public final MaterialButton btnGuideCopyPort;

    public final TextView btnGuideTopClose;

    public final LinearLayout cardChooseMobile;

    public final LinearLayout cardChoosePc;

    /**
     * The only child kept as a plain View, so any view type in the layout satisfies it.
     */
    public final View guideDragHandle;

    /**
     * Chooser and detail containers are both held at once; which one shows is not decided in this
     * class.
     */
    public final LinearLayout layoutGuideChooser;

    public final LinearLayout layoutGuideDetail;

    public final RecyclerView rvGuideSteps;

    public final TextView tvGuideConnectHint;

    public final TextView tvGuideFooter;

    public final TextView tvGuideHeaderSub;

    public final TextView tvGuideHeaderTitle;

    /**
     * Stores the references as given with no null checks; inflate is the path that guarantees each
     * one was found.
     */
    public SheetSetupGuideBinding(LinearLayout rootView, MaterialButton btnCloseGuide,
            TextView btnGuideBack, MaterialButton btnGuideCopyIp,
            MaterialButton btnGuideCopyPort, TextView btnGuideTopClose, LinearLayout cardChooseMobile,
            LinearLayout cardChoosePc, View guideDragHandle, LinearLayout layoutGuideChooser,
            LinearLayout layoutGuideDetail, RecyclerView rvGuideSteps, TextView tvGuideConnectHint,
            TextView tvGuideFooter, TextView tvGuideHeaderSub, TextView tvGuideHeaderTitle) {
        this.rootView = rootView;
        this.btnCloseGuide = btnCloseGuide;
        this.btnGuideBack = btnGuideBack;
        this.btnGuideCopyIp = btnGuideCopyIp;
        this.btnGuideCopyPort = btnGuideCopyPort;
        this.btnGuideTopClose = btnGuideTopClose;
        this.cardChooseMobile = cardChooseMobile;
        this.cardChoosePc = cardChoosePc;
        this.guideDragHandle = guideDragHandle;
        this.layoutGuideChooser = layoutGuideChooser;
        this.layoutGuideDetail = layoutGuideDetail;
        this.rvGuideSteps = rvGuideSteps;
        this.tvGuideConnectHint = tvGuideConnectHint;
        this.tvGuideFooter = tvGuideFooter;
        this.tvGuideHeaderSub = tvGuideHeaderSub;
        this.tvGuideHeaderTitle = tvGuideHeaderTitle;
    }

    /**
     * Inflates with a null parent and attachToRoot false, so the caller must add rootView to a
     * container itself.
     */
    public static SheetSetupGuideBinding inflate(LayoutInflater layoutInflater) {
        View dragHandle;
        // id is overwritten just before each lookup, so when the chain falls through it still
        // holds the id of the first view that was missing, which the error message then names.
        int id = R.id.btnCloseGuide;
        View view = layoutInflater.inflate(R.layout.sheet_setup_guide, null, false);
        // Each lookup goes through ShellExecutor.findChildViewById; any null result skips the rest
        // of the nesting and lands on the throw below.
        MaterialButton closeButton = (MaterialButton) ShellExecutor.findChildViewById(view, R.id.btnCloseGuide);
        if (closeButton != null) {
            TextView backButton = (TextView) ShellExecutor.findChildViewById(view, id = R.id.btnGuideBack);
            if (backButton != null) {
                MaterialButton copyIpButton = (MaterialButton) ShellExecutor.findChildViewById(view, id = R.id.btnGuideCopyIp);
                if (copyIpButton != null) {
                    MaterialButton copyPortButton = (MaterialButton) ShellExecutor.findChildViewById(view, id = R.id.btnGuideCopyPort);
                    if (copyPortButton != null) {
                        TextView topCloseButton = (TextView) ShellExecutor.findChildViewById(view, id = R.id.btnGuideTopClose);
                        if (topCloseButton != null) {
                            LinearLayout mobileCard = (LinearLayout) ShellExecutor.findChildViewById(view, id = R.id.cardChooseMobile);
                            if (mobileCard != null) {
                                LinearLayout pcCard = (LinearLayout) ShellExecutor.findChildViewById(view, id = R.id.cardChoosePc);
                                // The drag handle is assigned inside this condition; id is set in
                                // the call argument first, so a failure here still reports
                                // guideDragHandle.
                                if (pcCard != null && (dragHandle = ShellExecutor.findChildViewById(view, (id = R.id.guideDragHandle))) != null) {
                                    LinearLayout chooserLayout = (LinearLayout) ShellExecutor.findChildViewById(view, id = R.id.layoutGuideChooser);
                                    if (chooserLayout != null) {
                                        LinearLayout detailLayout = (LinearLayout) ShellExecutor.findChildViewById(view, id = R.id.layoutGuideDetail);
                                        if (detailLayout != null) {
                                            RecyclerView stepsList = (RecyclerView) ShellExecutor.findChildViewById(view, id = R.id.rvGuideSteps);
                                            if (stepsList != null) {
                                                TextView connectHint = (TextView) ShellExecutor.findChildViewById(view, id = R.id.tvGuideConnectHint);
                                                if (connectHint != null) {
                                                    TextView footer = (TextView) ShellExecutor.findChildViewById(view, id = R.id.tvGuideFooter);
                                                    if (footer != null) {
                                                        TextView headerSub = (TextView) ShellExecutor.findChildViewById(view, id = R.id.tvGuideHeaderSub);
                                                        if (headerSub != null) {
                                                            TextView headerTitle = (TextView) ShellExecutor.findChildViewById(view, id = R.id.tvGuideHeaderTitle);
                                                            if (headerTitle != null) {
                                                                // Reached only when all fifteen children were found;
                                                                // the root cast is checked only at runtime.
                                                                return new SheetSetupGuideBinding((LinearLayout) view,
                                                                        closeButton, backButton, copyIpButton,
                                                                        copyPortButton,
                                                                        topCloseButton, mobileCard, pcCard, dragHandle,
                                                                        chooserLayout, detailLayout, stepsList,
                                                                        connectHint, footer, headerSub, headerTitle);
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
        // Turns the numeric id into its resource name, e.g. a missing back control reports the
        // btnGuideBack entry, so the message identifies the view.
        String resourceName = view.getResources().getResourceName(id);
        // Thrown as an unchecked NullPointerException, so callers of inflate are not forced to
        // catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
