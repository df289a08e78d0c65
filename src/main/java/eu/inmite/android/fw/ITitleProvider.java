package eu.inmite.android.fw;

/**
 * ITitleProvider declares needed in fragment for correct behaviour
 */
public interface ITitleProvider {
	/**
	 * Bundle key BaseActivity reads as a title fallback: literal text or resource id.
	 */
	String TITLE_EXTRA_BUNDLE_KEY = "titleResourceId";

	public int getTitle();
}
