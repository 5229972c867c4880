/*
 * Receives a person's fingerprint records, or null when the fetch fails.
 */
package com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint;

import java.util.List;

public interface GetPeopleFingerprintListener {

    void onPeopleFingerprintReceived(List<PeopleFingerprint> peopleFingerprintList);
}
