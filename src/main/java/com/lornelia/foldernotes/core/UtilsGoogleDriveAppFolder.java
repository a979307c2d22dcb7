/*
 * Uploads, downloads and deletes files in the signed-in user's Google Drive app folder through
 * DriveResourceClient task chains. Upload waits for the app folder and a new contents buffer
 * together, copies the local file into the buffer and creates a starred file named like the local
 * one. Download and delete both start with an exact-title query: download copies the first match
 * to a local file, and delete removes every match. Every listener is bound to the given activity,
 * and outcomes are only logged, since all three methods return void before the work finishes.
 */
package com.lornelia.foldernotes.core;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilsGoogleDriveAppFolder {
    public static void createFileInAppFolder(final File filetoUpload,  final Activity activity, final GoogleSignInAccount account, DriveClient mDriveClient, final DriveResourceClient mDriveResourceClient) {
        final Task<DriveFolder> appFolderTask = mDriveResourceClient.getAppFolder();
        final Task<DriveContents> createContentsTask = mDriveResourceClient.createContents();
        // continueWithTask calls then() even when whenAll fails. Calling getResult() on a failed
        // task throws, which carries the chain to the failure listener below.
        Tasks.whenAll(appFolderTask, createContentsTask)
                .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                        DriveFolder parent = appFolderTask.getResult();
                        DriveContents contents = createContentsTask.getResult();
                        OutputStream outputStream = contents.getOutputStream();


                        // A missing local file is only logged. The code falls through and still
                        // creates a Drive file with that name and empty contents.
                        if(filetoUpload.exists()) {
                            FileInputStream fileInputStream = new FileInputStream(filetoUpload);
                            // A read or write error ends the chain in the failure listener: the
                            // contents are discarded, not committed to Drive half written.
                            try {
                                // Copies in 1 KB chunks. read returns -1 at end of stream, which
                                // ends the loop.
                                byte[] buffer = new byte[1024];
                                int bytesRead = 0;
                                while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                                    outputStream.write(buffer, 0, bytesRead);
                                }
                                outputStream.close();
                            } catch (Exception ex) {
                                Log.e("TAG", "ERROR: " + ex.getMessage());
                                ex.printStackTrace();
                                mDriveResourceClient.discardContents(contents);
                                throw ex;
                            } finally {
                                fileInputStream.close();
                            }
                        }else{
                            Log.e("TAG", "ERROR: Unable to  file , origin file not exists. -> " +  filetoUpload.getAbsolutePath());
                        }
                        // The title is the local file's name, so the title queries in the download
                        // and delete methods find it only when given that same name.
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle(filetoUpload.getName())
                                .setStarred(true)
                                .build();
                        // createFile commits the written contents to the app folder. Its task
                        // becomes the chain's result, which the listeners below receive.
                        return mDriveResourceClient.createFile(parent, changeSet, contents);
                    }
                })
                .addOnCompleteListener(activity, new OnCompleteListener<DriveFile>() {
                    @Override
                    public void onComplete(@NonNull Task<DriveFile> task) {
                    }
                })
                .addOnSuccessListener(activity, new OnSuccessListener<DriveFile>() {
                    @Override
                    public void onSuccess(DriveFile file) {
                        // encodeToString turns the new file's DriveId into a string for the log.
                        Log.i("TAG", "File created --> " + file.getDriveId().encodeToString());
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("TAG", "ERROR: Unable to create file " + e.getMessage());
                    }
                });
    }


    /**
     * Starts an asynchronous query and returns at once. destFileDownloadedFromDrive is written
     * only if a match is found and its contents open.
     */
    public static void checkIfFileExistandDownload(final Activity activitat, final GoogleSignInAccount account, final String filename,  final DriveResourceClient mDriveResourceClient, final File  destFileDownloadedFromDrive) {
        // Filters.eq on TITLE needs an exact title, so filename must equal the name the file was
        // uploaded under.
        Query titleQuery = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, filename))
                .build();

        mDriveResourceClient.query(titleQuery)
                .addOnSuccessListener(activitat,
                        new OnSuccessListener<MetadataBuffer>() {

                            @Override
                            public void onSuccess(final MetadataBuffer metadataBuffer) {
                                // With no match, only a log line is written and the destination
                                // file is left as it was.
                                if(metadataBuffer.getCount() == 0){
                                    Log.i("TAG","File NOT exists in AppFolder  ");
                                }else{
                                    // Only the first match is read. If several files share the
                                    // title, which one comes first depends on the order the query
                                    // returns.
                                    final Metadata metadata = metadataBuffer.get(0);

                                    DriveFile file = metadata.getDriveId().asDriveFile();

                                    final Task<DriveFolder> appFolderTask = mDriveResourceClient.getAppFolder();
                                    // The file is opened read-only, so the contents are released
                                    // with discardContents instead of being committed.
                                    final Task<DriveContents> openContentsTask = mDriveResourceClient.openFile(file, DriveFile.MODE_READ_ONLY);
                                    Log.i("TAG","File exists in AppFolder --> " + metadata.getOriginalFilename() + " - " + metadata.getWebContentLink());

                                    // As in the upload, if either task fails, getResult throws
                                    // inside then(), and the error reaches the failure listener
                                    // below.
                                    Tasks.whenAll(appFolderTask, openContentsTask)
                                            .continueWithTask(new Continuation<Void, Task<Void>>() {
                                                @Override
                                                public Task<Void> then(@NonNull Task<Void> task) throws Exception {
                                                    Log.i("TAG", "DOWNLOADING FILE FROM DRIVE... -> " + metadata.getOriginalFilename());
                                                    DriveContents contents = openContentsTask.getResult();
                                                    InputStream is = contents.getInputStream();

                                                    // A copy error releases the contents and ends the
                                                    // chain in the failure listener, so a partly written
                                                    // destination file is not taken for a download.
                                                    FileOutputStream os = null;
                                                    try {
                                                        // FileOutputStream truncates an existing destination
                                                        // file before the copy begins.
                                                        os = new FileOutputStream(destFileDownloadedFromDrive);

                                                        byte[] buffer = new byte[1024];
                                                        int length;
                                                        while ((length = is.read(buffer)) > 0) {
                                                            os.write(buffer, 0, length);
                                                        }
                                                        os.close();
                                                        is.close();
                                                    } catch (Exception ex) {
                                                        Log.e("TAG", "ERROR: " + ex.getMessage());
                                                        ex.printStackTrace();
                                                        if (os != null) {
                                                            os.close();
                                                        }
                                                        mDriveResourceClient.discardContents(contents);
                                                        throw ex;
                                                    }
                                                    // After a successful copy, the read-only contents
                                                    // are released. The returned task ends the chain.
                                                    return  mDriveResourceClient.discardContents(contents);
                                                }
                                            })
                                            .addOnFailureListener(activitat, new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    Log.e("TAG", "ERROR: Unable to download file " + e.getMessage());
                                                }
                                            });



                                }
                            }
                        })
                .addOnFailureListener(activitat, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed query is logged just like a missing file, so a query error and
                        // an absent file look the same in the log.
                        Log.i("TAG","File NOT exists in AppFolder --> " + filename);
                    }
                });

    }


    /**
     * Unlike the download method, this acts on every app-folder file whose title equals filename,
     * not only the first.
     */
    public static void checkIfFileExistandDelete(final Activity activitat, final GoogleSignInAccount account, final String filename, final DriveResourceClient mDriveResourceClient) {
        Query titleQuery = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, filename))
                .build();

        mDriveResourceClient.query(titleQuery)
                .addOnSuccessListener(activitat,
                        new OnSuccessListener<MetadataBuffer>() {

                            @Override
                            public void onSuccess(final MetadataBuffer metadataBuffer) {
                                if(metadataBuffer.getCount() == 0){
                                    Log.i("TAG","File NOT exists in AppFolder  ");
                                }else{
                                    int i = 0;
                                    // Visits each entry in turn. For three matches, i runs 0, 1
                                    // and 2, and three delete calls are made.
                                    while(metadataBuffer.getCount() > i){
                                        final Metadata metadata = metadataBuffer.get(i);
                                        // The DriveFile handle is taken from the metadata before
                                        // metadataBuffer.release(), because entries from the buffer must not be
                                        // read after it is released.
                                        DriveFile file = metadata.getDriveId().asDriveFile();
                                        i++;
                                        Log.i("TAG","File exists in AppFolder --> " + metadata.getOriginalFilename() + " - " + metadata.getWebContentLink());
                                        // The task returned by delete gets no listener. The loop
                                        // goes on without learning whether each delete succeeded.
                                        mDriveResourceClient.delete(file);
                                    }
                                    metadataBuffer.release();

                                }
                            }
                        })
                .addOnFailureListener(activitat, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.i("TAG","File NOT exists in AppFolder --> " + filename);
                    }
                });

    }



}
