// Stand-in for the AndroidViewModel library (eu.inloop:androidviewmodel, not served): only the members this app calls.
package eu.inloop.viewmodel.support;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import eu.inloop.viewmodel.IView;

/**
 * FragmentStatePagerAdapter that removes the view model of each page it destroys; the page's
 * saved state brings the model back when the page is shown again.
 */
public abstract class ViewModelStatePagerAdapter extends FragmentStatePagerAdapter {

    public ViewModelStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof IView) {
            ((IView) object).removeViewModel();
        }
        super.destroyItem(container, position, object);
    }
}
