/*
 * A lazily created singleton that reads e-mail rows from the Android contacts provider and turns
 * them into share suggestions. The read runs inside fromCallable, so it happens on the
 * subscriber's scheduler and again on each subscription, and a failing query reaches the
 * subscriber as an error.
 */
package com.beltavio.android.gps.features.share.repository;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.beltavio.android.gps.features.share.data.FollowerList;
import com.beltavio.android.gps.utils.app.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

/**
 * Data from the phone for the share screen: the contacts that have an e-mail address, offered as
 * people to share a tracker with.
 */
public class BeltavioObservables {

    private static BeltavioObservables sInstance;

    /**
     * synchronized so that two threads cannot each create an instance.
     */
    public static synchronized BeltavioObservables getInstance() {
        if (sInstance == null) {
            sInstance = new BeltavioObservables();
        }
        return sInstance;
    }

    /**
     * One suggestion per e-mail address, ordered by contact name; read when subscribed. Needs the
     * READ_CONTACTS permission.
     */
    public Observable<List<FollowerList.Suggestion>> getEmailFromContactsObservable() {
        return Observable.fromCallable(this::readContactEmails);
    }

    private List<FollowerList.Suggestion> readContactEmails() {
        ContentResolver resolver = MyApplication.getContext().getContentResolver();
        String[] projection = {
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI
        };
        List<FollowerList.Suggestion> suggestions = new ArrayList<>();
        Set<String> seenEmails = new LinkedHashSet<>();
        // try-with-resources closes the cursor on every exit, including the early return and
        // exceptions.
        try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,
                null, null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY + " ASC")) {
            // The provider may return no cursor, which gives an empty list instead of an error.
            if (cursor == null) {
                return suggestions;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String email = cursor.getString(1);
                if (email == null || !seenEmails.add(email.toLowerCase())) {
                    continue;
                }
                // A contact without a display name is listed under its address.
                suggestions.add(new FollowerList.Suggestion(name == null ? email : name, email, cursor.getString(2)));
            }
        }
        return suggestions;
    }
}
