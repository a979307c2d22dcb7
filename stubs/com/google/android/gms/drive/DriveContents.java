// A small working replacement of Google Drive's app folder: files kept in the app's files dir (see DriveResourceClient).
package com.google.android.gms.drive;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    final File file;
    private final InputStream in;
    private final OutputStream out;

    DriveContents(File file, InputStream in, OutputStream out) {
        this.file = file;
        this.in = in;
        this.out = out;
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    void close() throws IOException {
        for (Closeable stream : new Closeable[]{in, out}) {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
