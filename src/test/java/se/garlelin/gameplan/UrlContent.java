package se.garlelin.gameplan;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * Host stand-in: Android's URL.getContent() hands image bodies over as the InputStream that
 * ThumbnailLoader casts it to; the JDK's own image handlers would give an ImageProducer.
 */
final class UrlContent {

	static synchronized void install() {
		try {
			URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set once per JVM (another Robolectric sandbox loaded this class first)
		}
	}
}
