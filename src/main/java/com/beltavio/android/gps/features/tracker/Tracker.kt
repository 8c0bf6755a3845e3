/*
 * Declares the tracker screen's contracts in four layers. The Presenter takes lifecycle calls and
 * user events. The Renderer takes domain values from it, such as coordinates, tracker results and
 * option enums, and its get methods return formatted text. The View mostly takes display-ready
 * strings, URIs and option pairs. The Repository supplies RxJava streams for the tracker profile,
 * address, surveys, sharing links, firmware updates and device-test availability, plus one-shot
 * flags and a Completable for ending a share. Many Renderer methods have a View counterpart with a
 * converted signature, so a change to one usually needs the other.
 */
package com.beltavio.android.gps.features.tracker

import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.share.ShareOverviewView
import com.beltavio.android.gps.features.tracker.domain.data.TrackerResult
import com.beltavio.android.gps.utils.app.module.pullnotificationmodule.firmwareupdate.FirmwareUpdateData
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import com.beltavio.android.network.responses.survey.NextSurveyResponse
import com.beltavio.android.ui.ui.views.questionrow.QuestionRowLayout
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Suppresses the static-analysis rule on function count, which these wide contracts would
 * otherwise trip.
 */
@Suppress("TooManyFunctions")
interface Tracker {

    /**
     * Receives lifecycle calls and click events from the screen, and responds through the attached
     * Renderer.
     */
    interface Presenter {
        /**
         * Holds feature switches for the presenter; the MobilePay flag is the only field.
         */
        data class Config(val isMobilePayEnabled: Boolean)

        /**
         * Entries the share-options menu can list; each one reaches View.showShareOptions paired
         * with its display Option.
         */
        enum class ShareOption {
            END_SHARE
        }

        /**
         * Actions offered for the tracker's coordinates, each paired with a Renderer.Option before
         * it reaches the View.
         */
        enum class CoordinateOption {
            SHARE_POSITION,
            OPEN_IN_MAP,
            LAST_UPDATED
        }

        /**
         * Gives the presenter its Renderer; detachRenderer is the matching call that releases it.
         */
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()

        fun resume()
        fun pause()
        fun onOpenInMapClicked()
        fun onPetDetailsClicked()
        fun onShareClicked()
        fun onEndShareClicked()
        fun onLightSoundClicked()
        fun onLocationOptionsClicked()
        fun onShareCoordinatesClicked()
        fun onTrackerStateClicked()
        fun onDeviceTestClicked()
        fun onGeofenceClicked()
        fun onFeatureHelpClicked()
        fun onFirmwareUpdateClicked()
        fun onShareOptionsClicked()
        /**
         * Takes the pet, the survey response and the chosen answer id, the same three values that
         * both showPetSurveyDialog methods accept.
         */
        fun onSurveyAnswerClicked(
            petRemoteId: String,
            response: NextSurveyResponse,
            answerId: String
        )

        fun openPrepaidUrl(url: String)
        fun endShare()
    }

    interface Renderer {

        /**
         * Display data for one menu entry: text, an icon as an Int, and an optional tint and text
         * style that default to null, so callers can leave them out.
         */
        data class Option(
            val text: String,
            val icon: Int,
            val tint: Int? = null,
            val textStyle: Int? = null
        )

        fun showPetDetailsScreen(petId: Long, trackerId: Long, isReadOnly: Boolean)
        fun showTrackerStateScreen(trackerId: Long)
        fun showShareScreen(trackerId: Long)
        fun showLightAndSoundScreen(localTrackerId: Long)
        fun showDeviceTestScreen(trackerId: Long)
        fun showGeofenceScreen(trackerId: Long, hardwareId: String, type: TrackerType)
        fun showFeatureHelpScreen(trackerId: Long)
        fun showFirmwareUpdateActivity(trackerId: Long)
        fun showShareOptions(shareOptions: List<Presenter.ShareOption>)
        /**
         * The tracker and address are nullable, so implementations must handle either one being
         * missing.
         */
        fun showCoordinateOptions(
            options: List<Presenter.CoordinateOption>,
            currentTracker: TrackerResult?,
            currentAddress: String?
        )

        fun showActivationScreen(trackerHardwareId: String, isMobilePayEnabled: Boolean)
        fun showSubscriptionDetailScreen(
            subscriptionId: String,
            hardwareId: String,
            paymentUpgradeOption: PaymentUpdateInfoResponse.UpgradeOption?
        )

        fun showPremiumUpgradeScreen(subscriptionRemoteId: String)
        fun showLightAndSoundDemoDialog(petName: String?, isDemoGuest: Boolean)
        fun showGeofenceDemoDialog(isDemoGuest: Boolean)
        fun showShareDemoDialog(petName: String?, isDemoGuest: Boolean)
        fun showTrackerData(
            tracker: TrackerResult,
            isDebug: Boolean,
            publicShare: ShareOverviewView.PublicShare
        )

        fun showSpinner()
        fun hideSpinner()
        fun showAddress(address: String)
        fun hideAddress()
        fun showDeviceTestRow()
        fun hideDeviceTestRow()
        fun showFirmwareUpdateRow()
        fun hideFirmwareUpdateRow()
        fun hidePetSurvey()
        /**
         * Takes the repository's survey state, while the View version expects a single
         * QuestionRowLayout question, so the conversion happens between the two layers.
         */
        fun showSurvey(surveyResult: Repository.SurveyResult)
        fun showPetSurveyDialog(
            petRemoteId: String,
            response: NextSurveyResponse,
            answerId: String
        )

        /**
         * Receives raw coordinates and an optional address, altitude and pet name, while the View
         * version takes only finished title, subject and message strings.
         */
        fun shareLocation(
            latitude: Double,
            longitude: Double,
            hardwareId: String,
            address: String?,
            altitude: Long?,
            petName: String?
        )

        fun openMap(latitude: Double, longitude: Double)
        fun showOpenPrepaidUrlDialog(url: String)
        /**
         * These getters return text instead of driving the screen, turning domain values into
         * strings.
         */
        fun getLightSoundTitle(lightSound: TrackerResult.LightSoundInfo): String
        fun getLightSoundSubtitle(lightSound: TrackerResult.LightSoundInfo): String

        fun getTrackerModelName(deviceType: TrackerType): String
        fun getLocationString(latLng: LatLng?): String

        fun showEndShareDialog()
        fun showEndShareSuccess()
        fun showEndShareFailure()
        fun showServicePauseScreen(trackerId: Long)
        fun showSubscriptionExpiredDialog(trackerId: Long)
        fun showPaymentPauseDialog(trackerId: Long)
        fun showNoTrackerSelectedError()
        /**
         * Takes a hardware id, while the View only offers openUrl with a Uri.
         */
        fun openPaymentInfoUrl(hardwareId: String)
        fun showAssignPetFlow(trackerId: Long)
        fun openUrl(url: String)
    }

    /**
     * Screen-level side of the contract: it mostly receives finished strings, URIs and option
     * pairs rather than domain values.
     */
    interface View {

        fun showLightAndSoundActivity(trackerId: Long)
        fun showPetDetailsActivity(petId: Long, trackerId: Long, isReadOnly: Boolean)
        fun showTrackerStateScreen(trackerId: Long)
        fun showShareActivity(trackerId: Long)
        fun showDeviceTestActivity(trackerId: Long)
        fun showGeofenceScreen(trackerId: Long, hardwareId: String, type: TrackerType)
        fun showFeatureHelpActivity(trackerId: Long)
        fun showFirmwareUpdateActivity(trackerId: Long)
        /**
         * Each pair keeps the enum to act on together with the Option to draw, so a click can be
         * mapped back to its action.
         */
        fun showShareOptions(viewOptions: List<Pair<Presenter.ShareOption, Renderer.Option>>)
        fun showCoordinateOptions(viewOptions: List<Pair<Presenter.CoordinateOption, Renderer.Option>>)

        fun showActivationFlow(trackerHardwareId: String, isMobilePayEnabled: Boolean)
        fun showSubscriptionDetailScreen(
            subscriptionId: String,
            hardwareId: String,
            paymentUpgradeOption: PaymentUpdateInfoResponse.UpgradeOption?
        )

        fun showPremiumUpgradeActivity(subscriptionRemoteId: String)
        fun showLightAndSoundDemoDialog(petName: String?, isDemoGuest: Boolean)
        fun showGeofenceDemoDialog(isDemoGuest: Boolean)
        fun showShareDemoDialog(petName: String?, isDemoGuest: Boolean)
        fun showTrackerData(
            tracker: TrackerResult,
            isDebug: Boolean,
            publicShare: ShareOverviewView.PublicShare
        )

        fun showSpinner()
        fun hideSpinner()
        fun showAddress(address: String)
        fun hideAddress()
        fun showDeviceTestRow()
        fun hideDeviceTestRow()
        fun showFirmwareUpdateRow()
        fun hideFirmwareUpdateRow()
        fun hidePetSurvey()
        fun showSurvey(
            petRemoteId: String,
            response: NextSurveyResponse,
            question: QuestionRowLayout.Question<String>
        )

        fun showPetSurveyDialog(
            petRemoteId: String,
            response: NextSurveyResponse,
            answerId: String
        )

        fun shareLocation(title: String, subject: String, message: String)
        fun openMap(mapUrl: String)
        /**
         * Unlike the Renderer version, also takes the dialog title and message as strings.
         */
        fun showOpenPrepaidUrlDialog(url: String, title: String, message: String)

        fun showEndShareDialog(message: String)
        fun showEndShareSuccess(message: String)
        fun showEndShareFailure(message: String)
        fun showServicePauseScreen(trackerId: Long)
        fun showSubscriptionExpiredDialog(trackerId: Long)
        fun showPaymentPauseDialog(trackerId: Long)
        fun showNoTrackerSelectedError()
        fun showAssignPetFlow(trackerId: Long)
        fun openUrl(url: Uri)
    }

    /**
     * Data source for the presenter: streams for values that change over time, and plain calls for
     * one-off flags and actions.
     */
    interface Repository {
        fun observeSurveyQuestions(): Observable<SurveyResult>
        fun getSharingLinkObservable(): Observable<ShareOverviewView.PublicShare>
        fun endShare(shareRemoteId: String): Completable
        fun isDemoGuest(): Boolean
        fun getLastLaterClickedTimestamp(): Long
        fun storeUpgradeLaterTimestamp()
        /**
         * Emits sets, so duplicates within one emission collapse according to FirmwareUpdateData's
         * equality.
         */
        fun observeFirmwareUpdates(): Observable<Set<FirmwareUpdateData>>
        fun observeDeviceTestAvailability(): Observable<Boolean>
        fun isDebug(): Boolean
        fun observeTrackerProfile(): Observable<TrackerResult>
        fun deleteSharedTracker(trackerId: Long)
        /**
         * Each emission pairs a Long with an address that may be null.
         */
        fun observeAddress(): Observable<Pair<Long, String?>>

        /**
         * Survey state from observeSurveyQuestions; because the class is sealed, a when over it
         * needs only the NoSurvey and Survey branches.
         */
        sealed class SurveyResult {
            // A class, not an object, so two NoSurvey values are not equal; test for it with is,
            // not ==.
            class NoSurvey : SurveyResult()
            // Carries the pet, the full survey response and the one question taken from it.
            class Survey(
                val petRemoteId: String,
                val response: NextSurveyResponse,
                val question: NextSurveyResponse.Question
            ) : SurveyResult()
        }
    }
}
