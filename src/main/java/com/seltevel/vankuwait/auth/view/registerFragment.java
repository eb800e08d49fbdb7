/*
 * Shows the sign-up form and fills parts of it in from the navigation arguments. With "from" set
 * to "fb", the name and email are filled in and locked. With "from" set to "phone", the phone
 * field is filled in and locked. On submit every field must be non-empty and both passwords must
 * match. Only then is authViewModel.register called. Success moves to the login screen, and
 * failure shows the server's message.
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
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;

public class registerFragment extends Fragment {
    private TextView tvResend ;
    private EditText edFirstname , edLastname , edEmail , edPhone , edPass ,edConfirmPass , edAddress;
    String langauge = "ar";
    private AuthViewModel authViewModel;
    Button btnRegister ;
    /**
     * Copied from the navigation arguments in onCreateView.
     */
    String phone,from , email , name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_register, container, false);

        edFirstname = rootView.findViewById(R.id.ed_firstname);
        edLastname = rootView.findViewById(R.id.ed_lastname);
        edPhone = rootView.findViewById(R.id.ed_phone);
        edEmail = rootView.findViewById(R.id.ed_email);
        edPass = rootView.findViewById(R.id.ed_pass);
        edConfirmPass = rootView.findViewById(R.id.ed_confirmpass);
        edAddress = rootView.findViewById(R.id.ed_address);

        btnRegister = rootView.findViewById(R.id.btn_register);


        // Needs an arguments bundle carrying "from"; VarifyPhoneFragment passes "phone".
        from = getArguments().getString("from");
        if(from.equals("fb")){
            name = getArguments().getString("name");
           email = getArguments().getString("email");
           // The first word becomes the first name and the last word the last name, and middle
           // words are dropped: "Ali Ahmed Salem" gives "Ali" and "Salem", and a one-word name
           // fills both fields with it.
           String[] words=name.split(" ");
            edFirstname.setText(words[0]);
            // Disabled fields keep the values taken from the arguments.
            edFirstname.setEnabled(false);
            edLastname.setText(words[words.length-1]);
            edLastname.setEnabled(false);
            edEmail.setText(email);
            edEmail.setEnabled(false);

        }else if(from.equals("phone")){
         phone = getArguments().getString("phone");
            edPhone.setText(phone);
            edPhone.setEnabled(false);
        }

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only length is checked, so a field holding just spaces passes.
                if(edEmail.getText().length() == 0 || edPass.getText().length() == 0 || edFirstname.getText().length() == 0 || edLastname.getText().length() == 0 || edPhone.getText().length() == 0 ||
                        edAddress.getText().length() == 0 || edConfirmPass.getText().length() == 0 ){
                    Toast.makeText(getActivity(), "Please Fill All Fields", Toast.LENGTH_SHORT).show();
                }else{
                    // Exact, case-sensitive comparison of the two password fields.
                    if(!edPass.getText().toString().equals(edConfirmPass.getText().toString())){
                        Toast.makeText(getActivity(), "Password Don't Match", Toast.LENGTH_SHORT).show();
                    }else{
                        // Field text is passed untrimmed, and a new observer is attached on each
                        // tap.
                        authViewModel.register(edFirstname.getText().toString() , edFirstname.getText().toString(),edLastname.getText().toString(),edEmail.getText().toString(),edAddress.getText().toString() ,
                                edPhone.getText().toString(),edPass.getText().toString()).observe(getViewLifecycleOwner(), new Observer<GeneralRequestModel>() {
                            @Override
                            public void onChanged(GeneralRequestModel generalRequestModel) {

                                // A null result is ignored and shows nothing.
                                if(generalRequestModel != null){
                                    if(generalRequestModel.isStatus()){
                                        // Success only moves to the login screen; nothing about
                                        // the account is stored here.
                                        Navigation.findNavController(v).navigate(R.id.actionLogin);
                                    }else{
                                        Toast.makeText(getActivity(), generalRequestModel.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same activity-scoped instance the other auth fragments use.
        authViewModel = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);

    }
}
