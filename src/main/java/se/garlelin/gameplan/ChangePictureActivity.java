/*
 * Lets the user pick an image for one player entry. onCreate stores the player id from the intent
 * and opens an image chooser with request code 1; onActivityResult turns the chosen content into a
 * file path, finds the matching Fixture in the shared PlayerListAdapter, copies the image through
 * ImageLoader and sets it as photo or logo. The activity finishes after any result, and also right
 * away when the id is missing or blank.
 */
package se.garlelin.gameplan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.Iterator;

public class ChangePictureActivity extends Activity {
	private PlayerListAdapter adapter;

	/**
	 * Static, so the id set in onCreate is shared by every instance and is still there when the
	 * result comes back.
	 */
	private static String playerId = null;
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A cancelled pick skips all handling and only reaches finish below.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
             case 1:
                 String imagePath = null;
                 String selectedPath = null;
                 if(data!= null){
                    Uri selectedImage = data.getData();
                    selectedPath = selectedImage.getPath();
                    // Asks the media provider for the file path column; when the query, the column
                    // or its value gives nothing, the Uri's own path is used instead.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor c = managedQuery(selectedImage,filePathColumn, null, null, null);
                    if (c!= null){
                        int dataColumn = c.getColumnIndex(MediaStore.Images.Media.DATA);
                        c.moveToFirst();
                        if (dataColumn != -1) {
                            imagePath = c.getString(dataColumn);
                        }
                    }
                    if (imagePath == null && selectedPath != null){
                        imagePath = selectedPath;
                    }
                 }
                 // All three must hold; otherwise, as when no fixture matches, a failure toast is
                 // shown.
                 if(playerId != null && !playerId.equals("") && imagePath != null) {
						Fixture f = null;
						// Linear search on player id; f is reset after each miss, so it is null when
						// nothing matches.
						Iterator<Fixture> it = adapter.getItems().iterator();
						while(it.hasNext()) {
							f = it.next();
							if(playerId.equals(f.getPlayerId())) {
								break;
							}
							f = null;
						}
						
						if(f == null) {
							Toast t = Toast.makeText(ChangePictureActivity.this, "Failed to change picture", Toast.LENGTH_LONG);
							t.show();
						} else {
							Drawable picture = Drawable.createFromPath(imagePath);
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
							// The mode decides which picture changes: the photo in players
							// mode, otherwise the national logo for national entries and the club logo for
							// the rest.
							String appMode = prefs.getString("app_mode", "players");
							boolean isPlayersApp = "players".equals(appMode);
							// The image is copied before the in-memory drawable is set, using the
							// same players-mode choice.
							ImageLoader.copyImage(f, imagePath, isPlayersApp);
							if(isPlayersApp) {
								f.setPhoto(picture);
							} else {
								if(f.isNational()) {
									f.setNationalLogo(picture);
								} else {
									f.setClubLogo(picture);
								}
							}
							// Marks the entry as having a user-chosen picture in every mode.
							f.setCustomPicture(true);
						}
                } else {
					Toast t = Toast.makeText(ChangePictureActivity.this, "Failed to change picture", Toast.LENGTH_LONG);
					t.show();
                }                 	
                	
                 break;
                default:
                	break;
            }
        }
        // Finishing here, whatever the request or result, ends the activity once the pick is
        // handled.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		adapter = PlayerListAdapter.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
        	playerId = intent.getStringExtra("playerId");
        	if(playerId == null || playerId.trim().equals("")) {
        		finish();
        	} else {
	            Intent photoPickerIntent = new Intent();
	            photoPickerIntent.setType("image/*");
	            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
	            startActivityForResult(Intent.createChooser(photoPickerIntent, "Change picture"), 1);
        	}
        } else {
    		finish();
        }
    }

}
