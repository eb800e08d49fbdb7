/*
 * A dialog with two choices, each of which starts an image-picking intent and then closes the
 * dialog. Starting from getActivity() rather than from the fragment sends the result to the host
 * activity's onActivityResult, under request code RESULT_LOAD_IMAGE for the gallery or 1888 for
 * the camera.
 */
package com.seltevel.vankuwait.dailogs;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seltevel.vankuwait.R;

/**
 * Choice between the gallery and the camera. The pick is started from the host activity, whose
 * onActivityResult handles RESULT_LOAD_IMAGE (gallery) and 1888 (camera).
 */
public class SelectImagDialog extends DialogFragment {

    public static int RESULT_LOAD_IMAGE = 1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_image, container, false);
        TextView tvGallery = view.findViewById(R.id.tv_gallery);
        TextView tvCamera = view.findViewById(R.id.tv_camera);

        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks from the images in shared external storage through the MediaStore content
                // Uri.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getActivity().startActivityForResult(intent, RESULT_LOAD_IMAGE);
                dismiss();
            }
        });
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No output Uri is set on the capture intent, so the camera returns a small bitmap
                // in the result's "data" extra.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                getActivity().startActivityForResult(intent, 1888);
                dismiss();
            }
        });
        return view;
    }
}
