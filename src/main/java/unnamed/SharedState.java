/*
 * Adapter of the client list: one row per device, with a block toggle and a tap that opens the
 * client's sheet.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.tortevo.hotspot.R;

import java.util.concurrent.Executors;

public final class SharedState extends RecyclerView.Adapter<ClientViewHolder> {
    /**
     * Rows are matched by address, so a device keeps its row while its address stays the same.
     * equals then decides whether that kept row is rebound.
     */
    public static final DiffUtil.ItemCallback<DeviceInfo> ITEM_CALLBACK = new DiffUtil.ItemCallback<DeviceInfo>() {
        @Override
        public boolean areItemsTheSame(DeviceInfo oldItem, DeviceInfo newItem) {
            return oldItem.address.equals(newItem.address);
        }

        @Override
        public boolean areContentsTheSame(DeviceInfo oldItem, DeviceInfo newItem) {
            return oldItem.equals(newItem);
        }
    };

    public final Dispatcher onToggleBlock;
    public final Dispatcher onOpenClient;
    /**
     * Each adapter creates its own two-thread pool and hands it with ITEM_CALLBACK to the differ.
     * Every method here reads rows from the differ's readOnlyList.
     */
    public final ListDiffer differ = new ListDiffer(new StateHolder(this), new DifferConfig(ITEM_CALLBACK, Executors.newFixedThreadPool(2)));

    public SharedState(Dispatcher onToggleBlock, Dispatcher onOpenClient) {
        this.onToggleBlock = onToggleBlock;
        this.onOpenClient = onOpenClient;
    }

    @Override
    public int getItemCount() {
        return differ.readOnlyList.size();
    }

    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClientViewHolder holder = new ClientViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client, parent, false));
        holder.btnClientBlock.setOnClickListener(v -> {
            // The position is read at click time rather than bind time, so a row moved by a later
            // diff dispatches its current device. NO_POSITION, seen while a row is being removed,
            // drops the click.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) onToggleBlock.dispatch(differ.readOnlyList.get(pos));
        });
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) onOpenClient.dispatch(differ.readOnlyList.get(pos));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ClientViewHolder holder, int position) {
        // Blocked is checked before paused, so a blocked device that also reached its quota shows
        // "Blocked".
        DeviceInfo d = (DeviceInfo) differ.readOnlyList.get(position);
        int color;
        String status;
        if (d.isBlocked) {
            status = "Blocked";
            color = R.color.accent_amber;
        } else if (d.isPaused) {
            status = "Quota reached";
            color = R.color.accent_amber;
        } else {
            status = "Active";
            color = R.color.accent_emerald;
        }
        holder.tvClientName.setText(d.title);
        // A null or blank MAC shows only the address; otherwise the address and MAC are joined by
        // a bullet.
        holder.tvClientAddress.setText(StringUtils.isBlank(d.mac) ? d.address : d.address + " \u2022 " + d.mac);
        holder.tvClientUsage.setText("Used " + Closer.formatBytes(d.usedBytes));
        holder.tvClientSpeed.setText("\u2193 " + Closer.formatRate(d.rateIn) + "  \u2191 " + Closer.formatRate(d.rateOut));
        holder.tvClientStatus.setText(status);
        // getColor takes a resource id, so color holds R.color ids and not ARGB values.
        holder.tvClientStatus.setTextColor(holder.itemView.getContext().getColor(color));
        holder.btnClientBlock.setText(d.isBlocked ? "Unblock" : "Block");
    }
}
