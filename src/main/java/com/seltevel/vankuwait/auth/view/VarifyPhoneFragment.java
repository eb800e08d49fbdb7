/*
 * Runs Firebase SMS verification for a phone number and then opens registration with the verified
 * number. The country picker watches the number field and reports validity. The confirm button
 * first requests a code through sendVerificationCode. Once numberCode is set, the same button
 * checks the typed code through verifyCode and signInWithCredential, and on success calls
 * gotRegisterActivity. mCallBack stores the verification id, or signs in by itself when Firebase
 * completes verification. authViewModel and mAuth are only assigned in onActivityCreated, so the
 * click handlers rely on that step having run first.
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
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.auth.ViewModel.AuthViewModel;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

public class VarifyPhoneFragment extends Fragment {
    /**
     * Holds edNumber after registration, reports its validity and builds the full international
     * number from the chosen country and the typed digits.
     */
    private CountryCodePicker cp;
    private Button btnConfrim;
    private TextView tvResend;

    private EditText edNumber , edCode;

    /**
     * Written only by the validity listener, so it stays null until the picker first reports on
     * the number.
     */
    private Boolean numberValid;
    // true once a code has been requested for the current number
    private Boolean numberCode = false;
    private AuthViewModel authViewModel;
    private FirebaseAuth mAuth;
    /**
     * Set by onCodeSent and read by verifyCode; it stays null until Firebase reports that a code
     * was sent.
     */
    private String verificationId;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_varify_phone, container, false);
        cp=rootView.findViewById(R.id.ccp);
        btnConfrim=rootView.findViewById(R.id.btn_confirm);
        edNumber=rootView.findViewById(R.id.ed_number);
        edCode=rootView.findViewById(R.id.ed_code);
        tvResend = rootView.findViewById(R.id.tv_resend);
        tvResend.setVisibility(View.GONE);
        // Registering the field is what lets the picker judge validity and include the typed
        // digits in getFullNumberWithPlus.
        cp.registerCarrierNumberEditText(edNumber);


        cp.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                // Any change to the number resets numberCode, so the next confirm tap requests a
                // code for the new number instead of checking a code.
                numberValid=isValidNumber;
                numberCode = false;
            }
        });


        btnConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button with two modes, chosen by numberCode: request a code, then check the
                // typed code.
                if(!numberCode){
                    if(!numberValid){
                        Toast.makeText(getContext(), "Please Enter Valid Phone Number", Toast.LENGTH_SHORT).show();
                    }else{
                        String phoneNumber = cp.getFullNumberWithPlus();
                        sendVerificationCode(phoneNumber);

                        edCode.setVisibility(View.VISIBLE);
                        // The number is kept in the activity-scoped view model, so
                        // gotRegisterActivity can read it after sign-in.
                        authViewModel.setPhoneNumeber(phoneNumber);
                        tvResend.setVisibility(View.VISIBLE);
                        // Set as soon as the request is issued, not in onCodeSent. A second tap
                        // before the code has arrived is turned away below, as no verification id
                        // is known yet.
                        numberCode = true;
                    }

                }else{
                    // Checking needs both a typed code and the id of a sent code.
                    if(edCode.getText().toString().length()==0 || verificationId == null){
                        Toast.makeText(getContext(), "Please Enter Valid Phone Code", Toast.LENGTH_SHORT).show();
                    }else{
                        verifyCode(edCode.getText().toString().trim());
                    }
                }
            }
        });

        // Sends a new request for the current number without changing numberCode; the onCodeSent
        // that follows replaces verificationId.
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(!numberValid){
                        Toast.makeText(getContext(), "Please Enter Valid Phone Number", Toast.LENGTH_SHORT).show();
                    }else{
                        String phoneNumber = cp.getFullNumberWithPlus();
                        sendVerificationCode(phoneNumber);

                        edCode.setVisibility(View.VISIBLE);
                        authViewModel.setPhoneNumeber(phoneNumber);
                        tvResend.setVisibility(View.VISIBLE);
                    }
            }
        });
        return rootView;


    }

    /**
     * Asks Firebase to send an SMS code, with a 120-second timeout for automatic retrieval;
     * callbacks run on the main thread and go to mCallBack.
     */
    private void sendVerificationCode(String phoneNumber) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,120L, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD,
                mCallBack
        );
    }
    private void verifyCode(String code){
        // Pairs the typed or retrieved code with the id of the last code sent.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId,code);
        signInWithCredential(credential);

    }
    private void signInWithCredential(PhoneAuthCredential credential){
        // On success the user moves on to registration; on failure the exception message from
        // Firebase is shown.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if(task.isSuccessful()){
                            gotRegisterActivity();
                        }else{
                            Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
    /**
     * One callback object shared by the first request and every resend.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks(){
        @Override
        public void onCodeSent( String s , PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            // A later onCodeSent overwrites this, so after a resend the code is checked against
            // the newest id.
            verificationId = s;
        }
        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // getSmsCode is null when the number is verified instantly. The credential then signs
            // in as it is.
            String code = phoneAuthCredential.getSmsCode();
            if(code !=null){
                // A code read from the SMS is shown in the field and then verified the same way as
                // a typed one.
                edCode.setText(code);
                verifyCode(code);
            } else {
                signInWithCredential(phoneAuthCredential);
            }
        }
        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the fragments of the same activity share one instance and its
        // stored values.
        authViewModel = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);
        mAuth = FirebaseAuth.getInstance();
    }



    public void gotRegisterActivity(){
            Bundle bundle = new Bundle();
            // Sending "from" as "phone" makes registerFragment fill in and lock its phone field.
            bundle.putString("phone",authViewModel.getPhoneNumeber());
            bundle.putString("from","phone");
            Navigation.findNavController(getView()).navigate(R.id.actionVPtoReg,bundle);
    }

    public int generateSixDigitCode(){

        SecureRandom random = new SecureRandom();
        // The first term is 100000 or 200000 and the second is 0 to 99999, so results lie between
        // 100000 and 299999; for example 1 and 42 give 200042.
        return (random.nextInt(2) + 1) * 100000 + random.nextInt(100000);
    }



}
