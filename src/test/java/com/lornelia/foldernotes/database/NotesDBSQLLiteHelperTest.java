/*
 * Runs NotesDBSQLLiteHelper against the SQLite database of a fresh Robolectric application,
 * covering folders, notes, the search, checklist items and the password row. The carpeta and nota
 * helpers insert rows with a fixed timestamp and return the id the database assigns, and count
 * reads a cursor's row count and closes it. Tests work with those returned ids and with root id 0
 * as a parent, never with fixed row numbers, and several names hold an apostrophe to check that
 * text with quotes is stored and read back unchanged.
 */
package com.lornelia.foldernotes.database;

import android.database.Cursor;

import com.lornelia.foldernotes.core.GenerateHash;
import com.lornelia.foldernotes.core.VariablesConfiguracioApp;
import com.lornelia.foldernotes.notes.activities.crear_nota_llista.ObjecteItemLLista;
import com.lornelia.foldernotes.notes.llistat.ObjecteCarpeta;
import com.lornelia.foldernotes.notes.llistat.ObjecteNota;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotesDBSQLLiteHelperTest {

    private NotesDBSQLLiteHelper db;
    /**
     * One fixed timestamp for created and updated dates keeps every inserted row the same apart
     * from the fields a test sets.
     */
    private final Timestamp ara = Timestamp.valueOf("2026-01-02 10:20:30.0");

    @Before
    public void setUp() {
        db = new NotesDBSQLLiteHelper(RuntimeEnvironment.getApplication(), null);
    }

    private long carpeta(long idPare, int nivell, String nom) {
        // A null id lets the database assign one; the level and parent id come from the caller,
        // and the new id is returned.
        return db.insertCarpeta(new ObjecteCarpeta(null, nivell, idPare, nom, ara, 0, 0));
    }

    private long nota(Long idCarpeta, String nom, String text, boolean esLlista, boolean marcatsDesplegats) {
        // The note only needs its folder's id, so a bare folder object with the id set is enough.
        ObjecteCarpeta c = new ObjecteCarpeta();
        c.setId(idCarpeta);
        ObjecteNota nota = new ObjecteNota(null, nom, text, ara, ara, 1, 0, c, 0, null, false, esLlista, marcatsDesplegats);
        nota.setDataActualitzacio(ara);
        return db.insertNota(nota);
    }

    private int count(Cursor cursor) {
        // Closes the cursor after reading its size so the caller can pass a query straight in.
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void foldersAreCreatedListedRenamedAndDeletedWithWhatTheyHold() {
        // Tree built here: Feina at the root holds folder l'avi, which holds one note; Casa is a
        // second root folder.
        long pare = carpeta(0L, 0, "Feina");
        long fill = carpeta(pare, 1, "l'avi");
        long notaFill = nota(fill, "dins", "text", false, false);
        carpeta(0L, 0, "Casa");

        assertEquals("l'avi", db.retrieveCarpeta(fill).getNom());
        // The path joins the folder names from the root down, each after a slash.
        assertEquals("/Feina/l'avi", db.retrievePathCarpeta(fill));
        // The cursor comes back already on its first row, sorted by name ascending, so Casa comes
        // before Feina.
        Cursor arrel = db.llegirCarpetes(0L, "nom", "ASC", RuntimeEnvironment.getApplication());
        assertEquals("Casa", arrel.getString(arrel.getColumnIndex("nom")));
        assertEquals(2, count(arrel));
        // Feina holds one item, its child folder; the note sits one level lower and is not counted
        // here.
        assertEquals(Integer.valueOf(1), db.llegirNumeroItemsCarpeta(pare));

        ObjecteCarpeta canviada = db.retrieveCarpeta(fill);
        canviada.setNom("l'àvia");
        db.updateCarpeta(canviada);
        assertEquals("l'àvia", db.retrieveCarpeta(fill).getNom());

        // Deleting Feina also removes its child folder and the note inside it, leaving one folder
        // at the root.
        db.deleteCarpeta(pare);
        assertNull(db.retrieveCarpeta(pare));
        assertNull(db.retrieveCarpeta(fill));
        assertNull(db.retrieveNota(notaFill));
        assertEquals(Integer.valueOf(1), db.llegirNumeroDeCarpetes(0L));
    }

    @Test
    public void noteTextIsStoredEncryptedAndReadBack() {
        long id = nota(0L, "l'avi", "el text de l'avi", false, false);

        // Reads the stored column directly, bypassing the helper, to see the form kept on disk.
        Cursor fila = db.sqlQueryLectura("SELECT contingut FROM nota WHERE _id=" + id);
        String guardat = fila.getString(0);
        fila.close();
        // The stored value does not contain the plain text, while retrieveNota below gives back
        // the original text.
        assertTrue(guardat != null && !guardat.contains("avi"));

        ObjecteNota llegida = db.retrieveNota(id);
        assertEquals("l'avi", llegida.getNom());
        assertEquals("el text de l'avi", llegida.getContingut());
        assertFalse(llegida.getEsLlista());

        llegida.setNom("nou nom");
        llegida.setContingut("text nou");
        llegida.setEsLlista(true);
        llegida.setMarcatsDesplegats(true);
        // An update changes name, text and both flags, and a fresh read returns all four.
        db.updateNota(llegida);
        ObjecteNota actualitzada = db.retrieveNota(id);
        assertEquals("nou nom", actualitzada.getNom());
        assertEquals("text nou", actualitzada.getContingut());
        assertTrue(actualitzada.getEsLlista());
        assertTrue(actualitzada.getMarcatsDesplegats());
    }

    @Test
    public void aFolderWithMoreNoteTextThanOneCursorWindowIsReadToTheEnd() {
        // Twenty notes of 150000 characters each add up to 3000000 characters, more than one
        // cursor window holds.
        char[] text = new char[150000];
        Arrays.fill(text, 'x');
        for (int i = 0; i < 20; i++) {
            nota(0L, "nota" + i, new String(text), false, false);
        }
        Cursor notes = db.llegirNotes(0L, "nom", "ASC", RuntimeEnvironment.getApplication());
        int n = 0;
        // The loop starts on the current row without moving first, so the cursor from llegirNotes
        // is already on its first row; all 20 rows must be read.
        do {
            assertTrue(notes.getString(notes.getColumnIndex("contingut")).length() > 150000);
            n++;
        } while (notes.moveToNext());
        notes.close();
        assertEquals(20, n);
    }

    @Test
    public void newChecklistNoteKeepsItsCollapsedFlag() {
        // Both values of the collapsed flag survive the insert, true and false.
        assertTrue(db.retrieveNota(nota(0L, "llista", "", true, true)).getMarcatsDesplegats());
        assertFalse(db.retrieveNota(nota(0L, "llista", "", true, false)).getMarcatsDesplegats());
    }

    @Test
    public void searchIndexFindsNotesByTitleAndTextAndFiltersByColour() {
        long llet = nota(0L, "Compra", "llet i pa", false, false);
        nota(0L, "Feina", "informe", false, false);

        // Worked cases: "llet" matches the text with the filter at 0, "Compra" matches the title
        // with the filter at 1, and with the filter at 5 nothing matches.
        assertEquals(1, count(db.cercarNota("llet", 0, "ASC")));
        assertEquals(1, count(db.cercarNota("Compra", 1, "ASC")));
        assertEquals(0, count(db.cercarNota("Compra", 5, "ASC")));

        // Deleting the note also takes it out of the search.
        db.deleteNota(llet);
        assertEquals(0, count(db.cercarNota("llet", 0, "ASC")));
    }

    @Test
    public void checklistItemsKeepOrderAndTicksAndMoveBetweenLists() {
        long id = nota(0L, "llista", "", true, false);
        // Items: ous at position 0 and l'oli at 1 unticked, sal at 0 ticked.
        db.insertItemsNotaLlista(new ArrayList<>(Arrays.asList(
                new ObjecteItemLLista(id, false, "ous", 0),
                new ObjecteItemLLista(id, false, "l'oli", 1),
                new ObjecteItemLLista(id, true, "sal", 0))), id);

        ArrayList<ObjecteItemLLista> items = db.llegirItemsLLlistaNota(id);
        // Read back as the unticked items in position order, then the ticked one.
        assertEquals(3, items.size());
        assertEquals("ous", items.get(0).getText());
        assertEquals("l'oli", items.get(1).getText());
        assertTrue(items.get(2).getChecked());

        // Ticking l'oli moves it to the ticked part, so it stays second and is now ticked.
        db.insertItemToCheckedList(items.get(1));
        items = db.llegirItemsLLlistaNota(id);
        assertEquals("ous", items.get(0).getText());
        assertFalse(items.get(0).getChecked());
        assertEquals("l'oli", items.get(1).getText());
        assertTrue(items.get(1).getChecked());

        // Unticking sal brings it into the unticked part, right after ous.
        db.insertItemToUnCheckedList(items.get(2));
        items = db.llegirItemsLLlistaNota(id);
        assertEquals("sal", items.get(1).getText());
        assertFalse(items.get(1).getChecked());
    }

    @Test
    public void passwordRowStartsAsTheDefaultHashAndIsUpdated() {
        // A new database's password row already holds the MD5 of the default password.
        assertEquals(GenerateHash.generateMD5(VariablesConfiguracioApp.DEFAULT_APP_PASSWORD), db.llegirPasswordUsuariEncriptat());
        // updatePassword writes row 1, and the read returns the new hash, not any other.
        db.updatePassword(GenerateHash.generateMD5("secret"), 1);
        assertEquals(GenerateHash.generateMD5("secret"), db.llegirPasswordUsuariEncriptat());
        assertNotEquals(GenerateHash.generateMD5("other"), db.llegirPasswordUsuariEncriptat());
    }
}
