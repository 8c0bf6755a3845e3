/*
 * File system helpers reached through a lazily created singleton: copying, moving, deleting,
 * reading and writing files, and trimming a folder to its newest entries. Most methods log or
 * print failures and report them with a null or partial result instead of throwing. createTestFile
 * needs BeltavioUtils to hold a context first, since it decodes a drawable through the app
 * resources.
 */
package com.beltavio.android.utils.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.annimon.stream.Stream;
import com.beltavio.android.utils.context.BeltavioUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Comparator;

public class FileService {

  //~ Static fields/initializers

  public static final String TAG = FileService.class.getSimpleName();
  public static FileService sInstance;

  //~ Methods

  public static Comparator<File> dateModifiedComparator() {
    // Orders newest first: files modified at 200 and 100 come out as 200, then 100.
    return (file1, file2) -> {
      if (file1.lastModified() > file2.lastModified()) {
        return -1;
      } else if (file1.lastModified() == file2.lastModified()) {
        return 0;
      } else
        return 1;
    };
  }

  public static FileService getInstance() {
    if (sInstance == null) {
      sInstance = new FileService();
    }
    return sInstance;
  }

  public File copyFile(File origin, File targetDirectory) {
    return copyFile(origin, targetDirectory, origin.getName());
  }

  /**
   * Copy a file to a new directory
   *
   * @param origin file
   * @param targetDirectory directory
   * @param fileName new file name in directory
   * @return null if error
   */
  public File copyFile(File origin, File targetDirectory, String fileName) {

    try {
      if (!targetDirectory.exists()) {
        targetDirectory.mkdirs();
      }

      // Try-with-resources closes both streams even if a read or write fails; the target is the
      // directory path + '/' + fileName.
      try (InputStream in = new FileInputStream(origin.getAbsolutePath());
          OutputStream out = new FileOutputStream(targetDirectory.getAbsolutePath() + '/' + fileName)) {

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
          out.write(buf, 0, len);
        }
      }
      return new File(targetDirectory.getAbsolutePath() + '/' + fileName);
    } catch (Exception e) {
      // Any failure, including a missing origin, is logged and becomes a null return.
      Log.e(TAG, e.getMessage());
    }
    return null;
  }

  public File createTestFile(File directory, int drawable) {
    // create test image file in folder
    directory.mkdirs();
    File file = new File(directory, "testImage_" + System.currentTimeMillis() + ".jpg");
    try (FileOutputStream fos = new FileOutputStream(file)) {

      Bitmap bitmap = BitmapFactory.decodeResource(BeltavioUtils.getAppContext().getResources(),
              drawable);
      if (bitmap != null) {
        // The bitmap is encoded as PNG, which ignores the quality argument; if decoding returns
        // null, the empty file is still returned.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return file;
  }

  public void deleteFolder(File file) {
    // Children are deleted depth-first before the folder itself, since File.delete only removes an
    // empty directory.
    if (file.isDirectory()) {
      File[] files = file.listFiles();
      if (files != null) {
        Stream.of(files).forEach(this::deleteFolder);
      }
    }
    file.delete();
  }

  public boolean fileExists(String fileLocation) {
    if (TextUtils.isEmpty(fileLocation)) {
      return false;
    }
    File file = new File(fileLocation);
    return file.exists();
  }

  public void limitFolder(int max, File folder) {

    // With max 3 and five files, the three newest stay and the two oldest are deleted; max 0
    // empties the folder.
    Stream.of(folder.listFiles())
        .sorted(dateModifiedComparator())
        .skip(max)
        .forEach(File::delete);
  }

  public String moveFile(String inputPath, String outputPath, String outputFileName) {

    try {
      // create directories if not already present
      File outputDirectory = new File(outputPath);
      if (!outputDirectory.exists()) {
        outputDirectory.mkdirs();
      }

      // The source is deleted only after both streams close without error, so a failed copy leaves
      // it in place and returns null.
      try (InputStream in = new FileInputStream(inputPath);
          OutputStream out = new FileOutputStream(outputPath + '/' + outputFileName)) {

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
          out.write(buf, 0, len);
        }
      }

      // Delete input file
      new File(inputPath).delete();
      return outputPath + '/' + outputFileName;
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
    return null;
  }

  /**
   * Read file into a string, each line followed by a newline.
   */
  public String readFile(File file) {

    StringBuilder text = new StringBuilder();

    try {
      FileInputStream fileInputStream = new FileInputStream(file);
      BufferedReader br = new BufferedReader(new InputStreamReader(fileInputStream));
      String line;

      // readLine drops terminators and a newline is appended per line, so "a\r\nb" becomes
      // "a\nb\n"; on IOException the text read so far is returned.
      while ((line = br.readLine()) != null) {
        text.append(line);
        text.append('\n');
      }
      br.close();
      fileInputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return text.toString();
  }

  /**
   * Read file from path.
   */
  public String readFile(String filePath) {
    return readFile(new File(filePath));
  }

  public void removeFile(String path) {
    // Missing files and empty paths are skipped through fileExists.
    if (fileExists(path)) {
      File file = new File(path);
      file.delete();
    }
  }

  /**
   * @param str  String
   * @param file Path Destination
   * @return String Path of the newly saved file, or null on error
   */
  public String saveStringToFile(String str, File file) {
    try {
      // FileWriter replaces any existing content; on IOException null is returned instead of the
      // path.
      BufferedWriter bf = new BufferedWriter(new FileWriter(file));
      bf.write(str);
      bf.close();
    } catch (IOException e) {
      return null;
    }
    return file.getAbsolutePath();
  }


}
