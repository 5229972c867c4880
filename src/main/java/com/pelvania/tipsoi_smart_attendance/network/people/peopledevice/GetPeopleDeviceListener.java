/*
 * Callback that receives a person's devices, with null meaning the fetch failed.
 */
package com.pelvania.tipsoi_smart_attendance.network.people.peopledevice;

import java.util.List;

public interface GetPeopleDeviceListener {

    void onPeopleDeviceReceived(List<PeopleDevice> peopleDeviceList);
}
