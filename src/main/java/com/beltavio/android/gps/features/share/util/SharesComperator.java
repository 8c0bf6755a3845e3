package com.beltavio.android.gps.features.share.util;

import com.beltavio.android.commons.data.models.tracker.ShareDataModel;

import java.util.Comparator;

/**
 * Orders shares by the invitee's e-mail address, ignoring case; shares without an address come
 * last.
 */
public class SharesComperator implements Comparator<ShareDataModel> {

    @Override
    public int compare(ShareDataModel first, ShareDataModel second) {
        if (first.inviteeEmail == null) {
            return second.inviteeEmail == null ? 0 : 1;
        }
        if (second.inviteeEmail == null) {
            return -1;
        }
        return first.inviteeEmail.compareToIgnoreCase(second.inviteeEmail);
    }
}
