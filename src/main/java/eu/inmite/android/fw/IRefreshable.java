/*
 * Declares a single no-argument hook for asking an implementer to refresh.
 */
package eu.inmite.android.fw;

public interface IRefreshable {
	void refresh();
}
