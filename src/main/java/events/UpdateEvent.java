package events;

/**
 * Posted on the event bus when the terminals list has to be redrawn.
 */
public class UpdateEvent {
}
