package io.rong.imkit.model;

/**
 * Stand-in for Rong IM's UI message (not served by any registry). The app only names the type in
 * a loader hook that does nothing with it, so it carries no data.
 */
public class UIMessage {
}
