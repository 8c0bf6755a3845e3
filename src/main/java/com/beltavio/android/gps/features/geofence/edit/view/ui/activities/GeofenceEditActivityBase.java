/*
 * Runs a screen for creating or editing one geofence on a Google Map, with a bottom sheet holding
 * its name, shape, icon and active toggle. onCreate reads and checks the intent extras, builds the
 * presenter and requests the map asynchronously. onMapReady creates the map helpers and then asks
 * the presenter to load geofences. The presenter answers through the GeofenceEdit.View callbacks,
 * and the new, invalid-data and edit paths all end in initGeofence, which wires the editors once.
 * Any edit sets mGeofenceChanged, which shows the save menu item and makes leaving ask for
 * confirmation.
 */
package com.beltavio.android.gps.features.geofence.edit.view.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.annimon.stream.Stream;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.beltavio.android.commons.data.common.GeofenceType;
import com.beltavio.android.commons.data.models.tracker.GeofenceModel;
import com.beltavio.android.commons.data.utils.GeofenceConstraint;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.common.ui.layouts.SpeedDialButtonView;
import com.beltavio.android.gps.common.ui.layouts.TouchableMapWrapper;
import com.beltavio.android.gps.features.geofence.common.GeofenceIconRepository;
import com.beltavio.android.gps.features.geofence.edit.GeofenceEdit;
import com.beltavio.android.gps.features.geofence.edit.data.locationapproximation.LatLngSource;
import com.beltavio.android.gps.features.geofence.edit.domain.GeofenceEditActivityPresenter;
import com.beltavio.android.gps.features.geofence.edit.view.ui.view.IconSelectionRow;
import com.beltavio.android.gps.features.geofence.edit.view.ui.view.SafeZoneToggleView;
import com.beltavio.android.gps.features.geofence.edit.view.ui.view.BeltavioGeofenceMap;
import com.beltavio.android.gps.features.karta.common.view.delegate.CameraControlDelegate;
import com.beltavio.android.gps.features.karta.common.view.delegate.CameraControlDelegate.Animation;
import com.beltavio.android.gps.features.karta.common.view.delegate.MapTypeDelegate;
import com.beltavio.android.gps.utils.app.MyApplication;
import com.beltavio.android.gps.utils.image.MarkerCreator;
import com.beltavio.android.gps.utils.image.MarkerCreator.MarkerState;
import com.beltavio.android.gps.utils.image.MarkerImage;
import com.beltavio.android.gps.utils.image.Placeholder;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.ui.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

import static com.beltavio.android.gps.utils.image.MarkerCreator.MarkerSize.SMALL;
import static com.beltavio.android.gps.utils.image.MarkerCreator.MarkerState.LIVE;
import static com.beltavio.android.gps.utils.image.MarkerCreator.MarkerState.NORMAL;

/**
 * Subclasses supply the home icon, the cancel-dialog message and whether the delete button is
 * hidden. The map, presenter and editors are held in public fields that stay null until onCreate
 * or onMapReady assigns them.
 */
public abstract class GeofenceEditActivityBase extends AppCompatActivity implements
    OnMapReadyCallback, BeltavioGeofenceMap.GeofenceChangedListener,
    GeofenceEdit.View {

    /**
     * Intent key for the tracker's local id, read as a long. A missing value or 0 makes onCreate
     * cancel the screen.
     */
    public static final String TRACKER_LOCAL_ID = "tracker_local_id";
    /**
     * Intent key for the id of the geofence to edit, read as a long. A missing value or 0 means a
     * new geofence is created.
     */
    public static final String GEOFENCE = "geofence";
    public static final String IS_WIFI_FENCE = "wifi_fence";
    /**
     * Intent key for a String ArrayList of SSIDs. It is required when the screen opens a new Wi-Fi
     * fence.
     */
    public static final String NEW_WIFI_FENCE_SSID = "new_wifi_fence_ssid";
    /**
     * Intent key for the Parcelable GeofenceConstraint. It supplies the per-type shape limits and
     * the maximum number of fences.
     */
    public static final String GEOFENCE_CONSTRAINT = "geofence_constraint";

    static {
        // Runs once when the class loads and lets AppCompat inflate vector drawables from
        // resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Null until onMapReady. showTracker checks it so it can be called before the map exists.
     */
    public GoogleMap mGoogleMap;
    public FloatingActionButton mFloatingActionButton;
    public IconSelectionRow mIconSelectionIcons;
    public IconSelectionRow mIconSelectionShapes;
    public SafeZoneToggleView mSafeZoneToggleView;
    /**
     * Null until onMapReady. The zoom-to-geofence dial checks it, but initGeofence assumes it is
     * already set.
     */
    public BeltavioGeofenceMap mMap;
    public EditText mSafeZoneNameView;
    public RelativeLayout geofenceContainer;
    public TouchableMapWrapper mMapWrapper;
    public CoordinatorLayout mCoordinatorLayout;
    public NestedScrollView mBottomSheet;
    public BottomSheetBehavior<View> mBottomSheetBehavior;
    /**
     * Becomes true on the first edit and never resets. It decides whether the save menu item shows
     * and whether cancelling asks to save.
     */
    public boolean mGeofenceChanged;
    public Button mBtnDelete;
    public TextView mSafeZoneSsid;
    public LinearLayout mSafeZoneSsidContainer;
    public MapTypeDelegate mapTypeDelegate;

    /**
     * Markers drawn for the tracker or pet. showTracker replaces the whole list after removing the
     * old markers from the map.
     */
    public List<Marker> mTrackerMarker = new ArrayList<>();

    public SpeedDialButtonView mSdbvZoomOptions;
    public SpeedDialButtonView.DialButton zoomToUserLocation;
    public SpeedDialButtonView.DialButton zoomToTrackerLocation;
    public SpeedDialButtonView.DialButton zoomToPetLocation;
    public SpeedDialButtonView.DialButton zoomToGeofence;

    /**
     * Kept even while the map is missing, so onMapReady can draw the marker later. It also feeds
     * the pet and tracker zoom dials.
     */
    @Nullable
    public GeofenceEdit.TrackerInfo trackerInfo;
    public GeofenceEditActivityPresenter mPresenter;
    public GeofenceModel mGeofenceModel;

    public boolean isWifiFence;
    /**
     * Read from the intent only for Wi-Fi fences. createNewShape stores it as JSON in the new
     * model's ssids.
     */
    public List<String> wifiSsids;
    public CameraControlDelegate cameraControlDelegate;
    public long mTrackerId;
    public GeofenceConstraint.TypeConstraint mTypeConstraint;

    /**
     * Makes initGeofence run its wiring once, even if several presenter callbacks or location
     * observers reach it.
     */
    public boolean isInitialized = false;

    /**
     * Moshi adapter for a JSON array of strings. It encodes the SSIDs when a geofence is created
     * and decodes the first SSID for display.
     */
    public JsonAdapter<List<String>> stringListAdapter = new Moshi.Builder()
        .build()
        .adapter(Types.newParameterizedType(List.class, String.class));

    @Override
    @SuppressLint("MissingPermission")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_geofenceedit);

        geofenceContainer = findViewById(R.id.rl_geofenceedit_shapecontainer);
        mFloatingActionButton = findViewById(R.id.fab_geofenceedit_save);
        mIconSelectionIcons = findViewById(R.id.view_geofenceedit_iconselectionicons);
        mIconSelectionShapes = findViewById(R.id.view_geofenceedit_iconselectionshapes);
        mSafeZoneToggleView = findViewById(R.id.view_geofenceedit_safezonetoggle);
        mSafeZoneNameView = findViewById(R.id.view_geofenceedit_name);
        mSafeZoneSsidContainer = findViewById(R.id.ll_geofenceedit_ssidcontainer);
        mSafeZoneSsid = findViewById(R.id.tv_geofenceedit_ssid);
        mMapWrapper = findViewById(R.id.view_geofenceedit_mapwrapper);
        mCoordinatorLayout = findViewById(R.id.view_geofenceedit_coord);
        mBottomSheet = findViewById(R.id.view_geofenceedit_bottomsheet);
        mBtnDelete = findViewById(R.id.btn_geofenceedit_delete);
        SpeedDialButtonView mSdbvMapOptions = findViewById(R.id.sdbv_geofenceedit_mapoptions);
        mSdbvZoomOptions = findViewById(R.id.sdbv_geofenceedit_zoomoptions);
        // Subclasses choose whether delete is offered. initGeofence also hides it for unsaved
        // geofences with id 0.
        mBtnDelete.setVisibility(isDeleteOptionHidden() ? View.GONE : View.VISIBLE);
        mBtnDelete.setOnClickListener((v) -> deleteGeofence());

        zoomToUserLocation = new SpeedDialButtonView.DialButton(
            R.drawable.ic_locationuser_white_24dp,
            R.color.BeltavioBlackOpaque54,
            R.color.BeltavioDefault,
            () -> {

                // Asks for location permission on each tap. A denial is filtered out, so nothing
                // happens. A grant fetches the last known location and animates the camera there.
                // Errors, including location failures, are only logged.
                new RxPermissions(this)
                    .request(PermissionUtil.getLocationPermissions())
                    .filter((isAccessGranted) -> isAccessGranted)
                    .flatMap((result) -> new ReactiveLocationProvider(this).getLastKnownLocation())
                    .subscribe((location) -> cameraControlDelegate
                        .zoomToLocation(
                            new LatLng(location.getLatitude(), location.getLongitude()),
                            19f,
                            new Animation(null)
                        ),
                        (e) -> SLog.e("Failed to get permission: " + e.getMessage()));

                return Unit.INSTANCE;
            },
            getString(R.string.help_map_zoomtouser));

        zoomToPetLocation = new SpeedDialButtonView.DialButton(
            R.drawable.ic_locationpet_white_24dp,
            R.color.BeltavioBlackOpaque54,
            R.color.BeltavioDefault,
            () -> {
                // Until the presenter supplies tracker info, the tap does nothing.
                if (trackerInfo == null) return Unit.INSTANCE;
                cameraControlDelegate
                    .zoomToLocation(
                        trackerInfo.getLocation(),
                        19f,
                        new Animation(null)
                    );
                return Unit.INSTANCE;
            },
            getString(R.string.help_map_zoomtopet));

        // Same behaviour as the pet dial but with a tracker label. setupZoomDials offers only one
        // of the two.
        zoomToTrackerLocation = new SpeedDialButtonView.DialButton(
            R.drawable.ic_locationpet_white_24dp,
            R.color.BeltavioBlackOpaque54,
            R.color.BeltavioDefault,
            () -> {
                if (trackerInfo == null) return Unit.INSTANCE;
                cameraControlDelegate
                    .zoomToLocation(
                        trackerInfo.getLocation(),
                        19f,
                        new Animation(null)
                    );
                return Unit.INSTANCE;
            },
            getString(R.string.geofenceedit_zoomtracker));

        zoomToGeofence = new SpeedDialButtonView.DialButton(
            R.drawable.ic_safezonezoom_24dp,
            R.color.BeltavioBlackOpaque54,
            R.color.BeltavioDefault,
            () -> {
                // mMap exists only after onMapReady, so a tap made earlier is ignored.
                if (mMap == null) return Unit.INSTANCE;
                mMap.zoomToGeofence();
                return Unit.INSTANCE;
            },
            getString(R.string.help_map_zoomtofence));

        // Until the tracker type is known, only the user-location and geofence dials are offered.
        // The presenter later calls setupZoomTypes to rebuild them.
        setupZoomDials(null);

        // Three map-type dials. Each does nothing before onMapReady creates mapTypeDelegate.
        mSdbvMapOptions.setupDials(
            new SpeedDialButtonView.Style(
                R.drawable.ic_settings_to_close_anim,
                R.drawable.ic_close_to_settings_anim,
                R.color.BeltavioBlackOpaque54,
                R.color.BeltavioDefault),
            Arrays.asList(
                new SpeedDialButtonView.DialButton(
                    R.drawable.ic_map_24dp,
                    R.color.BeltavioBlackOpaque54,
                    R.color.BeltavioDefault,
                    () -> {
                        // The map-type delegate exists only after onMapReady, so a tap made
                        // earlier is ignored.
                        if (mapTypeDelegate == null) return Unit.INSTANCE;
                        mapTypeDelegate.setMapType(MapTypeDelegate.MapType.NORMAL);
                        return Unit.INSTANCE;
                    },
                    getString(R.string.mapoptions_standard)),
                new SpeedDialButtonView.DialButton(
                    R.drawable.ic_satellite_black_24dp,
                    R.color.BeltavioBlackOpaque54,
                    R.color.BeltavioDefault,
                    () -> {
                        if (mapTypeDelegate == null) return Unit.INSTANCE;
                        mapTypeDelegate.setMapType(MapTypeDelegate.MapType.SATELLITE);
                        return Unit.INSTANCE;
                    },
                    getString(R.string.mapoptions_satellite)),
                new SpeedDialButtonView.DialButton(
                    R.drawable.ic_openstreetmap_24dp,
                    R.color.BeltavioBlackOpaque54,
                    R.color.BeltavioDefault,
                    () -> {
                        if (mapTypeDelegate == null) return Unit.INSTANCE;
                        mapTypeDelegate.setMapType(MapTypeDelegate.MapType.OSM);
                        return Unit.INSTANCE;
                    },
                    getString(R.string.mapoptions_osm))
            )
        );

        // Without a constraint the screen cancels at once. mTrackerId is still 0 here, so the
        // result extra carries 0.
        GeofenceConstraint geofenceConstraint =
            getIntent().getParcelableExtra(GEOFENCE_CONSTRAINT);
        if (geofenceConstraint == null) {
            SLog.e("missing tracker id or no geofence constraint");
            finishActivityCancel();
            return;
        }
        isWifiFence = getIntent().getBooleanExtra(IS_WIFI_FENCE, false);
        // Picks the limits for Wi-Fi or geographic fences. A null result is rejected just below.
        mTypeConstraint = geofenceConstraint
            .getConstraint(isWifiFence ? GeofenceType.WIFI : GeofenceType.GEO);

        // 0 is the default for a missing extra and is treated as a new geofence.
        long mGeofenceId = getIntent().getLongExtra(GEOFENCE, 0L);
        mTrackerId = getIntent().getLongExtra(TRACKER_LOCAL_ID, 0L);

        if (mTrackerId == 0L || mTypeConstraint == null) {
            SLog.e("missing tracker id or no geofence constraint");
            finishActivityCancel();
            return;
        }

        if (isWifiFence) {
            wifiSsids = getIntent().getStringArrayListExtra(NEW_WIFI_FENCE_SSID);
            // A new Wi-Fi fence cannot be created without SSIDs, so it throws. Editing an existing
            // Wi-Fi fence (id not 0) may omit them.
            if (mGeofenceId == 0L && wifiSsids == null) {
                throw new IllegalArgumentException("missing wifi ssids");
            }
        }

        // The presenter receives the fence limit from the constraint together with both ids.
        mPresenter = new GeofenceEditActivityPresenter(
            this,
            mTrackerId,
            mGeofenceId,
            geofenceConstraint.getMaxFences());

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            // Subclasses decide the up-navigation icon. Pressing it goes through
            // cancelGeofenceEdit.
            supportActionBar.setHomeAsUpIndicator(provideHomeIcon());
        }

        // getMapAsync delivers onMapReady after onCreate returns, so the bottom sheet set up next
        // is always ready before the map callbacks run.
        createMapFragment();
        initBottomSheet();
    }

    private void createMapFragment() {
        // Reuses the fragment restored after recreation, which avoids adding a second map on top
        // of the first.
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
            .findFragmentById(R.id.fl_geofenceedit_map);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
            transaction.add(R.id.fl_geofenceedit_map, fragment);
            transaction.commit();
        }
        fragment.getMapAsync(this);
    }

    private void initBottomSheet() {
        // The sheet starts collapsed, with nested scrolling and the name field disabled.
        // initGeofence enables them once a model exists.
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
        mBottomSheet.setNestedScrollingEnabled(false);
        mBottomSheetBehavior.setPeekHeight(getResources()
            .getDimensionPixelSize(R.dimen.geofence_peekheight));
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // Any touch on the map goes to onShapeTouched, which hides the keyboard and collapses the
        // sheet.
        mMapWrapper.setMapTouchedListener(() -> {
            onShapeTouched();
            return Unit.INSTANCE;
        });

        mSafeZoneNameView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mSafeZoneNameView.setSingleLine();
        mSafeZoneNameView.setEnabled(false);

        // With zero or one supported shape there is nothing to choose, so the shape row is hidden.
        if (mTypeConstraint.getSupportedShapes().size() <= 1) {
            mIconSelectionShapes.setVisibility(View.GONE);
        } else {
            mIconSelectionShapes.initIcons(
                GeofenceIconRepository.getInstance()
                    .getShapeIconsBySupportedShapes(mTypeConstraint.getSupportedShapes()),
                null);
        }
        mIconSelectionIcons.initIcons(GeofenceIconRepository.getInstance().getGeofenceIcons(),
            null);
    }

    @Override
    public void setupZoomTypes(@Nullable GeofenceEdit.TrackerInfo trackerInfo) {
        setupZoomDials(trackerInfo);
    }

    /**
     * Tracker info gives user, tracker and geofence dials. Pet info gives user, pet and geofence
     * dials. Null or any other type gives only user and geofence dials.
     */
    private void setupZoomDials(@Nullable GeofenceEdit.TrackerInfo trackerInfo) {

        List<SpeedDialButtonView.DialButton> dialButtons;

        if (trackerInfo instanceof GeofenceEdit.TrackerInfo.Tracker) {
            dialButtons = Arrays.asList(
                zoomToUserLocation,
                zoomToTrackerLocation,
                zoomToGeofence);
        } else if (trackerInfo instanceof GeofenceEdit.TrackerInfo.Pet) {
            dialButtons = Arrays.asList(
                zoomToUserLocation,
                zoomToPetLocation,
                zoomToGeofence);
        } else {
            dialButtons = Arrays.asList(
                zoomToUserLocation,
                zoomToGeofence);
        }

        mSdbvZoomOptions.setupDials(
            new SpeedDialButtonView.Style(
                R.drawable.ic_zoom_to_close_white_24dp,
                R.drawable.ic_close_to_zoom_white_24dp,
                R.color.BeltavioBlackOpaque54,
                R.color.BeltavioDefault),
            dialButtons
        );
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The delegates take a supplier of mGoogleMap rather than the map itself, so they read the
        // field each time they act.
        mapTypeDelegate = new MapTypeDelegate(
            ()-> mGoogleMap,
            MyApplication.getInstance().getGpsLinkService().getMap()
        );

        cameraControlDelegate =
            new CameraControlDelegate(() -> mGoogleMap, findViewById(R.id.fl_geofenceedit_map));

        // Created before clearMap and the presenter load, because both go through mMap.
        mMap = new BeltavioGeofenceMap(googleMap, this, geofenceContainer, this);

        // The my-location layer is enabled only when permission is granted. A denial leaves it off
        // without an error.
        new RxPermissions(this)
            .request(PermissionUtil.getLocationPermissions())
            .filter((isAccessGranted) -> isAccessGranted)
            .subscribe((result) -> mGoogleMap.setMyLocationEnabled(true),
                (e) -> SLog.e("Failed to get permission: " + e));

        // Must follow the creation of mMap, because clearMap forwards to it.
        clearMap();

        // If showTracker ran before the map was ready, it only stored trackerInfo, so the marker
        // is drawn here. The empty-list check avoids drawing it twice.
        if (trackerInfo != null && mTrackerMarker.size() == 0) {
            showTracker(trackerInfo);
        }

        // Loads only after the map and delegates exist, so the presenter's display callbacks can
        // draw at once.
        mPresenter.loadGeofences();
    }

    /**
     * Both finish paths return the tracker id under the same extra key and differ only in the
     * result code.
     */
    private void finishActivityOk() {
        Intent intent = new Intent();
        intent.putExtra("dvice_id", mTrackerId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void finishActivityCancel() {
        Intent intent = new Intent();
        intent.putExtra("dvice_id", mTrackerId);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Uses the cached approximated location if there is one. Otherwise it waits for the cache to
     * notify an observer. The title is set before either branch runs.
     */
    private void initAndShowNewGeofence(long geofenceId) {
        setTitle(R.string.geofenceedit_newsafezone);
        mPresenter.getLocationApproximationCache().getLatLngSource()
            .executeIfPresent((latLngSource -> initNewGeofence(geofenceId, latLngSource)))
            .executeIfAbsent(() ->
                mPresenter
                    .getLocationApproximationCache()
                    .addObserver((latLngSource -> initNewGeofence(geofenceId, latLngSource))));
    }

    private void initNewGeofence(long id, LatLngSource latLngSource) {
        mGeofenceModel = createNewShape(
            latLngSource.getLatLng().latitude,
            latLngSource.getLatLng().longitude
        );
        // 0 for a new geofence, or the internal id kept when existing data was invalid.
        mGeofenceModel.id = id;

        // Approximated positions: tell the user the safe zone can be moved
        switch (latLngSource.getSource()) {
            case "source_capital_telephonymanager":
            case "source_capital_locale":
            case "source_capital_subscription":
            case "source_network":
            case "source_default":
                // A duration of 0 matches Snackbar.LENGTH_LONG. Any source not listed here shows
                // no hint.
                Snackbar.make(mCoordinatorLayout, R.string.geofenceedit_geofencemoveinfo, 0).show();
                break;
            default:
                break;
        }

        // Marks the screen changed before setup, so a new geofence can be saved right away even
        // with no edits.
        onGeofenceChanged();
        initGeofence();
    }

    private void initGeofence() {
        if (isInitialized) return;
        isInitialized = true;

        // An id of 0 means nothing is stored yet, so delete is hidden whatever the subclass chose.
        if (mGeofenceModel.id == 0L) {
            mBtnDelete.setVisibility(View.GONE);
        }

        if (isWifiFence) {
            String ssid;
            try {
                // Shows the first stored SSID. Any exception, for example from an empty list,
                // shows an empty string instead.
                ssid = stringListAdapter.fromJson(mGeofenceModel.ssids).get(0);
            } catch (Exception e) {
                ssid = "";
            }
            mSafeZoneSsidContainer.setVisibility(View.VISIBLE);
            mSafeZoneSsid.setText(ssid);
        } else {
            mSafeZoneSsidContainer.setVisibility(View.GONE);
        }

        mSafeZoneNameView.setText(mGeofenceModel.getName());
        updateGeofenceHint(mGeofenceModel.icon);

        mIconSelectionShapes.setIconSelectedListener(
            iconName -> mMap.switchGeofenceShape(iconName));
        // Selects the model's current shape. Choosing another shape tells the map to redraw the
        // geofence in that shape.
        mIconSelectionShapes.setActiveIcon(mGeofenceModel.getType());

        // A change is flagged only when the new state differs from the model's stored one. For
        // example, with a model that is active, disabling it sets the flag, and enabling it again
        // adds nothing, though the flag stays set.
        mSafeZoneToggleView.setSafeZoneToggleListener(
            new SafeZoneToggleView.SafeZoneToggleListener() {
                @Override
                public void onDisabled() {
                    mMap.setGeofenceActiveStatus(false);
                    if (mGeofenceModel.isActive()) onGeofenceChanged();
                }

                @Override
                public void onEnabled() {
                    mMap.setGeofenceActiveStatus(true);
                    if (!mGeofenceModel.isActive()) onGeofenceChanged();
                }
            });

        // Marks a change only when the typed text differs from the model name, with a null name
        // treated as "". The text set above matches the name, so loading it does not count as an
        // edit.
        RxTextView.afterTextChangeEvents(mSafeZoneNameView)
            .filter((afterTextChangeEvent) -> mGeofenceModel != null)
            .subscribe((afterTextChangeEvent) -> {
                    if (!afterTextChangeEvent.editable()
                        .toString()
                        .equals((mGeofenceModel.getName() == null
                            ? ""
                            : mGeofenceModel.getName()))) {
                        onGeofenceChanged();
                    }
                },
                (e) -> SLog.e("Error detecting text changes to safe zone editview, error: "
                    + e.getMessage()));

        // Changing the icon updates the drawn geofence and the name hint, so an empty name shows
        // the default for that icon.
        mIconSelectionIcons.setIconSelectedListener(iconName -> {
            mMap.switchGeofenceIcon(iconName);
            updateGeofenceHint(iconName.name);
        });
        mIconSelectionIcons.setActiveIcon(mGeofenceModel.getIcon());

        mFloatingActionButton.setOnClickListener((v) -> saveGeofence());

        // The model must be loaded into the map before its active state is applied and the camera
        // zooms to it.
        mMap.loadGeofenceModel(mGeofenceModel);
        mMap.setGeofenceActiveStatus(mGeofenceModel.isActive());
        mSafeZoneToggleView.setToggle(mGeofenceModel.isActive());
        mMap.zoomToGeofence();

        // The editors unlock only now, so the user cannot type before a model exists.
        mBottomSheet.setNestedScrollingEnabled(true);
        mSafeZoneNameView.setEnabled(true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // New Wi-Fi fences get an instruction inside the bottom sheet. Its container is shown only
        // while the snackbar is up and hidden again when it is dismissed.
        if (isWifiFence && mGeofenceModel.id == 0L) {
            CoordinatorLayout bottmSheetSnackbar = findViewById(R.id.coord_geofenceedit_bottomsheetsnackbarcontainer);
            bottmSheetSnackbar.setVisibility(View.VISIBLE);
            Snackbar
                .make(bottmSheetSnackbar, R.string.geofenceedit_wifiinstruction, Snackbar.LENGTH_LONG)
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        bottmSheetSnackbar.setVisibility(View.GONE);
                    }
                }).show();
        }
    }

    private void updateGeofenceHint(String iconName) {
        mSafeZoneNameView.setHint(
            GeofenceIconRepository.getInstance().getDefaultNameByIconName(iconName));
    }

    /**
     * New geofences start active, with icon WORK and a circle of one centre coordinate. Wi-Fi
     * fences also store the SSID JSON and get radius 50, while others get radius 200.
     */
    private GeofenceModel createNewShape(double latitude, double longitude) {
        GeofenceModel geofenceModel = new GeofenceModel();
        geofenceModel.parentId = mTrackerId;
        geofenceModel.icon = "WORK";
        geofenceModel.active = true;

        if (isWifiFence) {
            geofenceModel.ssids = stringListAdapter.toJson(wifiSsids);
            geofenceModel.shape = "CIRCLE";
            geofenceModel.setCoordinateString(
                Collections.singletonList(new LatLng(latitude, longitude)));
            geofenceModel.radius = 50;
        } else {
            geofenceModel.shape = "CIRCLE";
            geofenceModel.setCoordinateString(
                Collections.singletonList(new LatLng(latitude, longitude)));
            geofenceModel.radius = 200;
        }

        return geofenceModel;
    }

    @Override
    public void onGeofenceChanged() {
        mGeofenceChanged = true;
        // Re-creates the menu so the save action becomes visible
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_geofence_edit, menu);
        MenuItem item = menu.findItem(R.id.action_save_geofence);
        // The save action appears only after a change has been flagged.
        item.setVisible(mGeofenceChanged);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through the same unsaved-changes check as back. super is still called
                // for every item after the switch.
                cancelGeofenceEdit();
                break;
            case R.id.action_save_geofence:
                saveGeofence();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void saveGeofence() {
        // Takes the geofence as the map currently holds it, so it includes shape, icon and
        // position edits. Only the name and the active flag are copied in here.
        GeofenceModel geofenceModel = mMap.getCurrentGeofence();
        String name = mSafeZoneNameView.getEditableText().toString();

        // An empty name falls back to the default name for the geofence's icon, the same text
        // shown as the hint.
        if (TextUtils.isEmpty(name)) {
            geofenceModel.name = GeofenceIconRepository.getInstance()
                .getDefaultNameByIconName(geofenceModel.icon);
        } else {
            geofenceModel.name = name;
        }
        geofenceModel.active = mSafeZoneToggleView.isActive();
        mPresenter.saveGeofence(geofenceModel);
    }

    /**
     * Each marker is removed from the map before the list is cleared, so no stale markers remain
     * drawn.
     */
    private void cleanMarker() {
        if (mTrackerMarker == null) return;
        Stream.of(mTrackerMarker)
            .forEach(Marker::remove);
        mTrackerMarker.clear();
    }

    @Override
    public void showReadOnlyGeofences(@NotNull List<? extends GeofenceModel> geofenceModels) {
        // Other geofences are drawn only for reference, through the map's inactive style.
        Stream.of(geofenceModels)
            .forEach(mMap::addInactiveGeofence);
    }

    @Override
    public void showTracker(@Nullable GeofenceEdit.TrackerInfo trackerInfo) {
        this.trackerInfo = trackerInfo;
        if (mGoogleMap == null) return;
        if (this.trackerInfo == null) {
            SLog.w("No pet available to show on the map.");
            return;
        }

        cleanMarker();
        mTrackerMarker = Stream.of(trackerInfo)
            .map(p -> {
                MarkerState markerState = p.isLive() ? LIVE : NORMAL;
                Bitmap mapMarkerBitmap;
                if (p instanceof GeofenceEdit.TrackerInfo.Pet) {
                    GeofenceEdit.TrackerInfo.Pet pet = (GeofenceEdit.TrackerInfo.Pet) p;
                    if (pet.getImageFilename() != null) {
                        mapMarkerBitmap = MarkerCreator.createMarkerBitmap(
                            SMALL,
                            new MarkerImage.File(pet.getImageFilename()),
                            markerState
                        );
                    } else {
                        mapMarkerBitmap = MarkerCreator.createMarkerBitmap(
                            SMALL,
                            new MarkerImage.Vector(Placeholder
                                .getPetMarkerPlaceholder(pet.getPetType())),
                            markerState
                        );
                    }
                } else if (p instanceof GeofenceEdit.TrackerInfo.Tracker) {
                    GeofenceEdit.TrackerInfo.Tracker tracker = (GeofenceEdit.TrackerInfo.Tracker) p;
                    mapMarkerBitmap = MarkerCreator
                        .createMarkerBitmap(
                            SMALL,
                            new MarkerImage.Png(Placeholder.getTrackerImage(tracker.getTrackerType())),
                            markerState
                        );
                } else {
                    return null;
                }
                return new MarkerOptions()
                    .position(p.getLocation())
                    .icon(BitmapDescriptorFactory.fromBitmap(mapMarkerBitmap));
            })
            .filter(i -> i != null)
            .map(mGoogleMap::addMarker)
            .toList();
    }

    /**
     * Drawable resource for the up-navigation icon.
     */
    public abstract int provideHomeIcon();

    /**
     * String resource for the unsaved-changes dialog message.
     */
    public abstract int provideCancelTextResource();

    /**
     * When true, the delete button is never shown.
     */
    public abstract boolean isDeleteOptionHidden();

    @Override
    public void clearMap() {
        mMap.clearMap();
    }

    @Override
    public void onShapeTouched() {
        // The keyboard is hidden only when the name field has focus. The sheet collapses on every
        // touch.
        if (mSafeZoneNameView.hasFocus()) {
            InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSafeZoneNameView.getWindowToken(), 0);
            mSafeZoneNameView.clearFocus();
        }
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's resume and pause follow the activity's lifecycle.
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onBackPressed() {
        // A first back press collapses an expanded sheet. Only a press while it is collapsed
        // leaves the screen.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            cancelGeofenceEdit();
        }
    }

    private void cancelGeofenceEdit() {
        // Without changes the screen closes as cancelled. With changes, yes saves and stays open
        // until the save is reported, and no discards and cancels.
        if (!mGeofenceChanged) {
            finishActivityCancel();
        } else {
            new AlertDialog.Builder(this)
                .setTitle(R.string.all_unsavedchangestitle)
                .setMessage(provideCancelTextResource())
                .setPositiveButton(R.string.yes, (dialog, which) -> saveGeofence())
                .setNegativeButton(R.string.no, (dialog, which) -> finishActivityCancel())
                .show();
        }
    }

    private void deleteGeofence() {
        // After confirmation it asks the presenter to delete and finishes with OK at once, without
        // waiting for the deletion. No closes the dialog and does nothing else.
        new AlertDialog.Builder(this)
            .setMessage(R.string.geofenceedit_deletegeofence)
            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                mPresenter.deleteGeofence(mGeofenceModel);
                finishActivityOk();
            })
            .setNegativeButton(android.R.string.no, (dialog, which) -> {
            })
            .show();
    }

    @Override
    public void onGeofenceSaved() {
        // A successful save closes the screen with OK.
        finishActivityOk();
    }

    @Override
    public void showGeofenceWithInvalidData(long internalGeofenceId) {
        // Invalid stored data is replaced by a fresh default shape at the approximated location,
        // keeping the internal id.
        initAndShowNewGeofence(internalGeofenceId);
    }

    @Override
    public void showEditableGeofence(@NonNull GeofenceModel geofenceModel) {
        // Existing geofences use the given model as it is. Delete stays visible unless its id is 0
        // or the subclass hides it.
        setTitle(R.string.geofenceedit_editsafezone);
        mGeofenceModel = geofenceModel;
        initGeofence();
    }

    @Override
    public void showNewGeofence() {
        // Id 0 marks the model as new, which also hides the delete button.
        initAndShowNewGeofence(0L);
    }

    @Override
    public void onInvalidGeofenceCreated() {
        // The screen stays open so the user can correct the geofence.
        Snackbar.make(mCoordinatorLayout, R.string.geofenceedit_invalidgeofence, Snackbar.LENGTH_SHORT)
            .show();
    }

    @Override
    public void onTooManyGeofences() {
        // The only button closes the screen with OK, not cancelled.
        new AlertDialog.Builder(this)
            .setTitle(R.string.geofenceedit_toomanygeofencestitle)
            .setMessage(getResources().getString(R.string.geofenceedit_toomanygeofencesmessage))
            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                finishActivityOk();
            })
            .show();
    }
}
