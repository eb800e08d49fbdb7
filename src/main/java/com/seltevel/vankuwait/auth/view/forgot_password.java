/*
 * Lets a user ask for a password reset by email. The email is checked locally, then sent through
 * authViewModel.forgetPassword, and the reply is observed. A successful reply stores the email in
 * the activity-scoped view model and moves to the reset screen. A failed reply shows the server's
 * message. The login and register buttons only navigate.
 */
package com.seltevel.vankuwait.auth.view;

import android.os.Bundle;
import android.util.Patterns;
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
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;

public class forgot_password extends Fragment {
    private EditText edEmail;
    private Button btnLogin ;
    private TextView tvRegister ;
    private AuthViewModel authViewModel;
    private Button btnReset ;
    String langauge = "ar";

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        edEmail = rootView.findViewById(R.id.ed_email);
        btnLogin = rootView.findViewById(R.id.btn_login);
        tvRegister = rootView.findViewById(R.id.tv_register);
        btnReset = rootView.findViewById(R.id.btn_rest);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).navigate(R.id.actionLogin);
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edEmail.getText().length() == 0|| Patterns.EMAIL_ADDRESS.matcher(edEmail.getText().toString()).matches()==false){
                    Toast.makeText(getActivity(), "Please Enter Correct Email", Toast.LENGTH_SHORT).show();

                }else{
                    // Each tap makes a new request and attaches a new observer bound to the view's
                    // lifecycle, so updates stop once the view is destroyed.
                    authViewModel.forgetPassword(edEmail.getText().toString()).observe(getViewLifecycleOwner(), new Observer<GeneralRequestModel>() {
                        @Override
                        public void onChanged(GeneralRequestModel generalRequestModel) {
                            // A null result is ignored and shows nothing.
                            if(generalRequestModel != null){
                                if(generalRequestModel.isStatus()){
                                    // The email is saved in the shared view model before
                                    // navigating, so it is still there when the next screen in
                                    // this activity runs.
                                    authViewModel.setForgotEmail(edEmail.getText().toString());
                                    // The clicked view v, captured from the click handler, is used
                                    // to find the navigation controller.
                                    Navigation.findNavController(v).navigate(R.id.actionReset);
                                    Toast.makeText(getActivity(), generalRequestModel.getMessage(), Toast.LENGTH_SHORT).show();

                                }else{
                                    Toast.makeText(getActivity(), generalRequestModel.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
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
        // Shared with the other auth fragments of the same activity.
        authViewModel = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);
    }

}
