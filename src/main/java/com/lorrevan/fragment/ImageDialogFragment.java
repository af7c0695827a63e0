/*
 * Dialog fragment that shows a single bitmap in an ImageView with no title bar; newInstance hands
 * the bitmap straight to the instance rather than through arguments.
 */
package com.lorrevan.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows one picture in a dialog
 */
public class ImageDialogFragment extends DialogFragment {

    private Bitmap bitmap;

    public static ImageDialogFragment newInstance(Bitmap bitmap) {
        ImageDialogFragment fragment = new ImageDialogFragment();
        fragment.setBitmap(bitmap);
        return fragment;
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built; without a title the whole
        // window goes to the picture.
        setStyle(STYLE_NO_TITLE, 0);
        if (bitmap == null) {
            // re-created by the system: the picture is not kept in the saved state, so the dialog closes
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        // Lets the view take the bitmap's aspect ratio when it is sized to it.
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
