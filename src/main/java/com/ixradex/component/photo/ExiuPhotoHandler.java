package com.ixradex.component.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import net.base.component.image.PicStorage;

/**
 * Gets a picture from the user: opens the system's picture picker and hands the picked picture
 * over as a PicStorage whose path is the picture's local address (a content: or file: URI), to be
 * uploaded later (ImageViewHelper.uploadPicStorages), and of the upload type given (an
 * EnumUploadPicType name), if any.
 */
public class ExiuPhotoHandler {

    private static final int REQUEST_PICK = 1;
    private static final String TAG = "ExiuPhotoHandler";
    private String type;

    public ExiuPhotoHandler() {
    }

    public ExiuPhotoHandler(String type) {
        this.type = type;
    }

    /**
     * Told the picture the user picked.
     */
    public interface OnPhotoListener {
        void onPhoto(PicStorage pic);
    }

    /**
     * Opens the picker over the activity; the listener hears only when a picture was picked.
     */
    public void pick(FragmentActivity activity, OnPhotoListener listener) {
        PickFragment fragment = new PickFragment();
        fragment.listener = listener;
        fragment.type = type;
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().add(fragment, TAG).commit();
        manager.executePendingTransactions();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * A fragment without a view that receives the picker's answer and then leaves.
     */
    public static class PickFragment extends Fragment {

        private OnPhotoListener listener;
        private String type;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Uri uri = data == null ? null : data.getData();
            if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && uri != null && listener != null) {
                PicStorage pic = new PicStorage();
                pic.setPicPath(uri.toString());
                pic.setType(type);
                listener.onPhoto(pic);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
