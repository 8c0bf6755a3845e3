/*
 * Plain referral record mapped by Etil to the table referral. It holds local and remote ids, a
 * version, an expiry, invitee details and a status, and it is not Parcelable.
 */
package com.beltavio.android.commons.data.models.user;

import androidx.annotation.Nullable;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable("referral")
public class ReferralModel {

    public ReferralModel() {
    }

    @EtilField(value = "_remoteId")
    public String remoteId;

    @EtilField(value = "_id")
    public long id;

    @EtilField(value = "_version")
    public String version;

    @EtilField(value = "expires_at")
    public long expiresAt;

    @EtilField(value = "invitee_email")
    public String inviteEmail;

    /**
     * The invitee name may be absent, so readers must handle null.
     */
    @Nullable
    @EtilField(value = "invitee_name")
    public String inviteName;

    @EtilField(value = "status")
    public String status;
}
