package com.beltavio.android.commons.network.graph.rx

import android.database.Cursor
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object ContentObservable {

    /**
     * Creates an Observable from a Cursor receiving notifications about
     * each element under the cursor, one by one. When the end of the cursor is
     * reached or the emitter is disposed, the cursor is closed and onComplete is called.
     *
     * @param cursor Cursor to observe
     * @return Observable that notifies about elements in the cursor
     */
    @JvmStatic
    fun fromCursor(cursor: Cursor): Observable<Cursor> {
        return Observable.create(OnSubscribeCursor(cursor))
    }

    /**
     * OnSubscribe used from `ContentObservable.fromCursor(cursor)`
     *
     * cursor = :> 1 : 2 : 3 : 4 : []
     * observable = :> 1 : 2 : 3 : 4 : |
     */
    class OnSubscribeCursor(
        private val mCursor: Cursor
    ) : ObservableOnSubscribe<Cursor> {

        override fun subscribe(emitter: ObservableEmitter<Cursor>) {
            try {
                // The same Cursor instance is emitted for every row, so read it inside onNext
                // before the next move.
                while (!emitter.isDisposed && mCursor.moveToNext()) {
                    emitter.onNext(mCursor)
                }
            } finally {
                if (!mCursor.isClosed) {
                    mCursor.close()
                }
            }

            // After disposal the emitter drops this onComplete.
            emitter.onComplete()
        }
    }
}
