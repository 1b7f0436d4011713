/*
 * Builds and posts one game reminder on a background thread from the extras of the intent it was
 * given, then, for non-test runs, reports a page view to the analytics tracker. Preferences pick
 * player or team mode, which decides the image loader, title and text lines, and whether LED,
 * sound, vibration and a broadcast to another notifier app are added. From API 16 the builder gets
 * a title, text, subtext and a scaled large icon; older versions get a custom RemoteViews layout
 * that holds all lines as one text. Each notification takes a new id, so it does not replace
 * earlier ones.
 */
package se.garlelin.gameplan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.notification.compat.NotificationBuilder;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ConcurrentModificationException;
import java.util.Date;

final class GameNotificationTask extends AsyncTask {
    
    /**
     * Source of every displayed value; showNotification reads all of its extras.
     */
    private Intent intent;
    private Context context;
    final NotificationHandler handler;
    
    /**
     * Constructor.
     * 
     * @param handler
     *          the {@link NotificationHandler} object which instantiated this task instance.
     */
    public GameNotificationTask(NotificationHandler handler, Context context, Intent intent) {
        this.handler = handler;
        this.context = context;
        this.intent = intent;
    }
    
    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Void doInBackground(Object... args) {
        // The work runs here, off the UI thread; showNotification always returns null, and
        // onPostExecute does nothing with it.
        return showNotification();
    }
    
    @SuppressWarnings("unused")
    private Void showNotification() {
        // Declared before the try so the analytics step below can still read it; it stays false if
        // anything fails before the extra is read.
        boolean isTest = false;
        
        try {
            
            final NotificationManager notificationManager = (NotificationManager) this.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
    
            final SharedPreferences globalPrefs = PreferenceManager
                    .getDefaultSharedPreferences(this.context);
    
            final String playerName = this.intent.getStringExtra("player_name");
            final String playerGame = this.intent.getStringExtra("player_game");
            final String playerDate = this.intent.getStringExtra("player_date");
            final String playerLogoUrl = this.intent.getStringExtra("player_url");
            final String playerId = this.intent.getStringExtra("player_id");
            final String gameState = this.intent.getStringExtra("game_state");
            final String gameProgress = this.intent.getStringExtra("game_progress");
            final String teamName = this.intent.getStringExtra("team_name");
            final String competition = this.intent.getStringExtra("competition");
            // A test run shows the current time instead of the game date and skips analytics.
            isTest = this.intent.getBooleanExtra("isTest", false);
            
            // "app_mode" defaults to "players", so the task works in player mode when the
            // preference is unset.
            final boolean isPlayerMode = "players".equals(globalPrefs.getString("app_mode", "players"));
            
            final boolean jellyEnabled = DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN;
       
            String dateString = null;
            // Builds "weekday long-date, time" from the current moment and uppercases only the
            // first character, so a weekday starting "monday" becomes "Monday" and the rest is
            // left as it is.
            if (isTest) {
                final Date date = new Date();
                final java.text.DateFormat longDateFormat = android.text.format.DateFormat
                        .getLongDateFormat(this.context);
                final java.text.DateFormat timeFormat = android.text.format.DateFormat
                        .getTimeFormat(this.context);
                
                final String dateText = longDateFormat.format(date);
                final String timeText = timeFormat.format(date);
                final CharSequence languageSpecificDayOfWeekLong = android.text.format.DateFormat.format("EEEE", date);
                
                String text = languageSpecificDayOfWeekLong.toString() + " " + dateText + ", " + timeText;
                String firstLetter = text.substring(0, 1).toUpperCase();
                
                dateString = firstLetter + text.substring(1);
                
            } else if (playerDate != null) {
                dateString = NotificationHandler.formatGameDate(this.context, playerDate);
            } else {
                dateString = "";
            }
            
            // This return is inside the try, so it skips both the notification and the analytics
            // step.
            if (playerName == null || playerGame == null) {
                return null;
            }
            
            Bitmap imageBitmap = null;
            // Player mode loads the URL as a photo, team mode as a logo; without a URL no image is
            // shown.
            if (playerLogoUrl != null) {
                if (isPlayerMode) {
                    imageBitmap = ImageLoader.loadPhotoBitmap(playerLogoUrl);
                } else {
                    imageBitmap = ImageLoader.loadLogoBitmap(playerLogoUrl);
                }
            }
            
            // The progress line shows the date, unless the state is POSTPONED or CANCELLED and
            // progress text was given; then that text replaces it.
            String gameProgressTextual = dateString;
            if (gameState != null && gameProgress != null) {
                if ("POSTPONED".equals(gameState) || "CANCELLED".equals(gameState)) {
                    gameProgressTextual = gameProgress;
                }
            }
            
            String finalText = null;
            // Three lines (name, game, progress) for the custom layout used before API 16. Team
            // mode with a known team name drops the name line.
            if (isPlayerMode || teamName == null) {
                finalText = playerName + "\n" + playerGame + "\n" + gameProgressTextual;
            } else { // !isPlayerMode
                finalText = playerGame + "\n" + gameProgressTextual;
            }
            
            NotificationBuilder builder = new NotificationBuilder(this.context);
            builder.setDefaultIcon();
            
            // The ticker reads "name : game" in player mode and only the game in team mode.
            String title = "";
            if (isPlayerMode) {
                title = playerName + " : ";
            }
            
            builder.setTicker(title + playerGame);
            builder.setAutoCancel();
            
            if (globalPrefs.getBoolean("reminder_enable_led", false)) {
                builder.setLights();
            }
            if (globalPrefs.getBoolean("reminder_enable_sound", false)
                    && globalPrefs.getString("reminder_sound", null) != null) {
                builder.setSound(Uri.parse(globalPrefs.getString("reminder_sound", null)));
            }
            if (globalPrefs.getBoolean("reminder_enable_vibration", false)) {
                // Android reads this as alternating off and on durations in milliseconds: no
                // delay, then buzzes of 80, 80 and 160 ms with 100 ms pauses between them.
                builder.setVibrate(new long[] { 0, 80, 100, 80, 100, 160 });
            }
            
            Intent selectPlayerIntent = new Intent(this.context, GamePlanView.class);
            selectPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A per-player action keeps the pending intents of different players apart; with
            // request code 0, and extras ignored when pending intents are matched, the system
            // would otherwise reuse one intent for all.
            selectPlayerIntent.setAction("se.garlelin.gameplan.selectplayer." + playerId);
            selectPlayerIntent.putExtra("playerId", playerId);
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, selectPlayerIntent,
                    0);
            builder.setContentIntent(pendingIntent);
            
            Notification notification = null;
            if (jellyEnabled) {
                if (imageBitmap != null) {
                    // The target is the platform's large-icon height. A 128-pixel-high bitmap
                    // against a 64-pixel target gives a factor of 0.5, so 128x96 becomes 64x48; a
                    // bitmap shorter than the target gives a factor above 1 and is left unscaled.
                    float height = this.context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
                    
                    final int heightBitmap = imageBitmap.getHeight();
                    final int widthBitmap = imageBitmap.getWidth();
                    
                    // scale a small icon down to the size of a large icon
                    // we don't need to scale it up, since image will be
                    // unscaled
                    float scaleFactor =  height / heightBitmap;
                    
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleFactor, scaleFactor);

                    // scale only if needed
                    if (((heightBitmap * scaleFactor) < heightBitmap)
                            && ((widthBitmap * scaleFactor) < widthBitmap)) {
                        imageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0,
                                widthBitmap, heightBitmap,
                                matrix, true);
                    }
                }
                
                // Team mode shows the team name as the title when it is known, otherwise the
                // player name.
                if (!isPlayerMode && teamName != null) {
                    builder.setContentTitle(teamName);
                } else {
                    builder.setContentTitle(playerName);
                }
                builder.setLargeIcon(imageBitmap);
                builder.setDefaultIcon();
                builder.setContentText(playerGame);
                builder.setSubText(gameProgressTextual);
                notification = builder.build();
            } else {
                // Older versions build the notification first and then replace its content view
                // with the custom layout holding finalText and the image.
                notification = builder.build();
                RemoteViews remotelayout = NotificationHandler.buildNotificationViews(this.context, finalText);
                if (imageBitmap != null) {
                    remotelayout.setImageViewBitmap(R.id.ivNotify, imageBitmap);
                }
                
                if (DeviceUtils.isBeforeGingerbread()) {
                    // Read stored notification text styling information
                    final SharedPreferences sharedPrefs = this.context.getSharedPreferences(
                            "notification_style", Context.MODE_PRIVATE);
                    // -1 means no value was stored, so only stored styling is applied.
                    final int textcolor = sharedPrefs.getInt("notification_text_color", -1);
                    final float textsize = sharedPrefs.getFloat("notification_text_size", -1f);
                    // If available, apply the text styling attribute to notification text
                    if (textcolor != -1) {
                        remotelayout.setTextColor(R.id.tvNotify, textcolor);
                    }
                    if (textsize != -1f) {
                        remotelayout.setFloat(R.id.tvNotify, "setTextSize", textsize);
                    }
                }
 
                notification.contentView = remotelayout;
            }
            
            // The post-increment gives this notification the current value and leaves the next
            // value for the following one.
            final int notifyRef = NotificationHandler.notificationId++;
            notificationManager.notify(notifyRef, notification);
            
            boolean isRemoteNotifierEnabled = globalPrefs.getBoolean("remote_notifier", false);
            
            // Sends the player name as title and the game plus progress line as description, in
            // either mode.
            if (isRemoteNotifierEnabled) {
                Intent intent = new Intent("org.damazio.notifier.service.UserReceiver.USER_MESSAGE");
                intent.putExtra("title", playerName);
                intent.putExtra("description", (playerGame + "\n" + gameProgressTextual));
                this.context.sendBroadcast(intent);
            }
            
        } catch (ConcurrentModificationException e) {
            
        }
        
        // Also reached after a ConcurrentModificationException, which ends the notification step
        // silently; any other exception from that step leaves the method before this point.
        if (!isTest) {
            try {
                // Stored in NotificationHandler's static field, replacing whatever tracker it held
                // before.
                NotificationHandler.tracker = GoogleAnalyticsTracker.getInstance();
                NotificationHandler.tracker.setSampleRate(100);
                
                String versionName = "N/A";
                try {
                    versionName = this.context.getPackageManager().getPackageInfo(
                            this.context.getPackageName(), 0).versionName;
    
                    NotificationHandler.tracker.setProductVersion("GamePlan", versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    NotificationHandler.tracker.setProductVersion("GamePlan", "N/A");
                }
                
                NotificationHandler.tracker.startNewSession("UA-XXXXXXXX-X", this.context);
                NotificationHandler.tracker.trackPageView("GameNotification");
                NotificationHandler.tracker.dispatch();
                // The two-second pause gives the dispatch time to send before the session stops.
                // It blocks only this background thread, and any exception in this block, an
                // interrupt included, is ignored.
                Thread.sleep(2000); //wait to track
                NotificationHandler.tracker.stopSession();
                
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
    }

    /**
     * Runs on UI thread after finished processing in the doInBackground()
     * method.
     * 
     * @param result
     *            result object returned from doInBackground() method
     */
    @Override
    protected final void onPostExecute(Object result) {
    }
}
