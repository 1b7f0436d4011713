/*
 * Runs a player import or export chosen by the "type" extra. onCreate makes sure a GamePlan folder
 * exists on external storage and opens the FileDialog there: open mode for import, create mode for
 * export. onActivityResult writes or reads the chosen file through ImageLoader, merges imported
 * players into the shared PlayerListAdapter, reports the outcome by toast and finishes. A missing
 * intent, a missing type or an unknown type finishes at once.
 */
package se.garlelin.gameplan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.lamerman.FileDialog;

import java.io.File;
import java.util.List;

public class ImportExportActivity extends GoBackActivity {
	/**
	 * Shared player list, set in onCreate before any result can arrive. It also supplies the
	 * context used for the toasts.
	 */
	private PlayerListAdapter playerStore;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK, such as a cancelled dialog, skips both branches; the
		// activity finishes either way.
		if (resultCode == RESULT_OK) {
			// 1: export request, 2: import request
			if (requestCode == 1) {
				String filePath = data.getStringExtra("RESULT_PATH");
				if (ImageLoader.writePlayerFile(filePath, playerStore.getItems()))
					Toast.makeText(playerStore.getContext(), "Successfully exported the players!", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(playerStore.getContext(), "Failed to export the players!", Toast.LENGTH_LONG).show();					
			} else if (requestCode == 2) {
				String filePath = data.getStringExtra("RESULT_PATH");
				List<Fixture> result = ImageLoader.readPlayerFile(filePath);
				// A null or empty list from readPlayerFile counts as a failed import; only a
				// non-empty list reaches addPlayers.
				if (result != null && result.size() > 0) {
					playerStore.addPlayers(result);
					
					Toast.makeText(playerStore.getContext(), "Successfully imported " + result.size() + " players!", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(playerStore.getContext(), "Failed to import players!", Toast.LENGTH_LONG).show();
				}
			}
		}
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playerStore = PlayerListAdapter.getInstance(this);
		Intent intent = getIntent();
		if (intent != null) {
			String type = intent.getStringExtra("type");
			if (type != null) {
				Intent dialogIntent;
				File mPath;
				if ("import".equals(type)) {
					getSupportActionBar().setIcon(R.drawable.icon_import);
					mPath = Environment.getExternalStorageDirectory();
					mPath = new File(mPath.getAbsolutePath() + File.separator + "GamePlan");
					if (!mPath.exists())
						mPath.mkdirs();
					dialogIntent = new Intent(this, FileDialog.class);
					dialogIntent.putExtra("START_PATH", mPath.getAbsolutePath());
					// Open an existing file
					dialogIntent.putExtra("SELECTION_MODE", 1);
					startActivityForResult(dialogIntent, 2);
				} else if ("export".equals(type)) {
					getSupportActionBar().setIcon(R.drawable.icon_export);
					mPath = Environment.getExternalStorageDirectory();
					mPath = new File(mPath.getAbsolutePath() + File.separator + "GamePlan");
					if (!mPath.exists())
						mPath.mkdirs();
					dialogIntent = new Intent(this, FileDialog.class);
					dialogIntent.putExtra("START_PATH", mPath.getAbsolutePath());
					// Create a new file
					dialogIntent.putExtra("SELECTION_MODE", 0);
					startActivityForResult(dialogIntent, 1);
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else {
			finish();
		}	
	}
}
