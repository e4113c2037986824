package repository;

import app.observe.ListenerRegistry;

/** The viewer's tools as one observable source; its listeners are told after each change. */
public class ToolRepository extends ListenerRegistry {
}
