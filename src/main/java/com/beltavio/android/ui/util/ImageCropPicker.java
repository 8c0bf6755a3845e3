/*
 * Lets the user choose an image, crops it square and delivers it as a file. pickPhoto records the
 * target folder and name, checks the write-storage permission and shows the bottom picker. The
 * picker calls onImageSelected, which waits until the chosen file decodes and then starts the crop
 * screen for result. The host must forward its onActivityResult here. That moves the cropped
 * output into the recorded folder and hands the File to the callback. Failures go to onImageError,
 * and disposeSubscriptions ends the pending pipelines.
 */
package com.beltavio.android.ui.util;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.annimon.stream.Optional;
import com.crashlytics.android.Crashlytics;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.ui.R;
import com.beltavio.android.ui.feature.bottompicker.TedBottomPicker;
import com.beltavio.android.utils.io.FileService;
import com.beltavio.android.utils.rx.RetryWithDelayRx2;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ImageCropPicker implements TedBottomPicker.OnImageSelectedListener {

    /**
     * The crop output is written under this name in the app cache directory, and each new
     * selection deletes the previous file first.
     */
    public final static String FILE_NAME = "image_crop_tmp_file.jpg";
    /**
     * Request code for the crop screen; onActivityResult drops results that carry any other code.
     */
    public final static int IMAGE_CROP_RESULT = 4823;
    /**
     * Passed to RetryWithDelayRx2 together with DELAY while waiting for a selected image to become
     * decodable.
     */
    public final static int RETRY_COUNT = 20;
    public final static int DELAY = 500;

    public final TedBottomPicker.Builder mTedBottomPicker;
    public int mPrimaryColor;
    /**
     * Set by pickPhoto and read in onActivityResult to place the final file, so pickPhoto must run
     * before a crop result arrives.
     */
    public String mFileName;
    public FragmentActivity mActivity;

    @NonNull
    public Optional<Fragment> mFragment = Optional.empty();

    public File mFolder;
    public ImageCallback mCallback;
    /**
     * Holds both pipelines. After disposeSubscriptions, RxJava disposes any newly added pipeline
     * immediately.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public ImageCropPicker(FragmentActivity activity, @StringRes int pickerTitle, ImageCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mPrimaryColor = ContextCompat.getColor(mActivity, R.color.BeltavioPrimary);
        // Picker error strings are wrapped as exceptions and follow the same error path as
        // pipeline failures.
        mTedBottomPicker = new TedBottomPicker.Builder(mActivity)
                .setOnImageSelectedListener(this)
                .setTitle(pickerTitle)
                .setCameraTileBackgroundResId(R.color.BeltavioPrimary)
                .setCameraTile(R.drawable.ic_camera_white_24dp)
                .setTitleColor(R.color.BeltavioBlack)
                .setOnErrorListener(s -> onImageError(new Exception(s)))
                .setGalleryTileBackgroundResId(R.color.BeltavioBlack)
                .setGalleryTile(R.drawable.ic_gallery_white_24dp);
    }

    public ImageCropPicker(FragmentActivity activity, @Nullable Fragment fragment, @StringRes int pickerTitle, ImageCallback callback) {
        this(activity, pickerTitle, callback);
        mFragment = Optional.ofNullable(fragment);
    }

    public static Intent checkCropResult(int resultCode, Intent result) throws Exception {
        // Every code except RESULT_ERROR passes the intent on, including a cancel. RESULT_ERROR
        // becomes an error delivered to onImageError.
        if (resultCode != UCrop.RESULT_ERROR) {
            return result;
        }
        throw Exceptions.propagate(new Exception("error loading the image"));
    }

    public static Uri verifyBitmapSaved(Uri selectedImage) throws Exception {
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Only the image header is decoded. outWidth and outHeight stay -1 when the file cannot be
        // decoded yet, and that case throws so the caller's retry runs again.
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImage.getPath(), bitmapOptions);
        if (bitmapOptions.outWidth == -1 || bitmapOptions.outHeight == -1) {
            throw Exceptions.propagate(new Throwable("bitmap is not fully saved to the file system"));
        }
        return selectedImage;
    }

    private Function<Uri, Uri> checkBitmapAvailability() {
        return ImageCropPicker::verifyBitmapSaved;
    }

    /**
     * The error is logged, forwarded to the callback and reported to Crashlytics as an
     * ImageCropError carrying the same message.
     */
    private void onImageError(Throwable e) {
        SLog.i("Error picking a image: " + e);
        mCallback.onImageError(e);
        Crashlytics.logException(new ImageCropError(e.getMessage()));
    }

    public void disposeSubscriptions() {
        disposables.dispose();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data returns here and never reaches the callback.
        if (data == null) {
            return;
        }
        // A result with another request code is filtered out, so the stream completes without
        // calling the callback. The crop output is moved into mFolder under mFileName on an io
        // thread, and the new path reaches the callback as a File on the main thread.
        disposables.add(
                Observable
                        .just(data)
                        .filter(intent -> requestCode == IMAGE_CROP_RESULT)
                        .map(intent -> checkCropResult(resultCode, intent))
                        .map(UCrop::getOutput)
                        .map(uri -> FileService.getInstance().moveFile(uri.getPath(), mFolder.getAbsolutePath(), mFileName))
                        .map(File::new)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                mCallback::onImageReceived,
                                this::onImageError
                        )
        );
    }

    @Override
    public void onImageSelected(Uri uri) {
        final UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(mPrimaryColor);
        options.setStatusBarColor(mPrimaryColor);
        options.setActiveWidgetColor(mPrimaryColor);
        options.setToolbarTitle(mActivity.getString(R.string.all_cropphoto));

        File croppedFile = new File(mActivity.getCacheDir(), FILE_NAME);
        // Clears the previous crop output before the fixed file name is reused.
        FileService.getInstance().deleteFolder(croppedFile);

        // The selected URI is checked again until verifyBitmapSaved passes or the retry stops, and
        // only then is the crop intent built. The intent is started with IMAGE_CROP_RESULT from
        // the fragment if one is set, otherwise from the activity.
        disposables.add(
                Single.just(uri)
                        .map(checkBitmapAvailability())
                        .toObservable()
                        .retryWhen(new RetryWithDelayRx2(RETRY_COUNT, DELAY))
                        .firstOrError()
                        .map(croppedImageUri -> {
                            // Crops to a 1:1 aspect ratio into the cache file, with the primary
                            // colour on the toolbar, status bar and active widgets.
                            UCrop crop = UCrop
                                    .of(croppedImageUri, Uri.fromFile(croppedFile))
                                    .withAspectRatio(1, 1)
                                    .withOptions(options);
                            return crop.getIntent(mActivity);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                intent -> mFragment
                                        .executeIfPresent(f -> mFragment.get().startActivityForResult(intent, IMAGE_CROP_RESULT))
                                        .executeIfAbsent(() -> mActivity.startActivityForResult(intent, IMAGE_CROP_RESULT)),
                                this::onImageError
                        )
        );
    }

    public void pickPhoto(File folder, String fileName) {
        mFolder = folder;
        mFileName = fileName;
        final RxPermissions rxPermissions = new RxPermissions(mActivity);
        // Without write-storage permission the picker is not shown and only onPermissionError is
        // called; this method does not request the permission.
        if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mCallback.onPermissionError();
        } else {
            mTedBottomPicker
                    .create()
                    .show(mActivity.getSupportFragmentManager());
        }
    }

    /**
     * Turns a path string into a File and delegates to the File overload.
     */
    public void pickPhoto(String folderString, String fileName) {
        File folder = new File(folderString);
        pickPhoto(folder, fileName);
    }

    /**
     * Implemented by the host. onImageReceived and the pipeline errors arrive on the main thread.
     */
    public interface ImageCallback {
        void onImageReceived(File imageFile);

        void onPermissionError();

        void onImageError(Throwable e);
    }

    /**
     * Throwable subclass used to label the reports sent to Crashlytics; it carries the original
     * error message.
     */
    public static class ImageCropError extends Throwable {

        public ImageCropError(String selectedImage) {
            super(selectedImage);
        }
    }
}
