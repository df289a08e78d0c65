/*
 * Maps layout resource ids and view tags to the matching ViewDataBinding classes, and maps numeric
 * binding variable ids to their names. getDataBinder takes a layout id and a root view. Layouts
 * with one form bind through a static bind call, while layouts with screen-size or orientation
 * variants read the view's tag to choose among several implementation classes. getLayoutId does
 * the reverse lookup from a tag string to a layout id, so the tag strings in both methods must
 * stay identical. convertBrIdToString indexes into a fixed name table held by a nested class.
 */
package android.databinding;

import android.view.View;

import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentAboutBinding;
import com.meldalio.magiogo.databinding.FragmentLoginBindingImpl;
import com.meldalio.magiogo.databinding.FragmentLoginBindingSw500dpLandImpl;
import com.meldalio.magiogo.databinding.FragmentMoresettingsBinding;
import com.meldalio.magiogo.databinding.FragmentOrder1BindingImpl;
import com.meldalio.magiogo.databinding.FragmentOrder1BindingSw500dpImpl;
import com.meldalio.magiogo.databinding.FragmentOrder1BindingSw500dpLandImpl;
import com.meldalio.magiogo.databinding.FragmentOrder2BindingImpl;
import com.meldalio.magiogo.databinding.FragmentOrder2BindingSw500dpImpl;
import com.meldalio.magiogo.databinding.FragmentOrder2BindingSw500dpLandImpl;
import com.meldalio.magiogo.databinding.FragmentOrderIdBindingImpl;
import com.meldalio.magiogo.databinding.FragmentOrderIdBindingSw500dpImpl;
import com.meldalio.magiogo.databinding.FragmentOrderIdBindingSw500dpLandImpl;
import com.meldalio.magiogo.databinding.FragmentOrderRegistrationBindingImpl;
import com.meldalio.magiogo.databinding.FragmentOrderRegistrationBindingSw500dpImpl;
import com.meldalio.magiogo.databinding.FragmentOrderRegistrationBindingSw500dpLandImpl;
import com.meldalio.magiogo.databinding.FragmentPromoBinding;
import com.meldalio.magiogo.databinding.FragmentRegistrationDoneBinding;
import com.meldalio.magiogo.databinding.FragmentSearchLastProgramBinding;
import com.meldalio.magiogo.databinding.FragmentSlideBinding;
import com.meldalio.magiogo.databinding.FragmentWebaboutBinding;

import eu.inloop.viewmodel.databinding.BindingVariablePlaceholderBinding;

/**
 * Package-private, so only classes in android.databinding can reach it. The instance holds no
 * fields, so one instance can serve every lookup.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 14;

    public DataBinderMapper() {
    }

    /**
     * Returns the binding for a single root view: layoutId selects the layout, and for variant
     * layouts the view's tag picks the class. Any layoutId not listed returns null, but a tagged
     * layout whose view has a missing or unknown tag throws instead.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch(layoutId) {
        case R.layout.binding_variable_placeholder:
            return BindingVariablePlaceholderBinding.bind(view, bindingComponent);
        case R.layout.fragment_about:
            return FragmentAboutBinding.bind(view, bindingComponent);
        case R.layout.fragment_login:
            // The tag is needed because one layout id covers several qualifier folders, each with
            // its own binding class; the tag string names the folder, so
            // layout-sw500dp-land/fragment_login_0 selects FragmentLoginBindingSw500dpLandImpl.
            Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                // Switching on the hash first narrows the match to one case, and equals then
                // confirms the exact string, because two different strings can share a hash. A
                // hash hit with a different string breaks out to the exception below.
                switch(tag.hashCode()) {
                case -1595351876:
                    if(tag.equals("layout-sw500dp-land/fragment_login_0")) {
                        return new FragmentLoginBindingSw500dpLandImpl(bindingComponent, view);
                    }
                    break;
                case -986431952:
                    if(tag.equals("layout/fragment_login_0")) {
                        return new FragmentLoginBindingImpl(bindingComponent, view);
                    }
                }

                // Reached when the tag is non-null but matches none of the listed strings for this
                // layout.
                throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
            }
        case R.layout.fragment_moresettings:
            return FragmentMoresettingsBinding.bind(view, bindingComponent);
        case R.layout.fragment_order_1:
            // tag was declared in the fragment_login case, and the whole switch body shares one
            // scope, so each later case reuses the variable and must assign it before reading it.
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                // Same hash-then-equals pattern, with three variants: default, sw500dp and
                // sw500dp-land. Adding a variant means adding a case here and the matching case in
                // getLayoutId.
                switch(tag.hashCode()) {
                case -1740595449:
                    if(tag.equals("layout/fragment_order_1_0")) {
                        return new FragmentOrder1BindingImpl(bindingComponent, view);
                    }
                    break;
                case 77446007:
                    if(tag.equals("layout-sw500dp/fragment_order_1_0")) {
                        return new FragmentOrder1BindingSw500dpImpl(bindingComponent, view);
                    }
                    break;
                case 1497877139:
                    if(tag.equals("layout-sw500dp-land/fragment_order_1_0")) {
                        return new FragmentOrder1BindingSw500dpLandImpl(bindingComponent, view);
                    }
                }

                throw new IllegalArgumentException("The tag for fragment_order_1 is invalid. Received: " + tag);
            }
        case R.layout.fragment_order_2:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                // Cases are ordered by hash value rather than by folder, so their order does not
                // change which class is chosen.
                switch(tag.hashCode()) {
                case -1740594488:
                    if(tag.equals("layout/fragment_order_2_0")) {
                        return new FragmentOrder2BindingImpl(bindingComponent, view);
                    }
                    break;
                case 77446968:
                    if(tag.equals("layout-sw500dp/fragment_order_2_0")) {
                        return new FragmentOrder2BindingSw500dpImpl(bindingComponent, view);
                    }
                    break;
                case 1497878100:
                    if(tag.equals("layout-sw500dp-land/fragment_order_2_0")) {
                        return new FragmentOrder2BindingSw500dpLandImpl(bindingComponent, view);
                    }
                }

                throw new IllegalArgumentException("The tag for fragment_order_2 is invalid. Received: " + tag);
            }
        case R.layout.fragment_order_id:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                // Here the default layout folder comes last because its hash is the largest; a tag
                // like layout/fragment_order_id_0 still reaches FragmentOrderIdBindingImpl.
                switch(tag.hashCode()) {
                case -1892466473:
                    if(tag.equals("layout-sw500dp/fragment_order_id_0")) {
                        return new FragmentOrderIdBindingSw500dpImpl(bindingComponent, view);
                    }
                    break;
                case -808774341:
                    if(tag.equals("layout-sw500dp-land/fragment_order_id_0")) {
                        return new FragmentOrderIdBindingSw500dpLandImpl(bindingComponent, view);
                    }
                    break;
                case 1877790535:
                    if(tag.equals("layout/fragment_order_id_0")) {
                        return new FragmentOrderIdBindingImpl(bindingComponent, view);
                    }
                }

                throw new IllegalArgumentException("The tag for fragment_order_id is invalid. Received: " + tag);
            }
        // Follows the same three-variant pattern; the thrown message names the layout so a wrong
        // tag can be traced to it.
        case R.layout.fragment_order_registration:
            tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch(tag.hashCode()) {
                case -311563467:
                    if(tag.equals("layout-sw500dp/fragment_order_registration_0")) {
                        return new FragmentOrderRegistrationBindingSw500dpImpl(bindingComponent, view);
                    }
                    break;
                case -98816603:
                    if(tag.equals("layout/fragment_order_registration_0")) {
                        return new FragmentOrderRegistrationBindingImpl(bindingComponent, view);
                    }
                    break;
                case 715297433:
                    if(tag.equals("layout-sw500dp-land/fragment_order_registration_0")) {
                        return new FragmentOrderRegistrationBindingSw500dpLandImpl(bindingComponent, view);
                    }
                }

                throw new IllegalArgumentException("The tag for fragment_order_registration is invalid. Received: " + tag);
            }
        case R.layout.fragment_promo:
            return FragmentPromoBinding.bind(view, bindingComponent);
        case R.layout.fragment_registration_done:
            return FragmentRegistrationDoneBinding.bind(view, bindingComponent);
        case R.layout.fragment_search_last_program:
            return FragmentSearchLastProgramBinding.bind(view, bindingComponent);
        case R.layout.fragment_slide:
            return FragmentSlideBinding.bind(view, bindingComponent);
        case R.layout.fragment_webabout:
            return FragmentWebaboutBinding.bind(view, bindingComponent);
        // Any other layout id yields null rather than an exception, so callers must check the
        // result.
        default:
            return null;
        }
    }

    /**
     * Returns null for every input, so no layout here is bound from an array of root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Reverse lookup from a root view's tag to its layout resource id. Null tags and unknown tags
     * both return 0, the value Android uses for no resource, so callers cannot tell the two cases
     * apart.
     */
    int getLayoutId(String tag) {
        if(tag == null) {
            return 0;
        } else {
            // Several tags map to the same id: layout/fragment_order_1_0,
            // layout-sw500dp/fragment_order_1_0 and layout-sw500dp-land/fragment_order_1_0 all
            // return R.layout.fragment_order_1. getDataBinder later reads the same tag to pick the
            // variant class.
            switch(tag.hashCode()) {
            case -1892466473:
                if(tag.equals("layout-sw500dp/fragment_order_id_0")) {
                    return R.layout.fragment_order_id;
                }
                break;
            case -1740595449:
                if(tag.equals("layout/fragment_order_1_0")) {
                    return R.layout.fragment_order_1;
                }
                break;
            case -1740594488:
                if(tag.equals("layout/fragment_order_2_0")) {
                    return R.layout.fragment_order_2;
                }
                break;
            case -1637988778:
                if(tag.equals("layout/fragment_promo_0")) {
                    return R.layout.fragment_promo;
                }
                break;
            case -1595351876:
                if(tag.equals("layout-sw500dp-land/fragment_login_0")) {
                    return R.layout.fragment_login;
                }
                break;
            case -986431952:
                if(tag.equals("layout/fragment_login_0")) {
                    return R.layout.fragment_login;
                }
                break;
            case -926416561:
                if(tag.equals("layout/fragment_registration_done_0")) {
                    return R.layout.fragment_registration_done;
                }
                break;
            case -855831276:
                if(tag.equals("layout/fragment_webabout_0")) {
                    return R.layout.fragment_webabout;
                }
                break;
            case -808774341:
                if(tag.equals("layout-sw500dp-land/fragment_order_id_0")) {
                    return R.layout.fragment_order_id;
                }
                break;
            case -311563467:
                if(tag.equals("layout-sw500dp/fragment_order_registration_0")) {
                    return R.layout.fragment_order_registration;
                }
                break;
            case -212414183:
                if(tag.equals("layout/fragment_search_last_program_0")) {
                    return R.layout.fragment_search_last_program;
                }
                break;
            case -98816603:
                if(tag.equals("layout/fragment_order_registration_0")) {
                    return R.layout.fragment_order_registration;
                }
                break;
            case 5450336:
                if(tag.equals("layout/binding_variable_placeholder_0")) {
                    return R.layout.binding_variable_placeholder;
                }
                break;
            case 77446007:
                if(tag.equals("layout-sw500dp/fragment_order_1_0")) {
                    return R.layout.fragment_order_1;
                }
                break;
            case 77446968:
                if(tag.equals("layout-sw500dp/fragment_order_2_0")) {
                    return R.layout.fragment_order_2;
                }
                break;
            case 652712467:
                if(tag.equals("layout/fragment_moresettings_0")) {
                    return R.layout.fragment_moresettings;
                }
                break;
            case 715297433:
                if(tag.equals("layout-sw500dp-land/fragment_order_registration_0")) {
                    return R.layout.fragment_order_registration;
                }
                break;
            case 846928504:
                if(tag.equals("layout/fragment_slide_0")) {
                    return R.layout.fragment_slide;
                }
                break;
            case 1497877139:
                if(tag.equals("layout-sw500dp-land/fragment_order_1_0")) {
                    return R.layout.fragment_order_1;
                }
                break;
            case 1497878100:
                if(tag.equals("layout-sw500dp-land/fragment_order_2_0")) {
                    return R.layout.fragment_order_2;
                }
                break;
            case 1771501908:
                if(tag.equals("layout/fragment_about_0")) {
                    return R.layout.fragment_about;
                }
                break;
            case 1877790535:
                if(tag.equals("layout/fragment_order_id_0")) {
                    return R.layout.fragment_order_id;
                }
            }

            // Reached when no case matched or a hash matched but equals failed; 0 is returned here
            // rather than an exception.
            return 0;
        }
    }

    /**
     * The bounds check keeps out-of-range ids from throwing: id 1 gives "model" and 3 gives
     * "viewModel", while 4 or -1 give null.
     */
    String convertBrIdToString(int id) {
        return id >= 0 && id < InnerBrLookup.sKeys.length?InnerBrLookup.sKeys[id]:null;
    }

    private static class InnerBrLookup {
        /**
         * The array index is the binding variable id, so entries must stay in this order; index 0
         * is "_all".
         */
        static String[] sKeys = new String[]{"_all", "model", "view", "viewModel"};

        private InnerBrLookup() {
        }
    }
}
