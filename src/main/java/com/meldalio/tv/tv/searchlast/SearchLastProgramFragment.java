/*
 * Hosts a vertical list of saved search strings. onViewCreated builds the adapter, routes row taps
 * to the view model's notifyParent, adds a divider, attaches the adapter and then registers itself
 * as the model view. showItems replaces the adapter contents; addItem forwards to the view model,
 * which saves the string and calls showItems back with the stored set.
 */
package com.meldalio.tv.tv.searchlast;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;

import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentSearchLastProgramBinding;
import com.meldalio.tv.core.BaseViewModelFragment;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.ArrayList;
import java.util.Set;

public class SearchLastProgramFragment extends BaseViewModelFragment<SearchLastProgramContract.View, FragmentSearchLastProgramBinding, SearchLastProgramViewModel> implements SearchLastProgramContract.View {

    private SearchAdapter adapter;

    public static SearchLastProgramFragment newInstance() {
        return new SearchLastProgramFragment();
    }
    @Nullable
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_search_last_program, getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SearchAdapter();
        // Taps go through the view model rather than straight to a listener, so the tapped string
        // is saved again before the parent is told.
        adapter.setListener(last -> getViewModel().notifyParent(last));
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        horizontalDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_current));
        getBinding().recycler.addItemDecoration(horizontalDecoration);
        getBinding().recycler.setAdapter(adapter);
        // showItems dereferences adapter, so the view is registered only after the adapter exists.
        setModelView(this);
    }


    @Override
    public void showItems(@Nullable Set<String> items) {
        // A null set shows an empty list; the set is copied into a fresh list, so row order
        // follows the set's iteration order.
        adapter.setItems(items == null ? new ArrayList<>() : new ArrayList<>(items));
    }

    @Override
    public void addItem(@NonNull String last) {
        getViewModel().addItem(last);
    }
}
