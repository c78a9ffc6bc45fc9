/*
 * Streams a zip archive entry by entry with ZipInputStream and writes each file entry under the
 * destination folder, reusing one 8 KB buffer for every copy. An archive that yields no entries at
 * all is rejected with an IOException after the input stream is closed.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts zip archives.
 */
public class ZipUtils {

    /**
     * Extracts every entry of the archive at zipPath under destDir, keeping the entries' folders.
     * Throws when the file is not a readable zip archive.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        byte[] buffer = new byte[8192];
        int count = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            // getNextEntry positions the stream at that entry's data, so copy reads just this
            // entry and stops at its end.
            while ((entry = in.getNextEntry()) != null) {
                count++;
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive may list a file without a separate entry for its folder, so the
                // parent folders are created before writing.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out, buffer);
                }
            }
        }
        // count includes directory entries; an empty or non-zip file yields none and ends here.
        if (count == 0) {
            throw new IOException("not a zip archive: " + zipPath);
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // read returns -1 at the end of the current entry, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
