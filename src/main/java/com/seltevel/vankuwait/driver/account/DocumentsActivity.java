/*
 * Screen listing the logged-in driver's documents. onCreate gets the ViewModel, sets the title,
 * creates the adapter over an empty list and sets up the toolbar, and only then observes
 * getDocuments. The adapter must exist before the observer runs, since each result is pushed into
 * it. A new Activity instance, for example after rotation, calls getDocuments again and starts a
 * fresh request.
 */
package com.seltevel.vankuwait.driver.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.driver.Adapters.DocumentsAdapter;
import com.seltevel.vankuwait.driver.viewModel.DocumentsViewModel;
import com.seltevel.vankuwait.models.DocumentModel;
import com.seltevel.vankuwait.models.MainResponse.DocumentGeneralModel;

import java.util.ArrayList;
import java.util.List;

public class DocumentsActivity extends AppCompatActivity {

    TextView tvTitle;
    RecyclerView rvDocuments;
    DocumentsAdapter documentsAdapter;
    List<DocumentModel> list = new ArrayList<>();
    private DocumentsViewModel documentsViewModel;
    /**
     * Starts the screen with no extras; all data comes from the ViewModel.
     */
    public static void Open(Activity activity) {
        Intent intent = new Intent(activity, DocumentsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        documentsViewModel = ViewModelProviders.of(this).get(DocumentsViewModel.class);
        iniUI();

        initRecyclerView();

        initToolbar();


        // The observer is bound to this Activity's lifecycle, so it stops receiving values once
        // the Activity is destroyed.
        documentsViewModel.getDocuments().observe(this, new Observer<DocumentGeneralModel>() {
            @Override
            public void onChanged(DocumentGeneralModel documentGeneralModel) {
                // A failed request sets null, which leaves the list empty with no message.
                if (documentGeneralModel != null){
                    documentsAdapter.setDataChanged(documentGeneralModel.getData());

                }
            }
        });

    }
    /**
     * setHasFixedSize tells RecyclerView that content changes do not alter its own size, which
     * avoids relayout of the list container.
     */
    private void initRecyclerView() {

        rvDocuments = findViewById(R.id.rvDocuments);
        rvDocuments.setHasFixedSize(true);
        documentsAdapter = new DocumentsAdapter(list,DocumentsActivity.this);
        rvDocuments.setAdapter(documentsAdapter);

    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so getSupportActionBar returns this toolbar
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow acts like the back key and finishes this screen.
                DocumentsActivity.super.onBackPressed();
            }
        });
    }

    private void iniUI(){
        tvTitle = findViewById(R.id.title);
        tvTitle.setText(R.string.documents);

    }
}
