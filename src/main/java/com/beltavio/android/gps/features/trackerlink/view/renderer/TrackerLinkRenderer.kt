/*
 * Turns presenter output into calls on TrackerLink.View. It resolves strings from Android
 * resources, picks icons and tints, and maps repository data (pet-tracker links, nearby trackers
 * and option lists) into adapter models before handing them on. The Resources object is taken once
 * from the constructor's context. Navigation requests pass straight through to the view. Option
 * lists become pairs of the presenter's option and its display form.
 */
package com.beltavio.android.gps.features.trackerlink.view.renderer

import android.content.Context
import android.content.res.Resources

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.trackerlink.TrackerLink
import com.beltavio.android.gps.features.trackerlink.TrackerLink.Repository.NearbyTracker.Type.CAT
import com.beltavio.android.gps.features.trackerlink.TrackerLink.Repository.NearbyTracker.Type.DOG
import com.beltavio.android.gps.features.trackerlink.TrackerLink.Repository.NearbyTracker.Type.V2
import com.beltavio.android.gps.features.trackerlink.repository.data.PetTrackerLink
import com.beltavio.android.gps.features.trackerlink.repository.data.PetTrackerLink.Pet
import com.beltavio.android.gps.features.trackerlink.repository.data.PetTrackerLink.Tracker
import com.beltavio.android.gps.features.trackerlink.view.ui.adapter.NearbyTrackerAdapater
import com.beltavio.android.gps.features.trackerlink.view.ui.adapter.TrackerLinkAdapter.LinkRow
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.utils.io.FileService

class TrackerLinkRenderer(
        val view: TrackerLink.View,
        context: Context
) : TrackerLink.Renderer {

    /**
     * Only the Resources object is kept; the Context itself is not stored.
     */
    private val resources: Resources = context.resources

    override fun closeView() {
        view.closeView()
    }

    /**
     * trackerRemoteId may be null and is passed on as it is.
     */
    override fun showActivateTrackerScreen(isMobilePayEnabled: Boolean, trackerRemoteId: String?) {
        view.showActivateTrackerActivity(isMobilePayEnabled, trackerRemoteId)
    }

    override fun showAssignTrackerScreen(petId: Long) {
        view.showAssignTrackerActivity(petId)
    }

    override fun showCreatePetScreen() {
        view.showCreatePetActivity()
    }

    /**
     * The pet name is formatted into both the title and the message.
     */
    override fun showDeletePetDialog(petId: Long, petName: String) {
        val title = resources.getString(R.string.str_delete_pet_title, petName)
        val message = resources.getString(R.string.trackerlink_deletepetmessage, petName)
        view.showDeletePetDialog(title, message, petId)
    }

    /**
     * Both demo-guest warnings share the same title and buttons: a sign-up label and the platform
     * cancel string. Only the message differs.
     */
    override fun showDemoGuestActivateTrackerWarning() {
        view.showDialog(
                resources.getString(R.string.demo_signuprequired),
                resources.getString(R.string.demo_demoguesttrackerwarningmessage),
                resources.getString(R.string.signup_signup),
                resources.getString(android.R.string.cancel)
        )
    }

    override fun showDemoGuestCreatePetWarning() {
        view.showDialog(
                resources.getString(R.string.demo_signuprequired),
                resources.getString(R.string.demo_demoguestpetwarningmessage),
                resources.getString(R.string.signup_signup),
                resources.getString(android.R.string.cancel)
        )
    }

    /**
     * trackerId is passed through unchanged to the dialog together with the resolved message.
     */
    override fun showEndDemoDialog(trackerId: Long) {
        val message = resources.getString(R.string.trackerdetails_enddemomessage)
        view.showEndDemoDialog(message, trackerId)        
    }

    /**
     * A failure is shown through showMessage, while a success below uses a toast.
     */
    override fun showEndDemoFailure() {
        view.showMessage(resources.getString(R.string.trackerlink_enddemofailuremessage))
    }

    override fun showEndDemoSuccess() {
        view.showToast(resources.getString(R.string.trackerlink_enddemosuccessmessage))
    }

    override fun showEndShareDialog(trackerId: Long) {
        val message = resources.getString(R.string.trackerdetails_endsharemessage)
        view.showEndShareDialog(message, trackerId)        
    }

    /**
     * Both end-share outcomes use showMessage, unlike end-demo success, which uses a toast.
     */
    override fun showEndShareFailure() {
        view.showMessage(resources.getString(R.string.trackerdetails_unfollowfailed))        
    }

    override fun showEndShareSuccess() {
        view.showMessage(resources.getString(R.string.trackerdetails_unfollowsuccess))
    }

    /**
     * The when is used as a value, so it must cover every Type; a new type will not compile until
     * it is mapped here. For example, a DOG tracker with remote id R becomes Tracker(R, "Beltavio
     * DOG", tracker_trdog1).
     */
    override fun showNearbyTrackers(nearbyTrackers: List<TrackerLink.Repository.NearbyTracker>) {
        view.showNearbyTrackers(nearbyTrackers.map {
            val (iconId, trackerName) = when (it.type) {
                CAT -> R.drawable.tracker_trcat1 to "Beltavio CAT"
                DOG -> R.drawable.tracker_trdog1 to "Beltavio DOG"
                V2 -> R.drawable.img_tracker_gps2 to "Beltavio GPS2"
            }
            NearbyTrackerAdapater.Tracker(it.trackerRemoteId, trackerName, iconId)
        })
    }

    override fun showPetDetailsScreen(petId: Long, isEditable: Boolean) {
        view.showPetDetailsScreen(petId, isEditable)
    }

    /**
     * Every pet option gets the same tint, BeltavioBlackOpaque54; only the label and icon vary by
     * option type. The when must cover every PetOption subtype.
     */
    override fun showPetOptions(options: List<TrackerLink.Presenter.PetOption>) {
        view.showPetOptions(options.map {
            val option = when (it) {
                is TrackerLink.Presenter.PetOption.ShowDetails ->
                    TrackerLink.Renderer.Option(
                            resources.getString(when (it.isEditable) {
                                true -> R.string.trackerlink_editpetdetails
                                false -> R.string.trackerlink_showpetdetails
                            }),
                            R.drawable.ic_paws_24dp,
                            R.color.BeltavioBlackOpaque54
                    )
                is TrackerLink.Presenter.PetOption.ReplacePet ->
                    TrackerLink.Renderer.Option(
                            resources.getString(R.string.trackerlink_replacepet),
                            R.drawable.ic_swap_horiz_white_24dp,
                            R.color.BeltavioBlackOpaque54
                    )
                is TrackerLink.Presenter.PetOption.DeletePet ->
                    TrackerLink.Renderer.Option(
                            resources.getString(R.string.trackerlink_delete, it.name),
                            R.drawable.ic_delete_white_24dp,
                            R.color.BeltavioBlackOpaque54
                    )
                is TrackerLink.Presenter.PetOption.UnlinkPet ->
                    TrackerLink.Renderer.Option(
                            resources.getString(R.string.trackerlink_unlink, it.name),
                            R.drawable.ic_unlink_white_24dp,
                            R.color.BeltavioBlackOpaque54
                    )
                is TrackerLink.Presenter.PetOption.EndShare ->
                    TrackerLink.Renderer.Option(
                            resources.getString(R.string.trackerdetails_removeshare),
                            R.drawable.ic_delete_white_24dp,
                            R.color.BeltavioBlackOpaque54
                    )
            }
            // Each result pairs the original presenter option with its display Option, so the view
            // receives both.
            it to option
        })
    }

    override fun showPetSelectionScreen(trackerId: Long) {
        view.showPetSelectionActivity(trackerId)
    }

    /**
     * Either side of a link may be null; the row then carries null for that side, and ownership is
     * copied unchanged.
     */
    override fun showPetTrackerLinks(petTrackerLinks: List<PetTrackerLink>) {
        view.showLinkRows(petTrackerLinks.map {
            LinkRow(it.pet?.toViewPet(), it.tracker?.toViewTracker(), it.ownership)
        })
    }

    override fun showPreActivateTrackerScreen() {
        view.showPreActivateTrackerActivity()

    }

    override fun showSignUpScreen() {
        view.showSignUpScreen()
    }

    override fun showTrackerDetailsScreen(trackerId: Long) {
        view.showTrackerDetailsScreen(trackerId)
    }

    /**
     * The mapping follows the pet options: one tint for all entries, and only UnlinkTracker
     * formats a name, using trackerName. EndShare and EndDemo share the delete icon but differ in
     * label.
     */
    override fun showTrackerOptions(options: List<TrackerLink.Presenter.TrackerOption>) {
        view.showTrackerOptions(options.map {
            val option = when (it) {
                is TrackerLink.Presenter.TrackerOption.ShowDetails ->
                    TrackerLink.Renderer.Option(
                            resources.getString(R.string.trackerlink_showtrackerdetails),
                            R.drawable.ic_petname_other_white_24dp,
                            R.color.BeltavioBlackOpaque54
                    )
                is TrackerLink.Presenter.TrackerOption.ReplaceTracker ->
                    TrackerLink.Renderer.Option(
                            resources.getString(R.string.trackerlink_replacetracker),
                            R.drawable.ic_swap_horiz_white_24dp,
                            R.color.BeltavioBlackOpaque54)
                is TrackerLink.Presenter.TrackerOption.UnlinkTracker ->
                    TrackerLink.Renderer.Option(
                            resources.getString(R.string.trackerlink_unassigntracker, it.trackerName),
                            R.drawable.ic_unlink_white_24dp,
                            R.color.BeltavioBlackOpaque54)
                is TrackerLink.Presenter.TrackerOption.EndShare ->
                    TrackerLink.Renderer.Option(
                            resources.getString(R.string.trackerdetails_removeshare),
                            R.drawable.ic_delete_white_24dp,
                            R.color.BeltavioBlackOpaque54
                    )
                is TrackerLink.Presenter.TrackerOption.EndDemo ->
                    TrackerLink.Renderer.Option(
                            resources.getString(R.string.trackerlink_stopdemomode),
                            R.drawable.ic_delete_white_24dp,
                            R.color.BeltavioBlackOpaque54
                    )            
            }
            it to option
        })
    }

    /**
     * The title is fixed. The message takes the pet name first and the tracker name second, in the
     * order the format string expects.
     */
    override fun showUnlinkDialog(petId: Long, trackerId: Long, petName: String, trackerName: String) {
        val title = resources.getString(R.string.trackerlink_unlinktitle)
        val message = resources.getString(R.string.trackerlink_unlinkmessage, petName, trackerName)
        view.showUnlinkDialog(title, message, petId, trackerId)
    }

    /**
     * A tracker's image is always a PNG placeholder chosen by trackerType; unlike pets, no file
     * image is used.
     */
    private fun Tracker.toViewTracker() = LinkRow.Tracker(
            id,
            hardwareId,
            batteryLevel,
            LinkRow.Image.Png(Placeholder.getTrackerImage(trackerType))
    )

    /**
     * A file image is used only when FileService reports the path exists and filePath is non-null.
     * Every other case falls back to the pet-type vector placeholder tinted BeltavioPrimary.
     */
    private fun Pet.toViewPet() = LinkRow.Pet(
            id,
            name,
            if (FileService.getInstance().fileExists(filePath)) filePath?.let { LinkRow.Image.File(it) }
                    ?: LinkRow.Image.Vector(Placeholder.getPetPlaceholder(type), R.color.BeltavioPrimary)
            else LinkRow.Image.Vector(Placeholder.getPetPlaceholder(type), R.color.BeltavioPrimary)
    )
}
