/*
 * Provides a per-installation id: a random UUID written once to daltalix/installation.id, read
 * back on the first call in a process, and then cached in a static field.
 */
package daltalix;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
     public static String installationId = null;

    public static String getInstallationId(Context context) {
        if (installationId != null) {
            return installationId;
        }

        File statsDir = new File(context.getFilesDir(), "daltalix");
        if (!statsDir.exists()) {
            statsDir.mkdirs();
        }

        File id = new File(statsDir, "installation.id");
        try {
            // The id is written only when the file is absent, so the same value is returned across
            // launches.
            if (!id.exists()) {
                writeRandomUuid(id);
            }
            installationId = readIdFile(id);

        } catch (Exception e) {
            // On failure the warning is logged and null is returned; nothing is cached, so the
            // next call retries.
            LogUtil.warn(e + " when reading/writing installationId: " + e.getMessage());
        }
        return installationId;
    }

    public static String readIdFile(File id) throws IOException {
        RandomAccessFile f = new RandomAccessFile(id, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // The bytes become a String in the default charset; a UUID string is plain ASCII, so the
        // round trip leaves it unchanged.
        return new String(bytes);
    }

    public static void writeRandomUuid(File id) throws IOException {
        FileOutputStream os = new FileOutputStream(id);
        os.write(UUID.randomUUID().toString().getBytes());
        os.close();
    }
}
