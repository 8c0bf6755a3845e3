/*
 * Wraps a Single so that each success or error of a sync call is recorded. The subclass's call
 * receives a LogSingleSubscriber instead of the raw emitter, and that subscriber updates error
 * statistics, appends to the method log and posts it before passing the result downstream. Posting
 * goes through a callback that the LogSingle constructor registers on the OnSubscribe, which
 * forwards the MethodLog to the consumer set with log(). doOnError must be set before single() or
 * value(), because single() reads the error action when it builds the chain. value() blocks and
 * turns any failure into the resume action's result.
 */
package com.beltavio.android.commons.network.graph.rx;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Optional;
import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.commons.network.graph.errors.SyncException;
import com.beltavio.android.commons.network.graph.log.MethodLog;
import com.beltavio.android.commons.network.graph.log.SyncErrorStatistics;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.network.log.SLog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class LogSingle<T> {

    public static class LogSingleSubscriber<T> {
        public SingleEmitter<? super T> mSingleSubscriber;
        public OnSubscribe<T> mOnSubscribe;

        public LogSingleSubscriber(SingleEmitter<? super T> singleEmitter, OnSubscribe<T> onSubscribe) {
            mSingleSubscriber = singleEmitter;
            mOnSubscribe = onSubscribe;
        }

        /**
         * SyncException counts as critical in SyncErrorStatistics; any other Throwable goes to the
         * plain error count. The method log is posted before the emitter sees the error, so
         * downstream handlers run after logging.
         */
        public void onError(@NonNull Throwable error) {
            if (error instanceof SyncException) {
                SyncErrorStatistics.getInstance().addCriticalError((SyncException) error);
                if (SyncService.isLoggingEnabled)
                    Log.e("SYNCLOG", "New critical error logged: " + error + " count:" + SyncErrorStatistics.getInstance().getCriticalErrorCount());
            } else
                SyncErrorStatistics.getInstance().addError(error);
            mOnSubscribe.addError(error.getMessage());
            mOnSubscribe.postMethodLog();
            mSingleSubscriber.onError(error);
        }

        public void onSuccess(@NonNull T value) {
            if (SyncService.isLoggingEnabled)
                mOnSubscribe.postMethodLog();
            mSingleSubscriber.onSuccess(value);
        }

    }

    public static abstract class OnSubscribe<T> implements SingleOnSubscribe<T> {
        public MethodLog methodLog = new MethodLog();
        public SyncStatistics.MethodStat mMethodStat = new SyncStatistics.MethodStat();
        public LogCallback mCallback;

        public interface LogCallback {
            void onMethodLog(MethodLog methodLog);
        }

        /**
         * Private but reachable from the enclosing LogSingle; only one callback is kept, so
         * passing the same OnSubscribe to a second LogSingle replaces the first one's callback.
         */
        private void register(LogCallback callback) {
            mCallback = callback;
        }

        private void addError(String error) {
            if (!SyncService.isLoggingEnabled)
                return;
            methodLog.addMessage("Error: " + error);
        }

        private void postMethodLog() {
            if (!SyncService.isLoggingEnabled)
                return;
            // Records the method name in the per-method statistics before handing the log to the
            // callback.
            mMethodStat.push(methodLog.getMethodName());
            if (mCallback != null)
                mCallback.onMethodLog(methodLog);
        }

        @Override
        public void subscribe(SingleEmitter<T> emitter) {
            // Each subscription gets a fresh wrapper around its own emitter, while methodLog and
            // mMethodStat are shared by all subscriptions of this instance.
            call(new LogSingleSubscriber<>(emitter, this));
        }

        public abstract void call(LogSingleSubscriber<T> logSingleSubscriber);
    }

    public final OnSubscribe<T> mOnSubscribe;
    public Consumer<MethodLog> mMethodLogAction;
    /**
     * The default resume value is null, which value() returns as a plain null.
     */
    public Function<Throwable, T> mResumeAction = new DefaultErrorReturn<>();
    public Consumer<Throwable> mDoOnErrorAction = new DefaultErrorAction();


    public static <T> LogSingle<T> create(OnSubscribe<T> onSubscribe) {
        return new LogSingle<>(onSubscribe);
    }

    public LogSingle(OnSubscribe<T> mOnSubscribe) {
        this.mOnSubscribe = mOnSubscribe;
        // The callback reads mMethodLogAction only when a log is posted, so log() may be called
        // after construction; exceptions from the consumer are logged and swallowed.
        this.mOnSubscribe.register(methodLog -> {
            if (mMethodLogAction != null)
                try {
                    if (SyncService.isLoggingEnabled)
                        mMethodLogAction.accept(methodLog);
                } catch (Exception e) {
                    SLog.e("Error logging method log: " + e);
                }
        });
    }

    public LogSingle<T> log(Consumer<MethodLog> consumer) {
        mMethodLogAction = consumer;
        return this;
    }

    public LogSingle<T> onErrorReturn(Function<Throwable, T> resumeAction) {
        mResumeAction = resumeAction;
        return this;
    }

    public LogSingle<T> doOnError(Consumer<Throwable> consumer) {
        mDoOnErrorAction = consumer;
        return this;
    }

    public static class DefaultErrorReturn<T> implements Function<Throwable, T> {
        private DefaultErrorReturn() {
        }

        @Override
        public T apply(Throwable throwable) {
            return null;
        }
    }
    
    public static class DefaultErrorAction implements Consumer<Throwable> {
        private DefaultErrorAction() {
        }

        @Override
        public void accept(Throwable throwable) {
            SLog.e("Default error of Log Single: " + throwable);
        }
    }

    public Single<T> single() {
        return Single.create(mOnSubscribe).doOnError(mDoOnErrorAction);
    }

    @Nullable
    public T value() {
        // Results are wrapped in Optional because Single.just rejects null and the resume action
        // may return null, as DefaultErrorReturn does; orElse unwraps it back to null.
        return single()
                .map(t -> Optional.ofNullable(t))
                .doOnError(mDoOnErrorAction)
                .onErrorResumeNext(throwable -> Single.just(Optional.ofNullable(mResumeAction.apply(throwable))))
                .blockingGet()
                .orElse(null);
    }

}
