/*
 * Lets the user choose the allowed parental rating, saves it on the server and then reports it to
 * a ParentalControlFragment. show packs the rating list and the current rating into arguments.
 * onCreateDialog drops ratings with value -1, and build marks the current one and wires the list.
 * A tap on a different rating sends a SetParentalLockingRequest, and mIsInProgress blocks further
 * taps until onFinish or onStop clears it. onStop also cancels any request tagged with TAG.
 */
package com.meldalio.tv.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.ParentalRating;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.api.request.common.SetParentalLockingRequest;
import com.meldalio.tv.fragment.ParentalControlFragment;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.view.ProgressStatusView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParentalRatingPickerDialog extends ProjectBaseDialogFragment {
    @Bind(R.id.progress_layout)
    ProgressStatusView vProgressView;
    @Bind(R.id.list)
    ListView vList;

    private static final String ARG_SERIALIZABLE_ITEMS = "ARG_SERIALIZABLE_ITEMS";
    private static final String ARG_SERIALIZABLE_CURRENT_ITEM = "ARG_SERIALIZABLE_CURRENT_ITEM";
    public static final String TAG = "ParentalRatingPickerDialog";

    private ParentalRating mCurrentRating;
    private List<ParentalRating> mParentalRatings;
    private boolean mIsInProgress;

    /**
     * Both the list and the current item are required, since build dereferences the current
     * rating. The target must be a ParentalControlFragment for the cast in the success callback.
     */
    public static void show(final FragmentActivity activity, Fragment target, ArrayList<ParentalRating> items,
                            ParentalRating currentItem) {
        ParentalRatingPickerDialog languagePickDialog = new ParentalRatingPickerDialog();
        languagePickDialog.setArguments(getBundle(items, currentItem));
        languagePickDialog.setTargetFragment(target, 0);
        languagePickDialog.show(activity.getSupportFragmentManager(), TAG);
    }

    public static Bundle getBundle(ArrayList<ParentalRating> items, ParentalRating currentItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SERIALIZABLE_ITEMS, items);
        bundle.putSerializable(ARG_SERIALIZABLE_CURRENT_ITEM, currentItem);
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Filtering happens before the base dialog is created because build reads
        // mParentalRatings, and the adapter shows exactly this list, so ratings with value -1
        // never appear as choices.
        mParentalRatings = (ArrayList<ParentalRating>)getArguments().getSerializable(ARG_SERIALIZABLE_ITEMS);
        Iterator<ParentalRating> iterator = mParentalRatings.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getRatingInt() == -1) {
                iterator.remove();
            }
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = getLayoutInflater(null).inflate(R.layout.dialog_list, null, false);
        ButterKnife.bind(this, view);
        builder.setView(view);
        builder.setTitle(getUpdatableString(R.string.parental_control_allowed_rating));
        final List<ParentalRating> items = mParentalRatings;
        mCurrentRating = (ParentalRating)getArguments().getSerializable(ARG_SERIALIZABLE_CURRENT_ITEM);
        // When no rating matches the current one, the loop ends with checkedIndex equal to the
        // list size, for example 3 for three items, and no row is shown as checked.
        int checkedIndex = 0;
        for (ParentalRating parentalRating : items) {
            if (parentalRating.getRatingInt() == mCurrentRating.getRatingInt()) {
                break;
            }
            checkedIndex++;
        }
        final ParentalAdapter adapter = new ParentalAdapter(getActivity(),
                R.layout.item_parental_dropdown, R.id.list_item_text, mParentalRatings, checkedIndex);
        vList.setAdapter(adapter);
        vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is cleared only in onFinish and onStop, so it also blocks taps while an
                // error is shown until then.
                if (mIsInProgress) {
                    return; // only one request allowed
                }
                mIsInProgress = true;
                vProgressView.showProgress();
                final AppSettingsService appSettings = SL.get(AppSettingsService.class);
                final ApiService api = SL.get(ApiService.class);
                final ParentalRating newRating = (ParentalRating) adapter.getItem(position);
                // Tapping the rating that is already saved sends nothing and just closes the
                // dialog.
                if (newRating.getRatingInt() == mCurrentRating.getRatingInt()) {
                    dismiss();
                } else {
                    GAHelper.sendEvent(getString(R.string.ga_category_main), getString(R.string.ga_event_audience_change), newRating.getName(), null);

                    // Only the rating changes; the lock state and the unknown-rating setting are
                    // copied from AppSettingsService and sent unchanged.
                    SetParentalLockingRequest request = new SetParentalLockingRequest(appSettings.isParentalLockLocked(),
                            newRating.getRatingInt(), appSettings.isHideContentUnknownRating(), new ApiService.CallApiListener<BaseResponse>() {

                        @Override
                        public void onApiCallResponse(BaseResponse response) {
                            vProgressView.hideAll();
                            // The cached config response is dropped so that a later
                            // GetConfigRequest is not answered from the old cached copy. The
                            // target fragment is updated only after that.
                            api.invalidateHttpCacheEnty(GetConfigRequest.getStaticCacheKey(), false);
                            ((ParentalControlFragment) getTargetFragment()).setCurrentRating(newRating);
                            dismiss();
                        }

                        @Override
                        public void onApiCallRequestError(ServerApiError e) {
                            // On a server error the dialog stays open and shows the message and
                            // result code in the progress view.
                            vProgressView.showError(e.getErrorMessage(), e.getResultCode());
                        }

                        @Override
                        public void onApiCallConnectionError(ApiService.Error error) {
                            // A connection error carries no server result code, so -1 is passed
                            // instead.
                            vProgressView.showError(error.getMessage(), -1);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            mIsInProgress = false;
                        }
                    });
                    api.callApi(request);
                    // The tag is what lets onStop cancel this request through cancelRequest(TAG).
                    request.setTag(TAG);
                }
            }
        });
        return builder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vProgressView.setContentBackground(R.color.background_dialog);
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsInProgress = false;
        vProgressView.hideAll();
        SL.get(ApiService.class).cancelRequest(TAG);
    }

    /**
     * Labels each rating by its name and checks only the row at mCheckedIndex; an index equal to
     * the list size, as build can produce, leaves every row unchecked.
     */
    private static final class ParentalAdapter extends ArrayAdapter<ParentalRating> {
        private int mCheckedIndex;

        public ParentalAdapter(Context context, int resource, int textViewResourceId,
                               List<ParentalRating> objects, int checkedIndex) {
            super(context, resource, textViewResourceId, objects);
            mCheckedIndex = checkedIndex;
        }

        public void setCheckedIndex(int index) {
            mCheckedIndex = index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            ParentalRating item = getItem(position);
            ((CheckedTextView)v).setText(item.getName());
            ((CheckedTextView)v).setChecked(position == mCheckedIndex);
            return v;
        }
    }
}
