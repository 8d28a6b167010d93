package app.velveto.framework.services;

/**
 * Encapsulates reactive exchange medium for attachable resources.
 * @param <L> Specification of the resource class.
 */
public class Connector<L> {
	private L attachable;
	private final ConnectorEventListener<L> slot;

	/**
	 * Compose a new connector instance waiting for a resource connection.
	 * @param listener Listener signaling the changes in resource connection status.
	 */
	public Connector(ConnectorEventListener<L> listener) {
		slot = listener;
	}

	/**
	 * Compose a new connector instance with connected resource.
	 * @param listener Listener signaling the changes in resource connection status.
	 * @param initial Initial resource.
	 */
	public Connector(ConnectorEventListener<L> listener, L initial) {
		// Goes through set so that a non-null initial resource fires onAttach.
		this(listener);
		set(initial);
	}

	private void attach() {
		// A null resource never raises events.
		if(null != attachable) {
			onAttach(attachable);
		}
	}

	private void detach() {
		if(null != attachable) {
			onDetach(attachable);
		}
	}

//#region Event Callers

	/**
	 * Event signaling the connection of a non-null resource.
	 * @param attachable Attachable resource.
	 */
	protected void onAttach(L attachable) {
		slot.onAttach(attachable);
	}

	/**
	 * Event signaling the separation of a non-null resource.
	 * @param attachable Separated resource.
	 */
	protected void onDetach(L attachable) {
		slot.onDetach(attachable);
	}

//#endregion

//#region Accessors

	/**
	 * Gets currently connected resource, if any.
	 * @return Resource or null.
	 */
	public L get() {
		return attachable;
	}

	/**
	 * Gets attached listener.
	 * @return Attached listener.
	 */
	public ConnectorEventListener<L> getSlot() {
		return slot;
	}

	/**
	 * Connects provided resource.
	 *
	 * @param attachable Resource to be connected.
	 */
	public void set(L attachable) {
		// The old resource is detached before the new one is stored, so the listener sees it leave
		// first. Setting null only detaches. Setting the same instance detaches it and then
		// attaches it again.
		detach();
		this.attachable = attachable;
		attach();
	}

//#endregion
}
