/*
 * Sheet helpers: child lookup, Wi-Fi QR payload escaping and encoding, and the setup guide's two modes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitArray;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

public final class GuideExtensions {
    private GuideExtensions() {
    }

    public static View findChildViewById(View root, int id) {
        // Delegates the lookup to ShellExecutor.findChildViewById.
        return ShellExecutor.findChildViewById(root, id);
    }

    /** Backslash-escapes the characters that end or split a field of a WIFI: payload; null gives "". */
    public static String escapeWifiField(String s) {
        if (s == null) return "";
        // The extra 8 of capacity lets up to eight escapes fit before the builder has to grow.
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // For example, a;b becomes a\;b and a lone backslash becomes two; every other
            // character is copied as is.
            if (c == '\\' || c == ';' || c == ',' || c == ':' || c == '"') sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    /** Encodes contents as a QR code at one pixel per module (margin included). */
    @SuppressWarnings("unchecked")
    public static BitMatrix encodeQr(String contents, Map hints) throws WriterException {
        // A requested width and height of 0 give the smallest size the writer allows; the raw
        // hints map is cast and passed on unchecked.
        com.google.zxing.common.BitMatrix m = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 0, 0,
                (Map<EncodeHintType, ?>) hints);
        // rowSize is the number of 32-bit words per row in zxing's matrix; bits stores the rows
        // back to back with that stride.
        int rowSize = m.getRowSize();
        int[] bits = new int[rowSize * m.getHeight()];
        // One BitArray is reused for all rows; getRow may return it refilled or a new array, so
        // row is reassigned each time.
        BitArray row = new BitArray(m.getWidth());
        for (int y = 0; y < m.getHeight(); y++) {
            row = m.getRow(y, row);
            int[] words = row.getBitArray();
            // Copies at most rowSize words, so a longer backing array cannot spill into the next
            // row.
            System.arraycopy(words, 0, bits, y * rowSize, Math.min(rowSize, words.length));
        }
        return new BitMatrix(m.getWidth(), m.getHeight(), rowSize, bits);
    }

    public static void prepareGuide(SheetSetupGuideBinding b, SheetDialog dialog, Context ctx,
            int paddingLeft, int paddingBottom, int paddingRight, int paddingTop, int screenH) {
        // The guide always opens in chooser mode.
        showGuideMode(b, dialog, paddingLeft, paddingBottom, paddingRight, paddingTop, screenH, false);
    }

    /** Shows the device chooser (detail false) or the step list (detail true), then expands the sheet. */
    public static void showGuideMode(SheetSetupGuideBinding b, SheetDialog dialog,
            int paddingLeft, int paddingBottom, int paddingRight, int paddingTop, int screenH, boolean detail) {
        // The chooser and the detail views are shown in opposite ways, and the back button appears
        // only in detail mode.
        b.layoutGuideChooser.setVisibility(detail ? View.GONE : View.VISIBLE);
        b.layoutGuideDetail.setVisibility(detail ? View.VISIBLE : View.GONE);
        b.btnGuideBack.setVisibility(detail ? View.VISIBLE : View.GONE);
        if (!detail) {
            b.tvGuideHeaderTitle.setText("Setup Guide");
            b.tvGuideHeaderSub.setText("Which device do you want to connect?");
        }
        // Padding is reapplied on each switch from the captured values; setPadding takes left,
        // top, right, bottom, which is not this method's parameter order.
        b.rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        ViewGroup.LayoutParams lp = b.rootView.getLayoutParams();
        if (lp != null) {
            // Detail mode fixes the height at 90% of screenH, so 2000 px gives 1800; chooser mode
            // wraps its content. Without layout params the height is left alone.
            lp.height = detail ? (int) (screenH * 0.9f) : ViewGroup.LayoutParams.WRAP_CONTENT;
            b.rootView.setLayoutParams(lp);
        }
        // Expands after the resize, so the sheet shows at its new height.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
