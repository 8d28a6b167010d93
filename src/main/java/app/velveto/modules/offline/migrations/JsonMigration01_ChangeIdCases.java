/*
 * Rewrites outdated id key spellings in stored JSON text under the app's data directory, then
 * records version 1 as the applied JSON migration version. migrate walks the data directory
 * recursively through handleFolder, which hands each matching file to replaceString. The version
 * is stored only after the whole walk finishes, so a thrown JsonMigrationException leaves the
 * stored version unchanged.
 */
package app.velveto.modules.offline.migrations;

import android.content.Context;

import app.velveto.framework.services.PreferencesManager;
import app.velveto.framework.services.ServiceContainer;
import app.velveto.modules.offline.services.JsonMigrateManager;
import app.velveto.modules.offline.services.JsonMigration;
import app.velveto.modules.offline.services.JsonMigrationException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fixes the casing of id keys in the stored JSON files.
 *
 * Old case -> new case:
 * albumID -> albumId
 */
public class JsonMigration01_ChangeIdCases implements JsonMigration {

    private static final int VERSION = 1;
    /**
     * These are matched as substrings of the full path, so any file inside a folder whose path
     * contains metadata is also rewritten. Each keyword that matches triggers its own pass over
     * the file.
     */
    private static final String[] FILE_KEYWORDS = {"metadata", "nowplaying.json"};

    /**
     * Maps the old key text to its replacement; the replacement is a plain substring replace, so
     * it also changes matching text inside values, not only keys.
     */
    private static final HashMap<String, String> KEYWORDS = new HashMap<String, String>() {{
        put("albumID", "albumId");
    }};

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public boolean isMigrationRequired(int currentVersion) {
        // A stored version of 0 runs this migration; 1 or higher skips it.
        return currentVersion < getVersion();
    }

    @Override
    public void migrate(ServiceContainer serviceContainer) throws JsonMigrationException {
        Context context = serviceContainer.getApp().getApplicationContext();
        File dataDir = new File(context.getApplicationInfo().dataDir);

        handleFolder(dataDir);
        serviceContainer.get(PreferencesManager.class).setInt(JsonMigrateManager.VERSION_KEY, getVersion());
    }

    private void handleFolder(File folder) throws JsonMigrationException {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();

            for (File f : files) {
                handleFolder(f);
            }
        }
        else if (folder.isFile()) {
            for (String keyword : FILE_KEYWORDS) {
                if (folder.getPath().contains(keyword)) {
                    replaceString(folder);
                }
            }
        }
    }

    private void replaceString(File file) throws JsonMigrationException {
        List<String> newLines = new ArrayList<>();
        // Set when any line changed, so files without the old text are never rewritten.
        boolean changes = false;

        try {
            for (String line : Files.readAllLines(file.toPath())) {
                String newLine = line;

                for (String oldString : KEYWORDS.keySet()) {
                    if (line.contains(oldString)) {
                        String newString = KEYWORDS.get(oldString);
                        newLine = line.replace(oldString, newString);
                        changes = true;
                    }
                }

                newLines.add(newLine);
            }

            if (changes) {
                // Overwrites the whole file with the collected lines; Files.write puts a line
                // separator after each line, including the last.
                Files.write(file.toPath(), newLines);
            }
        }
        catch (IOException ex) {
            throw new JsonMigrationException(String.format("JSON file update failed: %s", file.getPath()), ex);
        }
    }
}
