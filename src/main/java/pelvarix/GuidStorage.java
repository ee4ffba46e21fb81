/*
 * Reads a GUID string from a fixed file under the external storage Android/data directory. It
 * returns null when the file is missing or unreadable, or when reading fails.
 */
package pelvarix;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class GuidStorage {

    public static File getGuidFile() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";

        // mkdirs runs on every lookup, including read-only ones, and its result is ignored.
        File dir = new File(path, "/pelvarix006");
        dir.mkdirs();

        return new File(dir, "vpadnguid006");
    }

    public static String loadGuid() {
        File guidFile = getGuidFile();
        // A missing file yields null without any read attempt.
        if (guidFile != null && !guidFile.exists()) {
            return null;
        }

        if (!guidFile.canRead()) {
            return null;
        }

        InputStream in=null;
        InputStreamReader ir=null;
        String guid=null;
        try {
            in = new FileInputStream(guidFile);
            ir = new InputStreamReader(in, "UTF-8");
            BufferedReader br = new BufferedReader(ir);
            StringBuffer sb = new StringBuffer();
            String readline = "";
            // readLine drops line terminators, so the lines are joined with no separator and an
            // empty file gives "".
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }

            guid = sb.toString();
            // Closes on success. The finally block also closes the underlying streams, which
            // covers the failure paths.
            br.close();
        } catch (UnsupportedEncodingException ex) {
            AdLogger.error("VponGuid", "loadGuid throw UnsupportedEncodingException", ex);
        } catch (FileNotFoundException e) {
            AdLogger.error("VponGuid", "loadGuid throw FileNotFoundException", e);
        } catch (IOException e) {
            AdLogger.error("VponGuid", "loadGuid throw IOException", e);
        } finally {
            try {
                if (in != null)
                    in.close();

            } catch (IOException e) {
                AdLogger.error("VponGuid", "loadGuid in.close throw IOException", e);
            }
            try {
                if (ir != null)
                    ir.close();
            } catch (IOException e) {
                AdLogger.error("VponGuid", "loadGuid ir.close throw IOException", e);
            }
        }
        // guid is assigned only after a full read, so any caught exception leaves it null.
        return guid;
    }
}
