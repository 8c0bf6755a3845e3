package com.beltavio.android.utils.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressionService {

  //~ Static fields/initializers

  public static final int ZIP_BUFFER = 2048;
  public static CompressionService sInstance = new CompressionService();

  //~ Methods

  public static CompressionService getInstance() {
    return sInstance;
  }

  public byte[] compress(String str) throws IOException {
    // The character count is only an initial capacity hint.
    ByteArrayOutputStream outStr = new ByteArrayOutputStream(str.length());
    GZIPOutputStream gzip = new GZIPOutputStream(outStr);
    // getBytes here and new String in decompress both use the platform default charset, so both
    // ends must agree.
    gzip.write(str.getBytes());
    // Closing writes the gzip trailer; reading outStr before this would give incomplete data.
    gzip.close();

    byte[] byteArray = outStr.toByteArray();
    outStr.close();
    return byteArray;
  }

  public String decompress(byte[] data) throws IOException {
    ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
    // Throws IOException at once if the data has no gzip header, then reads until end of stream in
    // 32-byte chunks.
    GZIPInputStream gzipInputStream = new GZIPInputStream(arrayInputStream, 32);

    // collect all bytes first so multi-byte characters are not split between chunks
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    byte[] buff = new byte[32];
    int len;
    while ((len = gzipInputStream.read(buff)) != -1) {
      outputStream.write(buff, 0, len);
    }
    gzipInputStream.close();
    arrayInputStream.close();
    return new String(outputStream.toByteArray());
  }

  /**
   * Same as decompress but returns the raw bytes without charset decoding.
   */
  public byte[] decompressToByte(byte[] data) throws IOException {
    ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
    GZIPInputStream gzipInputStream = new GZIPInputStream(arrayInputStream, 32);

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    byte[] buff = new byte[32];
    int len;
    while ((len = gzipInputStream.read(buff)) != -1) {
      outputStream.write(buff, 0, len);
    }
    gzipInputStream.close();
    arrayInputStream.close();

    return outputStream.toByteArray();
  }

  /**
   * Method to generate zip file of given file list to targetLocation
   * @param fileList files to be zipped.
   * @param targetLocation Target location of the file.
   * @param zipFileName Name of the zip file.
   * @return the zip file, or null on error.
   */
  public File generateZip(File[] fileList, File targetLocation, String zipFileName) {

    try {

      // Create the target directory if it does not exist.
      if (!targetLocation.exists()) {
        targetLocation.mkdirs();
      }
      // An existing file with this name is overwritten.
      File saveTo = new File(targetLocation, zipFileName);
      FileOutputStream fileOutputStream = new FileOutputStream(saveTo);
      ZipOutputStream zipOutputStream =
              new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
      byte buffer[] = new byte[ZIP_BUFFER];

      for (File file : fileList) {
        String oldFilePath = file.getAbsolutePath();

        FileInputStream fileInputStream = new FileInputStream(oldFilePath);

        BufferedInputStream origin = new BufferedInputStream(fileInputStream, ZIP_BUFFER);
        // Entries keep only the name after the last '/', so two files with the same name in
        // different folders make putNextEntry throw and the method returns null.
        ZipEntry entry = new ZipEntry(oldFilePath.substring(oldFilePath.lastIndexOf("/") + 1));
        zipOutputStream.putNextEntry(entry);
        int count;

        while ((count = origin.read(buffer, 0, ZIP_BUFFER)) != -1) {
          zipOutputStream.write(buffer, 0, count);
        }
        origin.close();
      }
      zipOutputStream.close();
      return saveTo;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Check if data is gzip compressed or not
   *
   * @param body byte [] of body
   * @return true if byte compressed by gzip else false
   */
  public boolean isGzip(byte[] body) {
    // The first two bytes read little-endian: 0x1f, 0x8b give 0x8b1f, the GZIP_MAGIC value. Fewer
    // than two bytes is never gzip.
    return body.length >= 2
            && (0xff & body[0] | (0xff & body[1]) << 8) == GZIPInputStream.GZIP_MAGIC;
  }
}
