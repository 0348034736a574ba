/*
 * Carries out shell-like file commands against a WebDAV server. Each operation turns its path
 * argument into an absolute decoded path with resolve, escapes it into a URL under the http base,
 * and sends one request or a chain of them through a shared HttpClient; PROPFIND goes through
 * propfind and every other verb through execute, and both release the connection. The one field
 * that changes is the current directory: cd checks the target is a collection before replacing it,
 * and ls, pwd and relative paths read it. Status codes become the library's exceptions or a false
 * result.
 */
package com.quarolor.webdav.library.imp.jackrabbit;

import com.quarolor.webdav.lib.resources.files.RemoteFile;
import com.quarolor.webdav.library.DotDotFile;
import com.quarolor.webdav.library.DotFile;
import com.quarolor.webdav.library.FileExplorer;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.exception.AccessViolationException;
import com.quarolor.webdav.library.exception.ConstructorException;
import com.quarolor.webdav.library.exception.DirectoryAlreadyExistsException;
import com.quarolor.webdav.library.exception.FileAlreadyExistsException;
import com.quarolor.webdav.library.exception.IllegalDirectoryPathException;
import com.quarolor.webdav.library.exception.NoSuchFileException;
import com.quarolor.webdav.library.exception.PathNotFoundException;
import com.quarolor.webdav.library.log.MKLog;
import com.quarolor.webdav.library.util.PathUtil;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.client.methods.CopyMethod;
import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;
import org.apache.jackrabbit.webdav.client.methods.MkColMethod;
import org.apache.jackrabbit.webdav.client.methods.MoveMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertyNameSet;
import org.apache.jackrabbit.webdav.util.EncodeUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * FileExplorer over a WebDAV server (jackrabbit-webdav on commons-httpclient 3). Paths are decoded
 * server paths: absolute ones start with "/", others are taken from the current directory, and
 * "." and ".." work as in a shell. The explorer starts in the root directory of its JackrabbitPath.
 * A refusal (401/403) or an unreachable server is an AccessViolationException.
 */
public class JackrabbitFileExplorer implements FileExplorer {

    /**
     * Put after a copy or move target directory, it asks for a free name such as "a(1).txt"
     * instead of refusing a name that is taken there.
     */
    private static final String RENAME = "(RENAME)/";
    /**
     * Used for both connecting and waiting on the socket, so a server that stops sending data
     * fails a call after about 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * The four properties every PROPFIND asks for: resource type tells collections apart (see
     * isCollection), the others give size and times.
     */
    private static final DavPropertyNameSet PROPS = new DavPropertyNameSet();

    static {
        PROPS.add(DavPropertyName.RESOURCETYPE);
        PROPS.add(DavPropertyName.GETCONTENTLENGTH);
        PROPS.add(DavPropertyName.GETLASTMODIFIED);
        PROPS.add(DavPropertyName.CREATIONDATE);
    }

    /**
     * Shared by all calls; the multithreaded connection manager lets requests from several threads
     * use it at once.
     */
    private final HttpClient mClient;
    /**
     * Scheme and host only; url() appends the escaped path.
     */
    private final String mBaseUrl;
    /**
     * Built once from the root's PROPFIND response; isRoot and pwd compare the current directory
     * with its path.
     */
    private final FileInfo mRoot;
    /**
     * Volatile so a cd on one thread is seen by ls or resolve on another; it is only set to a path
     * that passed directory() or to the root.
     */
    private volatile RemoteFile mCurrentDir;

    public JackrabbitFileExplorer(JackrabbitPath path)
            throws ConstructorException, PathNotFoundException, IllegalDirectoryPathException {
        // A missing or blank host fails before any network use.
        if (path == null || path.getHost() == null || path.getHost().trim().isEmpty()) {
            throw new ConstructorException("no host");
        }
        mBaseUrl = "http://" + path.getHost().trim();
        mClient = new HttpClient(new MultiThreadedHttpConnectionManager());
        mClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_MS);
        mClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_MS);
        // Credentials are set only when a user is given; AuthScope.ANY offers them to whatever
        // host or realm asks.
        if (path.getUser() != null) {
            mClient.getState().setCredentials(AuthScope.ANY,
                    new UsernamePasswordCredentials(path.getUser(), path.getPassword()));
        }
        // Directory paths are kept with a trailing "/" (see RemoteFile) so that ls and transfer
        // can append a name directly.
        String root = PathUtil.appendPath(true, path.getPath() == null ? "/" : path.getPath());
        try {
            // Fetching the root here makes construction fail for an unreachable server, or for a
            // root that is missing or not a directory, the last two as PathNotFoundException or
            // IllegalDirectoryPathException.
            mRoot = new JackrabbitFileInfo(root, directory(root));
        } catch (AccessViolationException e) {
            throw new ConstructorException(mBaseUrl + root + ": " + e.getMessage());
        }
        mCurrentDir = new RemoteFile(root);
    }

    @Override
    public void cd(String path) throws IllegalDirectoryPathException, PathNotFoundException, AccessViolationException {
        // Blank is rejected rather than resolved, since resolving it would give the current
        // directory.
        if (path == null || path.trim().isEmpty()) {
            throw new IllegalDirectoryPathException("empty path");
        }
        // Relative paths go from the current directory, e.g. "pics" while in "/a/" gives
        // "/a/pics/".
        String dir = PathUtil.appendPath(true, resolve(path));
        // Throws before the field changes, so a failed cd leaves the current directory as it was.
        directory(dir);
        mCurrentDir = new RemoteFile(dir);
    }

    /**
     * Lists the current directory, hidden entries included. "-a" puts "." and ".." first, "-l"
     * changes nothing; any other argument is an InvalidParameterException.
     */
    @Override
    public List<FileInfo> ls(String... paths) throws InvalidParameterException, AccessViolationException {
        boolean all = false;
        // Options are checked before any request, so a bad one costs no network call; no options
        // at all lists without the dot entries.
        for (String option : paths) {
            if (option.equals("-a") || option.equals("-al") || option.equals("-la")) {
                all = true;
            } else if (!option.equals("-l")) {
                throw new InvalidParameterException(option);
            }
        }
        String dir = mCurrentDir.getRemotePath();
        // Depth 1 returns the directory itself plus its direct children.
        MultiStatusResponse[] responses = propfind(dir, DavConstants.DEPTH_1);
        // The directory was removed on the server after cd; this is reported as an access failure,
        // not a missing path.
        if (responses == null) {
            throw new AccessViolationException(dir + " is gone");
        }
        List<FileInfo> list = new ArrayList<>();
        if (all) {
            list.add(new DotFile());
            list.add(new DotDotFile());
        }
        for (MultiStatusResponse response : responses) {
            // Both sides go through strip so the directory's own entry, which a depth-1 reply
            // includes, is recognised and skipped.
            String href = PathUtil.strip(hrefPath(response.getHref()));
            if (!href.equals(PathUtil.strip(dir))) {
                // The child's path is built from the current directory and the href's last
                // segment, so it stays in this explorer's decoded form.
                list.add(new JackrabbitFileInfo(dir + PathUtil.getName(href), response));
            }
        }
        return list;
    }

    /**
     * Creates the directory and any missing parents.
     */
    @Override
    public boolean mkdir(String path) throws DirectoryAlreadyExistsException, AccessViolationException {
        String dir = PathUtil.appendPath(true, resolve(path));
        // MKCOL replies 201 when created, 405 when the name is taken, 409 when a parent is
        // missing.
        int code = execute(new MkColMethod(url(dir)));
        if (code == 405) {
            throw new DirectoryAlreadyExistsException(dir);
        }
        // A missing parent is created first, recursing toward the root, then the directory is
        // tried again; when the parent is "/" there is nothing left to create, so the 409 falls
        // through to false.
        if (code == 409 && !"/".equals(PathUtil.getParent(dir))) {
            boolean madeParent;
            try {
                madeParent = mkdir(PathUtil.getParent(dir));
            } catch (DirectoryAlreadyExistsException e) {
                // A parent that turns out to exist ends the attempt with false rather than
                // retrying.
                madeParent = false;
            }
            // For "/a/b/c/" with only "/a/" present: MKCOL c gives 409, mkdir("/a/b/") gives 201,
            // then MKCOL c again gives 201, so true.
            return madeParent && mkdir(dir);
        }
        return code == 201;
    }

    @Override
    public boolean rm(String path) throws AccessViolationException, NoSuchFileException {
        String target = resolve(path);
        int code = execute(new DeleteMethod(url(target)));
        if (code == 404) {
            throw new NoSuchFileException(target);
        }
        // Only 200 and 204 are success; a 207 multi-status from a partly failed directory delete
        // gives false.
        return code == 200 || code == 204;
    }

    /**
     * Moves src into the directory dest, keeping its name.
     */
    @Override
    public boolean mv(String src, String dest) throws IllegalDirectoryPathException, AccessViolationException,
            PathNotFoundException, NoSuchFileException, DirectoryAlreadyExistsException {
        return transfer(src, dest, true);
    }

    /**
     * Copies src, a directory with all it holds, into the directory dest, keeping its name.
     */
    @Override
    public boolean cp(String src, String dest) throws AccessViolationException, IllegalDirectoryPathException,
            PathNotFoundException, NoSuchFileException, DirectoryAlreadyExistsException {
        return transfer(src, dest, false);
    }

    private boolean transfer(String src, String dest, boolean move) throws AccessViolationException,
            IllegalDirectoryPathException, PathNotFoundException, NoSuchFileException, DirectoryAlreadyExistsException {
        // A dest ending in the marker asks for a free name; e.g. "/b/(RENAME)/" targets "/b/".
        boolean freeName = dest.endsWith(RENAME);
        String target = freeName ? dest.substring(0, dest.length() - RENAME.length()) : dest;
        String dir = PathUtil.appendPath(true, resolve(target));
        // The target must exist as a directory before anything is sent.
        directory(dir);
        String from = resolve(src);
        String name = PathUtil.getName(from);
        if (freeName) {
            // Directories, and names whose only dot is the first character, get no suffix, so
            // ".bashrc" becomes ".bashrc(1)".
            int dot = from.endsWith("/") ? -1 : name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String suffix = dot > 0 ? name.substring(dot) : "";
            // Tries name, then base(1)suffix, base(2)suffix and so on: with "a.txt" and "a(1).txt"
            // taken in dir, the copy is named "a(2).txt". A failed existence check counts as free.
            for (int n = 1; isFileExists(dir + name); n++) {
                name = base + "(" + n + ")" + suffix;
            }
        }
        // A directory keeps its trailing "/" so the destination is addressed as a collection.
        String to = dir + name + (from.endsWith("/") ? "/" : "");
        // Overwrite is false, so the server answers 412 instead of replacing an existing target.
        int code = execute(move ? new MoveMethod(url(from), url(to), false) : new CopyMethod(url(from), url(to), false));
        if (code == 404) {
            throw new NoSuchFileException(from);
        }
        // A 412 is reported as DirectoryAlreadyExistsException for files as well.
        if (code == 412) {
            throw new DirectoryAlreadyExistsException(to);
        }
        return code == 201 || code == 204;
    }

    /**
     * Moves srcPath to the full path targetPath; false when targetPath is taken.
     */
    @Override
    public boolean renameFileOrDir(String srcPath, String targetPath) throws AccessViolationException,
            PathNotFoundException, IllegalDirectoryPathException, NoSuchFileException {
        if (targetPath == null || targetPath.trim().isEmpty()) {
            throw new IllegalDirectoryPathException("empty target");
        }
        String from = resolve(srcPath);
        // The target is a full path, not a directory; a directory source gets its trailing "/"
        // back, e.g. "/a/old/" renamed to "new" while in "/a/" gives "/a/new/".
        String to = PathUtil.strip(resolve(targetPath)) + (from.endsWith("/") ? "/" : "");
        // Overwrite is off, so a taken target answers 412, which falls to the false result.
        int code = execute(new MoveMethod(url(from), url(to), false));
        if (code == 404) {
            throw new NoSuchFileException(from);
        }
        // A 409 from MOVE means the target's parent does not exist.
        if (code == 409) {
            throw new PathNotFoundException(PathUtil.getParent(to));
        }
        return code == 201 || code == 204;
    }

    /**
     * False as well when the server cannot be asked.
     */
    @Override
    public boolean isFileExists(String path) {
        try {
            // Depth 0 asks about the path alone; a 404 becomes null and so false.
            return propfind(resolve(path), DavConstants.DEPTH_0) != null;
        } catch (AccessViolationException e) {
            return false;
        }
    }

    /**
     * Creates an empty file.
     */
    @Override
    public boolean touch(String path) throws FileAlreadyExistsException, AccessViolationException {
        String file = resolve(path);
        // Checked first because a PUT would replace an existing file.
        if (isFileExists(file)) {
            throw new FileAlreadyExistsException(file);
        }
        PutMethod put = new PutMethod(url(file));
        // An empty body gives a zero-byte file.
        put.setRequestEntity(new ByteArrayRequestEntity(new byte[0]));
        int code = execute(put);
        return code == 200 || code == 201 || code == 204;
    }

    /**
     * The current directory; without withRoot, relative to the root directory ("/" at the root).
     */
    @Override
    public String pwd(Boolean withRoot) {
        String dir = mCurrentDir.getRemotePath();
        String root = mRoot.getPath();
        // Paths outside the root, which cd reaches with an absolute path, come back unchanged;
        // with root "/dav/" and current "/dav/pics/" the result is "/pics/".
        if (Boolean.TRUE.equals(withRoot) || !dir.startsWith(root)) {
            return dir;
        }
        return "/" + dir.substring(root.length());
    }

    @Override
    public String getCurrentDir() {
        return mCurrentDir.getRemotePath();
    }

    @Override
    public RemoteFile getmCurrentDir() {
        return mCurrentDir;
    }

    @Override
    public boolean isRoot() {
        // Exact string comparison, so both paths must use the same trailing-slash form.
        return mRoot.getPath().equals(mCurrentDir.getRemotePath());
    }

    @Override
    public FileInfo getRootPath() {
        return mRoot;
    }

    /**
     * The absolute, normalized form of a path; a trailing "/" is kept.
     */
    private String resolve(String path) {
        String p = path == null ? "" : path.trim();
        // Relative paths are appended to the current directory, which ends in "/"; normalize then
        // handles "." and ".." segments.
        return PathUtil.normalize(p.startsWith("/") ? p : mCurrentDir.getRemotePath() + p);
    }

    private String url(String path) {
        // The path is percent-escaped while the host is left as is, e.g. "/my docs/" becomes
        // "/my%20docs/".
        return mBaseUrl + EncodeUtil.escapePath(path);
    }

    /**
     * The decoded path of an href, which may also be a full URL.
     */
    private static String hrefPath(String href) {
        int scheme = href.indexOf("://");
        if (scheme >= 0) {
            int slash = href.indexOf('/', scheme + 3);
            href = slash < 0 ? "/" : href.substring(slash);
        }
        return EncodeUtil.unescape(href);
    }

    /**
     * The PROPFIND response of the directory dir itself.
     */
    private MultiStatusResponse directory(String dir)
            throws PathNotFoundException, IllegalDirectoryPathException, AccessViolationException {
        MultiStatusResponse[] responses = propfind(dir, DavConstants.DEPTH_0);
        // A 404 and an empty multi-status both count as a missing directory.
        if (responses == null || responses.length == 0) {
            throw new PathNotFoundException(dir);
        }
        // Only the properties the server returned with status 200 are consulted.
        if (!JackrabbitFileInfo.isCollection(responses[0].getProperties(200))) {
            throw new IllegalDirectoryPathException(dir);
        }
        return responses[0];
    }

    /**
     * The responses of a PROPFIND, or null when the path does not exist.
     */
    private MultiStatusResponse[] propfind(String path, int depth) throws AccessViolationException {
        PropFindMethod method = null;
        try {
            method = new PropFindMethod(url(path), PROPS, depth);
            int code = mClient.executeMethod(method);
            MKLog.d(JackrabbitFileExplorer.class, "PROPFIND %s depth %d: %d", path, depth, code);
            if (code == 404) {
                return null;
            }
            // A redirect on a path without a trailing "/" is retried once with it added; a
            // redirect on a path that already ends in "/" becomes an access failure.
            if ((code == 301 || code == 302) && !path.endsWith("/")) {
                method.releaseConnection();
                return propfind(path + "/", depth);
            }
            // Anything but 207 Multi-Status, 401 and 403 included, is reported as an access
            // failure.
            if (code != 207) {
                throw new AccessViolationException(path + ": HTTP " + code);
            }
            // The body is parsed before finally releases the connection.
            return method.getResponseBodyAsMultiStatus().getResponses();
        } catch (IOException | DavException e) {
            MKLog.e(JackrabbitFileExplorer.class, e, "PROPFIND %s", path);
            // Network and XML parse errors both become access failures.
            throw new AccessViolationException(path + ": " + e.getMessage());
        } finally {
            if (method != null) {
                method.releaseConnection();
            }
        }
    }

    /**
     * Runs a request and gives its status; 401 and 403 are refusals.
     */
    private int execute(HttpMethod method) throws AccessViolationException {
        try {
            int code = mClient.executeMethod(method);
            MKLog.d(JackrabbitFileExplorer.class, "%s %s: %d", method.getName(), method.getPath(), code);
            // Only refusals throw; 404, 409 and other codes are left for the caller to interpret.
            if (code == 401 || code == 403) {
                throw new AccessViolationException(method.getPath() + ": HTTP " + code);
            }
            return code;
        } catch (IOException e) {
            MKLog.e(JackrabbitFileExplorer.class, e, "%s %s", method.getName(), method.getPath());
            throw new AccessViolationException(method.getPath() + ": " + e.getMessage());
        } finally {
            // Released after every request, success or failure, so the pooled connection can be
            // reused.
            method.releaseConnection();
        }
    }
}
