/*
 * Passes each list-change callback straight to the matching item notification on SharedState.
 * Positions, counts and payloads are passed on unchanged, with no offset.
 */
package unnamed;

public final class StateHolder implements AdapterNotifier {
	public final SharedState state;
	public StateHolder(SharedState state) {
		this.state = state;
	}

	@Override
	public void onInserted(int position, int count) {
		state.notifyItemRangeInserted(position, count);
	}

	@Override
	public void onRemoved(int position, int count) {
		state.notifyItemRangeRemoved(position, count);
	}

	@Override
	public void onMoved(int fromPosition, int toPosition) {
		state.notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public void onChanged(int position, int count, Object payload) {
		state.notifyItemRangeChanged(position, count, payload);
	}
}
