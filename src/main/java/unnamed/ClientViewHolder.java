/*
 * Views of one row of the client list (res/layout/item_client.xml).
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.tortevo.hotspot.R;

/**
 * Finds every row view once when the holder is created, so binding a recycled row needs no
 * lookups.
 */
public final class ClientViewHolder extends RecyclerView.ViewHolder {
    public final TextView tvClientName;
    public final TextView tvClientAddress;
    public final TextView tvClientUsage;
    public final TextView tvClientSpeed;
    public final TextView tvClientStatus;
    public final MaterialButton btnClientBlock;

    /**
     * itemView must contain all six ids; a missing id leaves its field null.
     */
    public ClientViewHolder(View itemView) {
        super(itemView);
        tvClientName = itemView.findViewById(R.id.tvClientName);
        tvClientAddress = itemView.findViewById(R.id.tvClientAddress);
        tvClientUsage = itemView.findViewById(R.id.tvClientUsage);
        tvClientSpeed = itemView.findViewById(R.id.tvClientSpeed);
        tvClientStatus = itemView.findViewById(R.id.tvClientStatus);
        btnClientBlock = itemView.findViewById(R.id.btnClientBlock);
    }
}
