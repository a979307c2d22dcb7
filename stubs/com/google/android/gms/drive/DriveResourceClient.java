// A small working replacement of Google Drive's app folder: each file is <id> plus its title in <id>.title, in the app's files dir/drive-appfolder.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveResourceClient {
    /** One background thread, so the calls act in the order they are made. */
    private static final Executor IO = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "drive-appfolder");
        thread.setDaemon(true);
        return thread;
    });
    private static final String TITLE = ".title";

    private final File appFolder;
    private final File cacheDir;

    DriveResourceClient(Context context) {
        appFolder = new File(context.getFilesDir(), "drive-appfolder");
        cacheDir = context.getCacheDir();
    }

    public Task<DriveFolder> getAppFolder() {
        return Tasks.call(IO, () -> {
            if (!appFolder.isDirectory() && !appFolder.mkdirs()) {
                throw new IOException("Cannot make " + appFolder);
            }
            return new DriveFolder(appFolder);
        });
    }

    public Task<DriveContents> createContents() {
        return Tasks.call(IO, () -> {
            File file = File.createTempFile("contents", null, cacheDir);
            return new DriveContents(file, null, new FileOutputStream(file));
        });
    }

    /**
     * Each call stores a new file under a random UUID, even for a title already present; the real
     * Drive API does this remotely.
     */
    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        return Tasks.call(IO, () -> {
            contents.close();
            String id = UUID.randomUUID().toString();
            if (!contents.file.renameTo(new File(parent.dir, id))) {
                throw new IOException("Cannot store " + contents.file);
            }
            Files.write(new File(parent.dir, id + TITLE).toPath(), changeSet.title.getBytes(StandardCharsets.UTF_8));
            return new DriveId(id).asDriveFile();
        });
    }

    /**
     * Matches titles by scanning every local .title file with query.matches, rather than running
     * the query on Drive's servers.
     */
    public Task<MetadataBuffer> query(Query query) {
        return Tasks.call(IO, () -> {
            List<Metadata> found = new ArrayList<>();
            File[] files = appFolder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName();
                if (name.endsWith(TITLE)) {
                    String title = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    if (query.matches(title)) {
                        String id = name.substring(0, name.length() - TITLE.length());
                        found.add(new Metadata(new DriveId(id), new File(appFolder, id).length(), title));
                    }
                }
            }
            return new MetadataBuffer(found);
        });
    }

    /**
     * The mode argument is ignored: the file is always opened for reading.
     */
    public Task<DriveContents> openFile(DriveFile file, int mode) {
        return Tasks.call(IO, () -> {
            File data = new File(appFolder, file.getDriveId().id);
            return new DriveContents(data, new FileInputStream(data), null);
        });
    }

    public Task<Void> discardContents(DriveContents contents) {
        return Tasks.call(IO, () -> {
            contents.close();
            return null;
        });
    }

    /**
     * Throws FileNotFoundException unless both the data file and its title file were deleted.
     */
    public Task<Void> delete(DriveFile file) {
        return Tasks.call(IO, () -> {
            String id = file.getDriveId().id;
            boolean titleDeleted = new File(appFolder, id + TITLE).delete();
            if (!new File(appFolder, id).delete() || !titleDeleted) {
                throw new FileNotFoundException("No file " + id);
            }
            return null;
        });
    }
}
