/*
 * Tests the start and login flow by launching the app through AppDriver, driving its dialogs,
 * buttons and Back key, and checking which activity it reaches, the toasts it shows and the
 * preferences it writes. Every test starts from the device state that setUp prepares, mounted
 * storage and granted permissions, on a fresh Robolectric application. The helpers build on one
 * another: passwordState runs a first launch when needed and then writes the password settings,
 * loginScreen uses it to reach the login screen with a known password, and tryPassword and
 * leftForHome read back what a try or a Back press did. The rate-prompt test seeds the "apprater"
 * preferences so the prompt appears on a later launch.
 */
package com.lornelia.foldernotes.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;
import com.lornelia.foldernotes.core.GenerateHash;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.database.NotesDBSQLLiteHelper;
import com.lornelia.foldernotes.notes.llistat.ActivityLlistatNotes;
import com.lornelia.foldernotes.preferencies.SaveSharedPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static com.lornelia.foldernotes.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and login: the storage chooser, the password, the try counter, double Back, the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    /**
     * A fresh directory for each test, used as the storage root so the storage chooser sees only
     * the folders the test creates.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * MD5 of the default app password, written to the prefs and the database row to put the app
     * back in its default-password state.
     */
    private final String hashDefecte = GenerateHash.generateMD5(VariablesConfiguracioApp.DEFAULT_APP_PASSWORD);

    @Before
    public void setUp() {
        // Storage must be mounted and permissions granted before any launch, or the start flow
        // cannot reach the screens these tests expect.
        AppDriver.device();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Launches the way a device does and asserts the class of the screen the follow chain ends on;
     * assertSame on the Class object means a subclass would not match.
     */
    private Activity launch(Class<?> expected) {
        Activity shown = AppDriver.launch();
        assertSame(expected, shown.getClass());
        return shown;
    }

    /** The state that the settings leave (prefs "demanarPassword", "password", login row 1), after a first start. */
    private void passwordState(boolean demanar, String pref, String db) {
        // A launch runs only while the first-start flag is still false, so the values written
        // below land on an app that has finished its first start; calling passwordState again in
        // the same test skips the launch.
        if (prefs().getBoolean("primeraExecucioApp", false) == false) {
            launch(ActivityLlistatNotes.class);
        }
        SaveSharedPreferences sp = new SaveSharedPreferences(app());
        sp.setDemanarPassword(demanar);
        sp.setPassword(pref);
        sp.save();
        // The database password of login row 1 is written apart from the pref, so a test can make
        // the two disagree.
        new NotesDBSQLLiteHelper(app(), null).updatePassword(db, 1);
    }

    private Activity loginScreen() {
        // The same trimmed hash goes to both the pref and the database row, so "clau" is the
        // correct password and prompting is switched on.
        String hash = GenerateHash.generateMD5("clau").trim();
        passwordState(true, hash, hash);
        Activity login = launch(ActivityLogin.class);
        // Checking that the login text is visible proves the screen actually shows the login form,
        // not only that the class matches.
        assertTrue(AppDriver.texts(login.getWindow().getDecorView()).contains(login.getString(R.string.loginText)));
        return login;
    }

    private String tryPassword(Activity login, String text) {
        ((EditText) login.findViewById(R.id.pass)).setText(text);
        // Every try, right or wrong, must leave the field empty; the message line under it is what
        // the caller checks.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("", ((EditText) login.findViewById(R.id.pass)).getText().toString());
        return ((TextView) login.findViewById(R.id.missatgeLogin)).getText().toString();
    }

    private boolean leftForHome(Activity activity) {
        // Consumes the next started intent; when nothing was started, next is null and the call
        // below throws.
        Intent next = shadowOf(app()).getNextStartedActivity();
        return activity.isFinishing() && next.hasCategory(Intent.CATEGORY_HOME);
    }

    @Test
    public void firstStartWithTwoStoragesAsksWhichOne() throws Exception {
        // The storage root holds a second folder, SDCARD2, next to the default card, so the
        // chooser offers two storages.
        File arrel = tmp.newFolder("storage");
        File sd = new File(arrel, "SDCARD2");
        sd.mkdir();
        ShadowEnvironment.setStorageDirectory(arrel.toPath());

        Activity login = launch(ActivityLogin.class);
        // The first launch shows a welcome dialog, and its OK button opens the storage chooser as
        // the next dialog.
        Dialog benvinguda = ShadowDialog.getLatestDialog();
        benvinguda.findViewById(R.id.BtnOk).performClick();
        Dialog tria = ShadowDialog.getLatestDialog();
        assertFalse(benvinguda.isShowing());
        ViewGroup files = tria.findViewById(R.id.layoutIdiomesContainer);
        // Expected rows in order: the default card labelled as recommended, then SDCARD2.
        assertEquals(Arrays.asList(login.getString(R.string.sdcard) + " " + login.getString(R.string.recomanat), "SDCARD2"),
                AppDriver.texts(files));

        // OK with no row chosen leaves the chooser open and starts no activity.
        tria.findViewById(R.id.BtnOk).performClick();
        assertTrue(tria.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Choosing the second row and confirming closes the chooser and lets the start go on to
        // the list.
        files.getChildAt(1).performClick();
        tria.findViewById(R.id.BtnOk).performClick();
        assertFalse(tria.isShowing());
        assertSame(ActivityLlistatNotes.class, AppDriver.follow(login).getClass());
        // The chosen folder's absolute path is saved under "storage", and the first-start flag is
        // set only once a storage was picked.
        assertEquals(sd.getAbsolutePath(), prefs().getString("storage", null));
        assertTrue(prefs().getBoolean("primeraExecucioApp", false));
    }

    @Test
    public void enterWithThePasswordOpensTheList() {
        Activity login = loginScreen();
        EditText pass = login.findViewById(R.id.pass);
        pass.setText("clau");
        // The Enter key on the password field logs in just as the button does.
        pass.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(login.isFinishing());
        assertSame(ActivityLlistatNotes.class, AppDriver.follow(login).getClass());
        // A successful login records the open session in the "sessioIniciada" pref.
        assertTrue(prefs().getBoolean("sessioIniciada", false));
    }

    @Test
    public void wrongPasswordsCountDownAndTheFifthCloses() {
        Activity login = loginScreen();
        String demana = login.getString(R.string.introdueixPass);
        // The error message is built as the incorrect-login text, the remaining tries in
        // parentheses, then the tries word.
        String incorrecte = login.getString(R.string.incorrectLogin) + " (%d) " + login.getString(R.string.intents);
        // Worked sequence: an empty try only asks for the password and uses no try; "clau2" leaves
        // 4; another empty try still leaves 4; then x3, x2, x1 count down to 3, 2, 1 with the
        // screen still open.
        assertEquals(demana, tryPassword(login, ""));
        assertEquals(String.format(incorrecte, 4), tryPassword(login, "clau2"));
        assertEquals(demana, tryPassword(login, ""));
        for (int left = 3; left >= 1; left--) {
            assertEquals(String.format(incorrecte, left), tryPassword(login, "x" + left));
            assertFalse(login.isFinishing());
        }
        // The fifth wrong password, "CLAU", differs from "clau" only in case, so the comparison is
        // case-sensitive; it shows the closing toast and sends the user home.
        tryPassword(login, "CLAU");
        assertEquals("Closing ...", ShadowToast.getTextOfLatestToast());
        assertTrue(leftForHome(login));
    }

    @Test
    public void passwordStatesLeadToTheListOrTheErrorScreen() {
        String hash = GenerateHash.generateMD5("clau").trim();
        // Prompting off with the default hash in both places leads straight to the list.
        passwordState(false, hashDefecte, hashDefecte);
        launch(ActivityLlistatNotes.class);
        // Prompting on with a pref hash that differs from the database row leads to the error
        // screen, and so does a null pref below.
        passwordState(true, hash, hashDefecte);
        launch(ActivityErrorLogin.class);
        passwordState(true, null, hashDefecte);
        launch(ActivityErrorLogin.class);
    }

    @Test
    public void doubleBackLeavesFromTheListRootAndTheLoginScreen() {
        Activity llista = launch(ActivityLlistatNotes.class);
        // First Back on the list root only shows the exit toast; a second Back right after leaves
        // for the home screen.
        llista.onBackPressed();
        assertEquals(llista.getString(R.string.sortirApp), ShadowToast.getTextOfLatestToast());
        assertFalse(llista.isFinishing());
        llista.onBackPressed();
        assertTrue(leftForHome(llista));

        Activity login = loginScreen();
        login.onBackPressed();
        // Waiting 2.1 seconds between two Back presses on the login screen makes both show the
        // toast, so the window for a double Back is shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        login.onBackPressed();
        // Three toasts in all: one from the list's first Back and one for each of the two
        // separated Back presses on the login screen.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());
        // A Back soon after the previous one leaves, and leaving from the login screen clears the
        // session flag.
        login.onBackPressed();
        assertTrue(leftForHome(login));
        assertFalse(prefs().getBoolean("sessioIniciada", true));
    }

    private Dialog ratePrompt() {
        // With the rate conditions met the prompt appears on the login activity itself, which
        // stays open and starts nothing until the prompt is answered.
        Activity login = launch(ActivityLogin.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        return dialog;
    }

    /** Taps a button of the prompt; returns what was started besides the list. */
    private String answer(Dialog dialog, int button) {
        // Whatever the answer, the prompt closes; the loop then drains every started intent,
        // taking the one with a component as the list and a component-less one's data as the
        // other.
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        String list = null, other = null;
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) list = next.getComponent().getClassName();
            else other = next.getDataString();
        }
        // The list is started after each answer, so the prompt never keeps the user from the app.
        assertEquals(ActivityLlistatNotes.class.getName(), list);
        return other;
    }

    @Test
    public void ratePromptAfterSevenLaunchesAndThreeDays() {
        // The first launch is not counted, so the count is seeded to 6 and the next launch brings
        // it to 7.
        launch(ActivityLlistatNotes.class);
        SharedPreferences rater = app().getSharedPreferences("apprater", 0);
        rater.edit().putLong("launch_count", 6).commit();
        launch(ActivityLlistatNotes.class);
        assertEquals(7, rater.getLong("launch_count", 0));
        // Backdating the first launch by four days meets the days rule, so with seven launches the
        // next launch shows the prompt.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();

        Dialog dialog = ratePrompt();
        // The prompt shows the app name, the rate question and three buttons: later, no and yes,
        // in that order.
        assertEquals(Arrays.asList("FolderNotes", app().getString(R.string.valorarApp), app().getString(R.string.mesTard),
                app().getString(R.string.No), app().getString(R.string.Si)), AppDriver.texts(dialog.getWindow().getDecorView()));
        answer(dialog, R.id.BtnRemindMeLater);
        // The launch that showed the prompt is itself counted, taking the count from 7 to 8.
        assertEquals(8, rater.getLong("launch_count", 0));

        // Rating starts a component-less intent to the store page of this package.
        assertEquals("market://details?id=" + app().getPackageName(), answer(ratePrompt(), R.id.BtnRate));

        answer(ratePrompt(), R.id.BtnNoThanks);
        // Declining stores "dontshowagain", and the next launch goes to the list without showing a
        // new dialog.
        assertTrue(rater.getBoolean("dontshowagain", false));
        Dialog last = ShadowDialog.getLatestDialog();
        launch(ActivityLlistatNotes.class);
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
