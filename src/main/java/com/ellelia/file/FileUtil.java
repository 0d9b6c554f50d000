package com.ellelia.file;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.xml.sax.InputSource;

import com.ellelia.net.URLUtil;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationUtil;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.WrappedIOException;

/** File, stream and path helpers, and the string fields of the save format. */
public class FileUtil {

    private static final String NL_UTF8 = "UTF-8";
    private static final String NL_FILE_PREFIX = "file:";
    private static final String NL_BLDROOT = "BLDROOT";
    private static final String NL_SOURCE_ROOT = "src" + File.separator + "main" + File.separator + "java";
    private static final String NL_WEBTOOL = "webtool";
    private static final String NL_BACKUP_EXT = ".bak";
    private static final String NL_OS_NAME = "os.name";
    private static final String NL_WINDOWS = "Windows";
    private static final String NL_READ_EXTERNAL = "readExternal";
    private static final String NL_WRITE_EXTERNAL = "writeExternal";
    private static final String NL_FILE_ADAPTOR_PACKAGE = "webtool.file.";
    private static final String NL_ILLEGAL_NAME_CHARS = ":*?\"<>|/\\";
    private static final int BUFFER_SIZE = 8192;

    private FileUtil() {
    }

    // Save-format fields

    /** Reads a string written by writeUTF; null is kept. */
    public static String readUTF(SerializationInput in, String name) throws IOException {
        return in.readUTF(name);
    }

    public static String readUTF(SerializationInput in, String name, String def) throws IOException {
        return in.readUTF(name, def);
    }

    public static void readUTF(SerializationInput in, String name, Collection<String> strings) throws IOException {
        in.readUTF(name, strings);
    }

    public static void writeUTF(SerializationOutput out, String s, String name) throws IOException {
        out.writeUTF(s, name);
    }

    /** Writes a string that the reader may take as the default when a format leaves it out. */
    public static void writeUTF(SerializationOutput out, String s, String name, String def) throws IOException {
        out.writeUTF(s, name, def);
    }

    public static void writeUTF(SerializationOutput out, Collection<String> strings, String name) throws IOException {
        out.writeUTF(strings, name);
    }

    /** Writes a byte array (or null) as a length and the bytes in a text-safe form. */
    public static void writeByteArray(SerializationOutput out, byte[] bytes, String name) throws IOException {
        out.writeUTF(bytes == null ? null : com.ellelia.util.Base64.encode(bytes), name);
    }

    public static byte[] readByteArray(SerializationInput in, String name) throws IOException {
        String s = in.readUTF(name);
        return s == null ? null : com.ellelia.util.Base64.decode(s);
    }

    /**
     * Writes an object that has writeExternal(SerializationOutput), with its class name so that
     * readObject can create it again.
     */
    public static void writeObject(SerializationOutput out, Object obj) throws IOException {
        out.startClass(obj);
        out.writeClassName();
        invoke(obj, NL_WRITE_EXTERNAL, SerializationOutput.class, out);
        out.endClass();
    }

    /** Reads an object written by writeObject and puts it under the given parent branch. */
    public static Object readObject(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
        in.startClass();
        String className = in.readClassName();
        Object obj;
        try {
            obj = Class.forName(className).newInstance();
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
        if (obj instanceof RelocatableBranch) {
            ((RelocatableBranch)obj).setParentBranch(parent);
        }
        DeserializationUtil.createdObject(in, obj);
        invoke(obj, NL_READ_EXTERNAL, SerializationInput.class, in);
        in.endClass();
        return obj;
    }

    /**
     * The class to load for a saved file adaptor class name: the name itself when it loads, else
     * the class of the same simple name in the package of file adaptors.
     */
    public static String mapFileAdaptorClassName(String className) {
        try {
            Class.forName(className);
            return className;
        } catch (ClassNotFoundException e) {
            int dot = className.lastIndexOf('.');
            return NL_FILE_ADAPTOR_PACKAGE + className.substring(dot + 1);
        }
    }

    /**
     * Reads a file adaptor saved by older versions (a FileProvider written with its class name)
     * and gives its file as a location under the parent branch.
     */
    public static RelativeLocation readFileAdaptor(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
        in.startClass();
        String className = mapFileAdaptorClassName(in.readClassName());
        Object obj;
        try {
            obj = Class.forName(className).newInstance();
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
        if (obj instanceof RelocatableBranch) {
            ((RelocatableBranch)obj).setParentBranch(parent);
        }
        invoke(obj, NL_READ_EXTERNAL, SerializationInput.class, in);
        in.endClass();
        File f = obj instanceof FileProvider ? ((FileProvider)obj).getFile() : null;
        return f == null ? null : new RelativeLocation(new BaseFile(f), parent);
    }

    /**
     * Calls name(arg) on the object, or, where the class has only the keyed form, name(arg, null)
     * with no key.
     */
    private static void invoke(Object obj, String name, Class<?> argType, Object arg) throws IOException {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = findExternalMethod(c, name, argType);
                if (m == null) {
                    continue;
                }
                m.setAccessible(true);
                m.invoke(obj, m.getParameterTypes().length == 1 ? new Object[] {arg} : new Object[] {arg, null});
                return;
            } catch (IllegalAccessException e) {
                throw new WrappedIOException(e);
            } catch (InvocationTargetException e) {
                Throwable t = e.getTargetException();
                if (t instanceof IOException) {
                    throw (IOException)t;
                }
                if (t instanceof RuntimeException) {
                    throw (RuntimeException)t;
                }
                throw new WrappedIOException(t);
            }
        }
        throw new WrappedIOException(new NoSuchMethodException(obj.getClass().getName() + "." + name));
    }

    /** The class's own method of that name taking the stream alone, else the stream and a key (given null). */
    private static Method findExternalMethod(Class<?> c, String name, Class<?> argType) {
        try {
            return c.getDeclaredMethod(name, new Class[] {argType});
        } catch (NoSuchMethodException e) {
            try {
                return c.getDeclaredMethod(name, new Class[] {argType, String.class});
            } catch (NoSuchMethodException e2) {
                return null;
            }
        }
    }

    // Files and paths

    public static boolean usingWindows() {
        String os = System.getProperty(NL_OS_NAME);
        return os != null && os.startsWith(NL_WINDOWS);
    }

    /**
     * The build root, the folder that holds the webtool source packages: the BLDROOT system
     * property or environment variable, else the current folder or its src/main/java when it
     * holds a webtool folder; null when none is found.
     */
    public static File findBLDROOT() {
        String root = System.getProperty(NL_BLDROOT);
        if (root == null) {
            root = System.getenv(NL_BLDROOT);
        }
        if (root != null) {
            return new File(root);
        }
        File cwd = new File("").getAbsoluteFile();
        File[] candidates = {cwd, new File(cwd, NL_SOURCE_ROOT)};
        for (int i = 0; i < candidates.length; i++) {
            if (new File(candidates[i], NL_WEBTOOL).isDirectory()) {
                return candidates[i];
            }
        }
        return null;
    }

    /** The class file or jar a class was loaded from. */
    public static File findClassFile(Class<?> c) {
        URL url = c.getResource(c.getSimpleName() + ".class");
        if (url == null) {
            return null;
        }
        String s = url.toString();
        if (s.startsWith("jar:")) {
            s = s.substring(4, s.indexOf('!'));
        }
        try {
            return getFile(new URL(s));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** The local file of a file: URL, or null for other URLs. */
    public static File getFile(URL url) {
        if (url == null || !"file".equalsIgnoreCase(url.getProtocol())) {
            return null;
        }
        try {
            return new File(url.toURI());
        } catch (URISyntaxException e) {
            return new File(URLUtil.decode(url.getPath(), NL_UTF8, false));
        } catch (IllegalArgumentException e) {
            return new File(URLUtil.decode(url.getPath(), NL_UTF8, false));
        }
    }

    /** The file a path or file: URL names. */
    public static File getFile(String s) {
        if (s.regionMatches(true, 0, NL_FILE_PREFIX, 0, NL_FILE_PREFIX.length())) {
            try {
                File f = getFile(new URL(s));
                if (f != null) {
                    return f;
                }
            } catch (MalformedURLException e) {
                // fall back on the path text
            }
            return new File(stripFilePrefix(s));
        }
        return new File(s);
    }

    public static URL toURL(File f) throws MalformedURLException {
        return f.getAbsoluteFile().toURI().toURL();
    }

    public static String toURLString(File f) {
        try {
            return toURL(f).toString();
        } catch (MalformedURLException e) {
            return NL_FILE_PREFIX + f.getAbsolutePath();
        }
    }

    /** Removes a leading "file:" and the extra slashes of a file URL, leaving a path. */
    public static String stripFilePrefix(String s) {
        if (s == null || !s.regionMatches(true, 0, NL_FILE_PREFIX, 0, NL_FILE_PREFIX.length())) {
            return s;
        }
        String path = s.substring(NL_FILE_PREFIX.length());
        while (path.startsWith("//")) {
            path = path.substring(1);
        }
        if (path.length() > 2 && path.charAt(0) == '/' && path.charAt(2) == ':') {
            path = path.substring(1);
        }
        return path;
    }

    public static String attemptCanonicalPath(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }

    /** True when both name the same file. */
    public static boolean equals(File a, File b) {
        if (a == null || b == null) {
            return a == b;
        }
        return attemptCanonicalPath(a).equals(attemptCanonicalPath(b));
    }

    public static boolean isFile(File f) {
        return f.isFile();
    }

    /** True when names differing only in case name different files where the file lives. */
    public static boolean isFileCaseSensitive(File f) {
        if (f != null && f.exists()) {
            File upper = new File(f.getParentFile(), f.getName().toUpperCase());
            File lower = new File(f.getParentFile(), f.getName().toLowerCase());
            if (!upper.getName().equals(lower.getName())) {
                return !(upper.exists() && lower.exists());
            }
        }
        return !usingWindows();
    }

    /** The part of the name after the last dot, or "" when there is none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(dot + 1) : "";
    }

    public static String getExtension(File f) {
        return getExtension(f.getName());
    }

    /** Adds ".ext" to the file's name unless it already ends so; the flag makes the check ignore case. */
    public static File addMissingExtension(File f, String ext, boolean ignoreCase) {
        String suffix = "." + ext;
        String name = f.getName();
        boolean has = ignoreCase ? name.toLowerCase().endsWith(suffix.toLowerCase()) : name.endsWith(suffix);
        return has ? f : new File(f.getPath() + suffix);
    }

    /** The root of the file system the file is on. */
    public static File getRoot(File f) {
        File root = f.getAbsoluteFile();
        while (root.getParentFile() != null) {
            root = root.getParentFile();
        }
        return root;
    }

    /** The file a name gives, read relative to the folder of the base file when not absolute. */
    public static File getFileFromString(String name, File base) {
        File f = new File(name);
        if (f.isAbsolute() || base == null) {
            return f;
        }
        File dir = base.isDirectory() ? base : base.getAbsoluteFile().getParentFile();
        return new File(dir, name);
    }

    public static String getAbsolutePathFromRelative(File base, String relPath) {
        File f = getFileFromString(relPath, base);
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }

    /**
     * The path of file relative to the folder of base (base itself when it is a folder), such as
     * "../data/a.csv"; the absolute path when they are on different roots.
     */
    public static String getRelativePath(File base, File file) throws IOException {
        File dir = base.isDirectory() ? base : base.getAbsoluteFile().getParentFile();
        String from = dir.getCanonicalPath();
        String to = file.getCanonicalPath();
        StringTokenizer fromTok = new StringTokenizer(from, File.separator);
        StringTokenizer toTok = new StringTokenizer(to, File.separator);
        String[] fromParts = new String[fromTok.countTokens()];
        for (int i = 0; i < fromParts.length; i++) {
            fromParts[i] = fromTok.nextToken();
        }
        String[] toParts = new String[toTok.countTokens()];
        for (int i = 0; i < toParts.length; i++) {
            toParts[i] = toTok.nextToken();
        }
        if (!getRoot(dir).equals(getRoot(file))) {
            return to;
        }
        int common = 0;
        while (common < fromParts.length && common < toParts.length && fromParts[common].equals(toParts[common])) {
            common++;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = common; i < fromParts.length; i++) {
            sb.append("..").append(File.separatorChar);
        }
        for (int i = common; i < toParts.length; i++) {
            sb.append(toParts[i]);
            if (i < toParts.length - 1) {
                sb.append(File.separatorChar);
            }
        }
        return sb.toString();
    }

    /** A file's name, relative to the base when asked, else its absolute path. */
    public static String resolveFileName(boolean relative, File base, File file) {
        File abs = file.isAbsolute() ? file : getFileFromString(file.getPath(), base);
        if (relative && base != null) {
            try {
                return getRelativePath(base, abs);
            } catch (IOException e) {
                return abs.getAbsolutePath();
            }
        }
        return abs.getAbsolutePath();
    }

    /** The local file of the saved location above the branch, or null. */
    public static File getBaseFile(Object branch) {
        BaseLocation location = BranchUtil.getBaseLocation(branch);
        return location instanceof BaseFile ? ((BaseFile)location).getFile() : null;
    }

    /** The folder of the file being read or written, else the current folder. */
    public static String getCurrentBaseParent() {
        BaseLocation location = BaseLocationUtil.getRegisteredBaseLocation();
        if (location instanceof BaseFile) {
            File parent = ((BaseFile)location).getFile().getAbsoluteFile().getParentFile();
            if (parent != null) {
                return parent.getPath();
            }
        }
        return new File("").getAbsolutePath();
    }

    /** The name with the characters that file systems do not allow in names replaced by '_'. */
    public static String deriveFileName(String name) {
        StringBuffer sb = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(NL_ILLEGAL_NAME_CHARS.indexOf(c) >= 0 || c < ' ' ? '_' : c);
        }
        return sb.toString();
    }

    /** Copies the file to the same name plus ".bak". */
    public static void backup(String path) throws IOException {
        File f = new File(path);
        if (f.exists()) {
            copy(f, new File(path + NL_BACKUP_EXT));
        }
    }

    /** Deletes a file or a folder with all it holds. */
    public static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        return f.delete();
    }

    // Streams

    public static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Copies everything from the stream; neither is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.flush();
    }

    public static void copy(Reader in, Writer out) throws IOException {
        char[] buf = new char[BUFFER_SIZE];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.flush();
    }

    public static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                com.ellelia.util.AppLogger.logException(e);
            }
        }
    }

    public static byte[] getBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public static byte[] getContentBytes(File f) throws IOException {
        return getBytes(new FileInputStream(f));
    }

    /** Reads the whole reader and closes it. */
    public static String getContents(Reader reader) throws IOException {
        StringWriter sw = new StringWriter();
        try {
            copy(reader, sw);
        } finally {
            reader.close();
        }
        return sw.toString();
    }

    /** Reads a whole file in the default encoding. */
    public static String getContents(File f) throws IOException {
        return getContents(new InputStreamReader(new FileInputStream(f)));
    }

    public static String getContents(InputStream in) throws IOException {
        return getContents(new InputStreamReader(in));
    }

    /** A reader in the given encoding, or the default one when it is null or unknown. */
    public static Reader createReader(InputStream in, String encoding) throws IOException {
        if (encoding != null) {
            try {
                return new InputStreamReader(in, encoding);
            } catch (UnsupportedEncodingException e) {
                // unknown encoding: use the default one
            }
        }
        return new InputStreamReader(in);
    }

    /**
     * A reader that, when asked, first looks for a byte order mark and reads in the encoding it
     * names; otherwise in the given encoding.
     */
    public static Reader createReader(InputStream in, boolean detect, String encoding) throws IOException {
        if (!detect) {
            return createReader(in, encoding);
        }
        BufferedInputStream bin = new BufferedInputStream(in);
        bin.mark(4);
        int b0 = bin.read();
        int b1 = bin.read();
        int b2 = bin.read();
        if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            return new InputStreamReader(bin, NL_UTF8);
        }
        bin.reset();
        if (b0 == 0xFE && b1 == 0xFF) {
            bin.skip(2);
            return new InputStreamReader(bin, "UTF-16BE");
        }
        if (b0 == 0xFF && b1 == 0xFE) {
            bin.skip(2);
            return new InputStreamReader(bin, "UTF-16LE");
        }
        return createReader(bin, encoding);
    }

    public static Reader createUTF8FileReader(File f) throws IOException {
        return new InputStreamReader(new FileInputStream(f), NL_UTF8);
    }

    public static Writer createUTF8FileWriter(File f) throws IOException {
        return new OutputStreamWriter(new FileOutputStream(f), NL_UTF8);
    }

    public static InputSource createInputSource(File f) throws IOException {
        InputSource source = new InputSource(new FileInputStream(f));
        source.setSystemId(toURLString(f));
        return source;
    }

    public static InputSource createInputSourceUTF8(File f) throws IOException {
        InputSource source = new InputSource(createUTF8FileReader(f));
        source.setSystemId(toURLString(f));
        return source;
    }

    public static byte[] gzipByteArray(byte[] bytes) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        gz.write(bytes);
        gz.close();
        return bos.toByteArray();
    }

    public static byte[] gunzipByteArray(byte[] bytes) throws IOException {
        return getBytes(new GZIPInputStream(new ByteArrayInputStream(bytes)));
    }
}
