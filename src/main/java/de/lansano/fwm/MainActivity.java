/*
 * Main screen with a ViewPager of three tabs (group table, matches, history) and an action bar
 * menu with credits and update entries. On creation it starts a background data update if the time
 * since the last saved update exceeds UPDATETIMEINSECONDS. The update runs Update.getUpdate in an
 * AsyncTask. On result 0 it notifies the matches URI, refreshes the live match and table
 * fragments, saves the update time and shows a toast. The adapter stores each fragment it creates
 * in fields so the update result can reach them.
 */
package de.lansano.fwm;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import de.lansano.frauenfussballwm2015.R;

public class MainActivity extends ActionBarActivity 
{

	private final String TAG = this.getClass().getSimpleName();
	
	/**Mindestzeit zwischen automatischen Updates der Daten in Sekunden*/
	public static int UPDATETIMEINSECONDS = 6000;
	
	public MainActivity() 
	{
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			// Class.forName initializes AsyncTask on this calling UI thread before any task is
			// created; any failure is swallowed.
			Class.forName("android.os.AsyncTask");
		}
		catch(Throwable ignore)
		{
			
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		getSupportActionBar().setTitle(R.string.app_name_title);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		
		setUpPager();
		
		//Update Daten
		long currenttime = System.currentTimeMillis() / 1000;
		long lastupdatetime = Utils.getSavedUpdateTime(getApplicationContext());

		// Example: with a saved time of 1000 and a current time of 8000, the difference is 7000,
		// which exceeds 6000, so an update starts.
		long timediff = (currenttime - lastupdatetime);

		if (timediff > UPDATETIMEINSECONDS) 
		{
			update(false);
		}
		
	}

	private void setUpPager()
	{
		ViewPager viewPager = (ViewPager)findViewById(R.id.ice_pager);
		viewPager.setAdapter(new SampleFragmentPagerAdapter());
		
		PagerTabStrip strip = (PagerTabStrip)findViewById(R.id.ice_pager_header);
		strip.setTabIndicatorColor(getResources().getColor(R.color.strip_tabindicator));

	}
	
	
	public class SampleFragmentPagerAdapter extends FragmentPagerAdapter 
	{

		final int PAGE_COUNT = 3;

		public SampleFragmentPagerAdapter() 
		{
			super(getSupportFragmentManager());
		}

		@Override
		public int getCount() 
		{
			return PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position) 
		{
			Fragment f;
			switch (position) 
			{
			case 1:
				frMatch = FragmentMatches.create();
				f =  frMatch;
				break;
			case 2:
				frHistory = FragmentHistorie.create();
				f = frHistory;
				break;
			default:
				frTable = FragmentTable.create();
				f = frTable;
				break;
			}
			return f;
		}


		@Override
		public CharSequence getPageTitle(int position)
		{
			String title = "Tab title";
			switch (position) 
			{
			case 1:
				title = getResources().getString(R.string.tab_spiele);
				break;
			case 2:
				title = getResources().getString(R.string.tab_history);
				break;

			default:
				title = getResources().getString(R.string.tab_gruppe);
				break;
			}
			return title;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Credits is consumed here. For the update entry, update runs and then the result of
		// super's handling is returned.
		boolean is_consumed = true;
		
		int id = item.getItemId();

		if (id == R.id.action_credits)
		{
			DialogFragment dlgFrag = CreditsDialogFragment.newInstance(1);
			dlgFrag.show(getSupportFragmentManager(), "creditsdialog");
		}
		else
		{
			if(id == R.id.action_update)
			{
				update(false);
			}
			is_consumed = super.onOptionsItemSelected(item);
		}
		
		return is_consumed;
	}

	/**
	 * When setUpPageViewer is true, a successful update rebuilds the pager; both calls shown pass
	 * false.
	 */
	private void update(final boolean setUpPageViewer)
	{
		mTask = new AsyncTask<Void, Void, Integer>() 
		{
			@Override
			protected Integer doInBackground(Void... params)
			{

				return new Update(getApplicationContext()).getUpdate();
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(Integer integer) 
			{
				// Only a result of 0 counts as success; any other value shows the failure toast
				// and leaves the saved update time unchanged.
				if (0 == integer)
				{
					getContentResolver().notifyChange(IceProvider.CONTENT_URI_MATCHES, null);
					
					if (frMatch != null)
					{
						frMatch.onUpdate();
					}
					
					if (frTable != null)
					{
						frTable.onUpdate();
					}
					if (setUpPageViewer)
					{
						setUpPager();
					}
					Utils.saveUpdateTime(getApplicationContext());
					
					
					
					
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.update_succesful),
							Toast.LENGTH_SHORT).show();

				} else 
				{
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.update_failed),
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		// The task starts only when ConnectionDetector reports internet access; otherwise it shows
		// its alert dialog. From Honeycomb on, THREAD_POOL_EXECUTOR lets the task run in parallel
		// instead of on the serial default executor.
		if (new ConnectionDetector(getApplicationContext())
		.isInternetAvailable()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else 
			{
				mTask.execute();
			}
		} else
		{
			new ConnectionDetector(getApplication()).buildAlertDialogInternet(this);
		}
	}
	private AsyncTask<Void, Void, Integer> mTask;
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mTask != null)
		{
			// cancel(false) does not interrupt a running getUpdate. A cancelled task calls
			// onCancelled instead of onPostExecute, so the fragments and toasts of the destroyed
			// activity are not touched.
			mTask.cancel(false);
		}
	}
	
	/**
	 * These stay null until the adapter creates the matching page.
	 */
	FragmentMatches frMatch;
	FragmentTable	frTable;
	FragmentHistorie frHistory;
	
}
