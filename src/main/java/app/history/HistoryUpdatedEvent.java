package app.history;

/** Posted on the event bus when the state of a connection in the history has changed. */
public class HistoryUpdatedEvent {
}
