package eu.inmite.android.fw.activity2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meldalio.magiogo.R;

/**
 * Activity showing one fragment at a time in R.id.root_container of its content layout. The
 * fragment always carries ROOT_FRAGMENT_TAG.
 */
public abstract class BaseSinglePaneActivity extends BaseActivity {

	public static final String ROOT_FRAGMENT_TAG = "root_fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewResourceId());

		// After a recreation the fragment manager restores the pane itself.
		if (savedInstanceState == null) {
			final Fragment pane = onCreatePane();
			if (pane != null) {
				if (pane.getArguments() == null) {
					pane.setArguments(intentToFragmentArguments(getIntent()));
				}
				getSupportFragmentManager().beginTransaction()
						.add(R.id.root_container, pane, ROOT_FRAGMENT_TAG)
						.commit();
			}
		}
	}

	/**
	 * Layout set as content view; it must contain R.id.root_container.
	 */
	protected abstract int getContentViewResourceId();

	/**
	 * First fragment of the activity, or null to start with an empty container. A fragment
	 * without arguments gets the intent's data, action and extras as arguments.
	 */
	protected abstract Fragment onCreatePane();

	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.root_container, fragment, ROOT_FRAGMENT_TAG);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		onBeforeCommitReplaceFragment(fm, ft, fragment);
		ft.commit();
	}

	/**
	 * Creates the fragment from its class with the given arguments and shows it as
	 * {@link #replaceFragment(Fragment, boolean)} does.
	 */
	public void replaceFragment(Class clazz, Bundle arguments, boolean addToBackStack) {
		replaceFragment(Fragment.instantiate(this, clazz.getName(), arguments), addToBackStack);
	}

	/**
	 * Called with the replace transaction just before it is committed, e.g. to set animations.
	 */
	protected void onBeforeCommitReplaceFragment(FragmentManager fm, FragmentTransaction ft, Fragment fragment) {
	}

	@Override
	public Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.root_container);
	}

	@Override
	public void removeCurrentFragment() {
		final Fragment fragment = getCurrentFragment();
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}
}
