/*
 * Loads a page of server text off the main thread and shows it under a string-resource title, with
 * a toolbar whose up arrow goes back. onCreate asks the protected hooks title() and text() for the
 * page's content, and subclasses override only these two, so the layout, toolbar and loading steps
 * are written once here. The text comes as an RxJava Single and is set on tvText when it succeeds.
 */
package com.seltevel.vankuwait;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.seltevel.vankuwait.repositories.SupportRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows the server's text from SupportRepository.getAbout; PrivacyPolicy and TermsAndCondition show
 * their own text on the same screen.
 */
public class AboutUs extends AppCompatActivity {

    /**
     * Bound in onCreate after setContentView; tvText gets its text only when the request succeeds.
     */
    TextView tvTitle, tvText;

    public static void Open(Activity activity) {
        Intent i = new Intent(activity, AboutUs.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        tvTitle = findViewById(R.id.title);
        // title() is called during onCreate, so an override must return a valid string resource id
        // on its own.
        tvTitle.setText(title());
        tvText = findViewById(R.id.tv_text);
        initToolbar();

        // subscribeOn runs the repository call on the io pool and observeOn brings the result back
        // to the main thread, so setText runs on the UI thread.
        text()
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

    /**
     * Hook for the page title; subclasses return their own string id.
     */
    protected int title() {
        return R.string.about_us;
    }

    protected Single<String> text() {
        return SupportRepository.getInstance().getAbout();
    }

    /**
     * Shows the up arrow and maps its tap to onBackPressed, so it closes this screen like the back
     * key.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
