/*
 * RxJava action that first disposes the captured subscription and then calls onPause on the
 * captured ImuOKfQuaternion, in that order.
 */
package obfuscated;

import com.beltavio.android.gps.features.karta.augmentedreality.kircher.ImuOKfQuaternion;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

public final class DisposeAndPauseAction implements Action {
    private final ImuOKfQuaternion orientation;
    private final Disposable orientationDisposable;

    public DisposeAndPauseAction(Disposable disposable, ImuOKfQuaternion imuOKfQuaternion) {
        this.orientationDisposable = disposable;
        this.orientation = imuOKfQuaternion;
    }

    public final void run() {
        this.orientationDisposable.dispose();
        this.orientation.onPause();
    }
}
