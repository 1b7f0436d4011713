/*
 * Accepts files whose names start with "http_" or end with "_logo.bin", and rejects null.
 */
package se.garlelin.gameplan;

import java.io.File;
import java.io.FileFilter;

final class CachedImageFilter implements FileFilter {
	@Override
    public boolean accept(File file) {
		return file != null && (file.getName().startsWith("http_") || file.getName().endsWith("_logo.bin"));
	}
}
