package unnamed;

public final class StateHolder {
	public final SharedState state;
	public StateHolder(SharedState state) {
		this.state = state;
	}
}
