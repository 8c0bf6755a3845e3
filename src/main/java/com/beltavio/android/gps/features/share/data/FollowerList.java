/*
 * Plain mutable holder for what the follower list renders: pending and active shares, inactive
 * entries as strings, two kinds of suggestions and the text currently typed. Every list starts
 * empty rather than null, so callers can iterate without checks; currentInputText is the only
 * field that starts null.
 */
package com.beltavio.android.gps.features.share.data;

import androidx.annotation.Nullable;

import com.beltavio.android.commons.data.models.tracker.ShareDataModel;

import java.util.ArrayList;
import java.util.List;

public class FollowerList {
    public @Nullable String currentInputText = null;
    public List<ShareDataModel> pendingShares = new ArrayList<>();
    public List<ShareDataModel> activeShares = new ArrayList<>();
    /**
     * Plain strings, not share models; nothing here enforces uniqueness, so callers must avoid
     * duplicates.
     */
    public List<String> uniqueInactiveShares = new ArrayList<>();
    public List<Suggestion> suggestions = new ArrayList<>();
    public List<FbSuggestion> fbSuggestions = new ArrayList<>();

    public static class Suggestion {
        public String name;
        public String email;
        public String photoUri;

        public Suggestion(final String name, final String email,
                          final String photoUri) {
            this.name = name;
            this.email = email;
            this.photoUri = photoUri;
        }
    }

    public static class FbSuggestion {
        public String firstName;
        public String lastName;
        public String pictureId;
        public String userId;

        public FbSuggestion(final String firstName, final String lastName,
                            final @Nullable String pictureId, final String userId) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.pictureId = pictureId;
            this.userId = userId;
        }
    }
}
