/*
 * Checks the Drive app-folder helpers that the backup and restore use: upload, count by title,
 * download and delete. setUp builds a bare activity, signs in an account with the file and
 * app-folder scopes and keeps one DriveResourceClient that every helper and query shares. Uploads,
 * queries and downloads finish as Tasks, so every check waits through esperar, which idles the
 * main looper until a condition holds or ten seconds pass. Counts come from a query matching the
 * title exactly, so files with other titles never count.
 */
package com.lornelia.foldernotes.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The Drive app folder rules the Google Drive backup and restore rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsGoogleDriveAppFolderTest {
    /**
     * The backup file name the app uploads, so these checks match the real backup title.
     */
    private static final String TITOL = VariablesConfiguracioApp.nomFitxerBackupComprimit;

    private Activity activitat;
    private GoogleSignInAccount compte;
    private DriveResourceClient client;

    @Before
    public void setUp() {
        activitat = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleSignInOptions opcions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Drive.SCOPE_FILE).requestScopes(Drive.SCOPE_APPFOLDER).build();
        GoogleSignIn.getClient(activitat, opcions).getSignInIntent();
        // The account comes from a sign-in result intent that carries only an email and a display
        // name; getResult is read at once, so the task must already be complete here.
        compte = GoogleSignIn.getSignedInAccountFromIntent(new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "maria@example.com")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Maria")).getResult();
        client = Drive.getDriveResourceClient(activitat, compte);
    }

    @Test
    public void unFitxerPujatEsTrobaIEsBaixaAmbElsMateixosBytes() throws Exception {
        byte[] dades = new byte[3000];
        // A fixed seed gives the same 3000 bytes on every run.
        new Random(7).nextBytes(dades);
        pujar(TITOL, dades);
        // The upload is complete only when a query finds exactly one file with the title.
        esperar(() -> comptar(TITOL) == 1);

        File baixat = new File(activitat.getFilesDir(), "baixat.zip");
        UtilsGoogleDriveAppFolder.checkIfFileExistandDownload(activitat, compte, TITOL, client, baixat);
        // The download completes later, so the test waits for the full length before comparing the
        // bytes.
        esperar(() -> baixat.length() == dades.length);
        assertArrayEquals(dades, Files.readAllBytes(baixat.toPath()));
    }

    @Test
    public void esborrarTreuTotsElsFitxersDAquellTitol() throws Exception {
        // Two uploads share one title and a third has another, so delete must remove every match
        // and nothing else.
        pujar(TITOL, new byte[]{1});
        pujar(TITOL, new byte[]{2});
        pujar("altre.zip", new byte[]{3});
        esperar(() -> comptar(TITOL) == 2 && comptar("altre.zip") == 1);

        UtilsGoogleDriveAppFolder.checkIfFileExistandDelete(activitat, compte, TITOL, client);
        esperar(() -> comptar(TITOL) == 0);
        // The other title is left, so the delete matches on the exact title.
        assertEquals(1, comptar("altre.zip"));
    }

    @Test
    public void unaCercaSenseCoincidenciesDonaUnBufferBuit() throws Exception {
        // A query with no match gives an empty buffer, both before any upload and after a file
        // with another title exists.
        assertEquals(0, comptar(TITOL));
        pujar("altre.zip", new byte[]{3});
        esperar(() -> comptar("altre.zip") == 1);
        assertEquals(0, comptar(TITOL));
    }

    private void pujar(String nom, byte[] dades) throws Exception {
        // Each upload gets its own folder named by nanoTime, so two uploads with the same name do
        // not overwrite one local file; the file's name is the title that comptar later searches
        // for.
        File carpeta = new File(activitat.getCacheDir(), "pujar" + System.nanoTime());
        carpeta.mkdirs();
        File fitxer = new File(carpeta, nom);
        Files.write(fitxer.toPath(), dades);
        UtilsGoogleDriveAppFolder.createFileInAppFolder(fitxer, activitat, compte, Drive.getDriveClient(activitat, compte), client);
    }

    private int comptar(String titol) {
        Task<MetadataBuffer> cerca =
                client.query(new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, titol)).build());
        // The query Task completes on the main looper, so waiting on isComplete is needed before
        // getResult, which would otherwise fail.
        esperar(cerca::isComplete);
        return cerca.getResult().getCount();
    }

    /** Idles the main looper, where the Task listeners run, until the condition holds. */
    private static void esperar(BooleanSupplier condicio) {
        // A ten-second deadline; each round idles the looper, checks the condition, then sleeps 5
        // ms before trying again.
        long limit = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < limit) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicio.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt during the wait fails the test at once instead of carrying on.
                throw new AssertionError(e);
            }
        }
        // Reaching the deadline fails the test with a message naming the Drive app folder.
        fail("Drive app folder: timed out");
    }
}
