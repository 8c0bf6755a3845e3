/*
 * Shows the followers a tracker is shared with as a searchable list, with FollowerPresenter making
 * the decisions and this fragment drawing the screen. onCreateView builds the views, creates the
 * presenter with the tracker id from the arguments, and then asks for the contacts permission,
 * whose result goes to the presenter. Clicks on the button, the rows and the option sheets are
 * forwarded to the presenter, and the presenter calls back through the FollowerView methods to
 * render the list, open dialogs or show snackbars. Search text filters the adapter and hides the
 * add button while a query is present.
 */
package com.beltavio.android.gps.features.share.view.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.features.share.FollowerView;
import com.beltavio.android.gps.features.share.data.FollowerList;
import com.beltavio.android.gps.features.share.domain.FollowerPresenter;
import com.beltavio.android.gps.features.share.util.OnListFragmentInteractionListener;
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapter;
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView;
import com.beltavio.android.gps.features.share.view.ui.dialog.ShareDialogFragment;
import com.beltavio.android.gps.utils.app.MyApplication;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.ui.util.UiKotlinExtensionsKt;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FollowerFragment extends Fragment implements FollowerView,
                                                          OnListFragmentInteractionListener,
                                                          SearchView.OnQueryTextListener {

    /**
     * Argument key for the tracker's local id; onCreateView reads it with a default of 0 when the
     * key is absent.
     */
    public static final String ARG_TRACKERLOCAL_ID = "arg_trackerlocal_id";

    public ShareAdapter mAdapter;
    public FollowerPresenter mPresenter;

    public BottomSheetDialog mBottomSheetDialog;
    public BottomSheetBehavior mBottomSheetBehavior;
    public CoordinatorLayout mClMain;
    public FloatingActionButton mFabCreateShare;

    /**
     * Puts the id in the fragment arguments rather than a field, because the framework keeps the
     * arguments and restores them when it recreates the fragment.
     */
    public static FollowerFragment newInstance(long trackerLocalId) {


        FollowerFragment fragment = new FollowerFragment();
        Bundle b = new Bundle();
        b.putLong(ARG_TRACKERLOCAL_ID, trackerLocalId);
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * The framework calls this constructor when it restores the fragment, which is why all input
     * travels through newInstance's arguments.
     */
    public FollowerFragment() {
        // mandatory no-args constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_follower_list, container, false);

        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_followerlist);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_navigationclose_24dp);
        toolbar.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.BeltavioPrimary));
        // The keyboard is hidden first so it does not stay open after leaving the search field;
        // the null check covers a click arriving after the fragment is detached.
        toolbar.setNavigationOnClickListener(view1 -> {
            if (getActivity() != null) {
                UiKotlinExtensionsKt.hideKeyboard(getActivity());
                getActivity().onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.menu_searchcontacts);
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The fragment receives the query callbacks itself; onQueryTextChange does the filtering.
        searchView.setOnQueryTextListener(this);

        // Set the adapter
        RecyclerView recyclerView = view.findViewById(R.id.rv_follower);
        mClMain = view.findViewById(R.id.cl_follower);
        mFabCreateShare = view.findViewById(R.id.fab_follower_add);

        // mPresenter is only assigned further down, but a click can only happen after this method
        // returns, so the presenter exists by then.
        mFabCreateShare.setOnClickListener(view1 -> mPresenter.onAddRequestClicked());

        // The adapter gets this fragment as its row-click listener, so taps come back through
        // onListFragmentInteraction.
        mAdapter = new ShareAdapter(view.getContext(), this);
        recyclerView.setAdapter(mAdapter);

        View sheet = view.findViewById(R.id.bs_follower);
        // Behaviour of the bottom sheet inside the layout, separate from the popup
        // BottomSheetDialog; collapseBottomSheet and showBottomSheetDialog both collapse it.
        mBottomSheetBehavior = BottomSheetBehavior.from(sheet);

        // The presenter must exist before the permission request below, because the result
        // callback calls it; getArguments() is expected to come from newInstance.
        mPresenter = new FollowerPresenter(this, getArguments().getLong(ARG_TRACKERLOCAL_ID, 0), BeltavioRetrofit.getInstance());
        // The result of the READ_CONTACTS request is forwarded to the presenter. If the request
        // itself errors, it is only logged and the presenter hears neither outcome.
        new RxPermissions(this)
                .request(Manifest.permission.READ_CONTACTS)
                .subscribe(granted -> {
                            if (granted) {
                                // All requested permissions are granted
                                mPresenter.contactsPermissionGranted();
                            } else {
                                // At least one permission is denied
                                mPresenter.contactsPermissionNotGranted();
                            }
                        },
                        throwable -> SLog.e("Contacts Permission Request failed."));


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Presenter pause and resume mirror the fragment lifecycle one to one.
        mPresenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mPresenter.resume();
    }

    /**
     * Collapses the inline sheet and closes the popup sheet if one is open; the reference is null
     * once that dialog has been dismissed.
     */
    @Override
    public void collapseBottomSheet() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    @Override
    public void renderList(FollowerList followerList) {
        // The adapter takes the whole new list; any active search filter is applied by the
        // adapter.
        mAdapter.setFollowerList(followerList);
    }

    @Override
    public void onListFragmentInteraction(@NotNull final ShareAdapterView adapterView) {
        mPresenter.onListItemClicked(adapterView);
    }

    /**
     * Shown through the child fragment manager, so the dialog belongs to this fragment, under the
     * tag "dialog_share".
     */
    @Override
    public void showShareDialog(FollowerPresenter.ShareRequestData data, String whisperName, List<String> otherFollowers) {
        ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(data.trackerHwId, data.name, whisperName, otherFollowers);
        shareDialog.show(getChildFragmentManager(), "dialog_share");
    }

    @Override
    public void showResendSuccess(String name) {
        // Every snackbar is anchored to the coordinator layout mClMain, so it is placed by that
        // layout.
        Snackbar.make(mClMain, getString(R.string.follower_resend_successful, name), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showRequestFailed(String name) {
        Snackbar.make(mClMain, getString(R.string.follower_resend_failed, name), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Builds a new popup on every call. Only the rows for actions in followerOptions are made
     * visible and wired, and each row hands the same adapterView to the matching presenter method.
     * A repeated action just rewires the same row.
     */
    @Override
    public void showBottomSheetDialog(ShareAdapterView adapterView, List<FollowerPresenter.BottomSheetAction> followerOptions) {
        // An expanded inline sheet is collapsed first so it is not left open under the popup.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetDialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_shareoptions, null);

        for (FollowerPresenter.BottomSheetAction action : followerOptions) {
            switch (action) {
                case SHARE_INDEFINITELY: {
                    View indefinitively = sheetDialog.findViewById(R.id.ll_follower_share_indefinitely);
                    indefinitively.setVisibility(View.VISIBLE);
                    indefinitively.setOnClickListener(view -> mPresenter.onShareIndefinitelyClicked(adapterView));
                    break;
                }
                case SHARE_24H: {
                    View fromNow = sheetDialog.findViewById(R.id.ll_follower_share_24h);
                    fromNow.setVisibility(View.VISIBLE);
                    fromNow.setOnClickListener(view -> mPresenter.onShare24hClicked(adapterView));
                    break;
                }
                case SHARE_ONE_WEEK: {
                    View oneWeek = sheetDialog.findViewById(R.id.ll_follower_share_oneweek);
                    oneWeek.setVisibility(View.VISIBLE);
                    oneWeek.setOnClickListener(view -> mPresenter.onShareOneWeekClicked(adapterView));
                    break;
                }
                case RESEND_INVITATION: {
                    View resend = sheetDialog.findViewById(R.id.ll_follower_resend);
                    resend.setVisibility(View.VISIBLE);
                    resend.setOnClickListener(view -> mPresenter.onResendShare(adapterView));
                    break;
                }
                case REMOVE_INVITATION: {
                    View remove = sheetDialog.findViewById(R.id.ll_follower_remove);
                    remove.setVisibility(View.VISIBLE);
                    remove.setOnClickListener(view -> mPresenter.onRemoveClicked(adapterView));
                    break;
                }
                default:
                    break;
            }
        }

        // The content must be set before show() so the dialog opens with its option rows.
        mBottomSheetDialog.setContentView(sheetDialog);
        mBottomSheetDialog.show();

        mBottomSheetDialog.setOnDismissListener(dialogInterface -> {
            // drop the reference once the dialog is dismissed
            mBottomSheetDialog = null;
        });
    }

    @Override
    public void hideCreateShareButton() {
        mFabCreateShare.setVisibility(View.GONE);
    }

    @Override
    public boolean onQueryTextSubmit(String trim) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Trimming makes a whitespace-only query count as empty. For example, "  " becomes "", the
        // button shows again and the filter runs with "", while "an " hides the button and filters
        // by "an".
        String searchString = newText.trim();
        if (searchString.length() > 0) {
            mFabCreateShare.setVisibility(View.GONE);
        }
        else {
            mFabCreateShare.setVisibility(View.VISIBLE);
        }

        // Android's Filter runs asynchronously, so the list updates after this returns; returning
        // true marks the change as handled.
        mAdapter.getFilter().filter(searchString);

        return true;
    }

    @Override
    public void showErrorMessage(@StringRes int msgRes) {
        Snackbar.make(mClMain, getString(msgRes), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showPermissionsNotGranted() {
        Snackbar.make(mClMain, getString(R.string.follower_nocontactspermission), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showDeclineRequestSuccess(String name) {
        Snackbar.make(mClMain, getString(R.string.follower_decline_success, name), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showDeclineRequestFailed(String name) {
        Snackbar.make(mClMain, getString(R.string.follower_decline_failed, name), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showSuccessMessage(String name) {

        //show dialog
        AlertDialog.Builder builder = null;
        // Without an attached activity no dialog is built and the message is silently dropped.
        if (getActivity() != null) {
            builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.share_successfulinvite, name))
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        }
    }

    @Override
    public void onInfoClicked() {
        // Same guard as above: the dialog needs an activity context.
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.share_favourites_alerttitle)
                                                                                .setMessage(R.string.share_favourites_description)
                                                                                .setPositiveButton(android.R.string.ok, null);
        alertDialog.create().show();
    }
}
