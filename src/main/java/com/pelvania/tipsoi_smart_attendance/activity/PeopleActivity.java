/*
 * Shows one person's details, fingerprints and device allocations, and drives fingerprint
 * enrollment on a device picked from a spinner. onCreate binds the views, reads the person from
 * the launching intent, then starts three fetches: all devices, the person's fingerprints and the
 * person's allocations. Their callbacks fill the spinner and two horizontal lists, and together
 * they stop the pull-to-refresh spinner through a shared counter. Each list adapter calls back
 * here to delete or revoke, which opens a dialog holding one of the shared posters; when a poster
 * reports back, only the affected list is fetched again. The people field and the selected
 * deviceId are the state that the request methods read.
 */
package com.pelvania.tipsoi_smart_attendance.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.adapter.ItemDeleteListener;
import com.pelvania.tipsoi_smart_attendance.adapter.PeopleDeviceListAdapter;
import com.pelvania.tipsoi_smart_attendance.adapter.PeopleFingerprintListAdapter;
import com.pelvania.tipsoi_smart_attendance.custom.SearchableSpinner;
import com.pelvania.tipsoi_smart_attendance.fragment.allocation.RevokeListener;
import com.pelvania.tipsoi_smart_attendance.fragment.people.DeleteFingerprintDialog;
import com.pelvania.tipsoi_smart_attendance.fragment.people.RevokeAllocationDialog;
import com.pelvania.tipsoi_smart_attendance.fragment.people.UpdatePeopleBottomSheet;
import com.pelvania.tipsoi_smart_attendance.network.allocation.AllocationResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.allocation.AllocationStatus;
import com.pelvania.tipsoi_smart_attendance.network.allocation.POSTAllocation;
import com.pelvania.tipsoi_smart_attendance.network.device.Device;
import com.pelvania.tipsoi_smart_attendance.network.device.GETDevices;
import com.pelvania.tipsoi_smart_attendance.network.device.GetDevicesResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.EnrollmentResponse;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.EnrollmentResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.EnrollmentStatusResponse;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.EnrollmentStatusResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.GETEnrollmentStatus;
import com.pelvania.tipsoi_smart_attendance.network.enrollment.POSTEnrollment;
import com.pelvania.tipsoi_smart_attendance.network.people.People;
import com.pelvania.tipsoi_smart_attendance.network.people.UpdatePeopleResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.peopledevice.GETPeopleDevice;
import com.pelvania.tipsoi_smart_attendance.network.people.peopledevice.GetPeopleDeviceListener;
import com.pelvania.tipsoi_smart_attendance.network.people.peopledevice.PeopleDevice;
import com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint.DeleteFingerprintResponse;
import com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint.DeleteFingerprintResponseListener;
import com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint.GETPeopleFingerprint;
import com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint.GetPeopleFingerprintListener;
import com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint.POSTDeleteFingerprint;
import com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint.PeopleFingerprint;
import com.pelvania.tipsoi_smart_attendance.preference.PrefManager;
import com.pelvania.tipsoi_smart_attendance.util.AppConstants;
import com.pelvania.tipsoi_smart_attendance.util.LogUtil;
import com.pelvania.tipsoi_smart_attendance.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements seven listener interfaces so that network helpers, dialogs, the edit sheet and both
 * list adapters can all report back into this one activity.
 */
public class PeopleActivity extends AppCompatActivity implements UpdatePeopleResponseListener, EnrollmentResponseListener, EnrollmentStatusResponseListener,
        ItemDeleteListener, RevokeListener, AllocationResponseListener, DeleteFingerprintResponseListener {
    /**
     * Log tag, used by the spinner selection handler when it logs the chosen identifier.
     */
    private static final String TAG = "PEOPLE ACTIVITY";

    // Enrollment Variable
    private POSTEnrollment postEnrollment;

    /**
     * Set to this activity in onCreate; checkEnrollStatusReq passes it to every status request, so
     * replies land in onGetEnrollmentStatus.
     */
    private EnrollmentStatusResponseListener enrollmentStatusResponseListener;

    // Allocation variable
    private POSTAllocation postAllocation;

    /**
     * Built once in onCreate and handed to every DeleteFingerprintDialog opened from onDelete.
     */
    private POSTDeleteFingerprint postDeleteFingerprint;


    /**
     * The person on screen, read from the intent extra PEOPLE and replaced by onUpdatePeople. Its
     * identifier keys the fingerprint, allocation and enrollment requests, so it must be set
     * before any of them runs.
     */
    private  People people;


    private ImageView personImage;
    private TextView name;
    private TextView id;
    private TextView rfid;
    private TextView primaryTxt;
    private TextView secondaryTxt;
    private TextView description;

    /**
     * Tapping one of these four title cards opens its matching panel below and closes the other
     * three; see setButtonListeners.
     */
    private CardView personInfoTitle;
    private CardView personFingerprintTitle;
    private CardView personAllocationTitle;
    private CardView personEnrollmentTitle;

    private CardView personInfoCardView;
    private CardView personFingerprintCardView;
    private CardView personAllocationCardView;
    private CardView personEnrollmentCardView;

    /**
     * Arrow icons on the four titles: a right arrow marks the open section, down arrows mark the
     * closed ones.
     */
    private ImageView personInfoVisibilityIcon;
    private ImageView fingerprintsVisibilityIcon;
    private ImageView enrollmentVisibilityIcon;
    private ImageView personOnDeviceVisibilityIcon;

    /**
     * Visible only while the enrollment panel is open; the other three title handlers hide it.
     */
    private Button checkStatus;

    /**
     * Set to this activity in onCreate; the edit button's click handler gives it to
     * UpdatePeopleBottomSheet as its receiver, and onUpdatePeople handles the result.
     */
    private UpdatePeopleResponseListener updatePeopleResponseListener;

    /**
     * Filled with device identifiers by setupDeviceSpinner; its selection sets deviceId.
     */
    private SearchableSpinner selectDeviceSpinner;


    /**
     * Send the start or stop enrollment action for the selected device and the current person.
     */
    private Button startBtn, stopBtn;

    /**
     * Written by onGetEnrollmentStatus and by the spinner handler when no device is chosen.
     */
    private TextView enrollStatusTxtVw;

    /**
     * Both lists scroll horizontally and are swapped for an empty-list message when a fetch
     * returns nothing.
     */
    private RecyclerView devicesOfPersonRecyclerView;
    private RecyclerView fingerprintsOfPersonRecyclerView;

    /**
     * Identifier of the device picked in the spinner. It holds "Select Device" until the spinner
     * reports its first selection.
     */
    private String deviceId = "Select Device";

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Counts the fetches of the current load that have finished. Each of the three callbacks
     * (devices, fingerprints, allocations) adds one, and whichever brings it to 3 stops the swipe
     * spinner, in any arrival order. Example: refresh sets it to 0, and the three replies take it
     * to 1, 2 and 3, so the third reply stops the spinner. A later reload of one list alone takes
     * it to 4, which only calls setRefreshing(false) again.
     */
    private int refreshCheck = 0;

    /**
     * Order matters here. Views are found before setButtonListeners attaches handlers to them.
     * setProfileImageLayout inflates the action bar view that getIntents then fills. getIntents
     * sets people before the fingerprint and allocation fetches read its identifier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_background));
        setContentView(R.layout.activity_people);

        // The three posters are created once and reused for every enrollment, revocation and
        // deletion made on this screen.
        postEnrollment = new POSTEnrollment(this, this);
        postAllocation = new POSTAllocation( this, this );
        postDeleteFingerprint = new POSTDeleteFingerprint(this, this);

        personImage = findViewById(R.id.person_image);
        name = findViewById(R.id.people_name);
        id = findViewById(R.id.people_identifier);
        rfid = findViewById(R.id.people_rfid);
        primaryTxt = findViewById(R.id.people_primary_txt);
        secondaryTxt = findViewById(R.id.people_secondary_txt);
        description = findViewById(R.id.people_description);

        selectDeviceSpinner = findViewById(R.id.person_enrollment_select_device_spinner);
        enrollStatusTxtVw = findViewById(R.id.person_enrollment_status_txt_vw);

        startBtn = findViewById(R.id.enrollment_start_btn);
        stopBtn = findViewById(R.id.enrollment_stop_btn);
        checkStatus = findViewById(R.id.check_enroll_status_btn);

        // The card views for titles
        personInfoTitle = findViewById(R.id.person_info_titile);
        personFingerprintTitle = findViewById(R.id.fingerprint_title_cardview);
        personAllocationTitle = findViewById(R.id.devices_person_title_cardview);
        personEnrollmentTitle = findViewById(R.id.person_enrollment_title);


        // Card Views for views
        personInfoCardView = findViewById(R.id.person_info_panel_cardview);
        personFingerprintCardView = findViewById(R.id.fingerprint_list_cardview);
        personAllocationCardView = findViewById(R.id.devices_person_list_cardview);
        personEnrollmentCardView = findViewById(R.id.person_enrollment_panel_cardview);



        personInfoVisibilityIcon = findViewById(R.id.person_info_visibility_icon);
        fingerprintsVisibilityIcon = findViewById(R.id.person_fingerprints_visibility_icon);
        enrollmentVisibilityIcon = findViewById(R.id.person_enrollment_visibility_icon);
        personOnDeviceVisibilityIcon = findViewById(R.id.person_on_device_visibility_icon);

        setButtonListeners();

        // Store references to this activity so that the anonymous click handler and the status
        // requests can pass them on as listeners.
        updatePeopleResponseListener = this;
        enrollmentStatusResponseListener = this;

        FloatingActionButton floatingActionButton = findViewById(R.id.edit_person_fab);
        // Opens the edit sheet with the current people field, so after an earlier update it starts
        // from the updated person.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePeopleBottomSheet updatePeopleBottomSheet = new UpdatePeopleBottomSheet();
                updatePeopleBottomSheet.setPeople(people);
                updatePeopleBottomSheet.setReceiver(updatePeopleResponseListener);
                updatePeopleBottomSheet.show(getSupportFragmentManager(), "Update People");
            }
        });


        swipeRefreshLayout = findViewById(R.id.peopleDetailsSwipeLayout);

        // Pull-to-refresh reloads all three lists through refresh.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright), getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light), getResources().getColor(android.R.color.holo_red_light));


        devicesOfPersonRecyclerView = findViewById(R.id.devices_of_person_recyclerview);
        fingerprintsOfPersonRecyclerView = findViewById(R.id.person_fingerprint_recyclerview);

        // Must run before getIntents, because showProfileImageName fills the layout inflated here.
        setProfileImageLayout();

        getIntents();
        getAllDevices();
        getAllPeopleFingerprints();
        getAllPeopleDevices();
    }


    /**
     * Custom action bar view holding the photo and the name; it is inflated once and refilled by
     * showProfileImageName after each update.
     */
    private View profileImageLayout;

    /**
     * Turns on the Up arrow and a custom view in place of the title. The layout is inflated
     * without a parent, and it appears only when showProfileImageName sets it as the custom view.
     */
    private void setProfileImageLayout() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        profileImageLayout = inflater.inflate(R.layout.actionbar_profile, null);
    }

    /**
     * Loads photo_url into the action bar image, cropped to a circle, with the default picture as
     * the placeholder while it loads, and sets the name text. It runs again after every update, so
     * the bar always shows the current person.
     */
    private void showProfileImageName(People people) {
        ActionBar actionBar = getSupportActionBar();
        ImageView profileImageView = profileImageLayout.findViewById(R.id.profile_image);
        TextView nameTextVw = profileImageLayout.findViewById(R.id.name);

        Glide.with(this)
                .load(people.photo_url)
                                .apply(new RequestOptions()
                                .placeholder(R.drawable.default_profile_picture)
                                .circleCrop())
                                .into(profileImageView);

        nameTextVw.setText(people.name);
        actionBar.setCustomView(profileImageLayout);
    }

    /**
     * The four title handlers follow one pattern: show one panel, hide the other three, set the
     * hidden ones to alpha 0, then fade the shown one in over 300 ms. A hidden panel is left at 0,
     * so when it is opened later it fades in from transparent.
     */
    private void setButtonListeners() {
        personInfoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personInfoCardView.setVisibility(View.VISIBLE);
                personFingerprintCardView.setVisibility(View.GONE);
                personAllocationCardView.setVisibility(View.GONE);
                personEnrollmentCardView.setVisibility(View.GONE);

                personFingerprintCardView.setAlpha(0);
                personAllocationCardView.setAlpha(0);
                personEnrollmentCardView.setAlpha(0);
                personInfoCardView.animate().alpha(1f).setDuration(300);

                // The status button belongs to the enrollment panel only, so every other section
                // hides it.
                checkStatus.setVisibility(View.GONE);

                personInfoVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right));
                fingerprintsVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                enrollmentVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                personOnDeviceVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));

            }
        });

        personFingerprintTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personFingerprintCardView.setVisibility(View.VISIBLE);
                personInfoCardView.setVisibility(View.GONE);
                personAllocationCardView.setVisibility(View.GONE);
                personEnrollmentCardView.setVisibility(View.GONE);

                personInfoCardView.setAlpha(0);
                personAllocationCardView.setAlpha(0);
                personEnrollmentCardView.setAlpha(0);
                personFingerprintCardView.animate().alpha(1f).setDuration(300);

                checkStatus.setVisibility(View.GONE);

                personInfoVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                fingerprintsVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right));
                enrollmentVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                personOnDeviceVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
            }
        });

        personEnrollmentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personEnrollmentCardView.setVisibility(View.VISIBLE);
                personInfoCardView.setVisibility(View.GONE);
                personAllocationCardView.setVisibility(View.GONE);
                personFingerprintCardView.setVisibility(View.GONE);

                personInfoCardView.setAlpha(0);
                personAllocationCardView.setAlpha(0);
                personFingerprintCardView.setAlpha(0);
                personEnrollmentCardView.animate().alpha(1f).setDuration(300);

                // The enrollment panel is the only one that shows the status button.
                checkStatus.setVisibility(View.VISIBLE);


                personInfoVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                fingerprintsVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                enrollmentVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right));
                personOnDeviceVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
            }
        });

        personAllocationTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personAllocationCardView.setVisibility(View.VISIBLE);
                personInfoCardView.setVisibility(View.GONE);
                personEnrollmentCardView.setVisibility(View.GONE);
                personFingerprintCardView.setVisibility(View.GONE);

                personInfoCardView.setAlpha(0);
                personEnrollmentCardView.setAlpha(0);
                personFingerprintCardView.setAlpha(0);
                personAllocationCardView.animate().alpha(1f).setDuration(300);

                checkStatus.setVisibility(View.GONE);


                personInfoVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                fingerprintsVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                enrollmentVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                personOnDeviceVisibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right));
            }
        });


        // Start is blocked until a device has been selected. The PrefManager counter is bumped
        // only on start, never on stop, and only after the guard passes.
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( !deviceId.equals( "Select Device" ) ) {
                    PrefManager.getInstance(PeopleActivity.this).addTileTakeFingerprintCount();
                    postEnrollment.requestEnrollment( deviceId, people.identifier, AppConstants.ACTION_START_ENROLLMENT );
                } else {
                    ToastUtil.showErrorToast( PeopleActivity.this, "Please Select A Device" );
                }
            }
        });

        // Same guard as start. A reply to either action is followed by a status check through
        // onEnrollmentResponseReceived.
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( !deviceId.equals( "Select Device" ) ) {
                    postEnrollment.requestEnrollment( deviceId, people.identifier, AppConstants.ACTION_STOP_ENROLLMENT );
                } else {
                    ToastUtil.showErrorToast( PeopleActivity.this, "Please Select A Device" );
                }
            }
        });


        // Manual status check for the device currently selected in the spinner.
        checkStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEnrollStatusReq();
            }
        });

    }

    /**
     * Reads the person passed under the key PEOPLE as a Serializable. The extra must be present:
     * with null, setPeopleInfo reads photo_url from it and throws.
     */
    private void getIntents() {
        people = (People) getIntent().getSerializableExtra("PEOPLE");
        setPeopleInfo(people);

        // Show profile pic and name on the actionbar after getting the people info
        showProfileImageName(people);
    }

    /**
     * Copies the person's fields into the info panel and loads the photo as a circle, with the
     * default picture as the placeholder.
     */
    private void setPeopleInfo(People people) {
        Glide.with(this)
                .load(people.photo_url)
                                .apply(new RequestOptions()
                                .placeholder(R.drawable.default_profile_picture)
                                .centerCrop()
                                .circleCrop())
                                .into(personImage);

        name.setText(people.name);
        id.setText(people.identifier);
        rfid.setText(people.rfid);
        primaryTxt.setText(people.primary_display_text);
        secondaryTxt.setText(people.secondary_display_text);
        description.setText(people.description);
    }


    /**
     * Shows the swipe spinner, zeroes refreshCheck, then restarts all three fetches. The spinner
     * stops once all three callbacks have counted in.
     */
    private void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        refreshCheck = 0;
        getAllDevices();
        getAllPeopleFingerprints();
        getAllPeopleDevices();
    }

    // **Service calls**

    // getting all the Devices
    private void getAllDevices() {
        // Each fetch counts toward refreshCheck before its own result is used, even when that
        // result is null.
        GetDevicesResponseListener devicesResponseListener = new GetDevicesResponseListener() {
            @Override
            public void onGetDevices(List<Device> devices) {
                refreshCheck++;
                if ( refreshCheck >= 3 ) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The devices list may be null after a failed fetch; setupDeviceSpinner then
                // leaves the spinner empty.
                setupDeviceSpinner(devices);
            }
        };
        new GETDevices().getDeviceData(this, devicesResponseListener);
    }

    // choose layout for person fingerprint list
    private void showFingerPrintLayout(boolean isFingerPrintAvailable) {
        if ( isFingerPrintAvailable ) {
            fingerprintsOfPersonRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.fingerprint_list_empty_text_view).setVisibility(View.GONE);
        } else {
            fingerprintsOfPersonRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.fingerprint_list_empty_text_view).setVisibility(View.VISIBLE);
        }
    }

    // choose layout for person Device list
    private void showPersonDevicesLayout(boolean isDeviceAvailable) {
        if ( isDeviceAvailable ) {
            devicesOfPersonRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.allocation_list_empty_text_view).setVisibility(View.GONE);
        } else {
            devicesOfPersonRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.allocation_list_empty_text_view).setVisibility(View.VISIBLE);
        }
    }

    // getting all People Fingerprints which made for selected people
    private void getAllPeopleFingerprints() {
        GetPeopleFingerprintListener peopleFingerprintListener = new GetPeopleFingerprintListener() {
            @Override
            public void onPeopleFingerprintReceived(List<PeopleFingerprint> fingerprints) {
                refreshCheck++;
                if ( refreshCheck >= 3 ) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A null list from a failed fetch and an empty list both show the empty message.
                // Only a non-empty list builds a new adapter, so the old items stay in the hidden
                // RecyclerView.
                if(fingerprints != null) {
                    if(fingerprints.size() == 0) {
                        showFingerPrintLayout(false);
                    } else {
                        showFingerPrintLayout(true);
                        showPeopleFingerprintList(fingerprints);
                    }
                } else {
                    showFingerPrintLayout(false);
                }
            }
        };
        // Keyed by the current person's identifier, so after onUpdatePeople the reload uses the
        // new person.
        new GETPeopleFingerprint().getPeopleFingerprintData(this, peopleFingerprintListener, people.identifier);
    }

    // getting all People Devices which made for selected people
    private void getAllPeopleDevices() {
        GetPeopleDeviceListener peopleDeviceListener = new GetPeopleDeviceListener() {
            @Override
            public void onPeopleDeviceReceived(List<PeopleDevice> peopleDevices) {
                refreshCheck++;
                if ( refreshCheck >= 3 ) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Same null, empty and non-empty handling as the fingerprint callback, applied to
                // the allocation list.
                if(peopleDevices != null) {
                    if(peopleDevices.size() == 0) {
                        showPersonDevicesLayout(false);
                    } else {
                        showPersonDevicesLayout(true);
                        showPeopleDeviceList(peopleDevices);
                    }
                } else {
                    showPersonDevicesLayout(false);
                }
            }
        };
        // Keyed by the current person's identifier, like the fingerprint fetch.
        new GETPeopleDevice().getPeopleDeviceData(this, peopleDeviceListener, people.identifier);
    }


    // **Listeners**
    // Handling the updated people info
    @Override
    public void onUpdatePeople(People people) {
        // A null person is ignored and the old one stays. Otherwise the field is replaced first,
        // so later fetches, enrollment requests and dialogs use the new identifier, and then the
        // panel and the action bar are refilled.
        if ( people != null ) {
            this.people = people;
            setPeopleInfo(people);
            showProfileImageName(people);
        }
    }

    // getting the current enroll status of the selected device on selected People
    @Override
    public void onEnrollmentResponseReceived(EnrollmentResponse enrollmentResponse) {
        // A reply to either start or stop is followed by a status request for the selected device.
        // The reply body itself is not read.
        checkEnrollStatusReq();
    }

    @Override
    public void onGetEnrollmentStatus(EnrollmentStatusResponse enrollmentStatusResponse) {
        // Three outcomes: no response, running (the text and a success toast show the response's
        // to value), or not running.
        if(enrollmentStatusResponse == null) {
            enrollStatusTxtVw.setText( "Enrollment: No Response" );
        } else if ( enrollmentStatusResponse.running ) {
            enrollStatusTxtVw.setText( "Enrollment: Up to " + enrollmentStatusResponse.to);
            ToastUtil.showSuccessToast(this, "Up to "+ enrollmentStatusResponse.to);
        } else {
            enrollStatusTxtVw.setText( "Enrollment : Not Running" );
        }
    }

    @Override
    public void onDelete(String fingerprintIdentifier, String fingerprintName) {
        // Called by the fingerprint adapter through itemDeleteListener. The dialog gets the
        // person, the chosen fingerprint and the shared postDeleteFingerprint, which was built
        // with this activity in onCreate.
        new DeleteFingerprintDialog(this, people.identifier, fingerprintIdentifier,
                fingerprintName, postDeleteFingerprint).show();
    }


    @Override
    public void onRevoke(String deviceIdentifier) {
        // Called by the allocation adapter through revokeListener. The dialog gets the device, the
        // person and the shared postAllocation.
        new RevokeAllocationDialog(this, deviceIdentifier, people.identifier, postAllocation).show();
    }

    @Override
    public void onAllocationProcessed(List<AllocationStatus> allocationStatuses) {
        // Only the allocation list is fetched again. This pushes refreshCheck past 3, which only
        // repeats setRefreshing(false).
        getAllPeopleDevices();
    }


    @Override
    public void onDeleteFingerprint(DeleteFingerprintResponse response) {
        // Only the fingerprint list is fetched again after a deletion reply.
        getAllPeopleFingerprints();
    }


    // Setting up Spinner and listener for the spinner
    private void setupDeviceSpinner(final List<Device> devices) {

        // The listener below reads this list by spinner position. The position only lines up
        // because deviceIds is built from tempDevices in the same order. A null devices list, from a
        // failed fetch, leaves the spinner empty.
        List<Device> tempDevices = new ArrayList<>();
        List<String> deviceIds = new ArrayList<>();

        // Copying into a new list means the listener's lookups do not depend on the caller's list
        // afterwards.
        if ( devices != null ) tempDevices.addAll( devices );


        for ( Device device : tempDevices ) {
            deviceIds.add( device.identifier );
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, deviceIds);

        selectDeviceSpinner.setTitle("Select Device");
        selectDeviceSpinner.setAdapter(arrayAdapter);

        selectDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Looks up the device by the spinner's position in tempDevices, e.g. position 2
                // maps to the third device that was fetched.
                String selectedId = tempDevices.get( position ).identifier;
                // deviceId holds the identifier of the selected item. Until one is selected it holds
                // "Select Device", which the start, stop and status guards block.
                deviceId = selectedId;

                LogUtil.debug( TAG, "SELECTED ITEM: " + selectedId );

                // Picking a device immediately requests its enrollment status, so the status text
                // tracks the selection.
                if (!deviceId.equals( "Select Device" )) {
                    checkEnrollStatusReq();
                } else {
                    enrollStatusTxtVw.setText("Enrollment : No Device Selected");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    // Setting up the list of devices the selected people is allocated to
    private void showPeopleDeviceList(List<PeopleDevice> peopleDevices) {
        PeopleDeviceListAdapter peopleDeviceListAdapter = new PeopleDeviceListAdapter(this, peopleDevices);
        // The revoke listener is set before the adapter is attached, so every row can report back
        // to onRevoke.
        peopleDeviceListAdapter.revokeListener = this;
        devicesOfPersonRecyclerView.setAdapter(peopleDeviceListAdapter);
        devicesOfPersonRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    // Setting up the list of fingerprints of the selected people
    private void showPeopleFingerprintList(List<PeopleFingerprint> peopleFingerprints) {
        PeopleFingerprintListAdapter peopleFingerprintListAdapter = new PeopleFingerprintListAdapter(this, peopleFingerprints);
        // The delete listener is set before the adapter is attached, so every row can report back
        // to onDelete.
        peopleFingerprintListAdapter.itemDeleteListener = this;
        fingerprintsOfPersonRecyclerView.setAdapter(peopleFingerprintListAdapter);
        fingerprintsOfPersonRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Shared by the status button, the spinner and enrollment replies. With no device selected, it
     * only shows an error toast and sends nothing.
     */
    private void checkEnrollStatusReq() {
        if ( !deviceId.equals( "Select Device" ) ) {
            new GETEnrollmentStatus().requestEnrollmentStatus( this, deviceId, enrollmentStatusResponseListener );
        } else {
            ToastUtil.showErrorToast( this, "Please Select A Device" );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow in the action bar runs the same path as Back and returns true to consume
        // the event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity after the default Back handling.
        super.onBackPressed();
        finish();
    }
}
