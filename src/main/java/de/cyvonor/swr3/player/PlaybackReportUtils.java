/*
 * Keeps playback reports that could not be sent in a JSON file in the app's private files
 * directory. storeLocalReports serializes the whole list and overwrites the file; loadLocalReports
 * reads it, deletes it and parses it, so a stored batch is returned by one load only and must be
 * stored again to survive. loadLocalReports resolves the directory from the passed context, while
 * store and delete use the application context.
 */
package de.cyvonor.swr3.player;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.download.api.PlaybackReport;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PlaybackReportUtils {

    /**
     * One file name shared by all three methods, so store, load and delete act on the same file.
     */
    private final static String reportsFileName = "onDemandPlaybackReports.json";

    public static List<PlaybackReport> loadLocalReports(Context context) {
        String playbackReportsJson = null;
        File file = new File(context.getFilesDir(), reportsFileName);
        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line = bufferedReader.readLine();
            while (line != null) {
                // readLine drops line terminators, so a newline is re-added between lines; JSON
                // parsing ignores that whitespace.
                stringBuilder.append(line).append("\n");
                line = bufferedReader.readLine();
            }
            bufferedReader.close();
            playbackReportsJson = stringBuilder.toString();
        } catch (IOException e) {
            // Any read failure, including a missing file, leaves the JSON null and produces an
            // empty list.
            Timber.w("No report file found");
        }
        // Stored reports are consumed once loaded
        deleteLocalReports();
        // The delete above runs even when the read failed; an empty or missing file gives this
        // empty list.
        List<PlaybackReport> localReports = new ArrayList<>();
        if (playbackReportsJson != null && !playbackReportsJson.isEmpty()) {
            localReports = new Gson().fromJson(
                    playbackReportsJson,
                    new TypeToken<List<PlaybackReport>>() {
                    }.getType()
            );
        }
        return localReports;
    }

    public static void storeLocalReports(List<PlaybackReport> unsentPlaybackReports) {
        // The whole list is written at once; FileWriter without append truncates, so earlier
        // contents are replaced, not merged.
        String playbackReportsJson = new Gson().toJson(unsentPlaybackReports);
        File file = new File(TboApplication.getAppContext().getFilesDir().getPath(), reportsFileName);
        try {
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(playbackReportsJson);
            // Closing flushes the buffered text into the file.
            bufferedWriter.close();
        } catch (IOException e) {
            Timber.w("Failed to write reports to " + reportsFileName);
        }
    }

    public static void  deleteLocalReports() {
        File file = new File(TboApplication.getAppContext().getFilesDir().getPath(), reportsFileName);
        // The result of delete is ignored, so a missing file is not treated as an error.
        file.delete();
    }
}
