/*
 * Shows and edits the customer's profile. On creation it observes the profile from
 * CustomerProfileViewModel and fills four text fields and the photo, which Glide loads from
 * Constants.IMAG_BASIC_URL plus the image name. The update button checks that no field is empty,
 * then sends all four values and refills the fields from the returned profile. Tapping the photo
 * opens SelectImagDialog; the picked or captured picture comes back through onActivityResult,
 * where it is shown and uploaded as a Base64 string. The About link opens AboutActivity, and the
 * stored language is applied before the layout is inflated.
 */
package com.seltevel.vankuwait.customer.ride.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.kosalgeek.android.photoutil.ImageBase64;
import com.seltevel.vankuwait.Constants;
import com.seltevel.vankuwait.AboutActivity;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.customer.ride.viewModel.CustomerProfileViewModel;
import com.seltevel.vankuwait.dailogs.SelectImagDialog;
import com.seltevel.vankuwait.managers.MediaManager;
import com.seltevel.vankuwait.models.MainResponse.GeneralCustomerProfileModel;
import com.seltevel.vankuwait.models.MainResponse.GeneralRequestModel;

import java.io.IOException;
import java.util.Locale;

public class CustomerProfileActivity extends AppCompatActivity {

    EditText edName;
    EditText edPhone;
    EditText edEmail;
    EditText edAddres;
    Button btnUpdate;
    ImageView imgProfile;
    TextView tvTitle;
    TextView tvAbout;

    CustomerProfileViewModel customerProfileViewModel;
    /**
     * Holds the Uri of the latest image written through the MediaManager; each image result
     * overwrites it.
     */
    Uri file_uri;
    /**
     * Default used only until onCreate reads the stored language.
     */
    String langauge = "ar";
    /**
     * Opens the profile screen on top of the caller, which stays in the back stack.
     */
    public static void Open(Activity activity)
    {
        Intent intent = new Intent(activity,CustomerProfileActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the locale step because the language is read through its AppManager.
        customerProfileViewModel = ViewModelProviders.of(this).get(CustomerProfileViewModel.class);
        langauge = customerProfileViewModel.getAppManager().getPersistenceManager().getLanguage();
        Locale locale = new Locale(langauge);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_customer_profile);
        initUI();
        initToolbar();


        // Observed for the activity's lifetime, so each new value from the view model refills the
        // fields and shows its message.
        customerProfileViewModel.getCustomerProfile().observe(this, new Observer<GeneralCustomerProfileModel>() {
            @Override
            public void onChanged(GeneralCustomerProfileModel model) {
                // Null is ignored. A non-null model must carry a profile object, since each field
                // reads from getCustomerProfileModel without a check.
                if(model!=null)
                {
                        edName.setText(model.getCustomerProfileModel().getCustomerFirstname());
                        edEmail.setText(model.getCustomerProfileModel().getEmail());
                        edPhone.setText(model.getCustomerProfileModel().getCustomerPhone());
                        edAddres.setText(model.getCustomerProfileModel().getCustomerAddress());
                        // The image address is the base URL joined directly to the stored image
                        // name, with no separator added here.
                        Glide.with(CustomerProfileActivity.this).load( Constants.IMAG_BASIC_URL+ model.getCustomerProfileModel().getCustomerImage()).into(imgProfile);
                        Toast.makeText(CustomerProfileActivity.this,model.getMessage(),Toast.LENGTH_SHORT).show();

                }
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order name, phone, email, address; the first empty field is
                // reported and nothing is sent.
                if(edName.getText().length()==0)
                    Toast.makeText(CustomerProfileActivity.this,"Please Enter Name",Toast.LENGTH_SHORT).show();
                else  if(edPhone.getText().length()==0)
                    Toast.makeText(CustomerProfileActivity.this,"Please Enter Phone",Toast.LENGTH_SHORT).show();
                else  if(edEmail.getText().length()==0)
                    Toast.makeText(CustomerProfileActivity.this,"Please Enter Email",Toast.LENGTH_SHORT).show();
                else  if(edAddres.getText().length()==0)
                    Toast.makeText(CustomerProfileActivity.this,"Please Enter Address",Toast.LENGTH_SHORT).show();
                else {
                    // Arguments go in the order name, email, phone, address, which differs from
                    // the order of the checks above.
                    customerProfileViewModel.updateCustomerProfile(edName.getText().toString(), edEmail.getText().toString(), edPhone.getText().toString(), edAddres.getText().toString()).observe(CustomerProfileActivity.this, new Observer<GeneralCustomerProfileModel>() {
                        @Override
                        public void onChanged(GeneralCustomerProfileModel model) {

                            // Fields are refilled from the server's copy of the profile, so they
                            // show what was saved rather than what was typed.
                            if(model!=null)
                            {
                                edName.setText(model.getCustomerProfileModel().getCustomerFirstname());
                                edEmail.setText(model.getCustomerProfileModel().getEmail());
                                edPhone.setText(model.getCustomerProfileModel().getCustomerPhone());
                                edAddres.setText(model.getCustomerProfileModel().getCustomerAddress());
                                Glide.with(CustomerProfileActivity.this).load( Constants.IMAG_BASIC_URL+ model.getCustomerProfileModel().getCustomerImage()).into(imgProfile);                                Toast.makeText(CustomerProfileActivity.this,model.getMessage(),Toast.LENGTH_SHORT).show();

                            }
                            else
                                Toast.makeText(CustomerProfileActivity.this,"Profile Not Updated",Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts as a toggle on the tag "dialog_fragment": if that dialog is already
                // attached, the tap removes it instead of opening a second one.
                FragmentManager fm = getSupportFragmentManager();
                Fragment prev = fm.findFragmentByTag("dialog_fragment");
                if (prev != null) {
                    fm.beginTransaction().remove(prev).commit();
                } else {
                    DialogFragment dialogFragment = new SelectImagDialog();
                    dialogFragment.show(fm, "dialog_fragment");
                }

            }
        });

        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.Open(CustomerProfileActivity.this);
            }
        });



    }

    /**
     * The title is set from a literal string rather than a resource, so the stored language does
     * not switch it.
     */
    private void initUI() {
        tvTitle = findViewById(R.id.title);
        tvTitle.setText("Profile");

        btnUpdate = findViewById(R.id.btn_update);
        edName = findViewById(R.id.ed_name);
        edEmail = findViewById(R.id.ed_email);
        edPhone = findViewById(R.id.ed_phone);
        edAddres = findViewById(R.id.ed_address);
        imgProfile = findViewById(R.id.img_profile);
        tvAbout = findViewById(R.id.tv_about);

    }

    /**
     * setSupportActionBar must come before getSupportActionBar; the layout must contain a Toolbar
     * with id toolbar.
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

    /**
     * Handles both image sources by request code; any other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Uses the request code shared with SelectImagDialog; only a RESULT_OK result whose data
        // is non-null is processed.
        if (requestCode == SelectImagDialog.RESULT_LOAD_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri filePath = data.getData();

                    try {
                        // Two bitmaps are read. The raw one from the content resolver is Base64
                        // encoded and uploaded, while the resampled and rotated copy is saved
                        // through the MediaManager and shown in the preview.
                        Bitmap original_bitmap = MediaStore.Images.Media.getBitmap(CustomerProfileActivity.this.getContentResolver(), filePath);
                        Bitmap croppedBmp = MediaManager.handleSamplingAndRotationBitmap(this, filePath);
                        file_uri = customerProfileViewModel.getAppManager().getMediaManager().getImageUri(CustomerProfileActivity.this, croppedBmp);
                        imgProfile.setImageURI(file_uri);
                        String encoded_string  = ImageBase64.encode(original_bitmap);
                        Toast.makeText(CustomerProfileActivity.this,encoded_string,Toast.LENGTH_SHORT).show();
                        // The upload response only shows its message; a null response is ignored
                        // silently and the preview keeps the new image.
                        customerProfileViewModel.uploadProfileImage(CustomerProfileActivity.this,encoded_string).observe(CustomerProfileActivity.this, new Observer<GeneralRequestModel>() {
                            @Override
                            public void onChanged(GeneralRequestModel model) {
                                if(model!=null)
                                {
                                    Toast.makeText(CustomerProfileActivity.this,model.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } catch (IOException e) {
                        // A failed read leaves the previous preview, skips the upload and only
                        // prints the error.
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled pick only shows a toast; the photo and file_uri are unchanged.
                Toast.makeText(CustomerProfileActivity.this, "No Image Selected!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1888) {
            // Camera capture result
            if (resultCode == Activity.RESULT_OK) {
                // The picture arrives as a Bitmap in the "data" extra. It is saved once so that
                // handleSamplingAndRotationBitmap, which takes a Uri, can read it back.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                file_uri = customerProfileViewModel.getAppManager().getMediaManager().getImageUri(CustomerProfileActivity.this, photo);

                Bitmap original_bitmap= null;
                try {
                    original_bitmap = MediaManager.handleSamplingAndRotationBitmap(this, file_uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Saved a second time after resampling, so file_uri now points at the processed
                // copy, which is both shown and encoded.
                file_uri = customerProfileViewModel.getAppManager().getMediaManager().getImageUri(CustomerProfileActivity.this, original_bitmap);
                imgProfile.setImageURI(file_uri);

                String encoded_string  = ImageBase64.encode(original_bitmap);
                Toast.makeText(CustomerProfileActivity.this,encoded_string,Toast.LENGTH_SHORT).show();
                customerProfileViewModel.uploadProfileImage(CustomerProfileActivity.this,encoded_string).observe(CustomerProfileActivity.this, new Observer<GeneralRequestModel>() {
                    @Override
                    public void onChanged(GeneralRequestModel model) {
                        if(model!=null)
                        {
                            Toast.makeText(CustomerProfileActivity.this,model.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled capture only shows a toast; the current photo and file_uri stay as
                // they were.
                Toast.makeText(this, "No Image Captured!",Toast.LENGTH_SHORT).show();
            }
        }
    }


}
