package com.zenveria.wattap.findthedifferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zenveria.wattap.findthedifferences.util.Settings;

/**
 * The launcher. It assigns the preferences and the display size in Settings before either game
 * mode is opened.
 */
public class MainMenuActivity extends Activity {

	private static final String RESET_PROGRESS = "reset_progress";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_activity);
		Settings.sharedPrefForPhoto = getSharedPreferences("photography",
				Context.MODE_PRIVATE);
		Settings.sharedPrefForVersus = getSharedPreferences("versus",
				Context.MODE_PRIVATE);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Settings.displayWidth = metrics.widthPixels;
		Settings.displayHeight = metrics.heightPixels;
		// The game saves its values in onPause, after the reset was chosen, so the photography
		// progress is cleared here, once the game has been left.
		if (savedInstanceState == null
				&& getIntent().getBooleanExtra(RESET_PROGRESS, false)) {
			Settings.sharedPrefForPhoto.edit().clear().commit();
		}

		((Button) findViewById(R.id.photography_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startGame(Settings.Category.PHOTOGRAPHY);
					}
				});
		((Button) findViewById(R.id.versus_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startGame(Settings.Category.VERSUS);
					}
				});
	}

	private void startGame(Settings.Category category) {
		Intent intent = new Intent(this, FindTheDifferenceActivity.class);
		intent.putExtra(Settings.CATEGORY, category);
		startActivity(intent);
	}

	public static boolean optionItemSelected(MenuItem item, Activity activity) {
		if (item.getItemId() == R.id.reset_progress) {
			activity.showDialog(3);
			return true;
		}
		return false;
	}

	/**
	 * Leaves the game for the main menu, which clears the photography progress as it starts.
	 */
	public static void resetProgress(Activity activity) {
		Intent intent = new Intent(activity, MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(RESET_PROGRESS, true);
		activity.startActivity(intent);
		activity.finish();
	}
}
