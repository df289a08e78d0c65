/*
 * Shows instructions whose wording depends on whether the host reports an OTT device. The host
 * calls changeCategory, which assembles a title, a description and four steps from updatable
 * strings into one spannable text. getColoredText colors one phrase magenta in each of the first
 * two steps. The color is read in onViewCreated, so changeCategory must come after the view is
 * created to get the color and to find vHowDoItText bound.
 */
package com.meldalio.tv.fragment.tv;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.FavouriteChannelsActivity;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;

import eu.inmite.android.fw.App;

public class HowDoItFragment extends ProjectBaseFragment implements FavouriteChannelsActivity.OnCategoryChangeListener {

    @Bind(R.id.tv_text)
    TextView vHowDoItText;

    /**
     * Magenta resolved in onViewCreated; it stays 0 before then.
     */
    private int mClrMagenta;

    @NonNull
    public static HowDoItFragment getInstance() {
        return new HowDoItFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(R.layout.fragment_how_do_it_channel);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        mClrMagenta = ContextCompat.getColor(App.getInstance(), R.color.telekom_magenta);
    }

    /**
     * Colors the first case-insensitive occurrence of the second string inside the first, or
     * returns the text uncolored when it does not occur. For text "Open Settings now" and phrase
     * "settings", the match starts at 5 and the span covers 5 to 13.
     */
    @NonNull
    private SpannableString getColoredText(@StringRes int textRes, @StringRes int coloredTextRes) {
        final String text = getUpdatableString(textRes);
        SpannableString spannableText = new SpannableString(text);
        String searchText = getUpdatableString(coloredTextRes);
        if (text.toLowerCase().contains(searchText.toLowerCase())) {
            int indexOfSearchText = text.toLowerCase().indexOf(searchText.toLowerCase());
            spannableText.setSpan(new ForegroundColorSpan(mClrMagenta), indexOfSearchText, searchText.length() + indexOfSearchText, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableText;
    }

    @Override
    public void changeCategory(boolean isOTTDevice) {
        // Calls that arrive while the fragment is not attached are dropped, leaving the previous
        // text in place.
        if (isAdded()) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            if (isOTTDevice) {
                builder.append(new SpannableString(getUpdatableString(R.string.how_do_it_title)));
                builder.append(new SpannableString(getUpdatableString(R.string.how_do_it_desc)));
            } else {
                builder.append(new SpannableString(getUpdatableString(R.string.how_do_it_title_2)));
                SpannableString descText = new SpannableString(getUpdatableString(R.string.how_do_it_desc_2));
                // Outside OTT the whole description is bold; the OTT description stays plain.
                descText.setSpan(new StyleSpan(Typeface.BOLD), 0, descText.length(), 0);
                builder.append(descText);
            }

            builder.append(getColoredText(R.string.how_do_it_1, R.string.how_do_it_1_magenta));
            builder.append(getColoredText(R.string.how_do_it_2, R.string.how_do_it_2_magenta));
            // The last two steps carry no coloring.
            builder.append(new SpannableString(getUpdatableString(R.string.how_do_it_3)));
            builder.append(new SpannableString(getUpdatableString(R.string.how_do_it_4)));

            vHowDoItText.setText(builder);
        }
    }
}
