/*
 * Decompresses a downloaded binary when it is gzip, writes it to a file under the common resources
 * base, and records the file's absolute path in the database row whose _remoteId matches.
 * SaveFileSubscriber is the ObservableOnSubscribe that does this. Its subscribe stores the emitter
 * and then runs decompress and save in that order. Both steps report failures to the entry log and
 * to the emitter. Completion is signalled only if the emitter is still live after both steps.
 */
package com.beltavio.android.commons.network.graph.sync.binary;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog;
import com.beltavio.android.commons.util.CommonFolder;
import com.beltavio.android.network.Constants;
import com.beltavio.android.utils.io.CompressionService;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Unit;

public class SyncBinariesObservable {

	public static class SaveFileSubscriber implements ObservableOnSubscribe<Unit>
	{
		/**
		 * Name of the column that receives the saved file's absolute path.
		 */
		public final String mFilepathField;

		public static final String BELTAVIO_RESOURCE_DIR = "BeltavioResources";
		/**
		 * Subdirectory under the resources base; save creates it when absent.
		 */
		public final String mSubFolder;

		public String mResourceId;
		public String mTableName;
		public final RxLog.RxEntryLog mEntryLog;
		public byte[] data;
		public final String mExtension;

		/**
		 * Set by subscribe. The error paths of decompress and save emit through it, so it must be
		 * non-null before either of them is called.
		 */
		public ObservableEmitter<? super Unit> mSubscriber;

		public SaveFileSubscriber(byte[] data, String resourceId, String tableName, String subFolder, String filepathField, String extension, RxLog.RxEntryLog entryLog)
		{
			this.data = data;
			mResourceId = resourceId;
			mTableName = tableName;
			mSubFolder = subFolder;
			mEntryLog = entryLog;
			mFilepathField = filepathField;
			mExtension = extension;
		}

		public byte[] decompress()
		{
			// Starts as the raw bytes, so non-gzip input is returned unchanged, and so is gzip
			// input whose decompression throws.
			byte[] decompresedData = data;

			if (CompressionService.getInstance().isGzip(data)) {
				try {
					decompresedData = CompressionService.getInstance().decompressToByte(data);
					mEntryLog.addMessage("Decompression successful");
				} catch (IOException exception) {
					mEntryLog.addError("Decompression failed");
					mSubscriber.onError(exception);
				}
			}
			else
			{
				mEntryLog.addMessage("No Decompression necessary");
			}
			return decompresedData;
		}

		public void save(byte decompressed[])
		{
			File saveTo = new File(CommonFolder.getInstance().getResources().getBase(), mSubFolder);
			// mkdirs creates any missing parent directories and leaves an existing directory as it
			// is.
			saveTo.mkdirs();

			// Example: table "image", id "42" and extension "png" give "image_42.png" inside the
			// subfolder.
			File binaryFile = new File(saveTo, mTableName + "_" + mResourceId + "." + mExtension);
			try
			{
				// JSON resources are stored pretty-printed
				if ("json".equals(mExtension)) {
					// Parses the text and serialises it again with indentation. A parse failure
					// throws an unchecked exception that the catches below do not handle, so it
					// leaves subscribe, and RxJava's create turns that into onError.
					Gson gson = new GsonBuilder().setPrettyPrinting().create();
					JsonParser jp = new JsonParser();
					JsonElement je = jp.parse(new String(decompressed));
					String json = gson.toJson(je);
					decompressed = json.getBytes();
				}

				FileOutputStream fos = new FileOutputStream(binaryFile);
				// The finally closes the stream even when write throws; the IOException still
				// reaches the catch below.
				try {
					fos.write(decompressed);
				} finally {
					fos.close();
				}

				ContentValues contentValues = new ContentValues();
				contentValues.put(mFilepathField, binaryFile.getAbsolutePath());
				// The content URI is the content URL followed by the table name, and the update
				// touches only rows whose _remoteId equals mResourceId.
				StringBuilder builder = new StringBuilder(Constants.getInstance().getContentUrl());
				builder.append(mTableName);

				Uri newUri = Uri.parse(builder.toString());
				SqlBriteDatabase.getInstance().update(newUri, contentValues, "_remoteId = ?", new String[] {mResourceId});

				mEntryLog.addMessage("File saved on disk, local path update in database");
			}
			catch (FileNotFoundException exception)
			{
				mEntryLog.addError("Error during file saving: file not found");
				mSubscriber.onError(exception);
			} catch (IOException exception)
			{
				mEntryLog.addError("Error during file saving: could not save on disk");
				mSubscriber.onError(exception);
			}
		}

		@Override
		public void subscribe(ObservableEmitter<Unit> emitter) throws Exception {
			mSubscriber = emitter;

			byte decompresed[] = decompress();
			// If decompress emitted onError, the emitter is already disposed, and this return
			// stops before anything is written.
			if (emitter.isDisposed()) {
				return;
			}
			save(decompresed);

			// Skips onComplete when save has already delivered a terminal onError.
			if(!emitter.isDisposed()) {
				emitter.onComplete();
			}
		}
	}


}
