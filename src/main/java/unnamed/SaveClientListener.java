/*
 * Save button of the client sheet: reads nickname, limits, quota and block flag, saves them and closes the sheet.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public final class SaveClientListener implements View.OnClickListener {
    public final SheetBinding binding;
    public final ClientSaveCallback callback;
    public final SheetDialog dialog;

    public SaveClientListener(SheetBinding binding, ClientSaveCallback callback, SheetDialog dialog) {
        this.binding = binding;
        this.callback = callback;
        this.dialog = dialog;
    }

    /**
     * Blank, non-numeric or out-of-int-range text gives 0, and negatives clamp to 0. For example,
     * " -5 " trims to "-5", parses to -5 and returns 0.
     */
    private static int number(EditText field) {
        Integer v = StringUtils.parseIntOrNull(StringUtils.trim(field.getText().toString()).toString());
        return v == null ? 0 : Math.max(0, v);
    }

    @Override
    public void onClick(View v) {
        SheetBinding b = binding;
        String nickname = StringUtils.trim(b.etNickname.getText().toString()).toString();
        // The values are passed in the order nickname, down kbps, up kbps, quota MB, then the
        // block flag.
        callback.save(nickname, number(b.etDownKbps), number(b.etUpKbps), number(b.etQuotaMb), b.swBlockUser.isChecked());
        // The sheet is dismissed only after save returns, so a throw from the callback leaves it
        // open.
        dialog.dismiss();
    }
}
