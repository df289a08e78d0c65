/*
 * Shows the first step of order registration. Once the view exists, it builds a three-paragraph
 * text from string resources and makes the opening phrase of the paragraphs bold and gray with
 * Calligraphy and color spans. It puts the text into orderOptions and then links itself to
 * Order1ViewModel. The title is set again on each onStart, so it comes back when the screen
 * returns to the foreground.
 */
package com.meldalio.tv.orderregistration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentOrder1Binding;
import com.meldalio.tv.core.BaseViewModelFragment;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class Order1Fragment extends BaseViewModelFragment<Order1Contract.View, FragmentOrder1Binding, Order1ViewModel> implements Order1Contract.View {

    public static Order1Fragment newInstance() {
        return new Order1Fragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String part1_1 = getString(R.string.order_1_content_description_1_part_1);
        String part1_2 = getString(R.string.order_1_content_description_1_part_2);
        // Each paragraph here is two resource strings joined by one space, and only the first half
        // is styled later. For example, "Ab" and "cd" give "Ab cd", with "Ab" styled.
        String part1 = String.format("%s %s", part1_1, part1_2);
        String part2 = getString(R.string.order_1_content_description_2);
        String part3_1 = getString(R.string.order_1_content_description_3_part_1);
        String part3_2 = getString(R.string.order_1_content_description_3_part_2);
        String part3 = String.format("%s %s", part3_1, part3_2);

        // Paragraphs are separated by one newline each.
        SpannableStringBuilder content = new SpannableStringBuilder()
                .append(part1)
                .append("\n")
                .append(part2)
                .append("\n")
                .append(part3);

        // Bold typeface from index 0 to the end of part1_1, which opens the text. The end is found
        // with lastIndexOf over the whole text, so part1_1 "Ab" gives the range 0..2.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the font.
        content.setSpan(
                new CalligraphyTypefaceSpan(
                        TypefaceUtils.load(getResources().getAssets(), getString(R.string.font_tele_bold))),
                0, content.toString().lastIndexOf(part1_1) + part1_1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // Gray over the same range. INCLUSIVE_INCLUSIVE lets the color spread over text inserted
        // at its edges.
        content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.gray_1)),
                0, content.toString().lastIndexOf(part1_1) + part1_1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        // For the second paragraph, the range starts at part1.length() and runs for part2.length()
        // characters, with the same bold and gray pair.
        content.setSpan(
                new CalligraphyTypefaceSpan(
                        TypefaceUtils.load(getResources().getAssets(), getString(R.string.font_tele_bold))),
                part1.length(), part1.length() + part2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.gray_1)),
                part1.length(), part1.length() + part2.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        // For the third paragraph, the range runs from part1.length() + part2.length() to the end
        // of the last occurrence of part3_1, so part3_2 after it stays plain.
        content.setSpan(
                new CalligraphyTypefaceSpan(
                        TypefaceUtils.load(getResources().getAssets(), getString(R.string.font_tele_bold))),
                part1.length() + part2.length(), content.toString().lastIndexOf(part3_1) + part3_1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.gray_1)),
                part1.length() + part2.length(), content.toString().lastIndexOf(part3_1) + part3_1.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        getBinding().orderOptions.setText(content);

        // Hands this fragment to the view model as its View once the styled text is in place.
        setModelView(this);
    }

    @Nullable
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        // Names the layout that the base class inflates and binds for this screen.
        return new ViewModelBindingConfig(R.layout.fragment_order_1, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.title_register_order);
    }
}
