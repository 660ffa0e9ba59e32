// Stand-in for the old Google Drive Android API (not served by any registry): does the work on a
// local folder, synchronously; directories are Drive folders, regular files are Drive files.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The root folder is the directory given by {@link Drive}. A child's title is its file name. A
 * directory's MIME type is {@link DriveFolder#MIME_TYPE}; a regular file's MIME type is not
 * stored, it is guessed from the name (URLConnection) or else "application/octet-stream".
 * Every method returns an already completed task; an I/O problem gives a failed task with an
 * IOException.
 */
public class DriveResourceClient {
    private final File root;

    DriveResourceClient(File root) {
        this.root = root;
    }

    /** Creates the root directory if needed. */
    public Task<DriveFolder> getRootFolder() {
        if (!root.isDirectory() && !root.mkdirs() && !root.isDirectory()) {
            return Tasks.forException(new IOException("Cannot create Drive root " + root));
        }
        return Tasks.forResult(new DriveFolder(new DriveId(root)));
    }

    /** The direct children of the folder that match every filter of the query, sorted by name. */
    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        File dir = folder.getDriveId().file;
        File[] children = dir.listFiles();
        if (children == null) {
            return Tasks.forException(new IOException("Not a Drive folder: " + dir));
        }
        Arrays.sort(children);
        List<Metadata> found = new ArrayList<>();
        for (File child : children) {
            if (query.matches(child.getName(), mimeTypeOf(child))) {
                found.add(new Metadata(new DriveId(child)));
            }
        }
        return Tasks.forResult(new MetadataBuffer(found));
    }

    /** Creates the subdirectory named by the title, or reuses it if it already exists. */
    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        try {
            File dir = child(parent, changeSet);
            if (!dir.mkdir() && !dir.isDirectory()) {
                throw new IOException("Cannot create folder " + dir);
            }
            return Tasks.forResult(new DriveFolder(new DriveId(dir)));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** New, empty contents kept in memory until createFile. */
    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents());
    }

    /** Writes the contents to the file named by the title in the folder, replacing any such file. */
    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        try {
            File file = child(parent, changeSet);
            try (FileOutputStream out = new FileOutputStream(file)) {
                contents.bytes.writeTo(out);
            }
            return Tasks.forResult(new DriveFile(new DriveId(file)));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private static File child(DriveFolder parent, MetadataChangeSet changeSet) throws IOException {
        if (parent == null) {
            throw new IOException("No Drive folder given");
        }
        if (!parent.getDriveId().file.isDirectory()) {
            throw new IOException("Drive folder does not exist: " + parent.getDriveId());
        }
        String title = changeSet.title;
        if (title == null || title.isEmpty() || title.contains("/") || title.equals(".") || title.equals("..")) {
            throw new IOException("Invalid title: " + title);
        }
        return new File(parent.getDriveId().file, title);
    }

    private static String mimeTypeOf(File file) {
        if (file.isDirectory()) {
            return DriveFolder.MIME_TYPE;
        }
        String guessed = URLConnection.guessContentTypeFromName(file.getName());
        return guessed != null ? guessed : "application/octet-stream";
    }
}
