/*
 * Uploads a local file's bytes to a signed S3 URL. The public entry reads the file, optionally
 * compressing its text first, and hands the bytes to a private step. That step splits the signed
 * URL into a bare address and a query map, then calls the Amazon Retrofit API on the io scheduler.
 * The caller gets a Single that succeeds with an empty string or fails with the read or upload
 * error.
 */
package com.beltavio.android.network.service;

import androidx.annotation.Nullable;

import com.annimon.stream.Stream;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.io.CompressionService;
import com.beltavio.android.utils.io.FileService;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AmazonService {
    public static final String TAG = "AmazonService";

    /**
     * Shared instance returned by getInstance, created once when the class loads.
     */
    public static AmazonService sInstance = new AmazonService();

    public static AmazonService getInstance() {
        return sInstance;
    }

    /**
     * Image uploads send the file bytes as they are, with compression off and deleteCachedFiles
     * passed as true.
     */
    public Single<Object> uploadImageToS3(String signedUrl, String localImagePath) {
        return uploadToS3(signedUrl, localImagePath, false, true);
    }

    /**
     * When the file is missing or reading throws IOException, the result is a Single that fails
     * with a generic message, and the IOException itself is only logged.
     */
    public Single<Object> uploadToS3(String signedUrl, String localPath, boolean compress, boolean deleteCachedFiles) {

        if (FileService.getInstance().fileExists(localPath)) {
            try {
                byte[] binaryImageData;
                // With compress set, the file is read as a String, compressed by
                // CompressionService, and copied through a stream into the final byte array.
                if (compress) {
                    String uncompressedData = FileService.getInstance().readFile(localPath);
                    byte[] compressedData = CompressionService.getInstance().compress(uncompressedData);

                    binaryImageData = convertInputStreamToByteArray(new ByteArrayInputStream(compressedData));
                } else {
                    SLog.i("Image Upload - start");
                    binaryImageData = convertInputStreamToByteArray(new FileInputStream(new File(localPath)));
                }

                return uploadToS3(signedUrl, binaryImageData);

            } catch (IOException e) {
                SLog.e("Error creating gzip file: " + e);
            }
        }
        // A missing path also lands here, so a missing file and a failed read look the same to the
        // subscriber.
        return Single.create(emitter -> emitter.onError(new Throwable("Failed to create file input stream")));
    }

    private Single<Object> uploadToS3(String signedUrl, byte[] imageData) {

        // Nothing runs until subscription, and subscribeOn below moves URL parsing and the start
        // of the call onto the io scheduler.
        return Single.<Object>unsafeCreate(emitter -> {

                    // Null bytes mean convertInputStreamToByteArray failed, so the Single fails
                    // before any request is made.
                    if (imageData == null) {
                        emitter.onError(new Throwable("No Binary Data available for upload"));
                        return;
                    }
                    SLog.i("Image Upload - start network request");

                    HttpUrl url = HttpUrl.parse(signedUrl);

                    //Convert the GET params to a query map
                    Map<String, String> queryMap = new HashMap<>();
                    // The signed query parameters move into a map that Retrofit sends back as
                    // query parameters on the bare URL, so "?a=1&b=2" becomes a map of a to 1 and
                    // b to 2. A repeated name keeps only its first value, because queryParameter
                    // returns the first one.
                    Stream.of(url.queryParameterNames())
                            .forEach(queryParameterName -> queryMap.put(queryParameterName, url.queryParameter(queryParameterName)));

                    // Convert the byte array to a RequestBody
                    RequestBody binaryData = RequestBody.create(MediaType.parse(""), imageData);

                    //Build the url WITHOUT the GET Params
                    StringBuilder urlStringBuilder = new StringBuilder();
                    urlStringBuilder.append(url.scheme())
                            .append("://")
                            .append(url.host());
                    // the port too, where the signed URL names one
                    if (url.port() != HttpUrl.defaultPort(url.scheme())) {
                        urlStringBuilder.append(":").append(url.port());
                    }


                    // Path segments are appended in their encoded form, so escaped characters in
                    // the signed path reach the request unchanged.
                    Stream.of(url.encodedPathSegments())
                            .forEach(urlSegment -> urlStringBuilder.append("/").append(urlSegment));

                    // Make the api call
                    BeltavioRetrofit.getInstance().getAmazonApi().uploadToS3(urlStringBuilder.toString(), queryMap, binaryData).subscribe(() -> {
                                SLog.i("Image Upload - success");
                                emitter.onSuccess("");
                            }, throwable -> {
                                SLog.e("Image Upload - error during s3 upload " + throwable.getMessage());
                                emitter.onError(throwable);
                            }
                    );


                }
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Reads the stream to its end in 1024-byte chunks. On any exception it logs the error, closes
     * the original stream and returns null, which the upload step turns into an error.
     */
    @Nullable
    private byte[] convertInputStreamToByteArray(InputStream inputStream) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            BufferedInputStream bionp = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int readed;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((readed = bionp.read(buffer)) > 0)
                bos.write(buffer, 0, readed);
            bos.close();
            // Closing the buffered wrapper also closes the wrapped file or byte stream, so the
            // handle is released on success.
            bionp.close();

        } catch (Exception e) {
            SLog.e("ERROR during Upload to S3 when reading binary data: " + e.getMessage());
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            return null;
        }
        return bos.toByteArray();
    }
}
