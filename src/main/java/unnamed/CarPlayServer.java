/*
 * The CarPlay server as home's primary card sees it (HomeUiHelper.updatePrimaryCard): listening
 * while it waits for an iPhone, connected while one is attached. Only these flags are here so far;
 * the CarPlay bring-up that runs the server is not in the build yet.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CarPlayServer {
    public final AtomicBoolean listening = new AtomicBoolean(false);
    public volatile boolean connected;
}
