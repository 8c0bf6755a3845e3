/*
 * Drives a tracker-sharing screen and keeps one FollowerList cache that several sources fill.
 * resume() loads the tracker's hardware id, name and read-only flag from the local database. It
 * also fetches the user's friends one by one, follows pending, active and inactive shares through
 * a database observable, and reads contact emails once permission is granted. The view re-renders
 * after each source updates the cache. Tapping an item opens a bottom sheet whose actions send,
 * resend or cancel a share, reporting on the main thread. sendingInvitation reads
 * mCurrentShareRequestData, so resume()'s query must have emitted first; pause() disposes
 * everything and shuts down the lookup executor, which resume() rebuilds.
 */
package com.beltavio.android.gps.features.share.domain;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.common.presenter.Presenter;
import com.beltavio.android.gps.features.share.FollowerView;
import com.beltavio.android.gps.features.share.data.FollowerList;
import com.beltavio.android.gps.features.share.repository.BeltavioObservables;
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView;
import com.beltavio.android.gps.utils.app.MyApplication;
import com.beltavio.android.gps.utils.rx.SqlBriteObservables;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.error.BeltavioNetworkError;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.network.requests.tracker.TrackerShareRequestEmail;
import com.beltavio.android.network.requests.tracker.TrackerShareRequestId;
import com.beltavio.android.network.responses.user.PublicUserInfoResponse;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import obfuscated.ContactsErrorLogger;
import obfuscated.CurrentSharesErrorLogger;
import obfuscated.FacebookSuggestionsErrorLogger;
import obfuscated.SharesErrorLogger;
import obfuscated.SuggestionEmailGetter;

public class FollowerPresenter implements Presenter {

        /**
         * Receives every render, message and bottom-sheet call; all of them are made from
         * main-thread callbacks.
         */
        public final FollowerView mView;
        public final long mLocalTrackerId;
        /**
         * Set only by contactsPermissionGranted and contactsPermissionNotGranted; while false,
         * subscribeContactsObservable does nothing, so resume() loads no contacts before a grant.
         */
        public boolean mContactsPermissionGranted;
        /**
         * Starts as an already-disposed Disposable so pause() can dispose it before any invitation
         * is sent. Each send overwrites it, so pause() cancels only the most recent send.
         */
        public Disposable mSendNetworkRequestDisposable;
        /**
         * Null means not subscribed; the null check in subscribeContactsObservable stops repeated
         * grants or resumes from stacking contact subscriptions.
         */
        public Disposable mContactsSubscription;
        /**
         * Holds the tracker query, friends lookup, share observable and cancel/resend calls;
         * pause() calls clear(), which disposes them but keeps the container usable for the next
         * resume().
         */
        public CompositeDisposable mSubscriptions = new CompositeDisposable();
        /**
         * One cache shared by all sources; each source overwrites only its own fields before
         * rendering, so every render carries the latest data from every source.
         */
        public final FollowerList mCachedFollowerList = new FollowerList();
        /**
         * Null until the tracker query in resume() emits. onAddRequestClicked checks for null; the
         * invitation methods dereference it directly.
         */
        public ShareRequestData mCurrentShareRequestData;
        /**
         * Sized to processor count plus one, for example five threads on four cores, and used only
         * through scheduler for the per-friend user lookups.
         */
        private ExecutorService mProfileExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()+1);
        /**
         * Replaced together with the executor in resume() once pause() has shut the old executor
         * down.
         */
        public Scheduler scheduler =
                        Schedulers.from(mProfileExecutor);
        /**
         * Injected client used for the friends list and per-friend lookups; the share, cancel and
         * resend calls use BeltavioRetrofit.getInstance() instead.
         */
        public BeltavioRetrofit network;

        /**
         * The actions a bottom sheet can offer; onListItemClicked picks the set for each item
         * type.
         */
        public enum BottomSheetAction {
            SHARE_INDEFINITELY,
            SHARE_24H,
            RESEND_INVITATION,
            REMOVE_INVITATION,
            SHARE_ONE_WEEK;
        }

        /**
         * Share durations sent as an expiry time; INDEFINITELY has no duration and yields no
         * expiry.
         */
        public enum ShareLength {
            INDEFINITELY(null),
            ONE_DAY(1),
            ONE_WEEK(7);

            public final Long durationInSeconds;

            /**
             * Converts days to seconds: ONE_DAY gives 86400, ONE_WEEK gives 604800, and null stays
             * null.
             */
            ShareLength(@Nullable Integer durationInDays) {
                if (durationInDays == null) {
                    durationInSeconds = null;
                } else {
                    durationInSeconds = TimeUnit.DAYS.toSeconds(durationInDays);
                }

            }

            @Nullable
            public Double getExpiresAt() {
                if (durationInSeconds == null) {
                    return null;
                } else {
                    final long nowInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                    return (double) (nowInSeconds + durationInSeconds);
                }
            }
        }

        ;

        /**
         * Snapshot of the tracker row read by resume(); trackerHwId goes into every share request,
         * and readOnly hides the create button.
         */
        public static class ShareRequestData {

            public final boolean readOnly;
            public final String trackerHwId;
            public final String name;


            public ShareRequestData(String trackerHwId, String name, boolean readOnly) {
                this.readOnly = readOnly;
                this.trackerHwId = trackerHwId;
                this.name = name;
            }
        }

        /**
         * Only the send disposable needs a start value; mContactsSubscription starts null and
         * mCurrentShareRequestData waits for resume().
         */
        public FollowerPresenter(FollowerView view, long localTrackerId, BeltavioRetrofit network) {
            mSendNetworkRequestDisposable = Disposables.disposed();
            mView = view;
            mLocalTrackerId = localTrackerId;
            this.network = network;
        }

        /**
         * Maps each cached contact suggestion to an email address for the share dialog.
         */
        private List<String> getSuggestionEmails() {
            return Stream.of(mCachedFollowerList.suggestions).map(SuggestionEmailGetter.INSTANCE).toList();
        }


        /**
         * Joins the user's first and last name with a space, for example "Ann" and "Lee" give "Ann
         * Lee". A null remoteId or any lookup error yields defaultName, so this Single does not
         * fail because of the name lookup.
         */
        private Single<String> getUserName(@Nullable String remoteId, String defaultName){
            if(remoteId == null){
                return Single.just(defaultName);
            }
            return BeltavioRetrofit.getInstance().getUserApi().getUser(remoteId)
                    .map(PublicUserInfoResponse::getDetails)
                    .map(details ->details.getFirstName() +  " " + details.getLastName())
                    .onErrorReturnItem(defaultName);

        }

        /**
         * Collapses the sheet first, then picks a message for known error codes; unknown codes get
         * the no-connection message. Any throwable that is not a BeltavioNetworkError makes the
         * cast throw, which the catch only logs, so no message is shown then.
         */
        private void handleShareNetworkError(Throwable t) {
            try {
                mView.collapseBottomSheet();
                BeltavioNetworkError beltavioNetworkError = (BeltavioNetworkError) t;
                switch (beltavioNetworkError.getBeltavioErrorCode()) {
                    case 3509:
                        mView.showErrorMessage(R.string.sharedialogfragment_nosubscirption_error);
                        break;
                    case 3510:
                        mView.showErrorMessage(R.string.sharedialogfragment_nopremimumtracker_error);
                        break;
                    case 3501:
                        mView.showErrorMessage(R.string.sharedialogfragment_shareexists_error);
                        break;
                    case 3503:
                        mView.showErrorMessage(R.string.sharedialogfragment_expiresatinvalid_error);
                        break;
                    case 3502:
                        mView.showErrorMessage(R.string.sharedialogfragment_emailinvalid_error);
                        break;
                    case 6001:
                        mView.showErrorMessage(R.string.sharedialogfragment_deviceinvalid_error);
                        break;
                    case 3512:
                        mView.showErrorMessage(R.string.follower_cannotsharewithself_error);
                        break;
                    case 3513:
                        mView.showErrorMessage(R.string.follower_canonlysharewithfriends_error);
                        break;
                    default:
                        mView.showErrorMessage(R.string.share_nointernetconnection);
                }
            } catch (Exception e) {
                SLog.e("Failed in onError - share");

            }

        }

        /**
         * Sends on the io scheduler and handles the result on the main thread. On success it
         * starts a sync, collapses the sheet and names the email in the success message; any error
         * goes to handleShareNetworkError.
         */
        private void sendEmailInvitation(String selectedEmail, String trackerHwId, ShareLength length) {
            SLog.i("Send invitation " + trackerHwId);
            mSendNetworkRequestDisposable = BeltavioRetrofit.getInstance().getTrackerApi().shareTrackerWithEmail(new TrackerShareRequestEmail(selectedEmail, trackerHwId, length.getExpiresAt()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            pendingShareResponse -> {
                                SLog.i("Sent invitation" + pendingShareResponse);
                                MyApplication.getInstance().getSync().startSync("sync after tracker share");
                                mView.collapseBottomSheet();
                                mView.showSuccessMessage(selectedEmail);
                            },
                            throwable -> handleShareNetworkError(throwable)
                    );
        }

        /**
         * Same flow as sendEmailInvitation, but it shares by user id and shows the given display
         * name instead of an identifier.
         */
        private void sendBeltavioUserInvitation(String selectedUserId, String trackerHwId, ShareLength length, String userName){
            SLog.i("Send invitation " + trackerHwId);
            mSendNetworkRequestDisposable = BeltavioRetrofit.getInstance().getTrackerApi().shareTrackerWithUser(new TrackerShareRequestId(selectedUserId, trackerHwId, length.getExpiresAt()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            pendingShareResponse -> {
                                SLog.i("Sent invitation" + pendingShareResponse);
                                MyApplication.getInstance().getSync().startSync("sync after tracker share");
                                mView.collapseBottomSheet();
                                mView.showSuccessMessage(userName);
                            },
                            throwable -> handleShareNetworkError(throwable)
                    );

        }

        /**
         * CurrentInput, Suggestion and ExpiredShare items share by their email, while FbSuggestion
         * shares by user id with its first and last name as display name. Any other item, such as
         * a PendingShare, is only logged. Every branch reads mCurrentShareRequestData.trackerHwId,
         * so it must already be loaded.
         */
        private void sendingInvitation(ShareAdapterView itemType, ShareLength length) {
            if (itemType instanceof ShareAdapterView.CurrentInput) {
                ShareAdapterView.CurrentInput clickedItem = (ShareAdapterView.CurrentInput) itemType;
                sendEmailInvitation(clickedItem.getInputText(), mCurrentShareRequestData.trackerHwId, length);
            } else if (itemType instanceof ShareAdapterView.Suggestion) {
                ShareAdapterView.Suggestion clickedItem = (ShareAdapterView.Suggestion) itemType;
                sendEmailInvitation(clickedItem.getEmail(), mCurrentShareRequestData.trackerHwId, length);
            } else if (itemType instanceof ShareAdapterView.ExpiredShare) {
                ShareAdapterView.ExpiredShare expiredShare = (ShareAdapterView.ExpiredShare) itemType;
                sendEmailInvitation(expiredShare.getEmail(), mCurrentShareRequestData.trackerHwId, length);
            } else if(itemType instanceof ShareAdapterView.FbSuggestion){
                ShareAdapterView.FbSuggestion expiredShare = (ShareAdapterView.FbSuggestion) itemType;
                sendBeltavioUserInvitation(
                        expiredShare.getUserId(),
                        mCurrentShareRequestData.trackerHwId,
                        length,
                        expiredShare.getFirstName() + " " + expiredShare.getLastName());
            }
            else {
                SLog.e("You cannot invite somebody with the selected share" + itemType);
            }
        }

        /**
         * Subscribes only when permission is granted and no subscription exists. Each emission
         * replaces the cached suggestions and re-renders the whole list.
         */
        private void subscribeContactsObservable() {
            if (mContactsPermissionGranted) {
                if(mContactsSubscription == null) {
                    mContactsSubscription = BeltavioObservables.getInstance().getEmailFromContactsObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(suggestions -> {
                                mCachedFollowerList.suggestions = suggestions;
                                mView.renderList(mCachedFollowerList);
                            }, ContactsErrorLogger.INSTANCE);
                }
            }
        }

        /**
         * Resetting to null lets a later grant or resume subscribe again.
         */
        private void unSubscribeContacts(){
            if(mContactsSubscription != null) {
                mContactsSubscription.dispose();
                mContactsSubscription = null;
            }
        }

        /**
         * Records the grant before subscribing, because subscribeContactsObservable checks the
         * flag.
         */
        public void contactsPermissionGranted() {
            mContactsPermissionGranted = true;
            subscribeContactsObservable();
        }

        /**
         * Tells the view first, then clears the flag and drops any running contacts subscription;
         * the cached suggestions stay as they were.
         */
        public void contactsPermissionNotGranted() {
            mView.showPermissionsNotGranted();
            mContactsPermissionGranted = false;
            unSubscribeContacts();
        }

        /**
         * Without tracker data there is nothing to share, so it shows an error instead of the
         * dialog; otherwise the dialog gets the cached contact emails.
         */
        public void onAddRequestClicked() {
            if (mCurrentShareRequestData == null) {
                mView.showErrorMessage(R.string.follower_novaliddata);
            } else {
                mView.showShareDialog(mCurrentShareRequestData, null, getSuggestionEmails());
            }
        }

        /**
         * Pending shares get resend and remove, while new input, suggestions, expired shares and
         * friend suggestions get the three durations. Any other item type opens no sheet.
         */
        public void onListItemClicked(ShareAdapterView itemTapped) {
            if (itemTapped instanceof ShareAdapterView.CurrentInput) {
                mView.showBottomSheetDialog(itemTapped, Arrays.asList(
                        BottomSheetAction.SHARE_24H,
                        BottomSheetAction.SHARE_ONE_WEEK,
                        BottomSheetAction.SHARE_INDEFINITELY));
            } else if (itemTapped instanceof ShareAdapterView.PendingShare) {
                mView.showBottomSheetDialog(itemTapped, Arrays.asList(
                        BottomSheetAction.RESEND_INVITATION,
                        BottomSheetAction.REMOVE_INVITATION));
            } else if (itemTapped instanceof ShareAdapterView.Suggestion) {
                mView.showBottomSheetDialog(itemTapped, Arrays.asList(
                        BottomSheetAction.SHARE_24H,
                        BottomSheetAction.SHARE_ONE_WEEK,
                        BottomSheetAction.SHARE_INDEFINITELY));
            } else if (itemTapped instanceof ShareAdapterView.ExpiredShare) {
                mView.showBottomSheetDialog(itemTapped, Arrays.asList(
                        BottomSheetAction.SHARE_24H,
                        BottomSheetAction.SHARE_ONE_WEEK,
                        BottomSheetAction.SHARE_INDEFINITELY));
            }else if(itemTapped instanceof ShareAdapterView.FbSuggestion) {
                mView.showBottomSheetDialog(itemTapped, Arrays.asList(
                        BottomSheetAction.SHARE_24H,
                        BottomSheetAction.SHARE_ONE_WEEK,
                        BottomSheetAction.SHARE_INDEFINITELY));
            }
        }

        /**
         * Cancels on the io scheduler, then resolves the invitee's name, falling back to the
         * invitee email. Success starts a sync and shows the name; any failure shows the email. A
         * null or non-pending item fails the instanceof test and is only logged.
         */
        public void onRemoveClicked(@Nullable ShareAdapterView pendingShareToCancel) {
            if (pendingShareToCancel instanceof ShareAdapterView.PendingShare) {
                final ShareAdapterView.PendingShare pendingShare = (ShareAdapterView.PendingShare) pendingShareToCancel;
                mSubscriptions.add(BeltavioRetrofit.getInstance().getTrackerApi()
                        .cancelShare(pendingShare.getShareModel().remoteId)
                        .subscribeOn(Schedulers.io())
                        .andThen(getUserName(pendingShare.getShareModel().inviteeId, pendingShare.getShareModel().inviteeEmail))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(name -> {
                            MyApplication.getInstance().getSync().startSync("Sync after share declined");
                            mView.showDeclineRequestSuccess(name);
                        }, s -> {
                            mView.showDeclineRequestFailed(pendingShare.getShareModel().inviteeEmail);
                        }));
                // Collapses at once, without waiting for the cancel request to finish.
                mView.collapseBottomSheet();
            } else {
                SLog.e("The share you want to remove is not a pending share");
            }


        }

        /**
         * Same chain as onRemoveClicked, but it resends the invitation and shows its own success
         * and failure messages.
         */
        public void onResendShare(ShareAdapterView pendingShareToResend) {
            if (pendingShareToResend instanceof ShareAdapterView.PendingShare) {
                final ShareAdapterView.PendingShare pendingShare = (ShareAdapterView.PendingShare) pendingShareToResend;
                mSubscriptions.add(BeltavioRetrofit.getInstance().getTrackerApi()
                        .resendInvitation(pendingShare.getShareModel().remoteId)
                        .subscribeOn(Schedulers.io())
                        .andThen(getUserName(pendingShare.getShareModel().inviteeId, pendingShare.getShareModel().inviteeEmail))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(name -> {
                                    MyApplication.getInstance().getSync().startSync("Sync after invitation was sent");
                                    mView.showResendSuccess(name);
                                },
                                e -> {
                                    try {
                                        // Code 3502 adds an extra message, and the failure message
                                        // is shown either way. If the throwable is not a
                                        // BeltavioNetworkError, the cast throws, and neither
                                        // message is shown.
                                        if(((BeltavioNetworkError) e).getBeltavioErrorCode() == 3502){
                                            mView.showErrorMessage(R.string.follower_providedshareaccepted_error);
                                        }
                                        mView.showRequestFailed(pendingShare.getShareModel().inviteeEmail);
                                    } catch (Exception ex) {
                                        SLog.e("Failed in onError - resendInvitation");
                                    }
                                }));
                // As in onRemoveClicked, the sheet collapses before the request completes.
                mView.collapseBottomSheet();
            } else {
                SLog.e("The share you want to remove is not a pending share");
            }


        }

        /**
         * The three share handlers differ only in ShareLength; ONE_DAY sets the expiry 86400
         * seconds after the call.
         */
        public void onShare24hClicked(ShareAdapterView itemToShare) {
            sendingInvitation(itemToShare, ShareLength.ONE_DAY);
        }

        public void onShareIndefinitelyClicked(ShareAdapterView itemToShare) {
            sendingInvitation(itemToShare, ShareLength.INDEFINITELY);
        }

        public void onShareOneWeekClicked(ShareAdapterView itemToShare) {
            sendingInvitation(itemToShare, ShareLength.ONE_WEEK);
        }

        /**
         * Disposes the latest send, clears the composite and drops contacts, then shuts down the
         * executor. A shut-down executor accepts no new tasks, so resume() must rebuild it before
         * the friend lookups run again.
         */
        @Override
        public void pause() {
            mSendNetworkRequestDisposable.dispose();
            mSubscriptions.clear();
            unSubscribeContacts();
            mProfileExecutor.shutdown();
        }

        @Override
        public void resume() {
            // The first resume() uses the executor built with the field, so a rebuild happens only
            // after pause().
            if (mProfileExecutor.isShutdown()) {
                mProfileExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()+1);
                scheduler = Schedulers.from(mProfileExecutor);
            }

            // Reads the row for the local tracker id, left-joined with its pet and pet detail.
            // SqlBrite's createQuery re-emits whenever the tracker table changes, so the share
            // data follows later edits.
            mSubscriptions.add(SqlBriteDatabase.getInstance().getDatabase()
                    .createQuery("tracker", "SELECT hw_id, name, tracker.read_only FROM "
                                    + "tracker"
                                    + " LEFT JOIN pet on pet.tracker = " + "tracker" + "._id" +
                                    " LEFT JOIN pet_detail on pet_detail.parentid = pet._id" +
                                    " WHERE " + "tracker" + "._id = ?", new StringBuilder().append(mLocalTrackerId).toString())
                    .flatMap(query -> {
                                // Each path closes the cursor. No row, or a null cursor, emits
                                // nothing, so mCurrentShareRequestData keeps its previous value.
                                Cursor cursor = query.run();
                                if (null != cursor && cursor.moveToFirst()) {
                                    if (cursor.moveToFirst()) {
                                        String trackerHwId = cursor.getString(0);
                                        // An empty or null name falls back to the hardware id, so
                                        // the display name is the hw_id when no name is stored.
                                        String name = !TextUtils.isEmpty(cursor.getString(1)) ? cursor.getString(1) : cursor.getString(0);
                                        // Only a read_only value of 1 marks the tracker read-only;
                                        // 0 or any other value allows sharing.
                                        ShareRequestData info = new ShareRequestData(trackerHwId, name, cursor.getInt(2) == 1);
                                        cursor.close();
                                        return Observable.just(info);
                                    } else {
                                        SLog.w("Tracker for sharerequest not found.");
                                        cursor.close();
                                        return Observable.empty();
                                    }
                                } else {
                                    SLog.w("Tracker for sharerequest not found.");
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    return Observable.empty();
                                }
                            }
                    ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(requestDataNew -> {
                        // Hides the create button for read-only trackers or an empty hardware id;
                        // this presenter never shows the button again, even if a later emission
                        // allows sharing.
                        mCurrentShareRequestData = requestDataNew;
                        if (mCurrentShareRequestData == null) {
                            mView.hideCreateShareButton();
                        }
                        if (mCurrentShareRequestData.readOnly || TextUtils.isEmpty(mCurrentShareRequestData.trackerHwId)) {
                            mView.hideCreateShareButton();
                        }
                    }, CurrentSharesErrorLogger.INSTANCE));
            // Fetches the friends list, then looks up every friend in parallel on scheduler. A
            // failed lookup becomes an empty Maybe, so it drops only that friend. toList waits for
            // all lookups and emits one list; a failure of the friends list itself goes to the
            // logger.
            mSubscriptions.add(network.getUserApi().getFriendsList()
                    .subscribeOn(Schedulers.io())
                    .toFlowable()
                    .flatMap(suggestions -> Maybe.merge(Stream.of(suggestions)
                            .map(friend -> network.getUserApi().getUser(friend.getId())
                                    .subscribeOn(scheduler)
                                    .toMaybe()
                                    .onErrorResumeNext(Maybe.empty()))
                            .toList()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .toList()
                    .subscribe(objectResponses -> {
                        // Maps each user to a FbSuggestion and sorts by first name ignoring case,
                        // so "bob" comes before "Carl".
                        mCachedFollowerList.fbSuggestions = Stream.of(objectResponses)
                                .map(userResponse -> new FollowerList.FbSuggestion(
                                        userResponse.getDetails().getFirstName(),
                                        userResponse.getDetails().getLastName(),
                                        userResponse.getProfilePictureId(),
                                        userResponse.getId()))
                                .sorted((first, second) -> first.firstName.compareToIgnoreCase(second.firstName))
                                .toList();
                        mView.renderList(mCachedFollowerList);
                    }, FacebookSuggestionsErrorLogger.INSTANCE)
            );

            // No subscribeOn here, so the query runs where the observable emits; only the three
            // share fields change before each re-render.
            mSubscriptions.add(SqlBriteObservables.getInstance().getFollowerObservable(mLocalTrackerId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(additionalInfo -> {
                        mCachedFollowerList.pendingShares = additionalInfo.pendingShares;
                        mCachedFollowerList.activeShares = additionalInfo.activeShares;
                        mCachedFollowerList.uniqueInactiveShares = additionalInfo.uniqueInactiveShares;
                        mView.renderList(mCachedFollowerList);
                    }, SharesErrorLogger.INSTANCE));
            // Subscribes to contacts last and only if permission was already granted, for example
            // on a return to the screen after a grant.
            subscribeContactsObservable();
        }
    }
