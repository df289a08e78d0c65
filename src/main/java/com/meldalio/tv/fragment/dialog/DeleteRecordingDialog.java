/*
 * Asks which copies of a recording to delete (go, TV or both) and passes the choice to the target
 * TVDetailFragment. newInstance sets that fragment as the target and stores where the recording
 * exists. build hides the row that does not apply, and the OK button maps the checkbox states to a
 * StorageTypeEnum for removeRecording.
 */
package com.meldalio.tv.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.fragment.tv.TVDetailFragment;

public class DeleteRecordingDialog extends ProjectBaseDialogFragment {

    private static final String ARG_SERIALIZABLE_RECORDING_AVAILABLE = "ARG_SERIALIZABLE_RECORDING_AVAILABLE";
    @Bind(R.id.record_go_checkbox)
    CheckBox vRecordGoCheckBox;
    @Bind(R.id.record_tv_checkbox)
    CheckBox vRecordTvCheckBox;

    @Bind(R.id.record_go) ViewGroup vRecordGoRow;
    @Bind(R.id.record_tv) ViewGroup vRecordTvRow;
    @Bind(R.id.record_divider) View vRecordDivider;

    /**
     * Where the recording exists; onCreate reads it from the arguments, and build uses it to
     * decide which rows to show.
     */
    private StorageTypeEnum mRecordedOn;

    public static DeleteRecordingDialog newInstance(TVDetailFragment fragment, StorageTypeEnum recordedOn) {
        DeleteRecordingDialog d = new DeleteRecordingDialog();
        // The OK handler casts the target back to TVDetailFragment, which this factory guarantees.
        d.setTargetFragment(fragment, 0);
        d.setArguments(createBundle(recordedOn));
        return d;
    }

    public static Bundle createBundle(StorageTypeEnum recordedOn) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SERIALIZABLE_RECORDING_AVAILABLE, recordedOn);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecordedOn = (StorageTypeEnum) getArguments().getSerializable(ARG_SERIALIZABLE_RECORDING_AVAILABLE);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootLayout = inflater.inflate(R.layout.dialog_delete_record, null, false);

        ButterKnife.bind(this, rootLayout);
        initString(rootLayout);

        builder.setTitle(getUpdatableString(R.string.recording_dialog_delete_title));
        builder.setView(rootLayout);

        // A go-only recording hides the TV row and the divider and unchecks the TV box, so the TV
        // copy cannot be included. iptv does the reverse. Any other value, such as goAndIpTv,
        // leaves both rows visible.
        if (mRecordedOn.equals(StorageTypeEnum.go)) {
            vRecordTvRow.setVisibility(View.GONE);
            vRecordTvCheckBox.setChecked(false);
            vRecordDivider.setVisibility(View.GONE);

        } else if (mRecordedOn.equals(StorageTypeEnum.iptv)) {
            vRecordGoRow.setVisibility(View.GONE);
            vRecordDivider.setVisibility(View.GONE);
            vRecordGoCheckBox.setChecked(false);
        }


        builder.setPositiveButton(getUpdatableString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageTypeEnum storageTypeEnum;
                // Both boxes checked gives goAndIpTv, one checked gives go or iptv, and none
                // checked passes null to removeRecording.
                if(vRecordGoCheckBox.isChecked() && vRecordTvCheckBox.isChecked()) {
                    storageTypeEnum = StorageTypeEnum.goAndIpTv;
                } else if (vRecordGoCheckBox.isChecked()) {
                    storageTypeEnum = StorageTypeEnum.go;
                } else if (vRecordTvCheckBox.isChecked()) {
                    storageTypeEnum = StorageTypeEnum.iptv;
                } else {
                    storageTypeEnum = null;
                }

                ((TVDetailFragment) getTargetFragment()).removeRecording(storageTypeEnum);
                dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return builder;
    }

    private void initString(View rootLayout) {
        // Fills the two row labels from string resources through the inherited setText helper.
        setText(rootLayout, R.id.text_magio_go, R.string.recording_dialog_magio_go);
        setText(rootLayout, R.id.text_magio_tv, R.string.recording_dialog_magio_tv);
    }

    @OnClick(R.id.record_go)
    void onRecordGoClicked() {
        vRecordGoCheckBox.setChecked(!vRecordGoCheckBox.isChecked());
    }

    @OnClick(R.id.record_tv)
    void onRecordTvClicked() {
        vRecordTvCheckBox.setChecked(!vRecordTvCheckBox.isChecked());
    }
}
