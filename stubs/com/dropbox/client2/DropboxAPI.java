// Stand-in for the Dropbox v1 SDK's DropboxAPI. The server cannot be reached, so the app folder is a
// local directory: the system property "dropbox.root" if set, else java.io.tmpdir/dropbox.
// A remote path such as "/Medcard/DBMedcard" is the file Medcard/DBMedcard below that root.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI {
    public static final String ROOT_PROPERTY = "dropbox.root";

    /** Metadata of one file or folder. */
    public static class Entry {
        /** Remote path, starting with "/". */
        public String path;
        public boolean isDir;
        public long bytes;
        /** The folder's children when listed by metadata(..., list=true); otherwise null. */
        public List<Entry> contents;

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    private final Session session;

    public DropboxAPI(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    public static File getRoot() {
        String root = System.getProperty(ROOT_PROPERTY);
        return root != null ? new File(root) : new File(System.getProperty("java.io.tmpdir"), "dropbox");
    }

    /** Lists up to fileLimit children of a folder when list is true. hash and rev are ignored. */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        File file = existing(path);
        Entry entry = entry(path, file);
        if (list && file.isDirectory()) {
            entry.contents = new ArrayList<>();
            String[] names = file.list();
            Arrays.sort(names);
            String dir = entry.path.endsWith("/") ? entry.path : entry.path + "/";
            for (int i = 0; i < names.length && i < fileLimit; i++)
                entry.contents.add(entry(dir + names[i], new File(file, names[i])));
        }
        return entry;
    }

    /** Copies the file's bytes into out (out is flushed, not closed). rev is ignored. */
    public Entry getFile(String path, String rev, OutputStream out, ProgressListener listener) throws DropboxException {
        File file = existing(path);
        if (file.isDirectory())
            throw new DropboxServerException(404, "Not a file: " + path);
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out, file.length(), listener);
            out.flush();
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return entry(path, file);
    }

    /** Stores length bytes from in at path, replacing any file there. */
    public Entry putFileOverwrite(String path, InputStream in, long length, ProgressListener listener) throws DropboxException {
        return store(path, local(path), in, length, listener);
    }

    /** Stores length bytes from in; an existing file is kept and the new one gets a name like "a (1).png". */
    public Entry putFile(String path, InputStream in, long length, String parentRev, ProgressListener listener) throws DropboxException {
        File file = local(path);
        String target = path;
        for (int n = 1; file.exists(); n++) {
            int slash = path.lastIndexOf('/');
            int dot = path.lastIndexOf('.');
            if (dot <= slash + 1) dot = path.length();
            target = path.substring(0, dot) + " (" + n + ")" + path.substring(dot);
            file = local(target);
        }
        return store(target, file, in, length, listener);
    }

    private Entry store(String path, File file, InputStream in, long length, ProgressListener listener) throws DropboxException {
        checkLinked();
        if (file.isDirectory())
            throw new DropboxServerException(403, "A folder is at " + path);
        File dir = file.getParentFile();
        File tmp = new File(dir, file.getName() + ".part");
        try {
            if (!dir.isDirectory() && !dir.mkdirs())
                throw new IOException("Cannot create " + dir);
            long copied;
            try (OutputStream out = new FileOutputStream(tmp)) {
                copied = copy(in, out, length, listener);
            }
            if (copied < length)
                throw new IOException("Stream ended after " + copied + " of " + length + " bytes");
            if (!tmp.renameTo(file) && !(file.delete() && tmp.renameTo(file)))
                throw new IOException("Cannot write " + file);
        } catch (IOException e) {
            tmp.delete();
            throw new DropboxException(e);
        }
        return entry(path, file);
    }

    /** Copies at most max bytes (all when max < 0) and returns the number copied. */
    private static long copy(InputStream in, OutputStream out, long max, ProgressListener listener) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        int n;
        while ((max < 0 || done < max)
                && (n = in.read(buf, 0, max < 0 ? buf.length : (int) Math.min(buf.length, max - done))) != -1) {
            out.write(buf, 0, n);
            done += n;
            if (listener != null) listener.onProgress(done, max);
        }
        return done;
    }

    private void checkLinked() throws DropboxUnlinkedException {
        if (session == null || !session.isLinked())
            throw new DropboxUnlinkedException();
    }

    private File existing(String path) throws DropboxException {
        checkLinked();
        File file = local(path);
        if (!file.exists())
            throw new DropboxServerException(404, "Not found: " + path);
        return file;
    }

    /** Maps a remote path to a file below the root; "." and ".." segments are refused. */
    private static File local(String path) throws DropboxException {
        File file = getRoot();
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            if (part.equals(".") || part.equals(".."))
                throw new DropboxServerException(400, "Bad path: " + path);
            file = new File(file, part);
        }
        return file;
    }

    private static Entry entry(String path, File file) {
        Entry entry = new Entry();
        String p = path.startsWith("/") ? path : "/" + path;
        entry.path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        entry.isDir = file.isDirectory();
        entry.bytes = entry.isDir ? 0 : file.length();
        return entry;
    }
}
