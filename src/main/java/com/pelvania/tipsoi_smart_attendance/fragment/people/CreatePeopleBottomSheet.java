/*
 * A full-screen dialog form. onViewCreated binds the six views, and the submit button checks the
 * trimmed name, copies the fields into a new People, passes it to submit and then dismisses.
 * Subclasses reuse this whole flow by overriding submit, which by default posts the person through
 * POSTCreatePeople with the listener given to setReceiver. The view fields are protected, so a
 * subclass can relabel and prefill them after calling super.onViewCreated.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.people;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.people.CreatePeopleResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.People;
import com.pelvania.tipsoi_smart_attendance.network.people.POSTCreatePeople;

/**
 * Form for a new person's name, description, RFID and display texts, sent through
 * POSTCreatePeople. A form without a name is refused with a field error and nothing is sent.
 */
public class CreatePeopleBottomSheet extends DialogFragment {
    protected TextView title;
    protected EditText name, description, rfid, primaryTxt, secondaryTxt;
    /**
     * Only setReceiver sets this, and nothing restores it when the system recreates the dialog, so
     * submit then passes whatever value it holds.
     */
    private CreatePeopleResponseListener listener;

    public void setReceiver(CreatePeopleResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the dialog is built, for the style and theme to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_people, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        title = view.findViewById(R.id.people_b_s_title);
        name = view.findViewById(R.id.people_b_s_name);
        description = view.findViewById(R.id.people_b_s_description);
        rfid = view.findViewById(R.id.people_b_s_rfid);
        primaryTxt = view.findViewById(R.id.people_b_s_primary_txt);
        secondaryTxt = view.findViewById(R.id.people_b_s_secondary_txt);
        Button submitBtn = view.findViewById(R.id.people_b_s_submit_btn);
        ImageView cancelBtn = view.findViewById(R.id.people_b_s_cancel_btn);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims, so a name of only spaces is refused too; the other fields may
                // stay empty and are sent untrimmed.
                if (name.getText().toString().trim().isEmpty()) {
                    name.setError("Enter a name");
                    return;
                }
                People people = new People();
                // Trimmed again so the stored name has no outer spaces; for example, "  Ann "
                // becomes "Ann".
                people.name = name.getText().toString().trim();
                people.description = description.getText().toString();
                people.rfid = rfid.getText().toString();
                people.primary_display_text = primaryTxt.getText().toString();
                people.secondary_display_text = secondaryTxt.getText().toString();
                // submit is the hook a subclass overrides; the People built here carries no
                // identifier of its own.
                submit(people);
                // The sheet closes right after the request is sent. The outcome reaches only the
                // listener and the request's toast.
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void submit(People people) {
        new POSTCreatePeople(getContext(), listener).requestCreatePeople(people);
    }
}
