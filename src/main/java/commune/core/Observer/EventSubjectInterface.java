package commune.core.Observer;

/**
 * Observers are registered and removed per event type, and notifyObserver passes the type and
 * payload on.
 */
public interface EventSubjectInterface {
	void notifyObserver(int eventType,byte bytes[]);
	void registerObserver(int eventType,EventObserver observable);
	void removeObserver(int eventType, EventObserver observable);
}
