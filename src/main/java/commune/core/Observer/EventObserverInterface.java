package commune.core.Observer;

public interface EventObserverInterface {
	/**
	 * Delivers one event as its type code and its raw payload bytes.
	 */
	void dispatchChange(int eventType,byte bytes[]);
}
