/*
 * Holds a start time and a list of step values, and can write them as one comma-separated line to
 * a file under external storage on a background thread.
 */
package com.belvinix.protocol.data;

import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StepData extends ProtocolData {

    public static final long serialVersionUID = -6589465168612980531L;

    public Calendar mStartTime = Calendar.getInstance();

    public List<Integer> mSteps = new ArrayList<>();


    public Calendar getStartTime() {
        return this.mStartTime;
    }

    public List<Integer> getSteps() {
        return mSteps;
    }

    public void setSteps(List<Integer> steplist) {
        mSteps = steplist;
    }

    public void setmStartTime(Calendar startTime) {
        this.mStartTime = startTime;
    }

    /**
     * Returns true as soon as the thread has started, before the write happens; returns false only
     * if making the folder, building the path or starting the thread throws.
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

            Thread t = new Thread() {

                @Override
                public void run() {
            // mStartTime and mSteps are read when the thread runs, so changes made after writeLog
            // returns can still reach the file.
            try (FileWriter writer = new FileWriter(filepath)) {

                // An underscore joins date and time here; with steps [12, 7] the line ends in
                // ",12,7,".
                writer.append(DateFormat.format("dd.MM.yyyy_HH:mm:ss,", mStartTime));
                for (int i=0; i<mSteps.size(); i++) {
                    writer.append(mSteps.get(i).toString()+",");
                }
                writer.flush();

            }catch (Exception e) {
                //do nothing
            }


                }};

            t.start();
            return true;

        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

}
