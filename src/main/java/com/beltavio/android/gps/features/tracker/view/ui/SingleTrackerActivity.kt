/*
 * Shows a tracker screen bound to one tracker, whose id arrives as a Long Intent extra. onCreate
 * checks the id and places a SingleTrackerFragment in the content container, with the id in the
 * fragment's arguments. The fragment builds its repository from those arguments and app-wide
 * instances, and its back action finishes the host. That repository always reports the given id as
 * the active tracker.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionModule
import com.beltavio.android.gps.features.tracker.Tracker
import com.beltavio.android.gps.features.tracker.repository.TrackerRepository
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit

import io.reactivex.Observable

class SingleTrackerActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_TRACKERID = "tracker_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tracker)

        // getLongExtra returns the 0L default when the extra is absent, so a missing id and an
        // explicit 0 both throw here.
        val trackerId = intent.getLongExtra(EXTRA_TRACKERID, 0L)
                .let { if (it != 0L) it else null }
                ?: throw IllegalArgumentException("activity requires tracker id")

        // This runs on every onCreate, so after recreation a fresh fragment replaces the restored
        // one in the container.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fl_tracker_content,
                SingleTrackerFragment.newInstance(trackerId)
            )
            .commit()
    }

    class SingleTrackerFragment : TrackerFragment() {

        companion object {

            /**
             * The id goes into arguments because the framework keeps arguments when it recreates
             * the fragment.
             */
            fun newInstance(trackerId: Long): TrackerFragment =
                SingleTrackerFragment().apply {
                    val args = Bundle()
                    args.putLong(EXTRA_TRACKERID, trackerId)

                    arguments = args
                }
        }

        /**
         * If arguments are null, the id becomes null, and a missing key gives 0L, which also
         * becomes null; both cases throw.
         */
        override fun provideRepository(context: Context): Tracker.Repository {
            val trackerId = arguments?.getLong(EXTRA_TRACKERID, 0L)
                    .let { if (it != 0L) it else null }
                    ?: throw IllegalArgumentException("fragment needs tracker id")

            return SingleTrackerRepository(
                trackerId = trackerId,
                context = context,
                database = SqlBriteDatabase,
                network = BeltavioRetrofit.getInstance(),
                bleConnectionModule = MyApplication.instance.bleModule.connectionModule,
                preferences = LocatorSharedPrefHelper.getInstance(),
                databaseService = LocatorDatabaseService.getInstance()
            )
        }

        override fun provideBackNavigation(): Pair<Int, () -> Unit> {
            // activity is null once the fragment is detached, and the click then does nothing.
            return R.drawable.ic_arrow_back_white_24dp to {
                activity?.finish()
            }
        }
    }

    /**
     * TrackerRepository receives database.database rather than the wrapper; the other dependencies
     * pass through unchanged.
     */
    class SingleTrackerRepository(
        val trackerId: Long,
        context: Context,
        database: SqlBriteDatabase,
        network: BeltavioRetrofit,
        bleConnectionModule: BleConnectionModule,
        preferences: LocatorSharedPrefHelper,
        databaseService: LocatorDatabaseService
    ): TrackerRepository(context, database.database, network, bleConnectionModule, preferences,
            databaseService) {

        /**
         * Emits the fixed id once and then completes.
         */
        override fun provideActiveTracker(): Observable<Long> {
            return Observable.just(trackerId)
        }
    }
}
