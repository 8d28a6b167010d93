/*
 * Service that maps relative file names onto the app's data directory. It offers file creation
 * with missing parent directories, JSON reading and writing, single removal and flat directory
 * clearing. Methods taking a file name resolve it through getPath. I/O and JSON failures are
 * wrapped in DsrException together with the name. Creation problems in createFile and per-file
 * delete failures in removeAllFiles are only logged.
 */
package app.velveto.framework.services;

import android.content.Context;

import app.velveto.framework.DsrException;
import app.velveto.framework.json.JsonConvertible;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FileManager extends DsrServiceBase {
	public final static String TRACK_FOLDER = "tcache";

	public static String getTrackFileName(String filename) {
		return getTrackFileName(filename, "data");
	}

	public static String getTrackFileName(String filename, String extension) {
		// For example, getTrackFileName("abc") gives "tcache/abc.data", the raw writer's name.
		return String.format("%s/%s.%s", TRACK_FOLDER, filename, extension);
	}

	private final Context context;

	public FileManager(ServiceContainer container) {
		super(container);
		// The container's application serves as the Context, and only its data directory is ever
		// read.
		context = container.getApp();
	}

	/**
	 * Joins the name onto the data directory, so "tcache/abc.data" resolves to
	 * dataDir/tcache/abc.data.
	 */
	private Path getPath(String filename) {
		return Paths.get(context.getApplicationInfo().dataDir, filename);
	}

	public OutputStream createFile(String filename) throws DsrException {
		try {
			Path path = getPath(filename);
			File parentDir = path.getParent().toFile();
			if(!parentDir.exists()) {
				if(!parentDir.mkdirs()) {
					log().warning(String.format(Locale.getDefault(), "Directory can't be created: %s", parentDir.getPath()));
				}
			}

			File file = path.toFile();
			if(!file.exists()) {
				if(!file.createNewFile()) {
					log().warning(String.format(Locale.getDefault(), "File can't be created: %s", file.getPath()));
				}
			}
			// append is false, so an existing file is truncated and writing starts from empty.
			return new FileOutputStream(file, false);
		} catch(Exception e) {
			throw new DsrException(String.format("Unable to create file: '%s'.", filename), e);
		}
	}

	public File getFile(String filename) {
		Path path = getPath(filename);
		return path.toFile();
	}

	public JSONObject getJSON(String filename) throws DsrException {
		try {
			Path path = getPath(filename);
			// A missing file yields null instead of an exception, so callers must check for null.
			if(!path.toFile().exists()) {
				return null;
			}

			List<String> lines = Files.readAllLines(path);
			StringBuilder jsonBuilder = new StringBuilder();
			for(String l : lines) {
				jsonBuilder.append(l);
				jsonBuilder.append(System.lineSeparator());
			}
			return new JSONObject(jsonBuilder.toString());
		} catch(Exception e) {
			throw new DsrException(String.format("Unable to load JSON from '%s'.", filename), e);
		}
	}

	public void putJSON(String filename, JsonConvertible object) throws DsrException {
		try {
			putJSON(filename, object.toJSONObject());
		}
		catch(JSONException e) {
			throw new DsrException("Failed to serialize object to JSON.", e);
		}
	}
	public void putJSON(String filename, JSONObject object) throws DsrException {
		try {
			// Files.write with no options creates or truncates the target but does not create
			// missing parent directories.
			byte[] bytes = object.toString().getBytes();
			Files.write(getPath(filename), bytes);
		} catch(Exception e) {
			throw new DsrException(String.format("Unable to write JSON to '%s'.", filename), e);
		}
	}

	public void removeAllFiles(String path) {
	    File dir = new File(path);
	    if(!dir.isDirectory()) {
            return;
        }


		File[] files = dir.listFiles();
		// listFiles returns null on an I/O error, and this is treated like an empty directory.
		// Only top-level regular files are deleted; subdirectories stay.
		if(null != files && 0 != files.length) {
	        for (File f : files) {
	            if (! f.isDirectory()) {
	                if (!f.delete()) {
	                    log().warning(String.format(Locale.getDefault(), "File can't be deleted: %s", f.getPath()));
	                }
	            }
	        }
        }
	}

	public void removeAllTrackFiles() {
	    // Builds the same absolute folder that getPath would give for TRACK_FOLDER, then clears
	    // only its top-level files.
	    String path = String.format("%s/%s", context.getApplicationInfo().dataDir, TRACK_FOLDER);
	    removeAllFiles(path);
    }

    public void remove(String filename) throws DsrException {
		try {
			Path path = getPath(filename);
			// A missing file is logged and skipped instead of raising, so repeated removal does
			// not throw.
			if(Files.exists(path))
				Files.delete(path);
			else
				log().warning(String.format("File '%s' not found, delete skipped.", filename));
		}
		catch(Exception e) {
			throw new DsrException(String.format("Failed to delete '%s'", filename), e);
		}
	}
}
