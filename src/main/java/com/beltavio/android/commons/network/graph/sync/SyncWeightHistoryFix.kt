/*
 * Removes duplicate weight history rows by running one SQL delete on the shared database, deferred
 * until the returned Observable is subscribed; that stream emits no items, only completion or an
 * error.
 */
package com.beltavio.android.commons.network.graph.sync

import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.network.graph.rx.Either
import io.reactivex.Completable
import io.reactivex.Observable
import org.intellij.lang.annotations.Language

object SyncWeightHistoryFix {

    @JvmStatic
    fun sync(): Observable<Either<Unit>> {
        // fromAction runs nothing until subscription, and an exception from execute reaches
        // subscribers as onError.
        return Completable.fromAction {
            SqlBriteDatabase.database.execute(WEIGHT_HISTORY_FIX_QUERY)
        }.toObservable()
    }

    // Deletes one weight history row for every remote id that occurs more than once.
    @Language("TEXT")
    const val WEIGHT_HISTORY_FIX_QUERY = "DELETE FROM\n" +
            "  weight_activity_history\n" +
            "WHERE weight_activity_history._id IN (\n" +
            "  SELECT _id\n" +
            "  FROM\n" +
            "    (SELECT *\n" +
            "     FROM weight_activity_history\n" +
            "     ORDER BY weight_activity_history.value\n" +
            "       DESC\n" +
            "    ) tmp\n" +
            "  GROUP BY\n" +
            "    tmp._remoteId\n" +
            "  HAVING\n" +
            "    count(*) > 1\n" +
            ")"

}
