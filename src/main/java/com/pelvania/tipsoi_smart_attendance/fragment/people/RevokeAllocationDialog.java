/*
 * An AlertDialog set up in its constructor, whose Revoke button calls requestAllocation on the
 * given POSTAllocation with the device, the person and AppConstants.ACTION_REVOKE.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.people;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelvania.tipsoi_smart_attendance.network.allocation.POSTAllocation;
import com.pelvania.tipsoi_smart_attendance.util.AppConstants;

/**
 * Asks before a person's allocation to a device is revoked; Revoke sends the request, whose
 * listener reloads the list.
 */
public class RevokeAllocationDialog extends AlertDialog {

    public RevokeAllocationDialog(Context context, final String deviceId, final String personId,
                                  final POSTAllocation postAllocation) {
        super(context);
        setMessage("Revoke from device " + deviceId + "?");
        setButton(BUTTON_POSITIVE, "Revoke", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postAllocation.requestAllocation(deviceId, personId, AppConstants.ACTION_REVOKE);
            }
        });
        // The cast picks the setButton overload that takes a null listener; Cancel does nothing
        // but close the dialog.
        setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
    }
}
