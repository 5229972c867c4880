/*
 * A fragment whose submit button reads both password fields, marks each empty one with an error
 * and, only when both hold text, starts a POSTPasswordChange with itself as the listener. The
 * reply comes back through onPasswordChange, which clears both fields when a response object
 * arrives; POSTPasswordChange passes null on failure, so in that case the typed text stays.
 */
package com.pelvania.tipsoi_smart_attendance.fragment.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pelvania.tipsoi_smart_attendance.R;
import com.pelvania.tipsoi_smart_attendance.network.password.POSTPasswordChange;
import com.pelvania.tipsoi_smart_attendance.network.password.PasswordChangeResponse;
import com.pelvania.tipsoi_smart_attendance.network.password.PasswordChangeResponseListener;

/**
 * Takes the current and the new password and sends them through POSTPasswordChange. An empty
 * field is refused with a field error and nothing is sent.
 */
public class PasswordChangeFragment extends Fragment implements PasswordChangeResponseListener {
    /**
     * Set in onViewCreated; the click handler and onPasswordChange both read them.
     */
    private EditText currentPassword, newPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password_change, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        currentPassword = view.findViewById(R.id.password_change_current);
        newPassword = view.findViewById(R.id.password_change_new);
        Button submitBtn = view.findViewById(R.id.password_change_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String current = currentPassword.getText().toString();
                String next = newPassword.getText().toString();
                // Both checks run before anything is sent, so when both fields are empty both show
                // the error at once, not just the first.
                if (current.isEmpty()) {
                    currentPassword.setError(getString(R.string.password_length_not_valid));
                }
                if (next.isEmpty()) {
                    newPassword.setError(getString(R.string.password_length_not_valid));
                }
                // The fields are not trimmed, so a value of a single space counts as text and is
                // sent.
                if (!current.isEmpty() && !next.isEmpty()) {
                    // PasswordChangeFragment.this is needed because plain this would be the
                    // anonymous click listener, not the PasswordChangeResponseListener.
                    new POSTPasswordChange(getContext(), PasswordChangeFragment.this).requestPasswordChange(current, next);
                }
            }
        });
    }

    /**
     * An accepted change empties the form; a refused one leaves it for another try.
     */
    @Override
    public void onPasswordChange(PasswordChangeResponse response) {
        if (response != null) {
            currentPassword.setText("");
            newPassword.setText("");
        }
    }
}
