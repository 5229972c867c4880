/*
 * Each onResume fetches the people through GETPeoples and keeps the reply in peopleList, the
 * unfiltered source for every later search. showList builds a fresh adapter for whatever list it
 * is handed, full or filtered, and sets this fragment as the adapter's item click listener. The
 * search view in the options menu calls onQueryTextChange, which filters peopleList into a new
 * list and leaves peopleList itself unchanged.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.people;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.activity.PeopleActivity;
import com.pelvania.tipsoi_smart_attendance.adapter.PeopleListAdapter;
import com.pelvania.tipsoi_smart_attendance.network.people.GETPeoples;
import com.pelvania.tipsoi_smart_attendance.network.people.GetPeoplesResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.People;
import com.pelvania.tipsoi_smart_attendance.util.ListItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists all people, filters them by search text and opens PeopleActivity for a tapped person.
 */
public class PeopleFragment extends Fragment implements ListItemClickListener, SearchView.OnQueryTextListener {
    private RecyclerView peopleListRecyclerView;
    private TextView listEmptyTextView;
    /**
     * Holds the last full reply, or null before the first reply or after a failure; searches read
     * it and never replace it.
     */
    private List<People> peopleList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment takes part in the options menu and onPrepareOptionsMenu runs,
        // which adds the search action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        peopleListRecyclerView = view.findViewById(R.id.people_list_recycler_view);
        listEmptyTextView = view.findViewById(R.id.list_empty_text_view);
        // Only the layout manager is set here; the adapter arrives with the first showList call.
        peopleListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    /**
     * Fetching in onResume reloads the list each time the fragment returns to the foreground, such
     * as after PeopleActivity closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        new GETPeoples().getPeopleData(getContext(), new GetPeoplesResponseListener() {
            @Override
            public void onPeopleGet(List<People> peoples) {
                // A failed fetch stores null here too, so later searches return without filtering.
                peopleList = peoples;
                showList(peopleList);
            }
        });
    }

    /**
     * A null list shows the no-data message. An empty list shows an empty RecyclerView instead.
     */
    private void showList(List<People> peoples) {
        if (peoples == null) {
            listEmptyTextView.setVisibility(View.VISIBLE);
            listEmptyTextView.setText(getString(R.string.no_data));
            peopleListRecyclerView.setVisibility(View.GONE);
        } else {
            listEmptyTextView.setVisibility(View.GONE);
            peopleListRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter is made on every call instead of updating the old one, so the click
            // listener has to be set on each new adapter.
            PeopleListAdapter peopleListAdapter = new PeopleListAdapter(getContext(), peoples);
            peopleListAdapter.listItemClickListener = this;
            peopleListRecyclerView.setAdapter(peopleListAdapter);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated prepare calls from stacking duplicate menu items.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
        getActivity().getMenuInflater().inflate(R.menu.home, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The action view of the search item must be the androidx SearchView for this cast to
        // hold.
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(this);
    }

    /**
     * The clicked object must be a People. It travels to PeopleActivity as the "PEOPLE" extra.
     */
    @Override
    public void onClick(Object object) {
        Intent intent = new Intent(getContext(), PeopleActivity.class);
        intent.putExtra("PEOPLE", (People) object);
        startActivity(intent);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting runs the same filter as typing, so pressing search after typing changes
        // nothing further.
        return onQueryTextChange(query);
    }

    /**
     * Case-insensitive substring match on name or description; an empty query matches everyone.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // With no data there is nothing to filter, so whatever is on screen stays as it is.
        if (peopleList == null) return false;
        List<People> searchedPeople = new ArrayList<>();
        for (People people : peopleList) {
            // Example: the query "an" matches the name "Ann" or the description "Manager"; a
            // person who matches both is added only once, because || stops at the first true.
            if (people.name.toLowerCase().contains(newText.toLowerCase()) ||
                    people.description.toLowerCase().contains(newText.toLowerCase())) {
                searchedPeople.add(people);
            }
        }
        showList(searchedPeople);
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }
}
