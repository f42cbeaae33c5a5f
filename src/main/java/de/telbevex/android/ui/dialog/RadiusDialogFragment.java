/*
 * Lets the user pick a search radius in kilometres from a spinner and stores it in
 * SettingsManager. fillSpinner fills the adapter labels and umkreisValues in step, so a spinner
 * position indexes the matching kilometre value. initComponents presets the spinner by looking up
 * the stored radius in that list.
 */
package de.telbevex.android.ui.dialog;

import android.content.Context;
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

import java.util.ArrayList;

public class RadiusDialogFragment extends DialogFragment implements OnItemSelectedListener {
    public ArrayAdapter<String> adapter;
    public Context context;
    public SettingsManager settingsManager;
    /**
     * Parallel to the adapter: entry i holds the kilometre value of spinner item i.
     */
    public ArrayList<Integer> umkreisValues;

    // 26 entries: steps of 5 up to 60, then steps of 10
    public void fillSpinner() {
        int i = 0;
        for (int count = 0; count < 26; count++) {
            // The first 12 passes add 5 each, giving 5 to 60. The remaining 14 add 10 each, giving
            // 70 to 200, so the last entry is 200.
            i += i < 60 ? 5 : 10;
            umkreisValues.add(i);
            // The label is the number followed by the umkreis_value string, added at the same
            // index as in umkreisValues.
            adapter.add(i + getString(R.string.umkreis_value));
        }
    }

    public final void initComponents(View view) {
        Spinner list = (Spinner) view.findViewById(R.id.umkreis_list);
        settingsManager = new SettingsManager(context);
        // The list must exist before fillSpinner adds to it, and the adapter must exist too, so
        // these steps keep this order.
        umkreisValues = new ArrayList<Integer>();
        final Integer selected = settingsManager.getUmkreisKM();
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_header_grey);
        adapter.setDropDownViewResource(R.layout.spinner_row);
        list.setAdapter(adapter);
        fillSpinner();
        // Maps the stored kilometre value back to its position; for example 70 is at index 12.
        list.setSelection(umkreisValues.indexOf(selected));
        list.setOnItemSelectedListener(this);

        view.findViewById(R.id.umkreis_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_radius, container, false);
        context = inflater.getContext();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initComponents(view);
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Converts the position back to kilometres through the parallel list, so position 12
        // stores 70.
        settingsManager.setUmkreisKM(umkreisValues.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
