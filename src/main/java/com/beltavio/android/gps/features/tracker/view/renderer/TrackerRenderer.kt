package com.beltavio.android.gps.features.tracker.view.renderer

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.share.ShareOverviewView
import com.beltavio.android.gps.features.tracker.Tracker
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.formatter.TimeHelper
import com.beltavio.android.gps.utils.formatter.UnitFormatter
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import com.beltavio.android.network.responses.survey.NextSurveyResponse
import com.beltavio.android.ui.ui.views.questionrow.QuestionRowLayout

/**
 * Handles all rendering in a tracker view.
 * Takes a view and a context for any resources needed.
 */
class TrackerRenderer(
    val view: Tracker.View,
    context: Context
) : Tracker.Renderer {
    /**
     * Resources are taken once from the constructor context and reused for every string lookup.
     */
    val resources: Resources = context.resources

    /**
     * joinToString uses its default ", " separator, so a position shows as "48.2, 16.3". A null
     * position shows the no-position text instead.
     */
    override fun getLocationString(latLng: LatLng?): String {
        return latLng?.run { listOf(latitude, longitude).joinToString() }
            ?: resources.getString(R.string.tracker_nopositionavailable)
    }

    override fun getLightSoundTitle(lightSound: TrackerResult.LightSoundInfo): String {
        val titleRes = when (lightSound) {
            TrackerResult.LightSoundInfo.None -> null
            is TrackerResult.LightSoundInfo.LightOnly -> R.string.title_light
            is TrackerResult.LightSoundInfo.SoundOnly -> R.string.title_sound
            is TrackerResult.LightSoundInfo.LightAndSound -> R.string.title_lightsound
        }

        // None has no title resource, so it yields an empty string rather than a lookup.
        return titleRes?.let {
            resources.getString(it)
        } ?: ""
    }

    override fun getLightSoundSubtitle(lightSound: TrackerResult.LightSoundInfo): String {
        val lightOnAction = { isLightOn: Boolean ->
            when (isLightOn) {
                true -> resources.getString(R.string.str_trackerdetails_led_on)
                false -> resources.getString(R.string.str_trackerdetails_led_off)
            }
        }

        val soundOnAction = { isSoundOn: Boolean ->
            when (isSoundOn) {
                true -> resources.getString(R.string.str_trackerdetails_buzzer_on)
                false -> resources.getString(R.string.str_trackerdetails_buzzer_off)
            }
        }

        return when (lightSound) {
            TrackerResult.LightSoundInfo.None -> ""
            is TrackerResult.LightSoundInfo.LightOnly -> lightOnAction(lightSound.lightOn)
            is TrackerResult.LightSoundInfo.SoundOnly -> soundOnAction(lightSound.soundOn)
            is TrackerResult.LightSoundInfo.LightAndSound -> {
                // Light and sound texts are joined with ", ", light first. For example: "<led on>,
                // <buzzer off>".
                listOf(lightOnAction(lightSound.lightOn), soundOnAction(lightSound.soundOn)).joinToString()
            }
        }
    }

    override fun getTrackerModelName(deviceType: TrackerType): String {
        return when (deviceType) {
            is TrackerType.Classic.Standard -> "Beltavio GPS"
            TrackerType.Classic.XL -> "Beltavio GPS XL"
            TrackerType.Classic.ThreeG -> "Beltavio GPS 3G"
            TrackerType.Classic2.Standard -> "Beltavio GPS2"
            TrackerType.Classic2.ThreeG -> "Beltavio GPS2 3G"
            TrackerType.Dog.Standard -> "Beltavio DOG"
            TrackerType.Dog.Ikati -> "Beltavio IKATI"
            TrackerType.Cat -> "Beltavio CAT"
            else -> "Beltavio"
        }
    }

    override fun hideAddress() {
        // The address row is not removed. It shows "-" as a placeholder.
        view.showAddress("-")
    }

    override fun hideDeviceTestRow() {
        view.hideDeviceTestRow()
    }

    override fun hideFirmwareUpdateRow() {
        view.hideFirmwareUpdateRow()
    }

    override fun hidePetSurvey() {
        view.hidePetSurvey()
    }

    override fun hideSpinner() {
        view.hideSpinner()
    }

    override fun openMap(latitude: Double, longitude: Double) {
        val googleMapsString = getMapUrl(latitude, longitude)
        view.openMap(googleMapsString)
    }

    override fun openPaymentInfoUrl(hardwareId: String) {
        // The payment link is built by the app-wide link service from the hardware id, not from a
        // local resource.
        val app = MyApplication.instance
        val url = app.gpsLinkService.misc.getPaymentInfo(hardwareId)
        view.openUrl(url)
    }

    override fun openUrl(url: String) {
        // Uri.parse does not check the string, so a malformed url still reaches the view.
        view.openUrl(Uri.parse(url))
    }

    override fun shareLocation(latitude: Double, longitude: Double, hardwareId: String, address: String?, altitude: Long?, petName: String?) {
        // A pet name, when present, takes priority over the hardware id in the help text.
        val helpText = petName?.let { resources.getString(R.string.share_locationshare_helpPet, it) }
            ?: resources.getString(R.string.share_locationshare_helpTracker, hardwareId)

        // Optional lines are built as null when address or altitude is missing, and filterNotNull
        // removes them, so no empty label lines appear. The remaining lines keep this order and
        // are joined with newlines. The map link is always the last line.
        val message = listOf(
            helpText,
            "${resources.getString(R.string.share_locationshare_lastknownlocation)}:",
            address?.run { "${resources.getString(R.string.str_trackerdetails_lastlocation)}: $this" },
            "${resources.getString(R.string.str_trackerdetails_coordinates)}: $latitude, $longitude",
            altitude?.run { "${resources.getString(R.string.str_trackerdetails_altitude)}: ${UnitFormatter.getDistanceString(this)}" },
            getMapUrl(latitude, longitude)
        ).filterNotNull()
            .joinToString("\n")

        val chooserTitle = resources.getString(R.string.all_share)
        // With no pet name, the subject reuses the same helpTracker text as the help line, so the
        // subject and the first message line are identical.
        val subject = petName?.run { resources.getString(R.string.share_locationshare_extrasubject, petName) }
            ?: resources.getString(R.string.share_locationshare_helpTracker, hardwareId)

        view.shareLocation(chooserTitle, subject, message)
    }

    override fun showActivationScreen(trackerHardwareId: String, isMobilePayEnabled: Boolean) {
        view.showActivationFlow(trackerHardwareId, isMobilePayEnabled)
    }

    override fun showAddress(address: String) {
        view.showAddress(address)
    }

    override fun showAssignPetFlow(trackerId: Long) {
        view.showAssignPetFlow(trackerId)
    }

    override fun showCoordinateOptions(options: List<Tracker.Presenter.CoordinateOption>, currentTracker: TrackerResult?, currentAddress : String?) {
        // Results keep the order of the given options, each paired with its display info, so the
        // view can map a tap back to its option.
        val optionsWithInfo: MutableList<Pair<Tracker.Presenter.CoordinateOption, Tracker.Renderer.Option>> = ArrayList(options.size)
        for (option in options) {
            val item: Tracker.Renderer.Option = when (option) {
                Tracker.Presenter.CoordinateOption.SHARE_POSITION -> Tracker.Renderer.Option(
                    resources.getString(R.string.trackerdetails_shareposition),
                    R.drawable.ic_share_white_24dp,
                    R.color.BeltavioBlackOpaque54
                )
                Tracker.Presenter.CoordinateOption.OPEN_IN_MAP -> Tracker.Renderer.Option(
                    resources.getString(R.string.trackerdetails_openinmap),
                    R.drawable.ic_map_black54_24dp
                )
                Tracker.Presenter.CoordinateOption.LAST_UPDATED -> {
                    // The three lines are joined with "\n" into one row text. timeReceived is
                    // multiplied by 1000 before it is passed to TimeHelper. With no location, the
                    // last-updated value is an empty string.
                    val info = (resources.getString(R.string.trackerdetails_option_address, currentAddress) + "\n"
                            + resources.getString(R.string.trackerdetails_option_coordinates, currentTracker?.location?.position?.latitude.toString(), currentTracker?.location?.position?.longitude.toString()) + "\n"
                            + resources.getString(R.string.trackerdetails_option_lastupdated, currentTracker?.location?.let { TimeHelper.getTimeAgoString(it.timeReceived * 1000) } ?: ""))
                    // This row has no tint colour. It uses a disabled-looking text style, unlike
                    // the actionable rows.
                    Tracker.Renderer.Option(info, R.drawable.ic_update_white_24dp, textFontStyle = R.style.Beltavio_Row_Description_Font_BlackDisabled)
                }
            }
            optionsWithInfo.add(Pair(option, item))
        }
        view.showCoordinateOptions(optionsWithInfo)
    }

    override fun showDeviceTestRow() {
        view.showDeviceTestRow()
    }

    override fun showDeviceTestScreen(trackerId: Long) {
        view.showDeviceTestActivity(trackerId)
    }

    override fun showEndShareDialog() {
        view.showEndShareDialog(resources.getString(R.string.trackerdetails_endsharemessage))
    }

    override fun showEndShareFailure() {
        view.showEndShareFailure(resources.getString(R.string.trackerdetails_unfollowfailed))
    }

    override fun showEndShareSuccess() {
        view.showEndShareSuccess(resources.getString(R.string.trackerdetails_unfollowsuccess))
    }

    override fun showFeatureHelpScreen(trackerId: Long) {
        view.showFeatureHelpActivity(trackerId)
    }

    override fun showFirmwareUpdateActivity(trackerId: Long) {
        view.showFirmwareUpdateActivity(trackerId)
    }

    override fun showFirmwareUpdateRow() {
        view.showFirmwareUpdateRow()
    }

    override fun showGeofenceDemoDialog(isDemoGuest: Boolean) {
        view.showGeofenceDemoDialog(isDemoGuest)
    }

    override fun showGeofenceScreen(trackerId: Long, hardwareId: String, type: TrackerType) {
        view.showGeofenceScreen(trackerId, hardwareId, type)
    }

    override fun showLightAndSoundDemoDialog(petName: String?, isDemoGuest: Boolean) {
        view.showLightAndSoundDemoDialog(petName, isDemoGuest)
    }

    override fun showLightAndSoundScreen(trackerId: Long) {
        view.showLightAndSoundActivity(trackerId)
    }

    override fun showNoTrackerSelectedError() {
        view.showNoTrackerSelectedError()
    }

    override fun showOpenPrepaidUrlDialog(url: String) {
        view.showOpenPrepaidUrlDialog(
            url,
            resources.getString(R.string.tracker_prepaidurltitle),
            resources.getString(R.string.tracker_prepaidurlmessage)
        )
    }

    override fun showPaymentPauseDialog(trackerId: Long) {
        view.showPaymentPauseDialog(trackerId)
    }

    override fun showPetDetailsScreen(petId: Long, trackerId: Long, isReadOnly: Boolean) {
        view.showPetDetailsActivity(petId, trackerId, isReadOnly)
    }

    override fun showPetSurveyDialog(petRemoteId: String, response: NextSurveyResponse, answerId: String) {
        view.showPetSurveyDialog(petRemoteId, response, answerId)
    }

    override fun showPremiumUpgradeScreen(subscriptionRemoteId: String) {
        view.showPremiumUpgradeActivity(subscriptionRemoteId)
    }

    override fun showServicePauseScreen(trackerId: Long) {
        view.showServicePauseScreen(trackerId)
    }

    override fun showShareDemoDialog(petName: String?, isDemoGuest: Boolean) {
        view.showShareDemoDialog(petName, isDemoGuest)
    }

    override fun showShareOptions(shareOptions: List<Tracker.Presenter.ShareOption>) {
        val optionsWithInfo: MutableList<Pair<Tracker.Presenter.ShareOption, Tracker.Renderer.Option>> = ArrayList(shareOptions.size)
        for (option in shareOptions) {

            // The when has to cover every ShareOption value, so adding a value requires a new
            // branch here.
            val displayInfo = when (option) {
                Tracker.Presenter.ShareOption.END_SHARE -> Tracker.Renderer.Option(
                    resources.getString(R.string.trackerdetails_removeshare),
                    R.drawable.ic_delete_white_24dp,
                    R.color.BeltavioBlackOpaque54
                )
            }
            optionsWithInfo.add(Pair(option, displayInfo))
        }
        view.showShareOptions(optionsWithInfo)
    }

    override fun showShareScreen(trackerId: Long) {
        view.showShareActivity(trackerId)
    }

    override fun showSpinner() {
        view.showSpinner()
    }

    override fun showSubscriptionDetailScreen(subscriptionId: String, hardwareId: String, paymentUpgradeOption: PaymentUpdateInfoResponse.UpgradeOption?) {
        view.showSubscriptionDetailScreen(subscriptionId, hardwareId, paymentUpgradeOption)
    }

    override fun showSubscriptionExpiredDialog(trackerId: Long) {
        view.showSubscriptionExpiredDialog(trackerId)
    }

    override fun showSurvey(surveyResult: Tracker.Repository.SurveyResult) {
        // A NoSurvey result hides the survey row instead of showing an empty question.
        when (surveyResult) {
            is Tracker.Repository.SurveyResult.NoSurvey -> view.hidePetSurvey()
            is Tracker.Repository.SurveyResult.Survey -> {
                val questionModel = QuestionRowLayout.Question(
                    surveyResult.question.text,
                    surveyResult.question.answers.map {
                        QuestionRowLayout.Answer(it.text, it.answerId)
                    }
                )
                view.showSurvey(surveyResult.petRemoteId, surveyResult.response, questionModel)
            }
        }
    }

    override fun showTrackerData(tracker: TrackerResult, isDebug: Boolean, publicShare: ShareOverviewView.PublicShare) {
        view.showTrackerData(tracker, isDebug, publicShare)
    }

    override fun showTrackerStateScreen(trackerId: Long) {
        view.showTrackerStateScreen(trackerId)
    }

    /**
     * Builds a plain http maps link with the point as both the query and the map centre, at zoom
     * level 6. For example, 48.2 and 16.3 give "...maps?q=48.2,16.3&ll=48.2,16.3&z=6". The same
     * link is used for opening the map and inside shared messages.
     */
    private fun getMapUrl(latitude: Double, longitude: Double): String {
        return "http://maps.google.com/maps?q=$latitude,$longitude&ll=$latitude,$longitude&z=6"
    }
}
