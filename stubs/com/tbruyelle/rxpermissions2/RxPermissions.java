// Stand-in for RxPermissions (not served by the registries): answers from the app's real permission
// state and asks the user, through a headless fragment, for the permissions not yet granted.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";

    private interface Host {
        Context context();

        FragmentManager fragmentManager();
    }

    private final Host host;

    public RxPermissions(@NonNull final FragmentActivity activity) {
        host = new Host() {
            @Override public Context context() { return activity; }
            @Override public FragmentManager fragmentManager() { return activity.getSupportFragmentManager(); }
        };
    }

    public RxPermissions(@NonNull final Fragment fragment) {
        host = new Host() {
            @Override public Context context() { return fragment.requireContext(); }
            @Override public FragmentManager fragmentManager() { return fragment.getChildFragmentManager(); }
        };
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(host.context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** For each upstream item, requests the permissions and emits true only if all are granted. */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return upstream -> upstream.flatMap(ignored -> request(permissions));
    }

    /** Emits once: true if every permission is granted, after asking for the missing ones. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) missing.add(permission);
            }
            // With no permissions passed, this emits true. The library's request and ensure throw
            // IllegalArgumentException for an empty list.
            if (missing.isEmpty()) return Observable.just(true);
            return permissionsFragment().request(missing.toArray(new String[0]));
        });
    }

    private PermissionsFragment permissionsFragment() {
        FragmentManager fragmentManager = host.fragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that asks the system for permissions and receives the answer. */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private PublishSubject<Boolean> pending;

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        Observable<Boolean> request(String[] permissions) {
            // While an answer is pending, a later call gets that earlier answer and never asks for
            // its own permissions. The library keeps one subject per permission and asks only for
            // those not already pending.
            if (pending == null) {
                pending = PublishSubject.create();
                requestPermissions(permissions, REQUEST_CODE);
            }
            return pending.take(1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) return;
            boolean allGranted = grantResults.length == permissions.length;
            for (int result : grantResults) {
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> subject = pending;
            pending = null;
            subject.onNext(allGranted);
            subject.onComplete();
        }
    }
}
