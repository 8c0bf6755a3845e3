/*
 * Defines the callbacks a follower-sharing screen implements so a presenter can drive it: success,
 * failure and error messages, a bottom sheet of actions, a share dialog with a suggested name and
 * emails, and rendering of the follower list.
 */
package com.beltavio.android.gps.features.share;

import androidx.annotation.StringRes;

import com.beltavio.android.gps.features.share.data.FollowerList;
import com.beltavio.android.gps.features.share.domain.FollowerPresenter;
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView;

import java.util.List;

public interface FollowerView {

    void showPermissionsNotGranted();

    void showSuccessMessage(String message);

    void showRequestFailed(String message);

    /**
     * Takes a string resource id, unlike the other message methods that take ready text.
     */
    void showErrorMessage(@StringRes int text);

    void showBottomSheetDialog(ShareAdapterView shareData,
                               List<FollowerPresenter.BottomSheetAction> actions);

    void showDeclineRequestSuccess(String name);

    void showDeclineRequestFailed(String name);

    void showShareDialog(FollowerPresenter.ShareRequestData data,
                         String suggestionName, List<String> suggestionEmails);

    void collapseBottomSheet();

    void showResendSuccess(String message);

    void renderList(FollowerList list);

    void hideCreateShareButton();
}
