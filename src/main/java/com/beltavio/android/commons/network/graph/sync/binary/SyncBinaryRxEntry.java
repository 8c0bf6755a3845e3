/*
 * Downloads one binary by URL key and remote id, then saves it. The observable from
 * createDownloadObservable calls the binary API when it is subscribed. On success it runs save,
 * which for FILE targets writes the file synchronously, then emits Either.empty and completes. A
 * download failure becomes an Either.error item followed by completion, so a merged caller stream
 * keeps running. The API subscription is set as the emitter's disposable, so disposing the
 * returned observable also disposes the request.
 */
package com.beltavio.android.commons.network.graph.sync.binary;

import android.annotation.SuppressLint;

import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog;
import com.beltavio.android.commons.network.graph.rx.Either;
import com.beltavio.android.commons.network.metadata.SchemaTable;
import com.beltavio.android.network.Constants;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.error.BeltavioNetworkError;
import com.beltavio.android.network.log.SLog;

import io.reactivex.Observable;

import kotlin.Unit;

public class SyncBinaryRxEntry {

    public RxLog.RxEntryLog mRxEntryLog;
    public String mRemoteId;
    public SchemaTable mSchemaTable;

    public SyncBinaryRxEntry(String remoteId, RxLog.RxEntryLog logEntry, SchemaTable table) {
        mRxEntryLog = logEntry;
        mRemoteId = remoteId;
        mSchemaTable = table;
    }

    @SuppressLint("RxLeakedSubscription")
    public Observable<Either<Unit>> createDownloadObservable() {
        return Observable.create(emitter -> {
            // Built only for the log message; the request itself passes urlKey and id to
            // downloadBinary. Example: key "image" and id "42" give media URL + "/media/image/42".
            String url = Constants.getInstance().getMediaUrl() + "/media/" + mSchemaTable.binaryDownload.urlKey + "/" + mRemoteId;
            mRxEntryLog.addMessage("url: " + url);

            emitter.setDisposable(BeltavioRetrofit.getInstance().getBinaryApi().downloadBinary(mSchemaTable.binaryDownload.urlKey, mRemoteId)
                    .subscribe(
                            bytes -> {
                                mRxEntryLog.addMessage("download successful");
                                SLog.i("download sucessful:" + url);
                                // Blocks until the write finishes. Save failures are already
                                // logged by SaveFileSubscriber, and this path still emits
                                // Either.empty afterwards.
                                save(bytes);
                                emitter.onNext(Either.empty());
                                emitter.onComplete();
                            },
                            exception -> {
                                // Starts empty, takes the cause's toString if there is one, and is
                                // replaced by getData only when the class is exactly
                                // BeltavioNetworkError, not a subclass.
                                String traceback = "";
                                try {
                                    if (exception.getCause() != null) {
                                        traceback = exception.getCause().toString();
                                    }
                                    if (exception.getClass().equals(BeltavioNetworkError.class)) {
                                        BeltavioNetworkError beltavioException = (BeltavioNetworkError) exception;
                                        traceback = beltavioException.getData();
                                    }
                                } catch (Exception e) {
                                    SLog.e("Error parsing error: " + e);
                                } finally {
                                    StringBuilder message = new StringBuilder("Error:");
                                    message.append("Network message ")
                                            .append(exception.getMessage())
                                            .append(" tra: ")
                                            .append(traceback);

                                    mRxEntryLog.addError(message.toString());
                                    // The error is emitted as an item and followed by completion,
                                    // never by onError.
                                    emitter.onNext(Either.error(exception));
                                    emitter.onComplete();
                                }
                            }));
        });
    }

    /**
     * Only FILE targets are written; other target types do nothing. blockingLast(null) waits for
     * SaveFileSubscriber, which emits no items, so the null default is returned instead of an
     * exception.
     */
    public void save(byte[] data)
    {
        switch (mSchemaTable.binaryDownload.targetType)
        {
            case FILE:
                Observable.create(new SyncBinariesObservable.SaveFileSubscriber(data,
                        mRemoteId,
                        mSchemaTable.tableName,
                        mSchemaTable.binaryDownload.targetLocation,
                        mSchemaTable.binaryDownload.filePathField,
                        mSchemaTable.binaryDownload.extension,
                        mRxEntryLog))
                .onErrorResumeNext(Observable.empty())
                .blockingLast(null);
                break;

            default:
                break;
        }
    }

}
