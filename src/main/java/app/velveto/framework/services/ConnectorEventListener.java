package app.velveto.framework.services;

/**
 * Interface to be implemented by the receiver of potential {@link Connector} events.
 * @param <L> Attachable resource type.
 */
public interface ConnectorEventListener<L> {
	/**
	 * Gets whenever the resource is connected.
	 * @param attachment Resource instance.
	 */
	void onAttach(L attachment);

	/**
	 * Gets whenever the resource is separated.
	 * @param attachment Resource instance.
	 */
	void onDetach(L attachment);
}
