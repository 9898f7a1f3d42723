/*
 * Reads every file listed under the asset folder src/game/native_debug and evaluates each one as
 * script through the Cocos JavaScript bridge. run lists the folder on the calling thread, then
 * hands the names to the GL thread, where getFileContents loads each asset as text before
 * evaluation.
 */
package ru.zaltario.BonVoyage;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class DebugRunner {

    private static String TAG = "Cocos debug runner";

    /**
     * Reads the stream line by line and appends a '\n' after every line, so the result always ends
     * with a newline even when the file did not. Both the reader and the stream are closed
     * afterwards; a null stream returns null.
     */
    public static String getFileContents(final InputStream inputStream)
            throws IOException {
        if (inputStream == null) {
            return null;
        }
        final BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        boolean done = false;
        final StringBuilder fileContentsBuilder = new StringBuilder();
        while (!done) {
            final String line = bufferedReader.readLine();
            done = (line == null);
            if (line != null) {
                fileContentsBuilder.append(line).append('\n');
            }
        }
        bufferedReader.close();
        inputStream.close();

        return fileContentsBuilder.toString();
    }

    public static void run() {
        final Context context = Cocos2dxHelper.getActivity();

        final List<String> names = new ArrayList<String>();
        final AssetManager assets = context.getAssets();

        String[] list = null;
        try {
            list = assets.list("src/game/native_debug");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The names are copied into a list so the Runnable below sees a fixed set; files are
        // evaluated in the order the asset manager lists them.
        for (final String name : list) {
            Log.d(TAG, name);
            names.add(name);
        }

        // Evaluation goes through runOnGLThread because the script engine is driven from the GL
        // thread, not from this caller's thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                for (final String name : names) {
                    try {
                        final String scriptContent = getFileContents(assets.open("src/game/native_debug/" + name));
                        Log.d(TAG, scriptContent);

                        Cocos2dxJavascriptJavaBridge.evalString(scriptContent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
}
