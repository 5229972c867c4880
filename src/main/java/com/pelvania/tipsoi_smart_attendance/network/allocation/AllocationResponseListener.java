/*
 * Callback for allocation results; it receives null when the request or the parsing fails.
 */
package com.pelvania.tipsoi_smart_attendance.network.allocation;

import java.util.List;

public interface AllocationResponseListener {
    void onAllocationProcessed(List<AllocationStatus> allocations);
}
