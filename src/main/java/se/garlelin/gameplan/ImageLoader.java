/*
 * Keeps a cache of player photos, club and national logos and match badges as ".bin" files under
 * GamePlan/img on external storage, and stores the adapter's player list in the app-private file
 * players.bin. Download methods fetch an image over URLConnection and write it under a name built
 * from the player's getNationalUrl() or the badge URL. The matching load methods read that same
 * name back and set the decoded Drawable on the Fixture, so both sides must build the name the
 * same way. savePlayers and loadPlayers share one line-per-player format: 31 fields, each followed
 * by "@@@", with maps, lists, history and transfers nested inside using "€€€" between entries and
 * "===" between parts. The instance methods use the adapter given to the first getInstance call,
 * and the save and load methods take a shared lock.
 */
package se.garlelin.gameplan;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The static helpers work straight on external storage. Only savePlayers, releaseImages and
 * loadPlayers use the singleton's adapter.
 */
public final class ImageLoader {
	
	/**
	 * Created by the first getInstance call. Later calls return this instance and ignore their
	 * argument.
	 */
	private static ImageLoader instance;
	/**
	 * Supplies the Fixture list and the Context to the instance methods. If the first getInstance
	 * call passed null, it stays unset.
	 */
	private PlayerListAdapter gameData;
	/**
	 * Held by savePlayers and loadPlayers, so on this instance a save and a load never run at the
	 * same time.
	 */
	private Object lock = new Object();
	/**
	 * Relative to the external storage root. Every cache path in this class starts with it.
	 */
	private static final String imageDir = "GamePlan" + File.separator + "img";

	/**
	 * A null adapter leaves gameData unset.
	 */
	private ImageLoader(PlayerListAdapter gameData) {
		if (gameData != null) {
			this.gameData = gameData;
		}
	}
	
	/**
	 * @return image for given url
	 */
	static Bitmap loadPhotoBitmap(String url) {
		if (url == null || url.trim().equals("")) {
			return null;
		}
		
		// Photos drop "/national" so a national entry shares the club entry's photo:
		// "p/7/national" becomes "p/7". replace removes every occurrence, not only the suffix.
		url = url.endsWith("/national") ? url.replace("/national", "") : url;
		
		File dir = Environment.getExternalStorageDirectory();
		File baseDir = new File(dir.getAbsolutePath() + File.separator + imageDir);
		// Slashes become underscores, so "p/7" maps to GamePlan/img/p_7.bin, the same name that
		// downloadPhoto writes and loadPhoto reads.
		File bin = new File(baseDir.getAbsolutePath() + File.separator + url.replace("/", "_") + ".bin");
		if (bin.exists()) {
			try {
				// decodeFile returns null for data it cannot decode. The catch turns runtime
				// failures into null as well.
				return BitmapFactory.decodeFile(bin.getAbsolutePath());
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Four fields per transfer, in the order decodeTransfers reads them: date, secondary text, from
	 * club, to club.
	 */
	private static String encodeTransfers(ArrayList<TransferItem> transfers) {
		if (transfers == null || transfers.isEmpty()) {
			// decodeTransfers turns "N/A" back into null rather than an empty list.
			return "N/A";
		}
		
		String encodedTransfers = "";
		for (TransferItem transfer : transfers) {
			// Each transfer becomes four parts joined by "===" and closed by "€€€".
			// decodeTransfers keeps only entries that split into exactly four parts.
			encodedTransfers += transfer.getDate() + "===";
			encodedTransfers += (transfer.getSecondaryText() + "===");
			encodedTransfers += (transfer.getFromClub() + "===");
			encodedTransfers += (transfer.getToClub() + "€€€");
		}
		return encodedTransfers;
	}
	
	/**
	 * Writes key===value€€€ in keySet order. Null keys are skipped, and null values are written as
	 * "-", which decodeMap returns as "-" rather than null.
	 */
	private static String encodeMap(Map<String, String> map) {
		if (map == null || map.isEmpty()) {
			return "N/A";
		}
		
		String encodedMap = "";
		for (String key : map.keySet()) {
			if (key == null) {
				continue;
			}
			String value = map.get(key);
			if (value == null) {
				value = "-";
			}
			encodedMap += key + "===";
			encodedMap += (value + "€€€");
		}
		return encodedMap;
	}
	
	public static ImageLoader getInstance(PlayerListAdapter gameData) {
		if (instance == null) {
			instance = new ImageLoader(gameData);
		}
		return instance;
	}
	
	/**
	 * Deletes every cached file accepted by CachedImageFilter and drops all players' match logos.
	 * Expanded players keep their club and national logos in memory. When no such files are
	 * found, it returns early and clears nothing in memory.
	 */
	static void clearImages(List<Fixture> players) {
		File baseDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + imageDir);
		// listFiles returns null when the directory does not exist. That case, like an empty
		// result, takes the early return.
		File[] deleteFiles = baseDir.listFiles(new CachedImageFilter());
		if (deleteFiles == null || deleteFiles.length == 0) {
			return;
		}
		
		for (File f : deleteFiles) {
			// The result of delete is ignored, so a file that cannot be removed stays on storage.
			f.delete();
		}
		
		for (Fixture player : players) {
			player.setHomeBadge(null);
			player.setAwayBadge(null);
			if (!player.hasCustomPicture()) {
				player.setClubLogo(null);
				player.setNationalLogo(null);
			}
		}
		
		// Asks the VM to collect now that the Drawable references have been dropped.
		System.gc();
	}
	
	/**
	 * Removes the photo, the club logo and the national logo for one player. Example: slug "p/7"
	 * removes p_7.bin, p_7_logo.bin and p_7_national_logo.bin. Any exception, such as a null URL,
	 * is swallowed, and the files not yet reached are left in place.
	 */
	public static void deletePlayerFiles(Fixture player) {
		try {		
			File baseDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + imageDir);
			String slug = player.getNationalUrl();
			slug = slug.endsWith("/national") ? slug.replace("/national", "") : slug;
			File bin = new File(baseDir.getAbsolutePath() + File.separator + slug.replace("/", "_") + ".bin");
			if (bin.exists()) {
				bin.delete();
			}
			File logo = new File(baseDir.getAbsolutePath() + File.separator + slug.replace("/", "_") + "_logo.bin");
			if (logo.exists()) {
				logo.delete();
			}
			// "/national" was stripped above, so it is appended again here to reach the name
			// downloadLogo uses for national entries.
			File nationalLogo = new File(baseDir.getAbsolutePath() + File.separator + (slug + "/national").replace("/", "_") + "_logo.bin");
			if (nationalLogo.exists()) {
				nationalLogo.delete();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Copies a local file chosen outside this class into the cache. playerPhoto picks the photo
	 * name; otherwise the logo name is used. Failures are swallowed, and the caller gets no
	 * result.
	 */
	static void copyImage(Fixture player, String filePath, boolean playerPhoto) {
		FileInputStream in = null;
		FileOutputStream out = null;
		File dir = Environment.getExternalStorageDirectory();
		File baseDir = new File(dir.getAbsolutePath() + File.separator + imageDir);
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		String slug = player.getNationalUrl();
		// Only photos drop "/national". Logos keep it, so a national entry's logo lands on the
		// name loadLogo reads for national players.
		slug = (playerPhoto && slug.endsWith("/national")) ? slug.replace("/national", "") : slug;
		File bin = new File(baseDir.getAbsolutePath() + File.separator + slug.replace("/", "_") + (playerPhoto ? "" : "_logo") + ".bin");
		if (bin.exists() && bin.length() > 0) {
			bin.delete();
		}
		try {
			File file = new File(filePath);
			in = new FileInputStream(file);
			out = new FileOutputStream(bin);

			FileChannel inChannel = in.getChannel();
			FileChannel outChannel = out.getChannel();

			// Copies file.length() bytes from position 0 through the file channels.
			inChannel.transferTo(0, file.length(), outChannel);
		} catch (IOException e) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e2) {
				}
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e2) {
				}
			}
		}
	}
	
	/**
	 * Downloads the home or away badge once. The file name is the full badge URL with "/" turned
	 * into "_" and ":" removed, which is the same rule loadBadge uses. A null badge URL does
	 * nothing.
	 */
	public static void downloadBadge(Fixture player, boolean home) {
		InputStream is = null;
		FileOutputStream fos = null;
		File dir = Environment.getExternalStorageDirectory();
		File baseDir = new File(dir.getAbsolutePath() + File.separator + imageDir);
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		String imageUrl = home ? player.getHomeBadgeUrl() : player.getAwayBadgeUrl();
		if (imageUrl != null) {
			File bin = new File(baseDir.getAbsolutePath() + File.separator + imageUrl.replace("/", "_").replace(":", "") + ".bin");
			// A non-empty cached file is reused. A zero-length file is downloaded again.
			if (!bin.exists() || bin.length() <= 0) {
				try {
					URL u = new URL(imageUrl);		
					URLConnection conn = u.openConnection();
					if (conn == null) {
						return;
					}
					String contentType = conn.getContentType();
					int contentLength = conn.getContentLength();
					// Rejects responses with no content type, a "text/" type or an unknown length
					// (-1). The thrown IOException is caught by the empty catch below, so the
					// method ends quietly after the finally block.
					if (contentType == null || contentType.startsWith("text/") || contentLength == -1) {
						throw new IOException("This is not a binary file.");
					}
					is = conn.getInputStream();
					is = new BufferedInputStream(is, 1024);

					// Reads the body fully before any file is created, so a short read leaves no
					// partial file.
					byte[] raw = readContent(is, contentLength);

					try {
						fos = new FileOutputStream(bin);
						fos.write(raw);
						fos.flush();
					} catch (IOException e1) {
						// This return still runs the finally block, including the blank-image
						// check.
						return;
					}
				} catch (IOException e) {
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e1) {
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e2) {
						}
					}
					// Runs on every path past the guard. createFromPath gives null for a missing
					// file, so nothing is deleted then. An all-white image is deleted so that a
					// later call downloads it again.
					Drawable d = Drawable.createFromPath(bin.getAbsolutePath());
					if (d != null && isBlankImage(d, bin.getAbsolutePath())) {
						bin.delete();
					}
				}
			}
		}
	}	
	
	/**
	 * Returns true only when every pixel has red, green and blue at 255; alpha is ignored.
	 * Non-bitmap drawables and paths containing "30x30" always count as not blank. A 0x0 bitmap
	 * skips both loops and counts as blank.
	 */
	private static boolean isBlankImage(Drawable d, String path) {
		if (d == null || !(d instanceof BitmapDrawable) || (path != null && path.contains("30x30"))) {
			return false;
		}
		Bitmap b = ((BitmapDrawable)d).getBitmap();
		
		int bitmapHeight = b.getHeight();
		int bitmapWidth = b.getWidth();
		for(int x=0; x<bitmapWidth; x++) {
			for(int y=0; y<bitmapHeight; y++) {
				int pixel = b.getPixel(x, y);
				// Masks out each colour byte. Example: pixel 0xFFFFFFFE has blue 254, so the
				// method returns false at once.
				if(((pixel & 0xFF0000)>>16)!=255 || ((pixel & 0xFF00)>>8)!=255 || (pixel & 0xFF)!=255){
					return false;	 					 
				}
			}
		}				
		return true;
	}
	
	/**
	 * Reads exactly contentLength bytes in chunks of at most 8192, and never asks for more than
	 * the remaining count. Example: 10000 bytes are read as 8192 then 1808. A length of 0 returns
	 * an empty array.
	 */
	private static byte[] readContent(InputStream is, int contentLength) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int bytesRead = 0;
		int offset = 0;
		while (offset < contentLength) {
			bytesRead = is.read(chunk, 0, Math.min(chunk.length, contentLength - offset));
			if (bytesRead == -1) {
				break;
			}
			buffer.write(chunk, 0, bytesRead);
			offset += bytesRead;
		}
		if (offset != contentLength) { // did we read all we expected?
			// End of stream before contentLength bytes have arrived is reported as an IOException,
			// so callers never write a truncated image.
			throw new IOException("Only read " + offset + " bytes; Expected " + contentLength + " bytes");
		}
		return buffer.toByteArray();
	}
	
	/**
	 * Writes one line per player: name, URL, reminder flag and national flag joined by "€€€".
	 * Section headers are skipped. Returns false on any error, possibly leaving a partly written
	 * file.
	 */
	public static boolean writePlayerFile(String path, List<Fixture> players) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(path));
			for (Fixture player : players) {
				if ("SECTION_HEADER".equals(player.getName())) {
					continue;
				}
				// The booleans are written as "true" or "false", which readPlayerFile reads back
				// with parseFlag. readPlayerFile needs only the first three fields.
				writer.write(player.getName() + "€€€" + player.getNationalUrl() + "€€€" + player.hasReminder() + "€€€" + player.isNational());
				writer.newLine();
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}				
			}
		}
	}
	
	/**
	 * Unlike loadPhotoBitmap, this keeps "/national", so "p/7/national" reads
	 * p_7_national_logo.bin, the national logo, while "p/7" reads the club logo p_7_logo.bin.
	 */
	static Bitmap loadLogoBitmap(String url) {
		if (url == null || url.trim().equals("")) {
			return null;
		}
		
		File dir = Environment.getExternalStorageDirectory();
		File baseDir = new File(dir.getAbsolutePath() + File.separator + imageDir);
		File bin = new File(baseDir.getAbsolutePath() + File.separator + url.replace("/", "_") + "_logo.bin");
		if (bin.exists()) {
			try {
				return BitmapFactory.decodeFile(bin.getAbsolutePath());
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Seven parts per entry, yellow cards first and red cards last. decodeHistory keeps only
	 * entries with exactly seven parts, in this order.
	 */
	private static String encodeHistory(ArrayList<HistoryEntry> history) {
		if (history == null || history.isEmpty()) {
			return "N/A";
		}
		
		String encodedHistory = "";
		for (HistoryEntry entry : history) {
			encodedHistory += entry.getYellowCards() + "===";
			encodedHistory += (entry.getTeam() + "===");
			encodedHistory += (entry.getLeague() + "===");
			encodedHistory += (entry.getGames() + "===");
			encodedHistory += (entry.getGoals() + "===");
			encodedHistory += (entry.getAssists() + "===");
			encodedHistory += (entry.getRedCards() + "€€€");
		}
		return encodedHistory;
	}
	
	/**
	 * Each string is followed by "€€€". decodeStrings drops empty entries, so empty strings do not
	 * survive a round trip.
	 */
	private static String encodeStrings(List<String> l) {
		if (l == null || l.isEmpty()) {
			return "N/A";
		}
		String encoded = "";
		for (String s : l) {
			encoded += s + "€€€";
		}
		return encoded;
	}
	
	/**
	 * Downloads the photo from getPhotoUrl() under the same name loadPhoto reads. It runs only
	 * when that file is missing or empty, and unlike the logo and badge downloads it does no
	 * blank-image check.
	 */
	public static void downloadPhoto(Fixture player) {
		BufferedInputStream in = null;
		FileOutputStream out = null;
		File dir = Environment.getExternalStorageDirectory();
		File baseDir = new File(dir.getAbsolutePath() + File.separator + imageDir);
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		String slug = player.getNationalUrl();
		slug = slug.endsWith("/national") ? slug.replace("/national", "") : slug;
		File bin = new File(baseDir.getAbsolutePath() + File.separator + slug.replace("/", "_") + ".bin");
		if (!bin.exists() || bin.length() <= 0) {
			String photoUrl = player.getPhotoUrl();
			if (photoUrl != null) {
				try {
					URL u = new URL(photoUrl);		
					URLConnection conn = u.openConnection();
					if (conn == null) {
						return;
					}
					String contentType = conn.getContentType();
					int contentLength = conn.getContentLength();
					// Same guard as downloadBadge. The thrown IOException ends the method through
					// the empty catch.
					if (contentType == null || contentType.startsWith("text/") || contentLength == -1) {
						throw new IOException("This is not a binary file.");
					}
					InputStream raw = conn.getInputStream();
					in = new BufferedInputStream(raw, 8192);

					byte[] data = readContent(in, contentLength);

					// The file is created only after readContent has returned the whole body.
					out = new FileOutputStream(bin);
					out.write(data);
					out.flush();	

				} catch (IOException e) {
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e1) {
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e2) {
						}
					}
				}
			}
		}
	}
	
	/**
	 * Loads a match logo cached by downloadBadge. A missing or undecodable file leaves the current
	 * drawable unchanged.
	 */
	public static void loadBadge(Fixture player, boolean home) {
		File dir = Environment.getExternalStorageDirectory();
		File baseDir = new File(dir.getAbsolutePath() + File.separator + imageDir);
		String imageUrl = home ? player.getHomeBadgeUrl() : player.getAwayBadgeUrl();
		if (imageUrl != null) {
			File bin = new File(baseDir.getAbsolutePath() + File.separator + imageUrl.replace("/", "_").replace(":", "") + ".bin");
			if (bin.exists()) {
				Drawable img = null;
				try {
					// Running out of memory while decoding is treated like a missing file.
					img = Drawable.createFromPath(bin.getAbsolutePath());
				} catch (OutOfMemoryError e) {
					img = null;
				}
				if (img != null) {
					if (home) {
						player.setHomeBadge(img);
					} else {
						player.setAwayBadge(img);
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds Fixtures from the lines written by writePlayerFile. A line with fewer than three
	 * fields is skipped, and a missing fourth field means not national. Any exception returns the
	 * players parsed up to that point.
	 */
	public static List readPlayerFile(String path) {
		ArrayList<Fixture> result = new ArrayList<>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line = null;
			while ((line = reader.readLine()) != null) {
				String[] data = line.split("€€€");
				// A blank line splits into one element. It is therefore skipped here before the
				// check below ends the loop.
				if (data != null && data.length >= 3) {
					String name = data[0];
					String url = data[1];
					boolean reminder = parseFlag(data[2]);
					boolean national = data.length > 3 ? parseFlag(data[3]) : false;
					Fixture player = new Fixture(DeviceUtils.extractPlayerPath(url));
					player.setName(name);
					player.setReminder(reminder);
					player.setNational(national);
					result.add(player);
				}
				// an empty line ends the list
				if ("".equals(line.trim())) {
					break;
				}
			}
			return result;
		} catch (Exception e) {
			return result;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
	}
	
	/**
	 * Downloads the club or national logo for the player once, skipping the download when a
	 * non-empty file already exists. An all-white result is deleted afterwards, as in
	 * downloadBadge.
	 */
	static void downloadLogo(Fixture player) {
		InputStream is = null;
		FileOutputStream fos = null;
		File dir = Environment.getExternalStorageDirectory();
		File baseDir = new File(dir.getAbsolutePath() + File.separator + imageDir);
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		String slug = player.getNationalUrl();
		// Example: a national entry "p/7/national" writes p_7_national_logo.bin, and a club entry
		// "p/7" writes p_7_logo.bin.
		File logo = new File(baseDir.getAbsolutePath() + File.separator + slug.replace("/", "_") + "_logo.bin");
		if (!logo.exists() || logo.length() <= 0) {
			// National entries fetch the national logo URL. The file name still comes from
			// getNationalUrl(), which keeps "/national", so the two logos stay apart.
			String logoUrl = player.isNational() ? player.getNationalLogoUrl() : player.getClubLogoUrl();
			if (logoUrl != null) {
				try {
					URL u = new URL(logoUrl);
					URLConnection conn = u.openConnection();
					if (conn == null) {
						return;
					}
					String contentType = conn.getContentType();
					int contentLength = conn.getContentLength();
					if (contentType == null || contentType.startsWith("text/") || contentLength == -1) {
						throw new IOException("This is not a binary file.");
					}
					is = conn.getInputStream();
					is = new BufferedInputStream(is, 8192);

					byte[] raw = readContent(is, contentLength);

					try {
						fos = new FileOutputStream(logo);
						fos.write(raw);
						fos.flush();
					} catch (IOException e1) {
						return;
					}
				} catch (IOException e) {
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e1) {
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e2) {
						}
					}
					// As in downloadBadge, an all-white logo is removed so that the next call
					// tries again.
					Drawable d = Drawable.createFromPath(logo.getAbsolutePath());
					if (d != null && isBlankImage(d, logo.getAbsolutePath())) {
						logo.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Returns null for null or "N/A" input. Otherwise it returns a list, possibly empty, holding
	 * the entries that split into exactly four parts.
	 */
	private static ArrayList<TransferItem> decodeTransfers(String fileData) {
		ArrayList<TransferItem> transfers = null;
		if (fileData != null && !fileData.equals("N/A")) {
			transfers = new ArrayList<>();
			String[] split = fileData.split("€€€");
			if (split == null || split.length <= 0) {
				return transfers;
			}
			for (String encodedTransfer : split) {
				if (encodedTransfer == null || encodedTransfer.length() <= 0) {
					continue;
				}
				String[] encodedInfo = encodedTransfer.split("===");
				if (encodedInfo == null || encodedInfo.length != 4) {
					continue;
				}
				TransferItem transfer = new TransferItem();
				transfer.setDate(encodedInfo[0]);
				transfer.setSecondaryText(encodedInfo[1]);
				transfer.setFromClub(encodedInfo[2]);
				transfer.setToClub(encodedInfo[3]);
				transfers.add(transfer);
			}
		}
		return transfers;
	}
	
	/**
	 * Reads the name downloadPhoto writes. The current photo is replaced only when decoding
	 * succeeds.
	 */
	public static void loadPhoto(Fixture player) {
		File dir = Environment.getExternalStorageDirectory();
		File baseDir = new File(dir.getAbsolutePath() + File.separator + imageDir);
		String slug = player.getNationalUrl();
		slug = slug.endsWith("/national") ? slug.replace("/national", "") : slug;
		File bin = new File(baseDir.getAbsolutePath() + File.separator + slug.replace("/", "_") + ".bin");
		if (bin.exists()) {
			Drawable img = null;
			try {
				img = Drawable.createFromPath(bin.getAbsolutePath());
			} catch (OutOfMemoryError e) {
				img = null;
			}
			if (img != null) {
				player.setPhoto(img);
			}
		}
	}
	
	/**
	 * Mirrors encodeHistory. All seven values stay as strings, and entries with any other part
	 * count are dropped.
	 */
	private static ArrayList<HistoryEntry> decodeHistory(String fileData) {
		ArrayList<HistoryEntry> history = null;

		if (fileData != null && !fileData.equals("N/A")) {
			history = new ArrayList<>();
			String[] split = fileData.split("€€€");
			if (split == null || split.length <= 0) {
				return history;
			}
			for (String encodedEntry : split) {
				if (encodedEntry == null || encodedEntry.length() <= 0) {
					continue;
				}
				String[] encodedInfo = encodedEntry.split("===");
				if (encodedInfo == null || encodedInfo.length != 7) {
					continue;
				}
				HistoryEntry entry = new HistoryEntry();
				entry.setYellowCards(encodedInfo[0]);
				entry.setTeam(encodedInfo[1]);
				entry.setLeague(encodedInfo[2]);
				entry.setGames(encodedInfo[3]);
				entry.setGoals(encodedInfo[4]);
				entry.setAssists(encodedInfo[5]);
				entry.setRedCards(encodedInfo[6]);
				history.add(entry);
			}
		}
		return history;
	}
	
	/**
	 * Chooses the national or club logo setter by isNational(), which matches the URL that
	 * downloadLogo fetched for this same file name.
	 */
	static void loadLogo(Fixture player) {
		File dir = Environment.getExternalStorageDirectory();
		File baseDir = new File(dir.getAbsolutePath() + File.separator + imageDir);
		String slug = player.getNationalUrl();
		File bin = new File(baseDir.getAbsolutePath() + File.separator + slug.replace("/", "_") + "_logo.bin");
		if (bin.exists()) {
			Drawable img = null;
			try {
				img = Drawable.createFromPath(bin.getAbsolutePath());
			} catch (OutOfMemoryError e) {
				img = null;
			}
			if (img != null) {
				if (player.isNational()) {
					player.setNationalLogo(img);
				} else {
					player.setClubLogo(img);
				}
			}
		}
	}

	
	/**
	 * A LinkedHashMap keeps the file order. For a duplicate key the later value wins, and entries
	 * that do not split into exactly two parts are dropped.
	 */
	private static Map<String, String> decodeMap(String fileData) {
		Map<String, String> map = null;
		if (fileData != null && !fileData.equals("N/A")) {
			map = new LinkedHashMap<>();
			String[] split = fileData.split("€€€");
			if (split == null || split.length <= 0) {
				return map;
			}
			
			for (String encodedEntry : split) {
				if (encodedEntry == null || encodedEntry.length() <= 0) {
					continue;
				}
				String[] encodedInfo = encodedEntry.split("===");
				if (encodedInfo == null || encodedInfo.length != 2) {
					continue;
				}
				map.put(encodedInfo[0], encodedInfo[1]);
			}
			
		}
		return map;
	}
	
	/**
	 * Returns null for null or "N/A" input. Otherwise it returns the non-empty entries in order.
	 */
	private static List<String> decodeStrings(String fileData) {
		List<String> l = null;
		if (fileData != null && !fileData.equals("N/A")) {
			l = new ArrayList<String>();
			String[] split = fileData.split("€€€");
			if (split == null || split.length <= 0) {
				return l;
			}
			for (String entry : split) {
				if (entry == null || entry.length() <= 0) {
					continue;
				}
				l.add(entry);
			}
		}
		return l;
	}
	
	/**
	 * Keeps empty text out of the "@@@" fields. naToNull turns "N/A" back into null on load.
	 */
	private static String nullToNa(String s) {
		if (s == null || s.trim().equals("")) {
			return "N/A";
		} else {
			return s;
		}
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true", ignoring case. Blank, null or any other
	 * text gives false.
	 */
	private static boolean parseFlag(String s) {
		if (s != null && !s.trim().equals("")) {
			return Boolean.parseBoolean(s);
		} else {
			return false;
		}
	}
	
	/**
	 * "null" is matched too, because savePlayers writes several fields by plain concatenation, so
	 * a null value is stored as the text "null".
	 */
	private static String naToNull(String s) {
		if (s == null || s.trim().equalsIgnoreCase("N/A") || s.trim().equalsIgnoreCase("null")) {
			return null;
		} else {
			return s;
		}
	}
	
	/**
	 * Writes every non-header player to players_tmp.bin in the app's private files directory, then
	 * replaces players.bin with it. Each line has 31 fields, in the same order in which
	 * loadPlayers reads indexes 0 to 30.
	 */
	public final void savePlayers() {
		synchronized (lock) {
			List<Fixture> players = gameData.getItems();
			OutputStreamWriter out = null;
			try {
				out = new OutputStreamWriter(gameData.getContext().openFileOutput("players_tmp.bin", Context.MODE_PRIVATE));
				for (Fixture player:players) {
					if ("SECTION_HEADER".equals(player.getName())) {
						continue;
					}
					String url = player.getNationalUrl();
					if (url.endsWith("/national")) {
						// Keeps the text before the first "/national": "p/7/national" becomes
						// "p/7". The national flag is saved separately as field 11.
						url = url.substring(0, url.indexOf("/national"));
					}
					String name = player.getName();
					String homeTeam = player.getHomeName();
					String awayTeam = player.getAwayName();
					String competition = player.getCompetition();
					String kickoff = player.getDateString();
					String matchState = player.getMatchState();
					String teamName = player.getTeamName();

					String title = player.getTitle();
					String photoUrl = player.getPhotoUrl();
					
					boolean reminder = player.hasReminder();
					boolean national = player.isNational();
					boolean customPicture = player.hasCustomPicture();
					
					String result = player.getResult();
					String homeLogoUrl = player.getHomeBadgeUrl();
					String awayLogoUrl = player.getAwayBadgeUrl();
					
					String competitionUrl =player.getCompetitionUrl();

					String progressText = player.getProgressText(gameData.getContext());
					
					String homeTeamId = player.getHomeTeamId();
					String awayTeamId = player.getAwayTeamId();

					String squadStatus = player.getSquadStatus();
					String matchLink = player.getGameUrl();
					Map<String, String> stats = player.getStats();
					ArrayList<HistoryEntry> history = player.getHistory();
					
					Map<String, String> abilities = player.getAbilities();
					
					ArrayList<TransferItem> transfers = player.getTransfers();
					
					String teamUrl = player.getTeamUrl();

					String clubLogoUrl = player.getClubLogoUrl();
					String nationalLogoUrl = player.getNationalLogoUrl();

					List<String> homeScorers = player.getHomeScorers();
					List<String> awayScorers = player.getAwayScorers();
					
					// Only the first ten fields pass through nullToNa. The later ones are
					// concatenated directly and rely on naToNull to read "null" back as null.
					out.write(nullToNa(url) + "@@@");
					out.write(nullToNa(name) + "@@@");
					out.write(nullToNa(homeTeam) + "@@@");
					out.write(nullToNa(awayTeam) + "@@@");
					out.write(nullToNa(competition) + "@@@");
					out.write(nullToNa(kickoff) + "@@@");
					out.write(nullToNa(matchState) + "@@@");
					out.write(nullToNa(teamName) + "@@@");
					out.write(nullToNa(title) + "@@@");
					out.write(nullToNa(photoUrl) + "@@@");
					out.write(reminder + "@@@");
					out.write(national + "@@@");
					out.write(result + "@@@");
					out.write(homeLogoUrl + "@@@");
					out.write(awayLogoUrl + "@@@");
					out.write(competitionUrl + "@@@");
					out.write(progressText + "@@@");
					// Nested values use "€€€" and "===", which keeps them inside a single "@@@"
					// field.
					out.write(encodeMap(stats) + "@@@");
					
					out.write(encodeHistory(history) + "@@@");
					out.write(customPicture + "@@@");
					
					out.write(homeTeamId + "@@@");
					out.write(awayTeamId + "@@@");
					
					out.write(squadStatus + "@@@");
					out.write(matchLink + "@@@");
					out.write(encodeMap(abilities) + "@@@");
					
					out.write(encodeTransfers(transfers) + "@@@");
					
					out.write(teamUrl + "@@@");
					out.write(clubLogoUrl + "@@@");
					out.write(nationalLogoUrl + "@@@");
					
					out.write(encodeStrings(homeScorers) + "@@@");
					// The line ends with "@@@" and a newline. split drops the trailing empty
					// string, so a full line splits into exactly 31 fields.
					out.write(encodeStrings(awayScorers) + "@@@\n");
				}
				try {
					out.close();
				} catch (IOException e) {
					// The last flush failed (e.g. storage full): the temp file is short, so the
					// old players file stays.
					return;
				}
				// Reached only after a successful close. The old file is deleted before the rename
				// so that renameTo has a free target.
				File filesDir = gameData.getContext().getFilesDir();
				File currentFile = new File(filesDir.getAbsolutePath() + File.separator + "players.bin");
				File newFile = new File(filesDir.getAbsolutePath() + File.separator + "players_tmp.bin");
				if (currentFile.exists()) {
					currentFile.delete();
				}
				// Renames when the temp file has content, or when there were no players, in which
				// case an empty file is expected.
				if (players.isEmpty() || newFile.length() != 0) {
					newFile.renameTo(currentFile);
				} else {
					Log.e("GamePlan", "Ignoring save. Something went wrong");
				}
			} catch (IOException e) {
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
    /**
     * Frees the photo and badge bitmaps of every player not shown in a home-screen widget, then
     * drops those Drawables. Logos are not touched.
     */
    public final void releaseImages(Context activityContext) {
    	List<Fixture> players = gameData.getItems();
    	// Keep images for any player used in widgets
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activityContext);
    	// Reads the stored target of each widget instance of GamePlanWidgetProvider.
    	int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(activityContext, GamePlanWidgetProvider.class));
    	List<String> widgetTargets = new ArrayList<String>();
    	for (int appWidgetId : widgetIds) {
    		String target = WidgetConfigureActivity.loadWidgetTarget(activityContext, appWidgetId);
    		widgetTargets.add(target);
    	}
	    for (Fixture player:players) {
	    	// Widget targets are matched against player.getPlayerId().
	    	if (widgetTargets.contains(player.getPlayerId())) {
	    		continue;
	    	}
	    	Drawable photoDrawable = player.getPhoto();

	    	Drawable homeLogoDrawable = player.getHomeBadge();
	    	Drawable awayLogoDrawable = player.getAwayBadge();

	    	if (photoDrawable != null) {
		    	if (photoDrawable instanceof BitmapDrawable) {
		    		Bitmap bitmap = ((BitmapDrawable) photoDrawable).getBitmap();
		    		if (bitmap != null) {
		    			// recycle releases the pixel memory. The Drawable must not be drawn after
		    			// this, which is why the references are cleared below.
		    			bitmap.recycle();
		    		}
		    	}
	    	}
	    	if (homeLogoDrawable != null) {
		    	if (homeLogoDrawable instanceof BitmapDrawable) {
		    		Bitmap bitmap = ((BitmapDrawable) homeLogoDrawable).getBitmap();
		    		if (bitmap != null) {
		    			bitmap.recycle();
		    		}
		    	}
	    	}
	    	if (awayLogoDrawable != null) {
		    	if (awayLogoDrawable instanceof BitmapDrawable) {
		    		Bitmap bitmap = ((BitmapDrawable) awayLogoDrawable).getBitmap();
		    		if (bitmap != null) {
		    			bitmap.recycle();
		    		}
		    	}
	    	}
	    	
	    	// Cleared so nothing draws a recycled bitmap. loadPhoto and loadBadge can set fresh
	    	// Drawables later.
	    	player.setHomeBadge((Drawable) null);
	    	player.setAwayBadge((Drawable) null);
	    	player.setPhoto((Drawable) null);
	    	// Requests a collection once per released player.
	    	System.gc();
	    }
    }
	
	/**
	 * Rebuilds the player list from players.bin. Optional fields are filled according to how many
	 * fields the line holds, and images are preloaded for the first few lines when the heap
	 * allows.
	 */
	public final void loadPlayers() {
		ArrayList<Fixture> players = new ArrayList<Fixture>();
		synchronized (lock) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(gameData.getContext().openFileInput("players.bin")));
				
				String strLine;

				// Converts the heap limit from bytes to megabytes.
				long maxMemory = (Runtime.getRuntime().maxMemory() / 1048576L);
				
				int loadedPlayers = 0;
				
				while ((strLine = reader.readLine()) != null)   {
					Fixture player = null;
					String[] strData = strLine.split("@@@");
					int length = strData.length;
					
					// older files have fewer fields, so every optional field is checked
					if (length > 9) {
						player = new Fixture(strData[0]);
						player.setName(naToNull(strData[1]));
						player.setHomeName(naToNull(strData[2]));
						player.setAwayName(naToNull(strData[3]));
						player.setCompetition(naToNull(strData[4]));
						
						player.setDate(naToNull(strData[5]), gameData.getContext());
						player.setMatchState(naToNull(strData[6]));
						player.setTeamName(naToNull(strData[7]));
						player.setTitle(naToNull(strData[8]));
						player.setPhotoUrl(naToNull(strData[9]));
						
						if (length > 10) {
							player.setReminder(parseFlag(strData[10]));
						}
						if (length > 11) {
							player.setNational(parseFlag(strData[11]));
						}
						if (length > 12) {
							player.setResult(naToNull(strData[12]));
						}
						// These two fields are always written as a pair, so the check tests for
						// the higher index.
						if (length > 14) {
							player.setHomeBadgeUrl(naToNull(strData[13]));
							player.setAwayBadgeUrl(naToNull(strData[14]));
						}
						if (length > 15) {
							player.setCompetitionUrl(naToNull(strData[15]));
						}
						if (length > 16) {
							player.setProgressText(naToNull(strData[16]));
						}
						if (length > 17) {
							player.setStats(decodeMap(strData[17]));
						}
						if (length > 18) {
							player.setHistory(decodeHistory(strData[18]));
						}
						if (length > 19) {
							player.setCustomPicture(parseFlag(strData[19]));
						}
						if (length > 21) {
							player.setHomeTeamId(naToNull(strData[20]));
							player.setAwayTeamId(naToNull(strData[21]));
						}
						if (length > 23) {
							player.setSquadStatus(naToNull(strData[22]));
							player.setGameUrl(naToNull(strData[23]));
						}
						if (length > 24) {
							player.setAbilities(decodeMap(strData[24]));
						}
						if (length > 25) {
							player.setTransfers(decodeTransfers(strData[25]));
						}
						if (length > 26) {
							player.setTeamUrl(naToNull(strData[26]));
						}
						if (length > 28) {
							player.setClubLogoUrl(naToNull(strData[27]));
							player.setNationalLogoUrl(naToNull(strData[28]));
						}
						if (length > 30) {
							player.setHomeScorers(decodeStrings(strData[29]));
							player.setAwayScorers(decodeStrings(strData[30]));
						}
					}
					
					if (player != null) {
						players.add(player);
						
						if (
							(maxMemory > 24 && loadedPlayers < 2)  || 
							(maxMemory > 32 && loadedPlayers < 4) || 
							(maxMemory > 48 && loadedPlayers < 6)
							) {
							try {
								if (player.hasReminder()) {
									boolean teamMode = DeviceUtils.isTeamMode(gameData.getContext());
									// In team mode the logo is loaded; otherwise the player photo.
									if (teamMode) {
										ImageLoader.loadLogo(player);
									} else {
										ImageLoader.loadPhoto(player);
									}
									if (player.getHomeBadgeUrl() != null) {
										ImageLoader.loadBadge(player, true);
									}
									if (player.getAwayBadgeUrl() != null) {
										ImageLoader.loadBadge(player, false);
									}
								}
							} catch (Exception e) {			
								Log.e("GamePlan", "Failed to load player images!", e);
							}	
						}
					}
					
					// Counted for every line, including lines that gave no player, so skipped
					// lines still use up the preload window.
					loadedPlayers++;
				}	
				// Runs only after the whole file has been read. An IOException, including a
				// missing players.bin, leaves the adapter's items unchanged.
				gameData.setItems(players);
			} catch (IOException e) {
				Log.e("GamePlan", "Failed to load players!", e);			
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}	
		}
	}
}
