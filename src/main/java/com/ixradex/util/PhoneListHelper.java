package com.ixradex.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;

/**
 * Text messages and the phone's address book for a screen's customers.
 */
public class PhoneListHelper {

    private final BaseFragment fragment;

    public PhoneListHelper(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the text-message composer to the phone with the text.
     */
    public static void sendMsg(String phone, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", text);
        BaseMainActivity.getActivity().startActivity(intent);
    }

    /**
     * The name the address book gives the phone, else the phone itself.
     */
    public String phoneName(Object phone) {
        String number = String.valueOf(phone);
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return number;
        }
        Cursor cursor = fragment.getActivity().getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return number;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : number;
        } finally {
            cursor.close();
        }
    }
}
