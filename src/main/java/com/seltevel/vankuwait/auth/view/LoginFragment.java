/*
 * Checks that both fields are filled, sends the login through the activity-scoped AuthViewModel
 * and routes on the answer. A successful answer saves the account and opens the home screen for
 * its user type. Other answers show the server's message, and a null answer (a failed request)
 * shows nothing. The two links go to the forgot and register destinations of the navigation graph.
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
import com.seltevel.vankuwait.SplashActivity;
import com.seltevel.vankuwait.auth.ViewModel.AuthViewModel;
import com.seltevel.vankuwait.models.MainResponse.AccountGeneralModel;

/**
 * Login screen. A refused login that still carries the account means it is not verified yet: its id
 * is kept and the passcode screen opens.
 */
public class LoginFragment extends Fragment {
    private EditText edUsername, edPassword;
    private Button btnLogin;
    private TextView tvForgot, tvRegister;
    /**
     * Set in onActivityCreated from the activity's ViewModelProvider, so every auth fragment of
     * the host activity shares one instance and its stored values.
     */
    private AuthViewModel authViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        edUsername = rootView.findViewById(R.id.ed_username);
        edPassword = rootView.findViewById(R.id.ed_password);
        btnLogin = rootView.findViewById(R.id.btn_login);
        tvForgot = rootView.findViewById(R.id.tv_forgot);
        tvRegister = rootView.findViewById(R.id.tv_register);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the text is sent as typed.
                if (edUsername.getText().length() == 0 || edPassword.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Please Fill All Fields", Toast.LENGTH_SHORT).show();
                } else {
                    // Observed with the view lifecycle owner, so the observer stops when the view
                    // is destroyed. Each tap makes a new request and a new LiveData.
                    authViewModel.login(edUsername.getText().toString(), edPassword.getText().toString()).observe(getViewLifecycleOwner(), new Observer<AccountGeneralModel>() {
                        @Override
                        public void onChanged(AccountGeneralModel accountGeneralModel) {
                            if (accountGeneralModel != null) {
                                if (accountGeneralModel.isStatus()) {
                                    // Saved before OpenHome, so a later start of SplashActivity
                                    // finds the account through getLoggedInUser.
                                    authViewModel.getAppManager().getPersistenceManager().saveLoggedInAccount(accountGeneralModel.getData());
                                    SplashActivity.OpenHome(getActivity(), accountGeneralModel.getData());
                                } else if (accountGeneralModel.getData() != null) {
                                    // Must be stored before navigating, because the verify step
                                    // reads the id from the shared ViewModel.
                                    authViewModel.setUserId(accountGeneralModel.getData().getId().toString());
                                    Toast.makeText(getActivity(), accountGeneralModel.getMessage(), Toast.LENGTH_SHORT).show();
                                    // v is the login button; findNavController walks up from it to
                                    // the NavHostFragment.
                                    Navigation.findNavController(v).navigate(R.id.actionVarify);
                                } else {
                                    Toast.makeText(getActivity(), accountGeneralModel.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        });

        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).navigate(R.id.actionForgot);
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).navigate(R.id.actionRegister);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to getActivity() and not to the fragment, so the auth screens share one
        // AuthViewModel. It is set after onCreateView, but the click handlers only run later.
        authViewModel = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);
    }
}
