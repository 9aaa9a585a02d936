package events;

/** Posted on the event bus when the shortcuts editor opens. */
public class ShortcutsOpenedEvent {
}
