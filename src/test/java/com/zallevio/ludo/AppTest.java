/*
 * Robolectric tests that run MainActivity and RatingActivity in sequence. Each test reads the URL
 * loaded into the WebView with id 100, the shared preference flags and the next intent each
 * activity started. The intent one activity started is passed to the next start call, so together
 * the tests follow the real hand-off between the screens.
 */
package com.zallevio.ludo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.webkit.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String GAME = "file:///android_asset/www/index.html";
    /**
     * The same preferences file that RatingActivity writes; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RatingPref", 0);

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so any redirect or finish
        // has already happened when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Takes the next intent from the shadow's queue of started activities; if nothing was
        // started the intent is null and the next line fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // The page's cordova.exec(…, "Exit", action, []) through Cordova's prompt bridge.
    private static String exec(Activity activity, String action) {
        WebView view = activity.findViewById(100);
        String answer = "";
        // The answer to the gap_init prompt is put into the second prompt through %s; on the first
        // pass answer is still empty and that prompt has no placeholder.
        for (String prompt : new String[] {"gap_init:0", "gap:[%s,\"Exit\",\"" + action + "\",\"CB\"]"}) {
            // The callback does nothing because only the result string the chrome client sets is
            // read.
            JsPromptResult result = new JsPromptResult(r -> { });
            shadowOf(view).getWebChromeClient().onJsPrompt(view, GAME, "[]", String.format(prompt, answer), result);
            answer = result.getStringResult();
        }
        return answer;
    }

    @Test
    public void firstOpenLoadsGame() {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("cdvStartInBackground", true));
        assertEquals(GAME, loaded(main));
        assertFalse(prefs.getBoolean("isFirstOpen", true));
        assertNotEquals(0, main.getWindow().getAttributes().flags & 128); // FLAG_KEEP_SCREEN_ON
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void laterOpenUnratedShowsRatingWhoseLaterLoadsGame() {
        // commit() writes synchronously, so MainActivity sees the flag during setup.
        prefs.edit().putBoolean("isFirstOpen", false).commit();
        MainActivity main = start(MainActivity.class, null);
        assertTrue(main.isFinishing());
        RatingActivity rating = start(RatingActivity.class, next(main, RatingActivity.class));
        rating.findViewById(R.id.later).performClick();
        assertTrue(rating.isFinishing());
        // The Later intent carries the launch extra, so this MainActivity loads the game instead
        // of finishing again.
        assertEquals(GAME, loaded(start(MainActivity.class, next(rating, MainActivity.class))));
    }

    @Test
    public void rateOpensStoreAndLaterOpensLoadGame() {
        prefs.edit().putBoolean("isFirstOpen", false).commit();
        RatingActivity rating = start(RatingActivity.class, null);
        rating.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(rating).getNextStartedActivity();
        assertEquals("market://details?id=com.zallevio.ludo", store.getDataString());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(rating.isFinishing());
        // Once rated, MainActivity started with no intent loads the game directly.
        assertEquals(GAME, loaded(start(MainActivity.class, null)));
    }

    @Test
    public void exitShowsRatingUntilRated() {
        MainActivity main = start(MainActivity.class, null);
        // An unknown action is rejected, while exit succeeds and finishes the activity.
        assertTrue(exec(main, "quit").endsWith(" F07 CB sInvalid action"));
        assertTrue(exec(main, "exit").endsWith(" S01 CB n0"));
        assertTrue(main.isFinishing());
        next(main, RatingActivity.class);
        prefs.edit().putBoolean("RATED", true).commit();
        main = start(MainActivity.class, null);
        exec(main, "exit");
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
