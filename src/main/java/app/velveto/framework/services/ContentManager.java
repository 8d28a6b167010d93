package app.velveto.framework.services;

import android.graphics.Bitmap;

import app.velveto.framework.model.TrackId;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

/**
 * Represents an abstraction layer over internal storage handling.
 */
public interface ContentManager {
	/**
	 * Gets path object that represents the file.
	 * @param fileName Name of the file.
	 * @return Path object.
	 */
	Path getFilePath(String fileName);

	/**
	 * Gets the file with the given name.
	 * @param fileName Name of the file.
	 * @return File instance.
	 */
	File openFile(String fileName);

	/**
	 * Loads file contents into memory.
	 * @param fileName Name of the file.
	 * @return Text as string.
	 */
	String readFile(String fileName);

	/**
	 * Reads JSON file.
	 * @param fileName Name of the file.
	 * @return JSONObject instance.
	 */
	JSONObject readJson(String fileName);

	/**
	 * Writes the given text into the given file.
	 * @param value Content to be written.
	 * @param fileName Name of the file.
	 */
	void writeFile(String fileName, String value);

	/**
	 * Writes the given bytes into the given file.
	 * @param value Bytes to be written.
	 * @param fileName Name of the file.
	 */
	void writeFile(byte[] value, String fileName);

	/**
	 * Copies the given file located at the server, into the given path.
	 * @param sourceAbsolutePath Source path and file name at the server as url.
	 * @param targetPath Target path and file name.
	 * @param deleteFileIfCorrupt Whether the file is deleted if it is not a valid bitmap.
	 */
	void writeFileFromUrl(String sourceAbsolutePath, String targetPath, boolean deleteFileIfCorrupt);

	/**
	 * Writes a JSON file.
	 * @param fileName Name of the file.
	 * @param data JSON object instance.
	 */
	void writeJson(String fileName, JSONObject data);

	/**
	 * Retrieves a track cover for a given track. Result will be placed
	 * into promise.
	 */
	CompletableFuture<Bitmap> openCoverAsync(TrackId trackId);
}
