/*
 * Shows the back camera's preview with markers for points of interest laid over it. In
 * onViewCreated it reads the screen size and the back camera's horizontal field of view, and uses
 * them to build the presenter. The presenter then calls back through the View methods to turn the
 * CameraX preview on or off, show the loader and push marker maps. Side and bottom markers go into
 * three RecyclerView lists updated through DiffUtil. Center markers are overlay views, cached by
 * tracker remote id and reused on later updates. connector must be set before onViewCreated, or
 * requireNotNull throws.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.ui.fragment

import android.annotation.TargetApi
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Rational
import android.util.Size
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.camera.core.CameraX
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.Crashlytics
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.decoration.SpacingItemDecoration
import com.beltavio.android.gps.features.karta.augmentedreality.AugmentedReality
import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData
import com.beltavio.android.gps.features.karta.augmentedreality.presenter.ArPresenter
import com.beltavio.android.gps.features.karta.augmentedreality.ui.adapter.PoiBaseAdapter
import com.beltavio.android.gps.features.karta.augmentedreality.ui.adapter.PoiDistanceAdapter
import com.beltavio.android.gps.features.karta.augmentedreality.ui.adapter.PoiNearbyAdapter
import com.beltavio.android.gps.features.karta.augmentedreality.ui.views.ArMarkerView
import com.beltavio.android.gps.utils.ConversionUtils
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.utils.io.FileService

class ArViewFragment: Fragment(), AugmentedReality.View {
	companion object {
		fun newInstance() = ArViewFragment()
	}

	/**
	 * Only passed to Crashlytics.logException when the angle is null, never thrown.
	 */
	class NoHorizontalAngleException: Exception("Unable to determine horizontal angle")

	/**
	 * Set in onViewCreated, so any call that touches it must come after that point.
	 */
	lateinit var presenter: AugmentedReality.Presenter
	private var previewUseCase: Preview? = null
	private lateinit var mainView: RelativeLayout
	private lateinit var arTextureView: TextureView
	private lateinit var progressView: RelativeLayout
	private lateinit var poiLeftContainer: RecyclerView
	private lateinit var poiRightContainer: RecyclerView
	private lateinit var poiBottomContainer: RecyclerView
	var connector: AugmentedReality.Presenter.Connector? = null
	/**
	 * Keyed by poi.trackerRemoteId. Entries are never removed; views that go off-screen are only
	 * hidden.
	 */
	private val cameraMarkers = mutableMapOf<String, ArMarkerView>()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_arview, container, false).apply {
			arTextureView = findViewById(R.id.cameraview)
			mainView = findViewById(R.id.activity_cameraview_rl_main)
			progressView = findViewById(R.id.rv_cameraview_progressview)
			// The field names and layout ids are crossed: poiRightContainer holds the view whose
			// id says left, and poiLeftContainer holds the one whose id says right.
			poiRightContainer = findViewById(R.id.rv_cameraview_poidistancesleft)
			poiLeftContainer = findViewById(R.id.rv_cameraview_poidistancesright)
			poiBottomContainer = findViewById(R.id.rv_cameraview_poidistancesbottom)
			findViewById<FloatingActionButton>(R.id.fab_cameraview_map).setOnClickListener {
				presenter.onArButtonClicked()
			}
		}
	}

	override fun onPause() {
		super.onPause()
		presenter.pause()
	}

	override fun onResume() {
		super.onResume()
		// Skips the call until onViewCreated has built the presenter.
		if(::presenter.isInitialized) {
			presenter.resume()
		}
	}

	@TargetApi(21)
	private fun getHorizontalCameraAngle(): Double? = try {
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			(this.view?.context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
					.let {
						it.cameraIdList.map(it::getCameraCharacteristics).firstOrNull { cameraCharacteristics ->
							cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
						}
					}?.let { cameraCharacteristics ->
						cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)?.let { sensorSize ->
							cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
							?.firstOrNull()
							?.let { floatArray -> floatArray.toDouble() }?.let { focalLength ->
								sensorSize.run { width.div((focalLength * 2)) }?.let {
									try {
										Math.toDegrees(Math.atan(it) * 2.toDouble())
									} catch (exception: Exception) {
										null
									}
								}
							}
						}
					}
		} else {
			null
		}
	} catch (e: Exception) {
		null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val context = requireNotNull(activity)
		// Screen width and height in pixels, passed to the presenter for marker placement.
		val displayMetrics = DisplayMetrics().also {
			(context.windowManager).defaultDisplay.getMetrics(it)
		}
		val horizontalAngle = getHorizontalCameraAngle()
		if (horizontalAngle == null) {
			Crashlytics.logException(NoHorizontalAngleException())
		}
		// If no angle could be found, 60 degrees is assumed, so the presenter always gets a value.
		presenter = ArPresenter(
				this,
				context,
				displayMetrics.widthPixels,
				displayMetrics.heightPixels,
				requireNotNull(connector),
				horizontalAngle ?: 60.0
		)

		poiLeftContainer.adapter = PoiDistanceAdapter(PoiDistanceAdapter.Mode.LEFT)
		poiRightContainer.adapter = PoiDistanceAdapter(PoiDistanceAdapter.Mode.RIGHT)
		poiBottomContainer.adapter = PoiNearbyAdapter()
		listOf(poiLeftContainer, poiRightContainer, poiBottomContainer).forEach {
			// Every list gets the same spacing decoration.
			it.addItemDecoration(SpacingItemDecoration(R.dimen.spacing_arcameraview_poispacing))
		}
	}

	override fun showLoadingView() {
		progressView.visibility = View.VISIBLE
	}

	@TargetApi(21)
	override fun updateCameraPreviewVisibility(isVisible: Boolean) {
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			if (isVisible) {
				// Returns early so that a second visible call does not build and bind another
				// Preview.
				if(previewUseCase != null) return
				previewUseCase = Preview(
						PreviewConfig.Builder()
								.setLensFacing(CameraX.LensFacing.BACK)
								.setTargetResolution(Size(arTextureView.width, arTextureView.height))
								.setTargetAspectRatio(Rational(arTextureView.width, arTextureView.height))
								.build()
				).also {
					// Runs on each new preview output. The TextureView is removed and re-added at
					// index 0, which keeps it first among its parent's children so later siblings
					// draw on top of it, and it is then given the new surface texture.
					it.setOnPreviewOutputUpdateListener { output ->
						(arTextureView.parent as ViewGroup).apply {
							removeView(arTextureView)
							addView(arTextureView, 0)
						}
						arTextureView.surfaceTexture = output.surfaceTexture
					}
				}

				// Binding to the fragment's lifecycle lets CameraX start and stop the preview
				// along with it.
				CameraX.bindToLifecycle(this, previewUseCase)
			} else if (!isVisible) {
				// unbindAll detaches every CameraX use case, not only this preview. Clearing the
				// field lets the next visible call build a fresh one.
				CameraX.unbindAll()
				previewUseCase = null
			}
		}
	}

	override fun updateMarkers(markerMap: Map<ArData.ScreenPosition, List<ArData.Marker>>) {
		progressView.visibility = View.GONE
		// Swaps in the new list first, then sends the old-to-new diff, so the adapter already
		// holds newMarkers when the change notifications arrive.
		val updateAdapters: (List<ArData.Marker>, RecyclerView) -> Unit = { newMarkers, poiContainer ->
			val oldMarkers = (poiContainer.adapter as PoiBaseAdapter).markers
			(poiContainer.adapter as PoiBaseAdapter).markers = newMarkers
			DiffUtil.calculateDiff(ArData.DiffArMarker(oldMarkers, newMarkers)).dispatchUpdatesTo(poiContainer.adapter as PoiBaseAdapter)
		}
		// Because both this call and the field assignment are crossed, LEFT markers end up in the
		// view whose layout id says left.
		updateAdapters(markerMap[ArData.ScreenPosition.LEFT] ?: emptyList(), poiRightContainer)
		updateAdapters(markerMap[ArData.ScreenPosition.RIGHT] ?: emptyList(), poiLeftContainer)
		updateAdapters(markerMap[ArData.ScreenPosition.BOTTOM] ?: emptyList(), poiBottomContainer)
		// Update center markers
		val validMarkers = markerMap[ArData.ScreenPosition.CENTER]?.let {
			// Reuses the cached view for this id or creates one, then updates its state, distance
			// text and on-screen position and makes it visible. The id is returned so validMarkers
			// holds every id still at the center. A missing CENTER entry gives an empty list,
			// which hides all cached views.
			it.map { marker ->
				(cameraMarkers[marker.poi.trackerRemoteId] ?: createMarkerView(marker))
						.also { markerView ->
							markerView.apply {
								state = marker.poi.state
								markerDistance.text = ConversionUtils.getDistanceString(marker.distance)
								view.apply {
									translationX = marker.position.x
									translationY = marker.position.y
									visibility = View.VISIBLE
								}
							}
						}
				marker.poi.trackerRemoteId
			}
		} ?: listOf()

		// iterate over all markers if not in current list make them invisible
		cameraMarkers.forEach { (trackerRemoteId, markerView) ->
			if (trackerRemoteId !in validMarkers) {
				// The view stays attached to the layout and in the cache, so if the POI returns it
				// is shown again by the loop above.
				markerView.view.visibility = View.GONE
			}
		}
	}

	private fun createMarkerView(marker: ArData.Marker): ArMarkerView {
		// Trackers get a PNG chosen from their model number and hardware edition. Pets use their
		// image file when it exists on disk, and otherwise a vector placeholder for their pet
		// type.
		val markerImage =
		when (marker.poi) {
			is ArData.Poi.Tracker -> ArMarkerView.Image.Png(
					Placeholder.getTrackerImage(TrackerType.fromProperties(marker.poi.modelNumber, marker.poi.hwEdition))
			)
			is ArData.Poi.Pet -> if (FileService.getInstance().fileExists(marker.poi.imagePath)) {
				ArMarkerView.Image.File(marker.poi.imagePath)
			} else {
				ArMarkerView.Image.Vector(Placeholder.getPetMarkerPlaceholder(marker.poi.petType))
			}
		}
		return ArMarkerView(
				LayoutInflater.from(activity).inflate(R.layout.view_armarker, mainView, false),
				markerImage
		).apply {
			markerName.text = marker.poi.name
			mainView.addView(view)
			// Registering the view here lets later updateMarkers calls reuse it instead of
			// inflating another one.
			cameraMarkers[marker.poi.trackerRemoteId] = this
		}
	}
}
