/*
 * Runs a support chat screen. It loads the chat history through ChatSupportViewModel into a
 * RecyclerView and sends new messages to the admin. The list field and ChatAdapterAdapter share
 * the messages on screen: the history observer replaces list with the server data, and each
 * successful send appends a local ChatModel to that list and hands it back to the adapter. As in
 * the other screens, the stored language is applied to the base context's resources before the
 * layout is inflated.
 */
package com.seltevel.vankuwait.customer.ride.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.adapters.ChatAdapterAdapter;
import com.seltevel.vankuwait.customer.ride.viewModel.ChatSupportViewModel;
import com.seltevel.vankuwait.models.ChatModel;
import com.seltevel.vankuwait.models.MainResponse.ChatGeneralModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatSupportActivity extends AppCompatActivity {
    RecyclerView rvChate;
    EditText edMessage;
    ImageView btnSendMessage;
    TextView tvTitle;
    ChatSupportViewModel chatSupportViewModel;
    ChatAdapterAdapter chatAdapterAdapter;
    /**
     * Starts empty and is given to the adapter. Once history arrives it is reassigned to the
     * server's list, and later sends append to that list.
     */
    List<ChatModel> list = new ArrayList<>();
    /**
     * Default used only until onCreate reads the stored language.
     */
    String langauge = "ar";


    /**
     * Starts the chat screen without finishing the caller, so back returns to it.
     */
    public static void Open(Activity activity)
    {
        Intent intent = new Intent(activity,ChatSupportActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained first because the stored language is read through this view model's AppManager.
        chatSupportViewModel = ViewModelProviders.of(this).get(ChatSupportViewModel.class);

        langauge = chatSupportViewModel.getAppManager().getPersistenceManager().getLanguage();
        Locale locale = new Locale(langauge);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_chat_support);
        iniUI();
        rvChate.setHasFixedSize(true);
        chatAdapterAdapter = new ChatAdapterAdapter(list,this);
        rvChate.setAdapter(chatAdapterAdapter);
        initOnclickListner();
        initToolbar();

        // Observed for the activity's lifetime; a null value is ignored, leaving the list on
        // screen unchanged.
        chatSupportViewModel.getAllChat().observe(this, new Observer<ChatGeneralModel>() {
            @Override
            public void onChanged(ChatGeneralModel chatGeneralModel) {
                if(chatGeneralModel!=null)
                {
                    // Reassigned so that later sends append to the history list rather than to the
                    // initial empty one.
                    list =chatGeneralModel.getData();
                    chatAdapterAdapter.setDataChanged(chatGeneralModel.getData());
                }
            }
        });

    }

    /**
     * Wires the toolbar's navigation arrow to onBackPressed, the same as the system back action.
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

    private void initOnclickListner() {
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; text made only of spaces is sent as typed.
                if(edMessage.getText().toString().length()==0)
                    Toast.makeText(ChatSupportActivity.this,"Please Enter Text", Toast.LENGTH_SHORT).show();
                else
                {
                    // Each tap observes the result of a new sendMessagetoAdmin call. A null
                    // response (a failed request) adds nothing, keeps the typed text and says the
                    // message was not sent.
                    final String message = edMessage.getText().toString();
                    chatSupportViewModel.sendMessagetoAdmin(message)
                            .observe(ChatSupportActivity.this, new Observer<GeneralRequestModel>() {
                                @Override
                                public void onChanged(GeneralRequestModel model) {
                                    if(model!=null)
                                    {
                                        Toast.makeText(ChatSupportActivity.this,model.getMessage(),Toast.LENGTH_SHORT).show();
                                        ChatModel chatModel = new ChatModel();
                                        // The timestamp is the device's current time formatted
                                        // with Date.toString, not a time from the server.
                                        Date date= Calendar.getInstance().getTime();


                                        // The message shown is the one sent. The field is
                                        // cleared only after the message is added.
                                        chatModel.setUserMessage(message);
                                        chatModel.setCreatedAt(date.toString());
                                        // The sender id is the logged-in user's id as a string, so
                                        // this needs a stored logged-in user with a non-null id.
                                        chatModel.setSenderId(chatSupportViewModel.getAppManager().getPersistenceManager().getLoggedInUser().getId().toString());
                                        list.add(chatModel);
                                        chatAdapterAdapter.setDataChanged(list);
                                        // Scrolls to the index of the message just appended; for a
                                        // list of 5 after the add, that is position 4.
                                        rvChate.smoothScrollToPosition(list.size()-1);
                                        edMessage.setText("");

                                    }
                                    else
                                        Toast.makeText(ChatSupportActivity.this,"Message Not Sent", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });

    }

    /**
     * Must be called after setContentView and before any use of these views in onCreate.
     */
    private void iniUI() {
        tvTitle = findViewById(R.id.title);
        tvTitle.setText(R.string.contact_us);

        rvChate = findViewById(R.id.rv_chat);
        edMessage = findViewById(R.id.ed_message);
        btnSendMessage = findViewById(R.id.btn_send);
    }


}
