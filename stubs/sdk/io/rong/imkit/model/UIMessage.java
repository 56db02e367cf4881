// Stand-in for Rong IM's UI message (io.rong), which no registry serves. The app only names the
// type in a loader hook that does nothing with it, so it carries no data.
package io.rong.imkit.model;

public class UIMessage {
}
