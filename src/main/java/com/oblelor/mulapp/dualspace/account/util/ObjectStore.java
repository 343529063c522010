/*
 * Saves one Java-serialized object per key as a private file in the app's files directory, using
 * the key as the file name, and reads it back. Both methods pass every exception to CrashReporter
 * and swallow it. So a failed write gives the caller no signal, and a failed or missing read
 * returns null.
 */
package com.oblelor.mulapp.dualspace.account.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ad.network.CrashReporter;

public class ObjectStore {

    public static void writeObject(Context context, String key,
                                   Object object) {

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            // MODE_PRIVATE replaces any earlier file for the key rather than appending to it, so
            // the last write wins.
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // The object graph must be Serializable; if it isn't, writeObject throws and the
            // exception is only reported.
            oos.writeObject(object);
        } catch (Exception e) {
            CrashReporter.report(e);
        } finally {
            // Close both streams
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException ex) {
                    CrashReporter.report(ex);
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                }
                catch (IOException ex) {
                    CrashReporter.report(ex);
                }
            }
        }
    }

    public static Object readObject(Context context, String key) {

        FileInputStream fis = null;
        ObjectInputStream ois= null;

        File f = context.getFileStreamPath(key);
        // A missing file returns null without opening anything, so to the caller an absent key
        // looks the same as a failed read.
        if (f.exists()) {
            Object object = null;
            try {
                fis = context.openFileInput(key);
                ois = new ObjectInputStream(fis);
                // The result is an untyped Object, and callers must cast it to the type that was
                // written under the same key.
                object = ois.readObject();
            } catch (Exception e) {
                CrashReporter.report(e);
            } finally {
                // Close both streams
                if (fis != null) {
                    try {
                        fis.close();
                    }
                    catch (IOException e) {
                        CrashReporter.report(e);
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    }
                    catch (IOException e) {
                        CrashReporter.report(e);
                    }
                }
            }
            return object;
        } else {
            return null;
        }
    }
}
