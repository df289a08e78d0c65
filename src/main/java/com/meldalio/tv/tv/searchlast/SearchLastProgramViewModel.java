/*
 * Keeps the saved search strings in AppSettingsService and pushes them to the view. Start, add and
 * clear each write through the settings where needed and then re-read them, so the view shows what
 * is stored rather than a local copy. notifyParent saves a tapped string and passes it to the
 * parent fragment if that implements SearchLastProgramListener, otherwise to the activity if it
 * does.
 */
package com.meldalio.tv.tv.searchlast;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldalio.tv.core.BaseViewModel;
import com.meldalio.tv.service.AppSettingsService;

import eu.inloop.android.util.SL;

import java.util.Collections;

public class SearchLastProgramViewModel extends BaseViewModel<SearchLastProgramContract.View, SearchLastProgramContract.Model> implements SearchLastProgramContract.ViewModel {
    private final AppSettingsService settings = SL.get(AppSettingsService.class);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
        // A model restored from saved state is kept; only a first creation makes a new one.
        if (getModel() == null) {
            setModel(new SearchLastProgramContract.Model());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getViewOptional().showItems(settings.getProgramLastSearch());
    }

    @Override
    public void clear() {
        // The stored set is replaced by an empty one, and the re-read below then shows an empty
        // list.
        settings.setProgramLastSearch(Collections.emptySet());
        getViewOptional().showItems(settings.getProgramLastSearch());
    }


    @Override
    public void addItem(@NonNull String last) {
        settings.addProgramLastSearch(last);
        getViewOptional().showItems(settings.getProgramLastSearch());

    }

    void notifyParent(@NonNull String last) {
        addItem(last);
        // The parent fragment takes precedence over the activity; if neither implements the
        // listener, the string is only saved.
        if(getParentFragment() != null && getParentFragment() instanceof SearchLastProgramListener) {
            ((SearchLastProgramListener) getParentFragment()).accept(last);
        } else if(getActivity() != null && getActivity() instanceof SearchLastProgramListener) {
            ((SearchLastProgramListener) getActivity()).accept(last);
        }

    }
}
