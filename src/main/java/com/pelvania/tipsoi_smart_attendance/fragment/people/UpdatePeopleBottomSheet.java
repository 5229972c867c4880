package com.pelvania.tipsoi_smart_attendance.fragment.people;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvania.tipsoi_smart_attendance.network.people.People;
import com.pelvania.tipsoi_smart_attendance.network.people.POSTUpdatePeople;
import com.pelvania.tipsoi_smart_attendance.network.people.UpdatePeopleResponseListener;

/**
 * The person form filled with an existing person's fields; saving sends them through
 * POSTUpdatePeople for that person's identifier.
 */
public class UpdatePeopleBottomSheet extends CreatePeopleBottomSheet {
    private People people;
    private UpdatePeopleResponseListener listener;

    /**
     * Must be called before the sheet is shown, since onViewCreated reads this person to prefill
     * the form. It is kept in the arguments too, so a sheet the system recreates still has it.
     */
    public void setPeople(People people) {
        this.people = people;
        Bundle arguments = new Bundle();
        arguments.putSerializable("PEOPLE", people);
        setArguments(arguments);
    }

    public void setReceiver(UpdatePeopleResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet gets no setter calls; its result goes to the hosting activity.
        people = (People) getArguments().getSerializable("PEOPLE");
        if (listener == null) listener = (UpdatePeopleResponseListener) getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("Update People");
        name.setText(people.name);
        description.setText(people.description);
        rfid.setText(people.rfid);
        primaryTxt.setText(people.primary_display_text);
        secondaryTxt.setText(people.secondary_display_text);
    }

    @Override
    protected void submit(People edited) {
        edited.identifier = people.identifier;
        new POSTUpdatePeople(getContext(), listener).requestUpdatePeople(edited);
    }
}
