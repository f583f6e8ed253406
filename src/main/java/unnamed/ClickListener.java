/*
 * Click by kind: 0 and 1 run a Task (QR copy IP / copy port), 2 fills a random password into the credentials sheet.
 */
package unnamed;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public ClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind != 2) {
            ((Task) target).call();
            return;
        }
        CredentialsBinding b = (CredentialsBinding) target;
        String pw = ShellExecutor.randomPassword();
        b.passwordField.setText(pw);
        b.passwordField.setSelection(pw.length());
        b.passwordField.setError(null);
        b.errorView.setVisibility(View.GONE);
    }
}
