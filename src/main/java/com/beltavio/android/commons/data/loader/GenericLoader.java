/*
 * Loads every row of one model's table through a reactive database query and hands the mapped list
 * to a callback on the main thread. The query is re-run, and the callback called again, each time
 * the database reports a change to that table. The constructor derives the single table name from
 * the model class, and query() builds the SQL from it. resume() opens the subscription only when
 * none is live, and pause() disposes it, so a caller pairs the two around its own active period.
 */
package com.beltavio.android.commons.data.loader;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.etil.EtilMapper;
import com.beltavio.android.network.log.SLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GenericLoader<T> implements DataLoaderBase {
    public Class<T> mClass;
    public List<String> mTables;
    public Disposable mGenericLoaderSubscription;
    public GenericLoaderCallback<T> mGenericLoaderCallback;

    public GenericLoader(@NonNull Class<T> clazz, @NonNull GenericLoaderCallback<T> callback) {
        mClass = clazz;
        // A one-element list: query() and the error log both read index 0, so the loader watches
        // exactly the model's own table.
        mTables = Collections.singletonList(EtilMapper.getTableNameFromModelClass(clazz));
        mGenericLoaderCallback = callback;
    }

    private void createSubscription() {
        mGenericLoaderSubscription = SqlBriteDatabase.getInstance()
                .getDb().createQuery(mTables, query())
                .map(query -> {
                    Cursor cursor = query.run();

                    List<T> items = new ArrayList<>();
                    if (cursor == null) return items;
                    try {
                        while (cursor.moveToNext()) {
                            items.add(EtilMapper.mapCursorToModel(mClass, cursor));
                        }
                    } finally {
                        cursor.close();
                    }
                    return items;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mGenericLoaderCallback::onDataLoaded, throwable ->
                        SLog.e("Error loading from generic loader, table=" + mTables.get(0) + ", error: " + throwable.getMessage()));
    }

    @Override
    public void pause() {
        if (mGenericLoaderSubscription != null)
            mGenericLoaderSubscription.dispose();
    }

    public String query() {
        return "SELECT * FROM " + mTables.get(0);
    }

    @Override
    public void resume() {
        // The check stops repeated resume() calls from stacking duplicate subscriptions, and a new
        // one is created after pause() has disposed the old one.
        if (mGenericLoaderSubscription == null || mGenericLoaderSubscription.isDisposed())
            createSubscription();
    }

    public interface GenericLoaderCallback<T> {
        void onDataLoaded(List<T> data);
    }
}
