/*
 * Shows each person's first and last attendance log for one day, with the time between them, and
 * lets the user pick another day or filter by name. On resume it fetches all people, builds a
 * fresh Attendance for each identifier in attendanceHashMap, sets start and end around today and
 * fetches the logs for that window. The date picker does the same for a chosen day. processLogs
 * fills each known person's start time from their first log, and their end time and total_hours
 * from each later log, then lists people in fetch order. start and end are shared fields read by
 * the picker, the log fetch and the day filter.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.attendance;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.adapter.AttendanceListAdapter;
import com.pelvania.tipsoi_smart_attendance.network.log.GETLogs;
import com.pelvania.tipsoi_smart_attendance.network.log.GetLogResponse;
import com.pelvania.tipsoi_smart_attendance.network.log.GetLogResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.log.Log;
import com.pelvania.tipsoi_smart_attendance.network.people.GETPeoples;
import com.pelvania.tipsoi_smart_attendance.network.people.GetPeoplesResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.People;
import com.pelvania.tipsoi_smart_attendance.util.LogUtil;
import com.pelvania.tipsoi_smart_attendance.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AttendanceFragment extends Fragment implements SearchView.OnQueryTextListener {

    private static final String TAG = "ATTENDANCE FRAGMENT";

    //RecyclerView Declaration
    private List<People> peopleList;
    /**
     * One row per fetched person, built by processLogs; search filters this list.
     */
    private List<Attendance> attendanceList;
    private List<Attendance> searchedAttendanceList;
    /**
     * Logs from the last successful fetch.
     */
    private List<Log> logList;


    //RecyclerView Declaration
    private AttendanceListAdapter attendanceListAdapter;
    private RecyclerView peopleAttListRecyclerView;

    //TextView
    private TextView listEmptyTextView;

    //FAB
    FloatingActionButton searchAttLogFab;
    private TextView dateTextView;

    //HashMap
    private HashMap<String, Attendance> attendanceHashMap;

    /**
     * The fetch window: start is midnight of the shown day and end is 00:15 on the next day;
     * processLogs also compares each log's day against start.
     */
    private Calendar start,end;


    /**
     * The lists start empty, so a search before the first load shows the no-data text instead of
     * failing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        peopleList = new ArrayList<>();
        attendanceList = new ArrayList<>();
        searchedAttendanceList = new ArrayList<>();
        attendanceHashMap = new HashMap<>();

        start = Calendar.getInstance();
        end = Calendar.getInstance();

        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_attendance, parent, false);
    }

    /**
     * The FAB opens the date picker, which reloads for the chosen day.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){

        peopleAttListRecyclerView = view.findViewById(R.id.attendance_recyclerview);
        listEmptyTextView = view.findViewById(R.id.list_empty_text_view);
        dateTextView = view.findViewById(R.id.date_txt_vw);
        searchAttLogFab = view.findViewById(R.id.search_att_log_fab);
        searchAttLogFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate();
            }
        });
    }

    /**
     * Each resume reloads today and replaces any day picked earlier.
     */
    @Override
    public void onResume(){
        super.onResume();
        getAllPeoples();

    }

    /**
     * Loads today. The map is replaced before the fetch so times from a previous load never carry
     * into this one.
     */
    private void getAllPeoples(){
        // Listener for List People
        attendanceHashMap = new HashMap<>();
        GetPeoplesResponseListener getPeoplesResponseListener = new GetPeoplesResponseListener() {
            @Override
            public void onPeopleGet(List<People> people) {
                peopleList = people;
                if (peopleList == null) {
                    // A failed fetch shows the no-data text.
                    showList(null);
                    return;
                }

                for(People p: peopleList){
                    Attendance at = new Attendance();

                    at.identifier = p.identifier;
                    at.name = p.name;
                    at.photo_url = p.photo_url;
                    at.description = p.description;

                    // Every person starts with "---" times and a total of 0; a duplicate
                    // identifier keeps only the last Attendance, and both rows then share it.
                    attendanceHashMap.put(p.identifier,at);
                }



                // Example: on 31 March, day + 1 is 32, which the lenient Calendar rolls over to 1
                // April, giving a window from 31 March 00:00:00 to 1 April 00:15:00.
                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);

                start.set(year, month, day, 0, 0, 0);
                end.set(year, month, day + 1, 0, 15, 0);

                // Logs are fetched only once the map exists, because processLogs looks people up
                // in it.
                getAllLogs(start,end);

            }
        };
        // Call GetPeople from API class
        new GETPeoples().getPeopleData(getContext(), getPeoplesResponseListener);

    }
    /**
     * Used for a picked date.
     */
    private void getAllPeoples(Calendar start, Calendar end){
        // Listener for List People
        attendanceHashMap = new HashMap<>();
        // Same as the load for today, but it keeps the window the picker has already set; the
        // start and end passed in are the same objects as the fields.
        GetPeoplesResponseListener getPeoplesResponseListener = new GetPeoplesResponseListener() {
            @Override
            public void onPeopleGet(List<People> people) {
                peopleList = people;
                if (peopleList == null) {
                    // A failed fetch shows the no-data text.
                    showList(null);
                    return;
                }

                for(People p: peopleList){

                    Attendance at = new Attendance();

                    at.identifier = p.identifier;
                    at.name = p.name;
                    at.photo_url = p.photo_url;
                    at.description = p.description;
                    attendanceHashMap.put(p.identifier,at);
                }

                getAllLogs(start,end);

            }
        };
        // Call GetPeople from API class
        new GETPeoples().getPeopleData(getContext(), getPeoplesResponseListener);

    }

    /**
     * Shows the window's start date, then requests the logs between start and end. The extra query
     * text names logged_time as the order key and criteria, and processLogs relies on that order
     * to treat a person's first log as their start.
     */
    private void getAllLogs(final Calendar start, final Calendar end){

        dateTextView.setText("Date : " + TimeUtil.getDateString(start));

        GetLogResponseListener getLogResponseListener = new GetLogResponseListener() {
            @Override
            public void onLogGet(GetLogResponse getLogResponse) {

                // A null response shows no data; the map keeps its fresh entries with empty times,
                // but no rows are built.
                if(getLogResponse != null){
                    logList =  getLogResponse.data;
                    processLogs(logList);
                }else{
                    showList(null);
                }


            }
        };
        new GETLogs(getContext(), getLogResponseListener).getLogData(
                TimeUtil.getDateTimeString(start),
                TimeUtil.getDateTimeString(end),
                5000,
                "&order_key=logged_time&criteria=logged_time");

    }

    /**
     * The first matching log for a person becomes start_time, and each later one overwrites
     * end_time and recomputes total_hours. Example: logs at 09:00, 13:00 and 17:30 give start
     * 09:00, end 17:30 and total_hours from that pair. A person with a single log keeps end "---"
     * and a total of 0.
     */
    private void processLogs(List<Log> list){

        attendanceList =  new ArrayList<>();

        for(Log l : list){
            LogUtil.debug(TAG,"LOGGED TIME: "+l.logged_time );

            // Drops logs whose day of month differs from start's, such as those between 00:00 and
            // 00:15 on the next day that the window lets through.
            if(TimeUtil.getDateTime(l.logged_time).get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH)){

                // Logs for identifiers that are not in the fetched people list are ignored.
                if(attendanceHashMap.containsKey(l.person_identifier)){
                    if(attendanceHashMap.get(l.person_identifier).start_time.equals("---")){
                        attendanceHashMap.get(l.person_identifier).start_time = l.logged_time;
                        LogUtil.debug(TAG, "START TIME: " + attendanceHashMap.get(l.person_identifier).start_time);
                    }else{
                        attendanceHashMap.get(l.person_identifier).end_time = l.logged_time;

                        attendanceHashMap.get(l.person_identifier).total_hours = TimeUtil.calculateHourDiffInMilis(
                                attendanceHashMap.get(l.person_identifier).start_time,
                                attendanceHashMap.get(l.person_identifier).end_time
                        );

                        LogUtil.debug(TAG, "END TIME: " + attendanceHashMap.get(l.person_identifier).end_time);
                    }

                }


            }
        }

        // Rows follow the order of the people fetch, and every person appears, including those
        // with no logs.
        for(People p: peopleList){
            attendanceList.add(attendanceHashMap.get(p.identifier));

        }

        showList(attendanceList);
    }
    /**
     * Both null and empty lists show the no-data text; each call builds a new adapter and a new
     * layout manager.
     */
    private void showList(List<Attendance > attendanceList){
        if(attendanceList == null || attendanceList.size() == 0){
            listEmptyTextView.setVisibility(View.VISIBLE);
            listEmptyTextView.setText(getString(R.string.no_data));
            peopleAttListRecyclerView.setVisibility(View.GONE);
        }else{
            listEmptyTextView.setVisibility(View.GONE);
            peopleAttListRecyclerView.setVisibility(View.VISIBLE);

            attendanceListAdapter = new AttendanceListAdapter(
                getContext(),
                    attendanceList
            );

            peopleAttListRecyclerView.setAdapter(attendanceListAdapter);
            peopleAttListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }

    }
    /**
     * Search-only variant that swaps the adapter and keeps the layout manager set by showList; the
     * list must be non-null.
     */
    private void updateList(List<Attendance  > attendanceList){
        if(attendanceList.size() == 0){
            listEmptyTextView.setVisibility(View.VISIBLE);
            listEmptyTextView.setText(getString(R.string.no_data));
            peopleAttListRecyclerView.setVisibility(View.GONE);
        }else{
            listEmptyTextView.setVisibility(View.GONE);
            peopleAttListRecyclerView.setVisibility(View.VISIBLE);

            attendanceListAdapter = new AttendanceListAdapter(
                    getContext(),
                    attendanceList
            );

            peopleAttListRecyclerView.setAdapter(attendanceListAdapter);
        }

    }
    /**
     * Opens a date picker preset to today. Picking a day sets start to that day's midnight and end
     * to 00:15 on the next day, then reloads people and logs for that window.
     */
    private  void getDate(){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        c.set(1, 2, 5, 0, 0);

        DatePickerDialog dialog = new DatePickerDialog(
                getContext(),
                new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {

                start.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                end.set(year, monthOfYear, dayOfMonth + 1, 0, 15, 0);

                getAllPeoples(start, end);
            }
        }, year, month, day);

        dialog.setTitle("Date");

        dialog.show();
    }

    /**
     * The menu is cleared before inflating because this runs each time the menu is prepared; the
     * search view is then wired to this fragment.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
        getActivity().getMenuInflater().inflate(R.menu.home, menu);

        MenuItem searchItem= menu.findItem(R.id.action_search);
        SearchView searchView= (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case-insensitive match on name or description over the rows from the last processLogs; an
     * empty query keeps every row. Name and description must be non-null.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchedAttendanceList = new ArrayList<>();

        for(Attendance at : attendanceList){
            if(at.name.toLowerCase().contains(query.toLowerCase()) ||
                    at.description.toLowerCase().contains(query.toLowerCase())){
                searchedAttendanceList.add(at);
            }
        }



        updateList(searchedAttendanceList);

        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    /**
     * Same filter as onQueryTextSubmit, applied on every edit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        searchedAttendanceList = new ArrayList<>();

        for(Attendance at : attendanceList){
            if(at.name.toLowerCase().contains(newText.toLowerCase()) ||
                    at.description.toLowerCase().contains(newText.toLowerCase())){
                searchedAttendanceList.add(at);
            }
        }

        updateList(searchedAttendanceList);

        return false;
    }
}
