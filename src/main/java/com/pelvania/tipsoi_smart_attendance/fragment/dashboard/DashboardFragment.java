/*
 * Shows today's attendance summary and four shortcut tiles. On each resume it sets a date range
 * for today and fetches all people. Once that returns a non-null list, it fetches the logs in that
 * range, collects the distinct person identifiers and counts each person as present or absent for
 * the pie chart. Tiles are ordered by stored click counts, and clicks open other screens or bottom
 * sheets while bumping those counts. Enrollment responses trigger a status request whose result is
 * shown in the fingerprint sheet, or as a toast when no sheet has been opened.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.PieEntry;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.activity.HomeActivity;
import com.pelvania.tipsoi_smart_attendance.adapter.OnTileClickListener;
import com.pelvania.tipsoi_smart_attendance.fragment.chart.PieChartFragment;
import com.pelvania.tipsoi_smart_attendance.fragment.people.CreatePeopleBottomSheet;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.EnrollmentResponse;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.EnrollmentResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.EnrollmentStatusResponse;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.EnrollmentStatusResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.GETEnrollmentStatus;
import com.pelvania.tipsoi_smart_attendance.network.log.GETLogs;
import com.pelvania.tipsoi_smart_attendance.network.log.GetLogResponse;
import com.pelvania.tipsoi_smart_attendance.network.log.GetLogResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.log.Log;
import com.pelvania.tipsoi_smart_attendance.network.people.CreatePeopleResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.GETPeoples;
import com.pelvania.tipsoi_smart_attendance.network.people.GetPeoplesResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.People;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;
import com.pelvania.tipsoi_smart_attendance.util.LogUtil;
import com.pelvania.tipsoi_smart_attendance.util.TimeUtil;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class DashboardFragment extends Fragment implements
        OnTileClickListener,
        CreatePeopleResponseListener,
        EnrollmentResponseListener,
        EnrollmentStatusResponseListener {

    private static final String TAG = "DASHBOARD FRAGMENT";

    /**
     * Points at this fragment, so every tile click is routed to onTileClick.
     */
    private OnTileClickListener onTileClickListener;
    private RecyclerView optionsRecyclerView;

    private List<People> peopleList;
    private List<Log> logList;

    private HashSet<String> attndncHashSet;
    /**
     * Both Calendars are reused and reset on every resume. The fetch callbacks read these same
     * objects rather than copies.
     */
    private Calendar start;
    private Calendar end;


    /**
     * Stays null until the fingerprint tile is first used, and onGetEnrollmentStatus falls back to
     * toasts while it is null.
     */
    private TakeFingerprintBottomSheetFragment takeFingerprintBottomSheetFragment;
    private PieChartFragment pieChartFragment;

    private TextView dateTextView;

    private CardView tile_1, tile_2, tile_3, tile_4;
    private ImageView imageview_tile_1, imageview_tile_2, imageview_tile_3, imageview_tile_4;
    private TextView textview_tile_1, textview_tile_2, textview_tile_3, textview_tile_4;

    /**
     * Public so other code can set it, and passed as it stands to the enrollment status request.
     */
    public String deviceId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logList = new ArrayList<>();
        peopleList = new ArrayList<>();
        // Refilled by processLogs from each fetch, so identifiers from an earlier day drop out.
        attndncHashSet = new HashSet<>();

        start = Calendar.getInstance();
        end = Calendar.getInstance();
        onTileClickListener = this;

        // Creating the chart child here gives pieChartFragment a value before any log callback can
        // reach processPieEntries.
        setPieChartFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        optionsRecyclerView = view.findViewById(R.id.options_recycler_view);
        dateTextView = view.findViewById(R.id.dashboard_date_txt_vw);

        tile_1 = view.findViewById(R.id.tile_1);
        tile_2 = view.findViewById(R.id.tile_2);
        tile_3 = view.findViewById(R.id.tile_3);
        tile_4 = view.findViewById(R.id.tile_4);

        imageview_tile_1 = view.findViewById(R.id.imageview_tile_1);
        imageview_tile_2 = view.findViewById(R.id.imageview_tile_2);
        imageview_tile_3 = view.findViewById(R.id.imageview_tile_3);
        imageview_tile_4 = view.findViewById(R.id.imageview_tile_4);

        textview_tile_1 = view.findViewById(R.id.textview_tile_1);
        textview_tile_2 = view.findViewById(R.id.textview_tile_2);
        textview_tile_3 = view.findViewById(R.id.textview_tile_3);
        textview_tile_4 = view.findViewById(R.id.textview_tile_4);
    }

    @Override
    public void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();

        dateTextView.setText("Date: " + TimeUtil.getDateString(calendar));

        // from today's midnight to 00:15 of the next day
        start.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        // Calendar is lenient by default, so a day of month past the end rolls over: on 31
        // January, day 32 becomes 1 February.
        end.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) + 1,
                0, 15, 0);

        // The logs request is chained inside the people callback, so peopleList is filled before
        // processPieEntries walks it.
        getAllPeoples(start, end);
        // Tiles are rebuilt on every resume, so counts bumped by earlier clicks reorder them when
        // the user comes back.
        setDashboardButtons(getView());
    }

    private void getAllPeoples(Calendar start, Calendar end) {
        // Resetting the list here means a fetch that is still running leaves no stale people
        // behind.
        peopleList = new ArrayList<>();

        GetPeoplesResponseListener listener = new GetPeoplesResponseListener() {
            @Override
            public void onPeopleGet(List<People> response) {
                peopleList = response;

                // A null response stops the chain, so no logs are fetched and the chart keeps
                // whatever it showed before.
                if (peopleList != null) {
                    getAllLogs(start, end);
                }
            }
        };
        GETPeoples getPeoples = new GETPeoples();
        getPeoples.getPeopleData(getContext(), listener);
    }

    private void getAllLogs(Calendar start, Calendar end) {
        GetLogResponseListener listener = new GetLogResponseListener() {
            @Override
            public void onLogGet(GetLogResponse response) {
                // A null response leaves logList and the chart unchanged.
                if (response != null) {
                    logList = response.data;
                    processLogs(logList);
                }
            }
        };
        GETLogs getLogs = new GETLogs(getContext(), listener);
        // Asks for up to 50000 log rows between the two formatted times, passing an extra query
        // fragment that orders and filters by logged_time.
        getLogs.getLogData(TimeUtil.getDateTimeString(start),
                TimeUtil.getDateTimeString(end), 50000,
                "&order_key=logged_time&criteria=logged_time");
    }

    private void setPieChartFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The new chart fragment is kept in the field so later counts can be pushed to it through
        // setData.
        ft.replace(R.id.dashboard_donut_chart_fragment_container,
                pieChartFragment = new PieChartFragment());
        ft.commit();
    }

    private void setDashboardButtons(View view) {

        List<Tile> tileList = new ArrayList<>();

        tileList.add(new Tile(
                "TILE_REPORT",
                "Reports",
                getResources().getDrawable(R.drawable.ic_reports_tile),
                PrefManager.getInstance(getContext()).getTileReportCount(),
                1
        ));

        tileList.add(new Tile(
                "TILE_ADD_PEOPLE",
                "Add People",
                getResources().getDrawable(R.drawable.ic_add_people_tile),
                PrefManager.getInstance(getContext()).getTileAddPeopleCount(),
                2
        ));

        tileList.add(new Tile(
                "TILE_ALLOCATION",
                "Allocate",
                getResources().getDrawable(R.drawable.ic_allocate_tile),
                PrefManager.getInstance(getContext()).getTileAllocationCount(),
                3
        ));

        tileList.add(new Tile(
                "TILE_TAKE_FINGERPRINT",
                "Take Fingerprint",
                getResources().getDrawable(R.drawable.ic_take_fingerprint_tile),
                PrefManager.getInstance(getContext()).getTileTakeFingerprintCount(),
                4
        ));


        // The sort is descending and stable, so ties keep the insertion order. For counts Reports
        // 2, Add People 5, Allocate 0 and Take Fingerprint 5, the order becomes Add People, Take
        // Fingerprint, Reports, Allocate.
        Collections.sort(tileList, new SortByTileCount());

        imageview_tile_1.setImageDrawable(tileList.get(0).drawable);
        imageview_tile_2.setImageDrawable(tileList.get(1).drawable);
        imageview_tile_3.setImageDrawable(tileList.get(2).drawable);
        imageview_tile_4.setImageDrawable(tileList.get(3).drawable);

        textview_tile_1.setText(tileList.get(0).title);
        textview_tile_2.setText(tileList.get(1).title);
        textview_tile_3.setText(tileList.get(2).title);
        textview_tile_4.setText(tileList.get(3).title);

        // Each listener reads tileList as sorted during this call. Tile 1 always opens whatever
        // ranked first at the last resume.
        tile_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTileClickListener.onTileClick(tileList.get(0).id);
            }
        });

        tile_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTileClickListener.onTileClick(tileList.get(1).id);
            }
        });

        tile_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTileClickListener.onTileClick(tileList.get(2).id);
            }
        });

        tile_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTileClickListener.onTileClick(tileList.get(3).id);
            }
        });
    }

    private void processLogs(List<Log> logList) {
        attndncHashSet.clear();
        // The set collapses duplicates, so a person logged three times today counts once.
        for (Log log : logList) {
            if (!attndncHashSet.contains(log.person_identifier))
                attndncHashSet.add(log.person_identifier);
        }

        processPieEntries(attndncHashSet);
    }

    private void processPieEntries(HashSet<String> attndncHashSet) {
        int present = 0;
        int absent = 0;
        int p = 0;
        List<PieEntry> presentAbsentList = new ArrayList<>();
        // A person is present when their identifier appears in today's logs. Log identifiers that
        // match no person are ignored.
        for (People people : peopleList) {
            if (attndncHashSet.contains(people.identifier)) {
                present++;
                LogUtil.debug(TAG, "Status: " + people.name + " : Present");
            }
            else {
                absent++;
                LogUtil.debug(TAG, "Status: " + people.name + " : Absent");
            }
        }
        float per;
        float totalPeople = present + absent;
        // Percentages use one decimal in the default locale: 7 present out of 10 gives "70.0%" and
        // 3 absent gives "30.0%".
        per = present * 100f / totalPeople;
        // A zero count adds no slice, so the chart never draws an empty wedge or a "0.0%" label.
        if (present != 0)
            presentAbsentList.add(new PieEntry(present, String.format("%.1f", per) + "%"));

        per = absent * 100f / totalPeople;
        if (absent != 0)
            presentAbsentList.add(new PieEntry(absent, String.format("%.1f", per) + "%"));

        int color[] = new int[2];


        // p moves only when the present color is used. If nobody is present, the absent color
        // lands in slot 0 to line up with the single absent entry.
        if (present != 0) color[p++] = Color.rgb(76, 175, 80);
        if (absent != 0) color[p] = Color.rgb(244, 67, 54);

        pieChartFragment.setData(presentAbsentList, "", "", color);
    }

    @Override
    public void onTileClick(String tag) {
        LogUtil.debug(TAG, "TASK: " + tag);
        // Reports and Allocate bump their counts here, while Add People and Take Fingerprint bump
        // theirs inside the show methods. An unknown tag does nothing.
        switch (tag) {
            case "TILE_ADD_PEOPLE":
                showCreatePeopleBottomSheet();
                break;
            case "TILE_REPORT":
                PrefManager.getInstance(getContext()).addTileReportCount();
                ((HomeActivity) getActivity()).showAttendanceFragment();
                break;
            case "TILE_ALLOCATION":
                PrefManager.getInstance(getContext()).addTileAllocationCount();
                ((HomeActivity) getActivity()).showAllocationFragment();
                break;
            case "TILE_TAKE_FINGERPRINT":
                showTakeFingerprintBottomSheet();
                break;
        }
    }

    public void showCreatePeopleBottomSheet() {
        PrefManager.getInstance(getContext()).addTileAddPeopleCount();
        CreatePeopleBottomSheet fragment = new CreatePeopleBottomSheet();
        fragment.setReceiver(this);
        // Using the child fragment manager ties the sheet's lifecycle to this fragment.
        fragment.show(getChildFragmentManager(), "Create People");
    }

    public void showTakeFingerprintBottomSheet() {
        PrefManager.getInstance(getContext()).addTileTakeFingerprintCount();
        // A new sheet replaces the field each time, so status messages go to the most recently
        // opened sheet.
        takeFingerprintBottomSheetFragment = new TakeFingerprintBottomSheetFragment();
        takeFingerprintBottomSheetFragment.setReceiver(this, this);
        takeFingerprintBottomSheetFragment.show(getChildFragmentManager(), "Take Fingerprint");
    }

    @Override
    public void onCreatePeople(People people) {

    }

    private void checkEnrollStatusReq() {
        // This fragment is the listener, so the result arrives in onGetEnrollmentStatus.
        new GETEnrollmentStatus().requestEnrollmentStatus(getContext(), deviceId,this);
    }

    @Override
    public void onEnrollmentResponseReceived(EnrollmentResponse response) {
        // Every enrollment response, whatever it holds, triggers a status check.
        checkEnrollStatusReq();
    }

    @Override
    public void onGetEnrollmentStatus(EnrollmentStatusResponse response) {
        // Each of the three outcomes (no response, running, not running) goes to the sheet when
        // one exists and otherwise to a toast.
        if (response == null) {
            if (takeFingerprintBottomSheetFragment == null) {
                ToastUtil.showErrorToast(getContext(), "No Response");
            }
            else {
                takeFingerprintBottomSheetFragment.setInfo(Html.fromHtml(getString(R.string.no_response)));
            }

        }
        else {
            if (response.running) {
                if (takeFingerprintBottomSheetFragment == null) {
                    // response.to is shown as received, with no formatting.
                    ToastUtil.showSuccessToast(getContext(), "Up to " + response.to);
                }
                else {
                    takeFingerprintBottomSheetFragment.setInfo(Html.fromHtml(getString(R.string.up_to_time, response.to)));
                }

            } else {
                if (takeFingerprintBottomSheetFragment == null) {
                    ToastUtil.showErrorToast(getContext(), "Not Running");
                } else {
                    takeFingerprintBottomSheetFragment.setInfo(Html.fromHtml(getString(R.string.not_running)));
                }
            }
        }
    }


}
