/*
 * Shows the detail screen of one GPS tracker as a list of navigation rows under a collapsing
 * header, and acts as the passive view for a presenter and a renderer. onViewCreated builds a
 * TrackerRenderer and a TrackerPresenter over the repository from provideRepository, attaches the
 * renderer, then looks up each row and sends its clicks to a presenter callback. The presenter
 * answers through the Tracker.View methods here. showTrackerData fills the header and rows from a
 * TrackerResult, while the show*Activity and show*Dialog methods start other screens or dialogs
 * and pass the ids they need as intent extras. Lifecycle calls go to the presenter: resume, pause
 * and, when the view is destroyed, detachRenderer.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.common.data.bottommenu.BottomOptions
import com.beltavio.android.gps.common.data.bottommenu.BottomOptionsAdapter
import com.beltavio.android.gps.common.ui.layouts.RowNavigationLayout
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.demo.interaction.DemoModeInteraction
import com.beltavio.android.gps.features.devicetest.view.DeviceTestActivity
import com.beltavio.android.gps.features.featurehelp.overview.view.FeatureHelpOverviewActivity
import com.beltavio.android.gps.features.firmwareupdate.user.view.ui.FirmwareUpdateActivity
import com.beltavio.android.gps.features.geofence.overview.view.GeofenceOverviewActivity
import com.beltavio.android.gps.features.lightsound.view.LightSoundActivity
import com.beltavio.android.gps.features.navigation.view.ui.fragments.NavigationBaseFragment
import com.beltavio.android.gps.features.petcreation.GpsPetCreationActivity
import com.beltavio.android.gps.features.petdetails.GpsPetDetailsActivity
import com.beltavio.android.gps.features.premium.ui.activities.PremiumFeatureActivity
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.share.ShareOverviewView
import com.beltavio.android.gps.features.share.view.ui.activity.ShareActivity
import com.beltavio.android.gps.features.states.subscription.view.SubscriptionStateInfoActivity
import com.beltavio.android.gps.features.states.tracker.view.TrackerStateInfoActivity
import com.beltavio.android.gps.features.subscriptiondetails.view.SubscriptionDetailsActivity
import com.beltavio.android.gps.features.tracker.Tracker
import com.beltavio.android.gps.features.tracker.domain.TrackerPresenter
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult
import com.beltavio.android.gps.features.tracker.repository.TrackerRepository
import com.beltavio.android.gps.features.tracker.view.renderer.TrackerRenderer
import com.beltavio.android.gps.utils.HelperTranslation
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.setImageLeft
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import com.beltavio.android.network.responses.survey.NextSurveyResponse
import com.beltavio.android.ui.feature.petsurvey.ui.dialogs.PetSurveyDialog
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.ui.views.questionrow.QuestionRowLayout
import com.beltavio.android.ui.util.find
import com.beltavio.android.ui.util.getChildren
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Open, so a subclass can override provideBackNavigation and provideRepository. The other members
 * are the Tracker.View callbacks that the presenter uses to drive the screen.
 */
open class TrackerFragment : NavigationBaseFragment(), Tracker.View {

    /**
     * Both are assigned in onViewCreated, so no callback that reads them may run before that
     * method has set them.
     */
    private lateinit var renderer: Tracker.Renderer
    private lateinit var presenter: Tracker.Presenter

    /**
     * Wraps the fragment's root view. showTrackerData sets the portrait, header and title on it,
     * and dims its action icons and texts.
     */
    private lateinit var collapsingBar  : BeltavioCompactCollapsingBar

    /**
     * Each row is looked up in onViewCreated. showTrackerData changes their visibility, titles,
     * subtitles and icons every time tracker data arrives.
     */
    private lateinit var rowFirmwareUpdate : RowNavigationLayout
    private lateinit var rowDeviceTest     : RowNavigationLayout
    private lateinit var rowLightSound     : RowNavigationLayout
    private lateinit var rowLocation       : RowNavigationLayout
    private lateinit var rowFeatureHelp    : RowNavigationLayout
    private lateinit var rowQuestion       : QuestionRowLayout
    private lateinit var rowSharing        : RowNavigationLayout
    private lateinit var rowTrackerState   : RowNavigationLayout
    private lateinit var rowVirtualFence   : RowNavigationLayout
    private lateinit var rowPetDetails     : RowNavigationLayout

    /**
     * Parent of the survey question row. showSurvey makes it visible and hidePetSurvey hides it
     * again.
     */
    private lateinit var surveyContainer   : LinearLayout
    private lateinit var progressBar       : ProgressBar

    private lateinit var surveyTitleView   : TextView
    private lateinit var trackerTitleView  : TextView

    override fun hideAddress() {
        // The subtitle becomes a single space instead of an address; the row itself stays visible.
        rowLocation.subtitle = " "
    }

    override fun hideDeviceTestRow() {
        rowDeviceTest.visibility = View.GONE
    }

    override fun hideFirmwareUpdateRow() {
        rowFirmwareUpdate.visibility = View.GONE
    }

    override fun hidePetSurvey() {
        // Hides both the container and the question inside it. showSurvey calls this from its
        // answer callback, so an answered question goes away before the presenter is told about
        // the answer.
        surveyContainer.visibility = View.GONE
        rowQuestion.hideQuestion()
    }

    override fun hideSpinner() {
        progressBar.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is only inflated here. Every view lookup and all presenter setup happen
        // later, in onViewCreated.
        return inflater.inflate(R.layout.fragment_tracker, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This releases the renderer attached in onViewCreated, once per view.
        presenter.detachRenderer()
    }

    override fun onPause() {
        super.onPause()
        // The presenter is paused and resumed with the fragment, so its work follows the
        // fragment's foreground state.
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new renderer and presenter are built each time the view is created, and the matching
        // detach happens in onDestroyView.
        val context     = view.context
        renderer        = TrackerRenderer(this, context)

        val repository = provideRepository( view.context )
        // The third argument reads a remote config value and casts it to Boolean. That value must
        // be a Boolean, or the cast throws and the view is never set up.
        presenter = TrackerPresenter(
            repository,
            AndroidSchedulers.mainThread(),
            Tracker.Presenter.Config(MyApplication.instance.gpsRemoteConfig.isAndroidPayEnabledConfigConfig.value as Boolean)
        )

        // The renderer is attached before the rows below are looked up.
        presenter.attachRenderer(renderer)

        // This row starts hidden with a badge. It appears only when the presenter calls
        // showFirmwareUpdateRow.
        rowFirmwareUpdate = view.find<RowNavigationLayout>(R.id.rl_fragment_tracker_firmwareupdate).apply {
            setImageLeft(R.drawable.ic_update_white_24dp, R.color.BeltavioPrimary)
            visibility = View.GONE
            showBadge()
            setOnClickListener {
                presenter.onFirmwareUpdateClicked()
            }
        }

        // The click always goes to onPetDetailsClicked. showTrackerData decides whether the row
        // reads as "pet details" or "assign pet", or whether it is hidden.
        rowPetDetails = view.find<RowNavigationLayout>(R.id.rl_fragment_tracker_petdetails).apply {
            setImageLeft(R.drawable.ic_type_white_24dp, R.color.BeltavioPrimary)
            setOnClickListener {
                presenter.onPetDetailsClicked()
            }
        }

        // The title, subtitle and status icon of this row are all set later by showTrackerData,
        // from the tracker model, its state and its battery level.
        rowTrackerState = view.find<RowNavigationLayout>(R.id.rl_fragment_tracker_trackerstate).apply {
            setOnClickListener{
                presenter.onTrackerStateClicked()
            }
        }

        // Visibility, title, subtitle and icon of this row depend on the tracker's light and sound
        // capability, and showTrackerData sets them.
        rowLightSound = view.find<RowNavigationLayout>(R.id.rl_fragment_tracker_lightsound).apply {
            setOnClickListener{
                presenter.onLightSoundClicked()
            }
        }

        rowLocation = view.findViewById<RowNavigationLayout>(R.id.rl_fragment_tracker_location).apply {
            setImageLeft(R.drawable.ic_device_location_24dp, R.color.BeltavioPrimary)
            // Only the right-hand image reacts to taps. showTrackerData shows that image only when
            // the tracker has a position, so the coordinate options are reachable only then.
            setRightImageClickListener {
                presenter.onLocationOptionsClicked()
            }
        }

        rowFeatureHelp = view.findViewById<RowNavigationLayout>(R.id.rl_tracker_featurehelp).apply {
            setImageLeft(R.drawable.ic_help_white_24dp, R.color.BeltavioPrimary)
            subtitle = this.context.getString(R.string.featurehelp_subtitle)
            setOnClickListener {
                presenter.onFeatureHelpClicked()
            }
        }

        // This row shows a badge. Its visibility is switched by showDeviceTestRow and
        // hideDeviceTestRow.
        rowDeviceTest = view.findViewById<RowNavigationLayout>(R.id.rl_fragment_tracker_devicetest).apply {
            setImageLeft(R.drawable.ic_trackertest_white_24dp, R.color.BeltavioPrimary)
            showBadge()

            setOnClickListener {
                presenter.onDeviceTestClicked()
            }
        }

        rowSharing = view.findViewById<RowNavigationLayout>(R.id.rl_fragment_tracker_sharing).apply {
            setImageLeft(R.drawable.ic_device_share_24dp, R.color.BeltavioPrimary)
            setOnClickListener {
                presenter.onShareClicked()
            }
        }

        // Shown only for the Me and Demo ownerships. showTrackerData sets the subtitle to the
        // fence count.
        rowVirtualFence = view.findViewById<RowNavigationLayout>(R.id.rl_fragment_tracker_virtualfence).apply {
            setImageLeft(R.drawable.ic_safezone_24dp, R.color.BeltavioPrimary)
            setOnClickListener {
                presenter.onGeofenceClicked()
            }
        }

        // Plain lookups with no listeners. The question row gets its answer callback only in
        // showSurvey.
        rowQuestion       = view.findViewById(R.id.rl_fragment_tracker_question)
        surveyTitleView   = view.findViewById(R.id.tv_fragment_tracker_surveytitle)
        trackerTitleView   = view.findViewById(R.id.tv_fragment_tracker_featurestitle)
        progressBar       = view.findViewById(R.id.pbar_tracker)
        surveyContainer   = view.findViewById( R.id.ll_tracker_surveycontainer)
        // provideBackNavigation returns an optional icon resource and an action. A null icon
        // clears the toolbar's navigation icon, while the click listener is installed in both
        // cases.
        collapsingBar     = view.let(::BeltavioCompactCollapsingBar).apply {
            val (backButtonIconRes, backNavigationAction) = provideBackNavigation()
            if(backButtonIconRes != null) {
                toolbar.setNavigationIcon(backButtonIconRes)
            } else {
                toolbar.setNavigationIcon(null)
            }
            toolbar.setNavigationOnClickListener { backNavigationAction() }
        }
    }

    override fun openMap(mapUrl: String) {
        // The map URL is opened as an ACTION_VIEW intent, so the system picks which installed app
        // shows it.
        val openMapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl))
        startActivity(openMapIntent)
    }

    override fun openUrl(url: Uri) {
        startActivity(Intent(Intent.ACTION_VIEW, url))
    }


    /**
     * Default: no back icon and an action that does nothing. Screens that need a back arrow
     * override this method.
     */
    open fun provideBackNavigation()
        : Pair<Int?, () -> Unit>
            = null to {}

    /**
     * Default wiring of the repository from app-wide instances. Subclasses can override it to
     * supply another Tracker.Repository, and the presenter is built on whatever this returns.
     */
    open fun provideRepository( context: Context ) : Tracker.Repository
            = TrackerRepository(
        context         = context,
        database = SqlBriteDatabase.database,
        network         = BeltavioRetrofit.getInstance(),
        connectionModule= MyApplication.instance.bleModule.connectionModule,
        preferences = LocatorSharedPrefHelper.getInstance(),
        databaseService = LocatorDatabaseService.getInstance()
    )

    override fun shareLocation(title: String, subject: String, message: String) {
        // A plain-text share intent carries the message and subject. The title is used only as the
        // chooser heading.
        val sharingIntent = Intent(Intent.ACTION_SEND).also {
            it.type = "text/plain"
            it.putExtra(Intent.EXTRA_TEXT, message)
            it.putExtra(Intent.EXTRA_SUBJECT, subject)
        }

        // Nothing is shown when the fragment has no activity.
        this.activity?.also {
            it.startActivity(Intent.createChooser(sharingIntent, title))
        }

    }

    /**
     * Starts the activation flow. The trailing block adds the tracker's hardware id and the
     * mobile-pay flag as extras.
     */
    override fun showActivationFlow(trackerHardwareId: String, isMobilePayEnabled: Boolean)
        = startActivity(
        this,
        TrackerActivationReactActivity::class.java
    ) {
        putExtra("extra_mobilepayenabled", isMobilePayEnabled)
        putExtra("extra_trackerid", trackerHardwareId)
    }

    override fun showAddress(address: String) {
        rowLocation.subtitle = address
    }

    override fun showAssignPetFlow(trackerId: Long) {
        startActivity(
            this,
            GpsPetCreationActivity::class.java
        ) {
            // The extra holds the tracker's local Long id, not a hardware id.
            putExtra("tracker_local_id_key", trackerId)
        }
    }


    override fun showCoordinateOptions(
        viewOptions: List<Pair<Tracker.Presenter.CoordinateOption, Tracker.Renderer.Option>>
    ) {
        // Returns without showing anything if the fragment is detached. Otherwise each (option,
        // view option) pair becomes one bottom-sheet entry.
        val currentActivity = activity ?: return
        // The when is an expression, so every CoordinateOption needs a branch here, and adding an
        // option means adding its action.
        val bottomOptions = viewOptions.map { (option, viewOption) ->
            val action = when(option) {
                Tracker.Presenter.CoordinateOption.SHARE_POSITION -> { { presenter.onShareCoordinatesClicked() } }
                Tracker.Presenter.CoordinateOption.OPEN_IN_MAP -> { { presenter.onOpenInMapClicked() } }
                // This entry carries an empty action, so tapping it calls nothing on the
                // presenter.
                Tracker.Presenter.CoordinateOption.LAST_UPDATED -> { {} }
            }

            BottomOptionsAdapter.Option(
                text        = viewOption.text,
                onOptionAction = action,
                iconRes     = viewOption.icon,
                tintColor   = viewOption.tint,
                textStyle   = viewOption.textStyle
            )
        }

        // Entries keep the order of viewOptions. The text, icon, tint and text style come from the
        // renderer's view option.
        BottomOptions.showBottomOptions( currentActivity, bottomOptions )
    }

    override fun showDeviceTestActivity(trackerId: Long) {
        startActivity(
            this,
            DeviceTestActivity::class.java
        ) {
            putExtra("extra_tracker_id", trackerId)
        }
    }

    override fun showDeviceTestRow() {
        rowDeviceTest.visibility = View.VISIBLE
    }

    /**
     * Nothing is shown without a context. Only the positive button calls presenter.endShare;
     * cancel just closes the dialog.
     */
    override fun showEndShareDialog(message: String) {
        context?.also { ctx ->
            AlertDialog.Builder(ctx).apply {
                setMessage(message)
                setPositiveButton(android.R.string.ok, { _, _ ->
                    presenter.endShare()
                })

                setNegativeButton(android.R.string.cancel, null)
            }.show()
        }
    }

    override fun showEndShareFailure(message: String) {
        // Both the failure and the success message show as a snackbar on the navigation activity,
        // and nothing happens if there is none.
        navigationActivity?.showSnackbar( message )
    }

    override fun showEndShareSuccess(message: String) {
        navigationActivity?.showSnackbar( message )
    }

    override fun showFeatureHelpActivity(trackerId: Long) {
        startActivity(
            this,
            FeatureHelpOverviewActivity::class.java
        ) {
            putExtra("extra_trackerid", trackerId)
        }
    }

    override fun showFirmwareUpdateActivity(trackerId: Long) {
        when {
            // Below Jelly Bean MR2 (API 18) this method starts nothing.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ->
                startActivity(
                    this,
                    FirmwareUpdateActivity::class.java
                ) {
                    putExtra("trackerId", trackerId)
                }
        }
    }

    override fun showFirmwareUpdateRow() {
        rowFirmwareUpdate.visibility = View.VISIBLE
    }

    override fun showGeofenceDemoDialog( isDemoGuest: Boolean ) {
        // Demo-mode dialogs are shown only while a context exists. The guest flag is passed
        // through to the dialog helper unchanged.
        context?.also { DemoModeInteraction.showGeofenceDialog( it, isDemoGuest ) }
    }

    override fun showGeofenceScreen(trackerId: Long, hardwareId: String, type: TrackerType) {
        // Only the local tracker id is sent to the geofence overview.
        startActivity(
            this,
            GeofenceOverviewActivity::class.java
        ) {
            putExtra("extra_tracker_id", trackerId)
        }
    }

    override fun showLightAndSoundActivity(trackerId: Long) {
        startActivity(
            this,
            LightSoundActivity::class.java
        ) {
            putExtra("tracker_id", trackerId)
        }
    }

    override fun showLightAndSoundDemoDialog(petName: String?, isDemoGuest: Boolean ) {
        context?.also { DemoModeInteraction.showLightSound(it, petName, isDemoGuest) }
    }

    override fun showNoTrackerSelectedError() {
        // The snackbar is anchored on the firmware row view. Snackbar searches up from it for a
        // suitable parent, so any attached view of this layout works as the anchor.
        Snackbar.make(
            rowFirmwareUpdate,
            R.string.error_tracker_notrackerloaded,
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun showOpenPrepaidUrlDialog(url: String, title: String, message: String) {

        // Requires a context. The URL is not opened here; the positive button hands it to
        // presenter.openPrepaidUrl.
        context?.also {
            AlertDialog
            .Builder(it)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.all_open) { _, _ -> presenter.openPrepaidUrl(url) }
            .show()
        }

    }

    /**
     * The payment-pause dialog, the service-pause screen and the subscription-expired dialog all
     * open the same subscription state screen for this tracker.
     */
    override fun showPaymentPauseDialog(trackerId: Long) {
        openSubscriptionStateInfoActivity( trackerId )
    }

    override fun showPetDetailsActivity(petId: Long, trackerId: Long, isReadOnly: Boolean) {
        // The screen gets the pet id and the read-only flag.
        startActivity(
            this,
            GpsPetDetailsActivity::class.java
        ) {
            putExtra("key_pet_id", petId)
            putExtra("key_read_only", isReadOnly)
        }
    }

    override fun showPetSurveyDialog(
        petRemoteId: String,
        response: NextSurveyResponse,
        answerId: String
    ) {
        // PetSurveyDialog is started as an activity. It gets the whole survey response and the id
        // of the answer the user tapped in the row.
        startActivity(
            this,
            PetSurveyDialog::class.java
        ) {
            putExtra("survey", response)
            putExtra("answer", answerId)
        }
    }

    override fun showPremiumUpgradeActivity( subscriptionRemoteId: String ) {
        startActivity(
            this,
            PremiumFeatureActivity::class.java
        ) {
            putExtra("subscription_id_key", subscriptionRemoteId)
        }
    }

    override fun showServicePauseScreen(trackerId: Long) {
        openSubscriptionStateInfoActivity( trackerId )
    }


    override fun showShareActivity(trackerId: Long) {
        startActivity(
            this,
            ShareActivity::class.java
        ) {
            putExtra("tracker_id", trackerId)
        }
    }

    override fun showShareDemoDialog( petName: String?, isDemoGuest: Boolean ) {
        context?.also { DemoModeInteraction.showSharingDialog(it, petName, isDemoGuest) }
    }

    override fun showShareOptions(
        viewOptions: List<Pair<Tracker.Presenter.ShareOption, Tracker.Renderer.Option>>) {

        val currentActivity = activity ?: return
        val bottomOptions = viewOptions.map { (option, viewOption) ->
            val action = when(option) {
                Tracker.Presenter.ShareOption.END_SHARE -> { { presenter.onEndShareClicked() } }
            }

            BottomOptionsAdapter.Option(
                text = viewOption.text,
                onOptionAction = action,
                iconRes = viewOption.icon,
                tintColor = viewOption.tint
            )
        }
        BottomOptions.showBottomOptions( currentActivity, bottomOptions )
    }

    override fun showSpinner() {
        progressBar.visibility = View.VISIBLE
    }

    override fun showSubscriptionDetailScreen(subscriptionId: String, hardwareId: String, paymentUpgradeOption: PaymentUpdateInfoResponse.UpgradeOption? ) {
        // The subscription id, the optional upgrade option and the hardware id travel as extras. A
        // null upgrade option is stored as a null extra.
        val extras = Intent(activity, SubscriptionDetailsActivity::class.java).apply {
            putExtra("extra_subscription_id", subscriptionId)
            putExtra("extra_upgradeoption", paymentUpgradeOption)
            putExtra("extra_hardwareid", hardwareId)

        }
        startActivity(extras)
    }

    override fun showSubscriptionExpiredDialog(trackerId: Long) {
        openSubscriptionStateInfoActivity(trackerId)
    }

    override fun showSurvey(
        petRemoteId: String,
        response: NextSurveyResponse,
        question: QuestionRowLayout.Question<String>
    ) {
        // The container is made visible before the question is filled in. The callback receives
        // the chosen answer, whose data string is passed to the presenter together with the pet id
        // and survey response.
        surveyContainer.visibility = View.VISIBLE
        rowQuestion.showQuestion(question) { selectedQuestion ->
            hidePetSurvey()
            presenter.onSurveyAnswerClicked(
                petRemoteId,
                response,
                selectedQuestion.data
            )
        }
    }

    override fun showTrackerData(tracker: TrackerResult, isDebug: Boolean, publicShare: ShareOverviewView.PublicShare) {
        // Header choice: a pet with an image uses it for the portrait and a blurred header. A pet
        // without an image gets the large placeholder for its type symbol on the primary header
        // colour. With no pet, the tracker-type image is shown with a primary border on the
        // default background.
        tracker.pet?.also { pet ->
            pet.imagePath?.also { imagePath ->
                collapsingBar.setPortrait(imagePath)
                collapsingBar.setHeaderBlurred(imagePath)
            } ?: run {
                collapsingBar.setPortrait (Placeholder.getBigPetPlaceholder(pet.type.symbol))
                collapsingBar.setHeaderColor(R.color.BeltavioPrimary)
            }
        } ?: run {
            collapsingBar.setHeaderColor(R.color.BeltavioPrimary)
            collapsingBar.setPortraitPng(
                drawableResource = Placeholder.getTrackerImage(tracker.tracker.type),
                borderOption = BeltavioCompactCollapsingBar.BorderOption (
                    borderColor  = R.color.BeltavioPrimary,
                    backgroundColor = R.color.BeltavioDefault
                )
            )

        }

        // The bar title is tracker.name whether or not a pet is assigned.
        collapsingBar.setTitle(tracker.name)

        // The left bar icon appears only in debug builds for a nearby tracker; in every other case
        // it is hidden again.
        if ( isDebug && tracker.isNearby ) {
            collapsingBar.showLeftIcon(
                R.drawable.ic_casino_white_24dp,
                R.color.BeltavioDefault,
                R.color.BeltavioPrimary
            )
        } else {
            collapsingBar.hideLeftIcon()
        }


        // No pet with Shared, AdminShare or Demo ownership hides the row. No pet with Me ownership
        // turns it into "assign pet" with an add icon. Any pet shows the pet-details title with
        // tracker.name as the subtitle.
        rowPetDetails.run {
            when  {
                tracker.pet == null -> {
                    when {
                        tracker.ownership is TrackerResult.Ownership.Shared ||
                        tracker.ownership is TrackerResult.Ownership.AdminShare ||
                        tracker.ownership is TrackerResult.Ownership.Demo ->
                            visibility = View.GONE

                        tracker.ownership is TrackerResult.Ownership.Me -> {
                            visibility = View.VISIBLE
                            tvTitle = getString(R.string.trackerdetails_assignpet)
                            subtitle = getString(R.string.trackerdetails_assignpet_subtext)
                            setImageLeft(R.drawable.ic_add_white_24dp, R.color.BeltavioPrimary)
                        }
                    }
                }

                else -> {
                    visibility = View.VISIBLE
                    tvTitle = getString(R.string.title_pet_details)
                    subtitle = tracker.name
                    setImageLeft(R.drawable.ic_type_white_24dp, R.color.BeltavioPrimary)
                }
            }
        }

        // With a pet, the section title is formatted with the pet's name; without one, the plain
        // tracker title is used.
        trackerTitleView.text = tracker.pet?.let { pet ->
            getString(R.string.trackerdetails_section_title_trackerpet, pet.name)
        } ?: run {
            getString(R.string.trackerdetails_section_title_tracker)
        }

        // Fence subtitle example: 0 gives the no-fences text, 1 the single-fence text, and 3
        // formats the count string with "3". Shared and AdminShare ownership hide the row.
        when (tracker.ownership) {
            is TrackerResult.Ownership.Me, TrackerResult.Ownership.Demo ->  {
                rowVirtualFence.visibility = View.VISIBLE
                rowVirtualFence.subtitle = when ( tracker.numberOfVirtualFences ) {
                    0 -> getString(R.string.trackerdetails_value_nofences)
                    1 -> getString(R.string.trackerdetails_value_onefence)
                    else -> getString(R.string.trackerdetails_value_numberoffences, tracker.numberOfVirtualFences.toString())
                }
            }
            else -> {
                rowVirtualFence.visibility = View.GONE
            }
        }

        // The row is made visible first and hidden again in the else branch for AdminShare and
        // Demo. Shared gets the share title with an empty subtitle.
        rowSharing.run {
            visibility = View.VISIBLE
            when (tracker.ownership) {
                is TrackerResult.Ownership.Shared -> {
                    tvTitle = getString(R.string.all_share)
                    subtitle = ""
                }

                is TrackerResult.Ownership.Me -> {
                    tvTitle = getString(R.string.trackerdetails_sharing)
                    // Sharing subtitle example: a sharedWithCount of 2 gives the count text for 2.
                    // An active public share adds ". " and the public-share text, while any other
                    // PublicShare adds nothing.
                    subtitle = StringBuilder().apply {
                        append( when( val x = (tracker.ownership as TrackerResult.Ownership.Me).sharedWithCount ) {
                            0 -> getString(R.string.trackerdetails_value_noshares)
                            1 -> getString(R.string.trackerdetails_value_oneshare)
                            else -> getString(R.string.trackerdetails_value_numberofshares, x)
                        })

                        append(when(publicShare) {
                            is ShareOverviewView.PublicShare.ActiveShare ->
                                ". " + getString( R.string.trackerdetails_value_publicshare )

                            else -> ""
                        })
                    }.toString()
                }

                else -> {
                    visibility = View.GONE
                }
            }
        }

        // Every ownership is handled the same way. LightOnly, SoundOnly and LightAndSound show the
        // row with the renderer's title and subtitle, and None hides it. Both visibility states
        // are set, so a later call with other data replaces an earlier one.
        when ( tracker.ownership ) {
            is TrackerResult.Ownership.Me -> {
                with(tracker.lightSound) {
                    when (this) {
                        is TrackerResult.LightSoundInfo.LightOnly,
                        is TrackerResult.LightSoundInfo.SoundOnly,
                        is TrackerResult.LightSoundInfo.LightAndSound -> {
                            rowLightSound.run {
                                visibility = View.VISIBLE
                                tvTitle = renderer.getLightSoundTitle(tracker.lightSound)
                                subtitle = renderer.getLightSoundSubtitle(tracker.lightSound)
                            }

                            // LightAndSound uses the same light icon as LightOnly; only SoundOnly
                            // gets the sound icon.
                            when (this) {
                                is TrackerResult.LightSoundInfo.LightOnly ->
                                    rowLightSound.setImageLeft(
                                        R.drawable.ic_device_light_24dp,
                                        R.color.BeltavioPrimary
                                    )

                                is TrackerResult.LightSoundInfo.SoundOnly ->
                                    rowLightSound.setImageLeft(
                                        R.drawable.ic_sound_24dp_white,
                                        R.color.BeltavioPrimary
                                    )

                                is TrackerResult.LightSoundInfo.LightAndSound ->
                                    rowLightSound.setImageLeft(
                                        R.drawable.ic_device_light_24dp,
                                        R.color.BeltavioPrimary
                                    )

                                else -> Unit
                            }

                            Unit
                        }

                        is TrackerResult.LightSoundInfo.None -> {
                            rowLightSound.visibility = View.GONE
                            Unit
                        }

                        else -> Unit
                    }
                }
            }

            is TrackerResult.Ownership.Shared, is TrackerResult.Ownership.AdminShare, is TrackerResult.Ownership.Demo -> {
                with(tracker.lightSound) {
                    when (this) {
                        is TrackerResult.LightSoundInfo.LightOnly,
                        is TrackerResult.LightSoundInfo.SoundOnly,
                        is TrackerResult.LightSoundInfo.LightAndSound -> {
                            rowLightSound.run {
                                visibility = View.VISIBLE
                                tvTitle = renderer.getLightSoundTitle(tracker.lightSound)
                                subtitle = renderer.getLightSoundSubtitle(tracker.lightSound)
                            }

                            when (this) {
                                is TrackerResult.LightSoundInfo.LightOnly ->
                                    rowLightSound.setImageLeft(
                                        R.drawable.ic_device_light_24dp,
                                        R.color.BeltavioPrimary
                                    )

                                is TrackerResult.LightSoundInfo.SoundOnly ->
                                    rowLightSound.setImageLeft(
                                        R.drawable.ic_sound_24dp_white,
                                        R.color.BeltavioPrimary
                                    )

                                is TrackerResult.LightSoundInfo.LightAndSound ->
                                    rowLightSound.setImageLeft(
                                        R.drawable.ic_device_light_24dp,
                                        R.color.BeltavioPrimary
                                    )

                                else -> Unit
                            }
                        }

                        is TrackerResult.LightSoundInfo.None -> rowLightSound.visibility =
                            View.GONE

                        else -> Unit
                    }
                }
            }
        }

        // Model name plus a suffix: the hardware id in brackets for Me, Shared and AdminShare, or
        // the demo-tracker label for Demo. The when has no else, so these four branches must cover
        // every ownership.
        val hardwareStatus =
            (renderer.getTrackerModelName( tracker.tracker.type )) +
                    when (tracker.ownership) {
                        is TrackerResult.Ownership.Me,
                        is TrackerResult.Ownership.Shared,
                        is TrackerResult.Ownership.AdminShare -> " (${tracker.tracker.hardwareId})"
                        TrackerResult.Ownership.Demo -> " (${rowTrackerState.context.getString(R.string.trackerdetails_demotracker)})"
                    }

        rowTrackerState.setTvTitle(hardwareStatus)


        // set battery level in percent
        val subtitleStatusString = " - " + getString(
            R.string.trackerdetails_batteryinpercent,
            tracker.tracker.batteryLevel
        )

        // convert state to status string
        val subtitleString = HelperTranslation.convertTrackerStateToText(tracker.tracker.state).run {
            // The paused text replaces the state text for Paused or ServicePaused subscriptions.
            // This check is made only for Me ownership; any other ownership gives a null status,
            // and the condition is false.
            if ((tracker.ownership as? TrackerResult.Ownership.Me)?.subscription?.status.let { it is Subscription.SubscriptionStatus.Paused || it is Subscription.SubscriptionStatus.ServicePaused }) {
                getString(R.string.tracker_subscription_subtitle_paused)
            } else {
                // The when is a value and must cover every TrackerState. Example: Operational with
                // a battery level of 80 gives the state text followed by " - " and the percent
                // string formatted with 80. NoSubscription shows the expired text, and the other
                // states show the bare state text.
                when ( tracker.tracker.state ) {
                    TrackerState.Operational,
                    TrackerState.InaccuratePosition ->
                        "$this$subtitleStatusString"
                    TrackerState.NoSubscription ->
                        getString(R.string.tracker_subscription_subtitle_expired)
                    TrackerState.NoPosition,
                    TrackerState.Unknown,
                    is TrackerState.NotReporting -> this
                }
            }
        }

        rowTrackerState.setSubtitle(subtitleString)


        // set status image icon
        val (iconId, tintColor) = when ( tracker.tracker.state ) {
            TrackerState.NoPosition,
            is TrackerState.NotReporting,
            TrackerState.NoSubscription
                -> R.drawable.ic_device_warning_24dp	to R.color.BeltavioError

            TrackerState.InaccuratePosition
                -> R.drawable.ic_device_warning_24dp to R.color.BeltavioWarning

            TrackerState.Operational
                -> R.drawable.ic_device_status_ok_24dp to R.color.BeltavioPrimary

            TrackerState.Unknown -> R.drawable.ic_device_status_ok_24dp to R.color.BeltavioPrimary
        }

        rowTrackerState.setImageLeft(iconId, tintColor)

        when {
            // The right "more" image, which opens the coordinate options, is shown only when a
            // position exists.
            tracker.location.position != null-> rowLocation.setRightImage(R.drawable.ic_more_vert_black54_24dp)
            else -> rowLocation.hideRightImage()
        }

        // Only an expired subscription on a tracker the user owns switches the title to "last
        // address". Every other case, including other ownerships, keeps "last location".
        when((tracker.ownership as? TrackerResult.Ownership.Me)?.subscription?.status) {
            is Subscription.SubscriptionStatus.Expired -> rowLocation.tvTitle = rowLocation.context.getString(R.string.trackerdetails_lastaddress)
            else -> rowLocation.tvTitle = rowLocation.context.getString(R.string.str_trackerdetails_lastlocation)
        }


        // An expired subscription gives alpha 0.5 with the views disabled; any other status gives
        // alpha 1 with the views enabled. Pet details and tracker state are missing from the list
        // below, so those rows are never dimmed.
        val (layoutAlpha, isEnabled) = when( (tracker.ownership as? TrackerResult.Ownership.Me)?.subscription?.status) {
            is Subscription.SubscriptionStatus.Expired -> 0.5F to false
            else -> 1F to true
        }

        // dim and disable the rows and bar actions while the subscription is expired
        listOf(
            rowFirmwareUpdate.getChildren(),
            rowDeviceTest.getChildren(),
            rowLightSound.getChildren(),
            rowLocation.getChildren(),
            rowFeatureHelp.getChildren(),
            rowQuestion.getChildren(),
            rowSharing.getChildren(),
            rowVirtualFence.getChildren(),
            listOf(
                collapsingBar.leftActionIcon,
                collapsingBar.leftActionTextView,
                collapsingBar.rightActionIcon,
                collapsingBar.rightActionTextView ) )
        .flatten()
        .forEach {
            // Alpha and enabled state are set on the children of each row, not on the row views
            // themselves.
            it.alpha = layoutAlpha
            it.isEnabled = isEnabled
        }
    }

    override fun showTrackerStateScreen(trackerId: Long) {
        // Needs an attached activity, which is passed to newIntent together with the opener tag
        // for this fragment row.
        val context = activity ?: return
        startActivity(TrackerStateInfoActivity.newIntent(context, trackerId, DeviceStatesAnalytics.OpenedBy.OPENED_BY_TRACKERFRAGMENT_ROW))
    }

    /**
     * Shared by the three subscription-state callbacks above. It does nothing when the fragment
     * has no activity.
     */
    private fun openSubscriptionStateInfoActivity(trackerId:Long) {
        val context = activity ?: return
        val extras = SubscriptionStateInfoActivity.newIntent(context, trackerId, DeviceStatesAnalytics.OpenedBy.OPENED_BY_TRACKERFRAGMENT_ROW)
        startActivity(extras)
    }
}
