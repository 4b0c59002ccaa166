/*
 * Small working replacement for ch.boye.httpclientandroidlib (served by no registry): a file as a
 * part of a multipart body.
 */
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBody implements ContentBody {

    private final File mFile;

    /**
     * A null file fails only on use; Apache's constructor rejects it.
     */
    public FileBody(File file) {
        mFile = file;
    }

    @Override
    public String getFilename() {
        return mFile.getName();
    }

    @Override
    public String getMimeType() {
        return "application/octet-stream";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(mFile)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
