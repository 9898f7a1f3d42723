/*
 * Checks that DebugRunner.run, once the activity exists, sends the debug script's text to the
 * Cocos2d-x bridge. Also checks that getFileContents rebuilds a stream's text line by line.
 */
package ru.zaltario.BonVoyage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugRunnerTest {

    @Test
    public void debugScriptsAreEvaluatedThroughTheBridge() throws IOException {
        Robolectric.buildActivity(AppActivity.class).setup();
        DebugRunner.run();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> evaluated = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream()
                .map(l -> l.msg).collect(Collectors.toList());
        // The script is evaluated exactly once, ending in a line break.
        assertEquals(List.of("cc.log(\"native_debug\");\n"), evaluated);
        // Line breaks stay, so a line comment ends at its line.
        assertEquals("a(); // b\nc();\n", DebugRunner.getFileContents(new ByteArrayInputStream("a(); // b\nc();".getBytes())));
    }
}
