/*
 * Sends a typed support issue through EmailSupportViewModel.supportEmail. The submit button checks
 * that the issue field is not empty, passes its text on and observes the result. A response whose
 * status is true clears the field and shows the server's message. The view model is obtained first
 * so the stored language can be applied before the layout is inflated.
 */
package com.seltevel.vankuwait.customer.ride.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.viewModel.EmailSupportViewModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;

import java.util.Locale;

public class EmailSupportActivity extends AppCompatActivity {

    Button btnSubmite;
    EditText edIssue;
    TextView tvTitle;
    EmailSupportViewModel emailSupportViewModel;
    /**
     * Set from the persistence manager in onCreate; it has no default here.
     */
    String langauge;
    public static void Open(Activity activity)
    {
        Intent intent = new Intent(activity,EmailSupportActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailSupportViewModel = ViewModelProviders.of(this).get(EmailSupportViewModel.class);
        langauge = emailSupportViewModel.getAppManager().getPersistenceManager().getLanguage();
        Locale locale = new Locale(langauge);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_email_support);
        // initUI must run before iniCLickLisnters, which uses the submit button and issue field
        // that initUI finds.
        initUI();
        iniCLickLisnters();
        initToolbar();

    }

    private void iniCLickLisnters() {

        btnSubmite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a length of zero is rejected; text made only of spaces is sent.
                if(edIssue.getText().length()==0)
                    Toast.makeText(EmailSupportActivity.this,"Please Enter Issue",Toast.LENGTH_SHORT).show();
                else
                {
                    // Each tap calls supportEmail again and attaches a new observer to the
                    // LiveData it returns.
                    emailSupportViewModel.supportEmail(edIssue.getText().toString()).observe(EmailSupportActivity.this, new Observer<GeneralRequestModel>() {
                        @Override
                        public void onChanged(GeneralRequestModel model) {
                            // A null response or a false status gives no feedback and keeps the
                            // typed issue, so it can be resubmitted.
                            if(model!=null)
                            {
                                if(model.isStatus()) {
                                    edIssue.setText("");
                                    Toast.makeText(EmailSupportActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * setSupportActionBar must come before getSupportActionBar, which otherwise has no toolbar to
     * configure; the arrow then calls onBackPressed.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true); //show or hide the default home button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }



    private void initUI() {

        tvTitle = findViewById(R.id.title);
        tvTitle.setText(R.string.email_support);
        btnSubmite = findViewById(R.id.btn_submit);
        edIssue = findViewById(R.id.ed_issue);


    }


}
