package commune.core.Observer;

/**
 * Every dispatched event goes straight to onChange, so subclasses only implement that hook.
 */
public abstract class EventObserver implements EventObserverInterface {
	@Override
	public void dispatchChange(int eventType, byte bytes[]) {
		onChange(eventType,bytes);
	}
	public abstract void onChange(int eventType, byte bytes[]);
}
