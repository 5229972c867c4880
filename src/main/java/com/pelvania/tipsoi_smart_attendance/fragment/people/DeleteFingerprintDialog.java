/*
 * An AlertDialog built entirely in its constructor: the message names the hand and the finger, and
 * the positive button forwards the person, hand and finger to the supplied POSTDeleteFingerprint.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.people;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelvania.tipsoi_smart_attendance.network.people.peoplefingerprint.POSTDeleteFingerprint;

/**
 * Asks before a fingerprint is deleted; Delete sends the request, whose listener reloads the list.
 */
public class DeleteFingerprintDialog extends AlertDialog {

    public DeleteFingerprintDialog(Context context, final String personId, final String hand, final String finger,
                                   final POSTDeleteFingerprint postDeleteFingerprint) {
        super(context);
        setMessage("Delete the " + hand + " " + finger + " fingerprint?");
        setButton(BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postDeleteFingerprint.requestFingerprintDelete(personId, hand, finger);
            }
        });
        // A null listener means Cancel only closes the dialog; the cast picks the
        // DialogInterface.OnClickListener overload of setButton.
        setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
    }
}
