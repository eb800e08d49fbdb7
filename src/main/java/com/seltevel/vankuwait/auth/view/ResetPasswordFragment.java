/*
 * Collects the code and a new password, sends them with the stored email through the shared
 * AuthViewModel, and on success logs the user straight in. A successful answer is saved as the
 * logged-in account before the home screen of its user type opens. A refused answer shows the
 * server's message, and a null answer (a failed request) shows nothing.
 */
package com.seltevel.vankuwait.auth.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.SplashActivity;
import com.seltevel.vankuwait.auth.ViewModel.AuthViewModel;
import com.seltevel.vankuwait.models.MainResponse.AccountGeneralModel;

/**
 * Second step of the forgotten password: the emailed code and a new password for the email that
 * forgot_password kept in the ViewModel.
 */
public class ResetPasswordFragment extends Fragment {
    private EditText edCode, edPassword;
    private Button btnReset;
    /**
     * Taken from the activity scope in onActivityCreated, so the forgotEmail set on the earlier
     * screen is still there.
     */
    private AuthViewModel authViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);
        edCode = rootView.findViewById(R.id.ed_code);
        edPassword = rootView.findViewById(R.id.ed_password);
        btnReset = rootView.findViewById(R.id.btn_reset);

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the code and password are sent as typed.
                if (edCode.getText().length() == 0 || edPassword.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Please Fill All Fields", Toast.LENGTH_SHORT).show();
                } else {
                    // Observed with the view lifecycle owner. The email comes from the ViewModel
                    // and not from this screen.
                    authViewModel.resetPassword(edCode.getText().toString(), edPassword.getText().toString()).observe(getViewLifecycleOwner(), new Observer<AccountGeneralModel>() {
                        @Override
                        public void onChanged(AccountGeneralModel accountGeneralModel) {
                            if (accountGeneralModel != null) {
                                if (accountGeneralModel.isStatus()) {
                                    // Same order as login: the account is saved first, so it is
                                    // stored by the time the home screen opens.
                                    authViewModel.getAppManager().getPersistenceManager().saveLoggedInAccount(accountGeneralModel.getData());
                                    SplashActivity.OpenHome(getActivity(), accountGeneralModel.getData());
                                } else {
                                    Toast.makeText(getActivity(), accountGeneralModel.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        authViewModel = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);
    }
}
