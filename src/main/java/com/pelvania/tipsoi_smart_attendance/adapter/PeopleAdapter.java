/*
 * Shows a list of People in a spinner, labelling each row with the person's name. The superclass
 * holds the same list and supplies the count, while the view methods read the adapter's own
 * tempPeopleList reference, so both must refer to the same list for positions to match.
 */
package com.pelvania.tipsoi_smart_attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvania.tipsoi_smart_attendance.network.people.People;

import java.util.List;

public class PeopleAdapter extends ArrayAdapter {

    Context context;
    List<People> tempPeopleList;

    public PeopleAdapter(Context context, int resourceId, List<People> tempPeopleList) {
        super(context, resourceId, tempPeopleList);
        this.context = context;
        this.tempPeopleList = tempPeopleList;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row from the platform spinner layout and writes the name into
        // its text1 view; the dropdown method below does the same with the dropdown layout.
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
        TextView name = view.findViewById(android.R.id.text1);
        name.setText(tempPeopleList.get(position).name);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        TextView name = view.findViewById(android.R.id.text1);
        name.setText(tempPeopleList.get(position).name);
        return view;
    }
}
