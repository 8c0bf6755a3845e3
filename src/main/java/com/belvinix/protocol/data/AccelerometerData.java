/*
 * Holds a start time and a list of integer activity values, and can write them as one
 * comma-separated line to a file under external storage on a background thread.
 */
package com.belvinix.protocol.data;

import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccelerometerData extends ProtocolData {

    public static final long serialVersionUID = 2789527509727594220L;

    /**
     * Defaults to the moment the object is created; writeLog formats it as the first field of the
     * line.
     */
    public Calendar mStartTime = Calendar.getInstance();

    public List<Integer> mActivity = new ArrayList<>();


    public List<Integer> getActivity() {
        return mActivity;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setActivity(List<Integer> accelerometerlist) {
        this.mActivity = accelerometerlist;
    }

    public void setmStartTime(Calendar startTime) {
        this.mStartTime = startTime;
    }

    /**
     * Returns true as soon as the writer thread has started, before anything is written; returns
     * false only if making the folder, building the path or starting the thread throws.
     */
    public boolean writeLog(String filename)
    {
        try {

            File folder = new File(Environment.getExternalStorageDirectory() + "/OrbitLog");

            if (!folder.exists()) {
                folder.mkdir();
            }

            // FileWriter opens this path without append, so an earlier file of the same name is
            // replaced.
            final String filepath = folder.toString()+"/"+filename;

            Thread t = new Thread(){
                @Override
                public void run(){

                    // mStartTime and mActivity are read when the thread runs, so changes made
                    // after writeLog returns can still reach the file; a failure here does not
                    // change the value already returned.
                    try (FileWriter writer = new FileWriter(filepath)) {
                        writer.append(DateFormat.format("dd.MM.yyyy HH:mm:ss,", mStartTime));
                        for (int i = 0; i < mActivity.size(); i++) {
                            // Each value is followed by a comma, e.g. [12, 7] makes the line end
                            // in ",12,7,".
                            writer.append(mActivity.get(i).toString() + ",");
                        }
                        writer.flush();
                    }catch (Exception e) {
                        //do nothing
                    }

                }
            };

            t.start();
            return true;

        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
