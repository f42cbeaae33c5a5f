/*
 * Shows a dialog with a spinner that stores the chosen parking filter in SettingsManager, or a
 * help section instead when the is_parking_available resource flag is false. The spinner is preset
 * from the stored filter. Each selection writes its position straight back, so the order of
 * parken_array defines what the stored values mean.
 */
package de.telbevex.android.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import de.telbevex.android.R;
import de.telbevex.android.manager.SettingsManager;

public class ParkingDialogFragment extends DialogFragment {

    public SettingsManager settingsManager;

    public final void initComponents(View view) {
        view.findViewById(R.id.parking_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The flag comes from resources, so availability can differ by resource configuration. The
        // spinner is only wired when the flag is true.
        if (getResources().getBoolean(R.bool.is_parking_available)) {
            settingsManager = new SettingsManager(getActivity());
            final Integer selected = settingsManager.getParkingFilter();
            final Spinner parknList = (Spinner) view.findViewById(R.id.parken_list);
            ArrayAdapter<CharSequence> parkenAdapter = ArrayAdapter.createFromResource(
                    getActivity(), R.array.parken_array, R.layout.spinner_header_grey);
            parkenAdapter.setDropDownViewResource(R.layout.spinner_row);
            parknList.setAdapter(parkenAdapter);
            // The stored filter is used directly as a spinner position, and is unboxed here.
            parknList.setSelection(selected);
            parknList.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // The spinner position itself is persisted, with no mapping to other values.
                    settingsManager.setParkingFilter(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // nothing
                }
            });
        } else {
            // Without parking support the parking content is hidden and the help content shown
            // instead.
            view.findViewById(R.id.parking_content).setVisibility(View.GONE);
            view.findViewById(R.id.hilfe_content).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking, container, false);
        // The title feature is requested before initComponents and before the view is returned,
        // while the dialog window has no content yet.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initComponents(view);
        return view;
    }
}
