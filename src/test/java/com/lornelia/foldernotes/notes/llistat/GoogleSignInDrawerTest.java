/*
 * Robolectric tests of Google sign-in and sign-out from the list's side drawer. A tap on the
 * header starts a sign-in activity; the tests answer it with receiveResult, feeding in either an
 * account or a cancellation. capcaleraIFila3 then reads the header name, the email and the
 * visibility of drawer row 3 as one string. Each time it is called it also asserts that row 3 is
 * titled with the disconnect string.
 */
package com.lornelia.foldernotes.notes.llistat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lornelia.foldernotes.AppDriver;
import com.lornelia.foldernotes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J38: sign in to Google from the drawer header; sign out from drawer row 3. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInDrawerTest {
    /**
     * Replaced in the restart test, so later helper calls read the newly launched list.
     */
    private Activity llista;

    @Before
    public void setUp() {
        AppDriver.device();
        llista = AppDriver.launch();
    }

    @Test
    public void entrarDesDeLaCapcaleraISortirDesDeLaFila3() {
        assertEquals("Connect to Google Drive||" + View.GONE, capcaleraIFila3());
        entrar();
        assertEquals("Maria|maria@example.com|" + View.VISIBLE, capcaleraIFila3());

        fila3().performClick();
        AppDriver.idle();
        assertEquals("Connect to Google Drive||" + View.GONE, capcaleraIFila3());
        // Signing out also clears the account that the sign-in library remembers.
        assertNull(GoogleSignIn.getLastSignedInAccount(llista));
    }

    @Test
    public void unaAltraEngegadaMostraElCompteDesatISenseTornarAEntrar() {
        entrar();
        // A new launch must read the stored account without another sign-in.
        llista = AppDriver.launch();
        assertEquals("Maria|maria@example.com|" + View.VISIBLE, capcaleraIFila3());

        llista.findViewById(R.id.vincularUsuari).performClick();
        // Once signed in, tapping the header starts no activity.
        assertNull(shadowOf(llista).getNextStartedActivity());
    }

    @Test
    public void tornarEnrereDeLaPantallaDEntradaDeixaLaLlistaOberta() {
        llista.findViewById(R.id.vincularUsuari).performClick();
        // A cancelled result with null data must leave the list open and signed out.
        shadowOf(llista).receiveResult(shadowOf(llista).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        AppDriver.idle();
        assertFalse(llista.isFinishing());
        assertEquals("Connect to Google Drive||" + View.GONE, capcaleraIFila3());
    }

    /** The person taps the header and picks an account on the sign-in screen the app opened. */
    private void entrar() {
        llista.findViewById(R.id.vincularUsuari).performClick();
        Intent signIn = shadowOf(llista).getNextStartedActivity();
        shadowOf(llista).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "maria@example.com").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Maria"));
        AppDriver.idle();
    }

    private View fila3() {
        ListView drawer = (ListView) llista.findViewById(R.id.left_drawer);
        // Skips the header views so that the fourth adapter row is returned.
        return drawer.getChildAt(drawer.getHeaderViewsCount() + 3);
    }

    private String capcaleraIFila3() {
        // Row 3 keeps the disconnect title whether it is shown or not; only its visibility
        // changes.
        assertEquals(llista.getString(R.string.desconnectar), ((TextView) fila3().findViewById(R.id.title)).getText().toString());
        return ((TextView) llista.findViewById(R.id.userTxt)).getText() + "|"
                + ((TextView) llista.findViewById(R.id.mailTxt)).getText() + "|" + fila3().getVisibility();
    }
}
