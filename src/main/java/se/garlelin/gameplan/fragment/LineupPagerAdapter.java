/*
 * Drives the two-tab lineup screen for one fixture: page 0 is the home side and page 1 the away
 * side, each a LineupFragment that is handed this adapter. The adapter is also the shared cache
 * between both tabs' LineupLoaders: the first loader to find no lineup sets the loading flag,
 * fetches, stores the result with setLineup and clears the flag, while the other loader polls
 * isLoading and then reads getLineup. Team badges are scaled once per side and kept for later
 * calls.
 */
package se.garlelin.gameplan.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;

import com.viewpagerindicator.IconPagerAdapter;

import se.garlelin.gameplan.Fixture;
import se.garlelin.gameplan.GameLists;

/**
 * Pageradapter for the tabs of the lineup screen. Feed each view with its own
 * new instance of LineupFragment.
 */
public final class LineupPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private GameLists lineup;
	Fixture config;
	private Boolean loading = false;

	private Drawable leftIcon;
	private Drawable rightIcon;
	private Context context;

	/**
	 * Constructor class.
	 * 
	 * @param fm
	 *            Fragment manager.
	 * @param config
	 *            Fixture containing teams to display.
	 */
	public LineupPagerAdapter(final FragmentManager fm, final Fixture config, Context context) {
		super(fm);
		this.config = config;
		this.context = context;
	}

	private Drawable scaleIcon(Drawable icon) {
		if(icon != null) {
			// The icon becomes a square 40 dp wide, converted to pixels: at a display density of
			// 2.0 applyDimension gives 80, so the bitmap is scaled to 80 by 80 with filtering.
			// Only a BitmapDrawable passes the cast, and null is returned unchanged.
			int sizeInDP = 40;
			float dp = sizeInDP;
			float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
			Bitmap bitmap  =((BitmapDrawable)icon).getBitmap();
			icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, (int) scale, (int) scale, true));
		}
		
		return icon;
	}
	
	public void setLineup(GameLists lineup) {
		// A null result is ignored, so a failed fetch never erases a lineup already cached for the
		// other tab.
		if(lineup != null) {
			this.lineup = lineup;
		}
	}
	
	void setLoading(boolean loading) {
		synchronized (this.loading) {
			this.loading = loading;	
		}
	}
	
	boolean isLoading() {
		synchronized (loading) {
			return this.loading;	
		}
	}
	
	public GameLists getLineup() {
		return lineup;
	}
	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(final int position) {
		return LineupFragment.newInstance(this, config, position == 0);
	}

	/**
	 * 0 means no tab icon: TabPageIndicator takes only resource icons, so the badges below go unused.
	 */
	@Override
	public int getIconResId(int position) {
		return 0;
	}

	public Drawable getLeftDrawable(int position) {
		Drawable res = null;
		if (position == 0) { 
			if (leftIcon == null) {
				leftIcon = scaleIcon(config.getHomeBadge());
			}
			res = leftIcon;
		}
		return res;
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		return position == 0 ? config.getHomeName() : config.getAwayName();
	}

	public Drawable getRightDrawable(int position) {
		Drawable res = null;
		if (position == 0) {
			res = null;
		} else {
			if (rightIcon == null) {
				rightIcon = scaleIcon(config.getAwayBadge());
			}
			res = rightIcon;
		}
		return res;
	}

	/**
	 * With two pages, each page takes 1 / 2 = 0.5 of the pager's width.
	 */
	public float getPageWidth(int position) {
		return 1F / (float) getCount();
	}
}
