/*
 * Stores text files next to a sidecar "<path>.crc" holding Encoding.encode of the content bytes
 * followed by crcSalt, and verifies content against that sidecar on read. writeSafely writes the
 * sidecar first and the content second, so a run cut off between the two leaves a mismatch that
 * checkCrc reports as false. checkCrc recomputes the same salted encoding and compares byte for
 * byte, turning every read or encoding failure into false. deleteWithCrc removes both files
 * together.
 */
package daltalix;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.json.JSONObject;

public class CrcFiles {

    public static final String logTag = "f";

    /**
     * For "/data/stats" the sidecar is "/data/stats.crc"; the path is only computed, and no file
     * is created.
     */
    public static File crcFileOf(File file) {
        File crcFile = new File(file.getAbsolutePath() + ".crc");
        return crcFile;
    }

    // Salt appended to the content before encoding (placeholder value)
    public static final byte[] crcSalt = new byte[32];

    /**
     * Overwrites any existing sidecar; exceptions propagate, and writeSafely turns them into a
     * false result.
     */
    public static void writeWithCrc(File origFile, String origContent) throws IOException {

            File crcFile = crcFileOf(origFile);

            FileOutputStream fileOutputStream_bin = new FileOutputStream(crcFile);
            byte[] app = appendSalt(origContent);

            byte[] crc = Encoding.encode(app);

            fileOutputStream_bin.write(crc);
            fileOutputStream_bin.close();

            Logger.logInfo("[" + logTag + "] Successfully created (" + crcFile.getName() + ")");
        }



    /** write content to given file. If a content is null, log warning. */
    public static void writeJson(File file, JSONObject content) {
        // A null object leaves both the file and its sidecar untouched.
        if (content == null) {
            Logger.logWarning("[" + logTag + "] Original Json was NULL when writing (" + file.getName() + ")");
        } else {
            String contentString = content.toString();
            writeSafely(file, contentString);
        }
    }

    public static boolean isSessionInitialized(DalnoZa session) {
        SessionManager sm = SessionManager.forSession(session);
        // True only if a manager exists for the session, is valid, and both the offer identifier
        // and the AlarmPopupDialog text for its profile id are non-null and non-empty; the &&
        // chain short-circuits, so the null check guards every later call.
        boolean result = sm != null && sm.isValid() && sm.getOfferIdentifier() != null && !sm.getOfferIdentifier().isEmpty() && AlarmPopupDialog.getText(sm.getProfileId()) != null && !AlarmPopupDialog.getText(sm.getProfileId()).isEmpty();
        Logger.logDebug("[" + logTag + "] checkIfSessionIsInitialized (" + session + ") -> " + result);
        return result;
    }






    public static boolean checkCrc(File origFile, String origContent, DalnoZa session) {
        try {

            File crcFile = crcFileOf(origFile);
            RandomAccessFile f = new RandomAccessFile(crcFile, "r");
            // The whole sidecar is read into an array sized from the file length, so it must match
            // the fresh encoding in length and in every byte.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();

            //Encode the salted content and compare it with the stored CRC.
            byte[] app = appendSalt(origContent);

            byte[] crcNew = Encoding.encode(app);

            boolean result =  Arrays.equals(bytes, crcNew);

            Logger.logVerbose("[" + logTag + "] checkCRC: origFile(" + origFile.getName() + ") matches crcFile(" + crcFile.getName() + ") -> " + result);
            return result;


        } catch (FileNotFoundException e) {
            Logger.logWarning("[" + logTag + "] checkCRC: FileNotFoundException " + e.getMessage());
        } catch (IOException e) {
            Logger.logWarning("[" + logTag + "] checkCRC: IOException " + e.getMessage());
        } catch (Exception e) {
            Logger.logWarning("[" + logTag + "] checkCRC: Exception " + e.getMessage());
        }
        return false;
    }



    public static byte[] appendSalt(String content) throws IOException {
        // getBytes uses the platform default charset, so writer and checker must use the same
        // charset for the encodings to match.
        byte[] crc = content.getBytes();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );
        outputStream.write( crc );

        outputStream.write( crcSalt );

        byte[] app = outputStream.toByteArray();
        return app;
    }

    public static void deleteWithCrc(File f) {
        try {
            // A null file is ignored; each file is deleted only if present, so a missing sidecar
            // does not stop the content file from being removed.
            if (f != null) {
                File crcFile = crcFileOf(f);
                if (f.exists()) {
                    f.delete();
                }
                if (crcFile.exists()) {
                    crcFile.delete();
                }
            }
        } catch (Exception e) {
            Logger.logWarning("[" + logTag + "] " + e + "  when deleting (" + f.getName() + "): " + e.getMessage());
        }
    }

    public static boolean writeSafely(File file, String content) {
        try {
            // If the sidecar write fails, the content file is never touched and false is returned.
            writeWithCrc(file, content);
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
            bufferedWriter.write(content);
            bufferedWriter.flush();
            bufferedWriter.close();
            Logger.logInfo("[" + logTag + "] Successfully stored (" + file.getName() + ")");
            return true;
        } catch (IOException e) {
            Logger.logWarning("[" + logTag + "] " + e + "  when writing (" + file.getName() + "): " + e.getMessage());
            return false;
        } catch (Exception e) {
            Logger.logWarning("[" + logTag + "] " + e + "  when writing (" + file.getName() + "): " + e.getMessage());
            return false;
        }
    }

}
