package com.seltevel.vankuwait;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.seltevel.vankuwait.repositories.SupportRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows the server's text from SupportRepository.getTerms.
 */
public class TermsAndCondition extends AppCompatActivity {

    TextView tvTitle, tvText;

    public static void Open(Activity activity) {
        Intent i = new Intent(activity, TermsAndCondition.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.terms_and_conditions);
        tvText = (TextView) findViewById(R.id.tv_text);
        initToolbar();

        SupportRepository.getInstance().getTerms()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String text) {
                        tvText.setText(text);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsAndCondition.super.onBackPressed();
            }
        });
    }
}
