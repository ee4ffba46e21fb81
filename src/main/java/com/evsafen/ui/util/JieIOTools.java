/*
 * Saves and loads strings in the app's private internal storage, and reads files packaged as
 * assets, always through JieActivity.currentActivity. Writers use the DataOutputStream format:
 * writeUTF for one string, or a count followed by writeUTF entries for a list. The matching
 * readers expect the same layout. A missing file reads back as "" or an empty list. Other failures
 * are logged and leave null or partial results. No exception reaches the caller.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.activity.JieActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JieIOTools {

    /**
     * The file holds a 4-byte count, then each string as writeUTF output (a 2-byte length plus
     * modified UTF-8). For example, ["a","bc"] takes 4 + 3 + 4 = 11 bytes. readStringList and
     * readStringListFromAssets expect exactly this layout. MODE_PRIVATE replaces any earlier
     * content.
     */
    public static void writeStringList(ArrayList<String> array, String saveName) {
        try (FileOutputStream fouts = JieActivity.currentActivity.openFileOutput(saveName, JieActivity.currentActivity.MODE_PRIVATE);
             DataOutputStream sout = new DataOutputStream(fouts)) {
            // writeUTF throws UTFDataFormatException for a string whose modified UTF-8 form is
            // over 65535 bytes. That exception is an IOException, so it is caught and logged
            // below.
            sout.writeInt(array.size());
            for (String s : array) {
                sout.writeUTF(s);

            }
            sout.flush();
            sout.close();

        } catch (IOException e) {
            JiePrint.print(e);
        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    public static ArrayList<String> readStringList(String fileName) {
        ArrayList<String> array = null;

        try (FileInputStream fin = JieActivity.currentActivity.openFileInput(fileName);
             DataInputStream sin = new DataInputStream(fin)) {

            // The stored count drives the loop. A file holding fewer entries than its count ends
            // in EOFException.
            int length = sin.readInt();
            array = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                array.add(sin.readUTF());
            }

            sin.close();

        } catch (IOException e) {
            // A missing file is recognized only by the text of the exception message. In that case
            // an empty list is returned, not null.
            if (e.getMessage() != null && e.getMessage().contains("No such file or directory"))
                return new ArrayList<>();//app第一次執行，會沒檔案
            JiePrint.print(e);
        } catch (Exception e) {
            JiePrint.print(e);
        }
        // This is null if the failure came before the count was read, or a partial list if it came
        // part way through the entries.
        return array;
    }

    public static void writeString(String text, String saveName) {
        try (FileOutputStream fouts = JieActivity.currentActivity.openFileOutput(saveName, JieActivity.currentActivity.MODE_PRIVATE);
             DataOutputStream sout = new DataOutputStream(fouts)) {
            // Stores a 2-byte length plus modified UTF-8. For example, "abc" takes 5 bytes.
            sout.writeUTF(text);
            sout.flush();
            sout.close();

        } catch (IOException e) {
            JiePrint.print(e);
        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    public static String readString(String fileName) {
        String text = null;

        try (FileInputStream fin = JieActivity.currentActivity.openFileInput(fileName);
             DataInputStream sin = new DataInputStream(fin)) {

            text = sin.readUTF();

            sin.close();

        } catch (IOException e) {
            // A missing file gives "". Any other failure leaves null.
            if (e.getMessage() != null && e.getMessage().contains("No such file or directory"))
                text = "";//app第一次執行，會沒檔案
            else
                JiePrint.print(e);
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return text;
    }

    public static String readAssets(String fileName) {
        String content = "";
        try {
            InputStream is = JieActivity.currentActivity.getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read. len, which is logged
            // next, is the number of bytes actually read.
            byte[] buf = new byte[is.available()];
            int len = is.read(buf);
            JiePrint.print(fileName + "(" + len + ")");
            is.close();

            // Decoded with the platform default charset, which is UTF-8 on Android.
            content = new String(buf);
        } catch (IOException e) {
            JiePrint.print(e);
        }
        return content;
    }

    public static ArrayList<String> readStringListFromAssets(String fileName) {
        ArrayList<String> array = null;

        try {
            InputStream fin = JieActivity.currentActivity.getAssets().open(fileName);
            DataInputStream sin = new DataInputStream(fin);

            // Expects the same count-then-entries layout that writeStringList produces.
            // Missing-file handling and partial results work as in readStringList.
            int length = sin.readInt();
            array = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                array.add(sin.readUTF());
            }

            sin.close();

        } catch (IOException e) {
            if (e.getMessage() != null && e.getMessage().contains("No such file or directory"))
                return new ArrayList<>();
            JiePrint.print(e);
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return array;
    }
}
