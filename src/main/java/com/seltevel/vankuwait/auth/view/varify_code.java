/*
 * Accepts a passcode and completes login with it. The code is sent through authViewModel.varify,
 * and the reply is observed. On success the logged-in flag and the returned account are saved
 * through the persistence manager, and RideActivity is opened. On failure the server's message is
 * shown. The login and register buttons only navigate.
 */
package com.seltevel.vankuwait.auth.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.auth.ViewModel.AuthViewModel;
import com.seltevel.vankuwait.customer.ride.view.RideActivity;
import com.seltevel.vankuwait.models.MainResponse.AccountGeneralModel;

public class varify_code extends Fragment {
    TextView tvRegister;
    Button btnReset, btnLogin;
    EditText edPasscode;


    String langauge = "ar";
    private AuthViewModel authViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_varify, container, false);

        btnLogin = rootView.findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).navigate(R.id.actionLogin);

            }
        });
        tvRegister = rootView.findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).navigate(R.id.actionRegister);


            }
        });
        edPasscode = rootView.findViewById(R.id.ed_passcode);
        btnReset = rootView.findViewById(R.id.btn_rest);
        btnReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the code's length and characters are not.
                if (edPasscode.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Please Fill All Fields", Toast.LENGTH_SHORT).show();
                } else {
                    // Each tap makes a new request and attaches a new observer bound to the view's
                    // lifecycle.
                    authViewModel.varify(edPasscode.getText().toString()).observe(getViewLifecycleOwner(), new Observer<AccountGeneralModel>() {
                        @Override
                        public void onChanged(AccountGeneralModel accountGeneralModel) {
                            // A null result is ignored and shows nothing.
                            if (accountGeneralModel != null) {
                                if (accountGeneralModel.isStatus()) {
                                    // The flag and then the account data are both saved before the
                                    // ride screen is opened.
                                    authViewModel.getAppManager().getPersistenceManager().setlogged(true);
                                    authViewModel.getAppManager().getPersistenceManager().saveLoggedInAccount(accountGeneralModel.getData());
                                    // Opened from the hosting activity, which is not finished
                                    // here.
                                    RideActivity.Open(getActivity());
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
        // Shared with the other auth fragments of the same activity.
        authViewModel = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);

    }
}
