/*
 * Robolectric tests that drive the backup screens as a user would and check the results on the
 * box's disk and in the phone's providers. The tests cover contact backup, its failures, restore
 * and delete, album choice, the automatic-backup switch, a "backup now" run through BackupService,
 * and the Services tile. setUp starts the device through StandIns, connects to it, grants
 * permissions, clears the Phone provider's static lists and registers Phone for both authorities.
 * tearDown closes every opened screen and resets the static globals the tests change. Work that
 * finishes off the main thread is awaited with StandIns.waitFor polling a condition, never with a
 * fixed sleep.
 */
package com.quarolor.quarolor.aiconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.aiconnect.activity.AlbumBackupActivity;
import com.quarolor.quarolor.aiconnect.activity.AutoBackupActivity;
import com.quarolor.quarolor.aiconnect.activity.ContactBackupActivity;
import com.quarolor.quarolor.aiconnect.activity.PhoneBackUpActivity;
import com.quarolor.quarolor.aiconnect.backup.BackupService;
import com.quarolor.quarolor.aiconnect.backup.BackupServicePresenter;
import com.quarolor.quarolor.main.fragment.AiConnectFragment;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.basedialog.UDiskEditTextDialog;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.webdav.contactbackup.RecoverOneStepActivity;
import com.quarolor.webdav.contactbackup.RecoverTwoStepActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The backup jobs: contacts to and from the box stand-in's WebDAV, and the album backup.
 * The phone's address book and media store are the Phone provider below. The album backup runs the
 * bundled rsync and ssh client against the box stand-in's SSH server; the automatic start on a LAN
 * connect is followed up to the backup service, whose run is the one "backup now"'s test follows.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {
    /**
     * Folder returned by StandIns.startDevice; the tests plant files in it and read uploaded cards
     * and rsync results from it.
     */
    private File disk;
    /**
     * Contact backups live in a per-model folder, so the restore test expects Build.MODEL as the
     * only model listed.
     */
    private File backups;
    /**
     * Every controller made by open(), so tearDown can take each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        disk = StandIns.startDevice();
        backups = new File(disk, "quaroLorBackUp/contactBackUp/" + Build.MODEL);
        StandIns.connectToDevice("token", "1");
        // Without these grants the contact and media reads would be refused, and the screens would
        // show no counts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Phone's lists are static and shared by every provider instance and test, so they are
        // emptied before each test.
        Phone.contacts.clear();
        Phone.added.clear();
        Phone.pictures.clear();
        // The same class is registered under both authorities; query() tells the two apart by the
        // URI's authority.
        Robolectric.buildContentProvider(Phone.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(Phone.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // runs what clicks left queued, e.g. ButterKnife's re-enabling of its (static) click debounce
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        StandIns.stopAll();
        // These statics are set by tests (connectType, isBacking) or by the app, and would
        // otherwise leak into the next test.
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceInfos = null;
        GlobalApplication.connectType = ConnectType.Init;
        BackupService.isBacking = false;
    }

    /** The phone's address book and media store, as far as the backup reads them and the restore writes them. */
    public static class Phone extends ContentProvider {
        /**
         * Display names; a contact's lookup key is its index in this list, which openAssetFile
         * parses back.
         */
        static final List<String> contacts = new ArrayList<>();
        /**
         * The values of every insert, in call order; the restore test reads the second one.
         */
        static final List<ContentValues> added = new ArrayList<>();
        /**
         * Files every media query on an "images" path reports, videos included when a test adds
         * them here.
         */
        static final List<File> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
                // Each row holds the total count and the index as lookup key, e.g. Alice and Bob
                // give rows (2, "0") and (2, "1").
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._COUNT, ContactsContract.Contacts.LOOKUP_KEY});
                for (int i = 0; i < contacts.size(); i++) c.addRow(new Object[]{contacts.size(), String.valueOf(i)});
                return c;
            }
            // The six values per row are added in a fixed order; MatrixCursor throws when the
            // projection's length differs, so this works only for a six-column projection.
            MatrixCursor c = new MatrixCursor(projection);
            for (File f : uri.getPath().contains("images") ? pictures : Collections.<File>emptyList()) {
                // Date is in seconds, as media store keeps it; the bucket id is the parent path's
                // hash and the bucket name is the folder name, so "DCIM/Camera" becomes album
                // "Camera".
                c.addRow(new Object[]{f.getPath(), f.getName(), f.length(), f.lastModified() / 1000,
                        f.getParent().hashCode(), f.getParentFile().getName()});
            }
            return c;
        }

        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            // A non-numeric last segment throws NumberFormatException; an index outside the list
            // throws IndexOutOfBoundsException.
            String name = contacts.get(Integer.parseInt(uri.getLastPathSegment()));
            // One cache file is overwritten per call, so each read sees only the card just asked
            // for.
            File card = new File(getContext().getCacheDir(), "card.vcf");
            try {
                Files.write(card.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + name + "\r\nN:" + name
                        + ";;;;\r\nTEL:13800000001\r\nEND:VCARD\r\n").getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Write failures surface as FileNotFoundException, the only checked exception
                // openAssetFile may throw.
                throw new FileNotFoundException(e.toString());
            }
            // A length of -1 is AssetFileDescriptor.UNKNOWN_LENGTH, so readers read the file to
            // its end.
            return new AssetFileDescriptor(ParcelFileDescriptor.open(card, ParcelFileDescriptor.MODE_READ_ONLY), 0, -1);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            added.add(values);
            // The id is the count after adding, so the first insert returns id 1 and ids never
            // repeat within a test.
            return ContentUris.withAppendedId(uri, added.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * setup() takes the screen through create, start, resume and visible, so its views can be
     * clicked at once.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Pops the next activity started on the application; a missing start throws
     * NullPointerException rather than failing the assert.
     */
    private static Intent nextStarted(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the tile on the Services tab as the user does; the screen it opens, or null. */
    private static Intent tileOpens(int tile) {
        // A bare host activity for the tab; commitNow attaches the fragment at once, so the tile
        // view exists for the click.
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AiConnectFragment tab = new AiConnectFragment();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        c.get().findViewById(tile).performClick();
        // Read from the host's shadow before it is destroyed; null when the click started nothing.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop().destroy();
        return next;
    }

    /** Confirms the notice and names the backup as the user does in the two dialogs. */
    private static UDiskEditTextDialog backUpAs(ContactBackupActivity a, String name) {
        // The first dialog is the notice; confirming it opens the naming dialog, which becomes the
        // latest dialog.
        a.findViewById(R.id.backupRelative).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // The naming dialog is returned so callers can read its warning, change the name and click
        // again.
        UDiskEditTextDialog naming = (UDiskEditTextDialog) ShadowDialog.getLatestDialog();
        naming.getEditTextView().setText(name);
        naming.findViewById(R.id.dialog_right_btn).performClick();
        return naming;
    }

    @Test
    public void contactsAreBackedUpToTheBoxAndTheLastBackupIsShown() throws Exception {
        Collections.addAll(Phone.contacts, "Alice", "Bob");
        ContactBackupActivity a = open(ContactBackupActivity.class, null);
        View screen = a.getWindow().getDecorView();
        // Two contacts make the phone count read "2" once the screen has loaded them.
        StandIns.waitFor("phone count", 10, () -> "2".equals(text(screen, R.id.localCountTxt)));

        backUpAs(a, "mine");
        StandIns.waitFor("backup", 20, () -> "备份成功".equals(ShadowToast.getTextOfLatestToast()));
        // The card reaches the box's disk under the name the user typed, with ".vcf" added.
        String card = new String(Files.readAllBytes(new File(backups, "mine.vcf").toPath()), StandardCharsets.UTF_8);
        assertTrue(card, card.contains("FN:Alice") && card.contains("FN:Bob"));
        // The view id is spelled as in the layout.
        StandIns.waitFor("disk count", 10, () -> "2".equals(text(screen, R.id.diakCountTxt)));
        assertTrue(text(screen, R.id.lastBackUpTime).startsWith("本机上次备份时间:"));

        // a second backup of the same name is kept beside the first
        backUpAs(a, "mine");
        StandIns.waitFor("second backup", 20, () -> new File(backups, "mine(1).vcf").isFile());
    }

    @Test
    public void contactBackupTheBoxCannotStoreIsReportedAsFailedAndTheLocalCardIsKept() throws Exception {
        // the backup folder's place on the box's disk is taken by a plain file
        backups.getParentFile().mkdirs();
        // A plain file at the folder's path means the box cannot create the backup folder there.
        Files.write(backups.toPath(), new byte[]{1});
        Collections.addAll(Phone.contacts, "Alice", "Bob");
        ContactBackupActivity a = open(ContactBackupActivity.class, null);
        View screen = a.getWindow().getDecorView();
        StandIns.waitFor("phone count", 10, () -> "2".equals(text(screen, R.id.localCountTxt)));

        backUpAs(a, "mine");
        // Waiting for either toast lets a wrong success end the wait early, so the assert below
        // reports it instead of a timeout.
        StandIns.waitFor("backup ended", 20, () -> "备份失败".equals(ShadowToast.getTextOfLatestToast())
                || "备份成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("备份失败", ShadowToast.getTextOfLatestToast());
        // The card written on the phone before the upload is not removed when the upload fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "quarolor/contacts/mine.vcf").isFile());
    }

    @Test
    public void contactBackupRefusesAnEmptyNameAndAnEmptyAddressBook() throws Exception {
        ContactBackupActivity a = open(ContactBackupActivity.class, null);
        // A name of only spaces counts as empty and raises the empty-name warning.
        UDiskEditTextDialog naming = backUpAs(a, "  ");
        assertEquals(a.getString(R.string.DM_More_Rename_No_Enpty), text(naming.getCustomView(), R.id.text_warn));
        // The dialog is released before the next click, and only then is a changed name checked.
        naming.releaseDialog();
        // A slash in the name raises the invalid-name warning.
        naming.getEditTextView().setText("a/b");
        naming.findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(a.getString(R.string.DM_More_Rename_Name_Error), text(naming.getCustomView(), R.id.text_warn));

        naming.releaseDialog();
        naming.getEditTextView().setText("none");
        naming.findViewById(R.id.dialog_right_btn).performClick();
        // With the address book empty, a valid name still ends in the failure toast and leaves no
        // card on the box.
        StandIns.waitFor("refusal", 20, () -> "备份失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(backups, "none.vcf").exists());
    }

    /**
     * Writes a one-card vCard into the backups folder and sets its modification time, which
     * decides its place in the restore list.
     */
    private void backupOnBox(String name, String contact, long modified) throws Exception {
        File f = new File(backups, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + contact + "\r\nN:" + contact
                + ";;;;\r\nTEL:13800000002\r\nEND:VCARD\r\n").getBytes(StandardCharsets.UTF_8));
        f.setLastModified(modified);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only laid-out rows are read, so callers poll until the adapter has filled the list.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.tv_file_name));
        return names;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void contactsAreRestoredFromTheChosenBackupOrTheBackupIsDeleted() throws Exception {
        // The times differ by 100000000000 ms, so new.vcf is newer and is listed first.
        backupOnBox("old.vcf", "Carol", 1500000000000L);
        backupOnBox("new.vcf", "Dave", 1600000000000L);
        // A non-vCard file in the folder must not appear among the backups.
        Files.write(new File(backups, "notes.txt").toPath(), new byte[]{1});
        ContactBackupActivity a = open(ContactBackupActivity.class, null);
        a.findViewById(R.id.recoverRelative).performClick();
        RecyclerView models = open(RecoverOneStepActivity.class, nextStarted(RecoverOneStepActivity.class)).findViewById(R.id.recycleView);
        StandIns.waitFor("phone models", 10, () -> names(models).equals(Collections.singletonList(Build.MODEL)));
        models.getChildAt(0).findViewById(R.id.topRelative).performClick();
        RecyclerView cards = open(RecoverTwoStepActivity.class, nextStarted(RecoverTwoStepActivity.class)).findViewById(R.id.recycleView);
        StandIns.waitFor("backups, newest first", 10, () -> names(cards).equals(Arrays.asList("new.vcf", "old.vcf")));

        // Row 1 is old.vcf, so Carol's card is the one restored.
        cards.getChildAt(1).findViewById(R.id.recoverText).performClick();
        confirm();
        StandIns.waitFor("restore", 10, () -> "恢复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Carol", Phone.added.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));

        // Deleting removes the row from the list and the file from the box.
        cards.getChildAt(1).findViewById(R.id.deleteText).performClick();
        confirm();
        StandIns.waitFor("deleted", 10, () -> names(cards).equals(Collections.singletonList("new.vcf")));
        assertFalse(new File(backups, "old.vcf").exists());
    }

    private File picture(String path) throws Exception {
        // Pictures sit under the app's files folder, so each test's files are fresh and can be
        // read back byte for byte.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "phone/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        Phone.pictures.add(f);
        return f;
    }

    private static Set<String> savedAlbums() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AlbumBackupActivity.PREFERENE_NAME, 0)
                .getStringSet(AlbumBackupActivity.KEY_FOLDERS, null);
    }

    private static void clickAlbum(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks every laid-out row whose album name matches, toggling its choice.
            if (name.equals(text(list.getChildAt(i), R.id.albumNameTxt))) list.performItemClick(list.getChildAt(i), i, i);
        }
    }

    @Test
    public void albumsChosenForBackupAreSaved() throws Exception {
        // The saved choice stores the album's folder path with a trailing slash.
        File camera = picture("DCIM/Camera/a.jpg").getParentFile();
        picture("Pictures/Shots/b.png");
        AutoBackupActivity auto = open(AutoBackupActivity.class, null);
        auto.findViewById(R.id.layout_select_album).performClick();
        AlbumBackupActivity albums = open(AlbumBackupActivity.class, nextStarted(AlbumBackupActivity.class));
        ListView list = albums.findViewById(R.id.albumList);
        StandIns.waitFor("albums", 10, () -> list.getChildCount() == 2);

        // all albums are chosen at first; leaving out both is refused, leaving out one is saved
        clickAlbum(list, "Shots");
        clickAlbum(list, "Camera");
        albums.findViewById(R.id.albumSaveTxt).performClick();
        // Leaving out every album shows this toast and keeps the screen open.
        assertEquals(albums.getString(R.string.ai_choose_one_album), ShadowToast.getTextOfLatestToast());
        assertFalse(albums.isFinishing());
        clickAlbum(list, "Camera");
        albums.findViewById(R.id.albumSaveTxt).performClick();
        assertTrue(albums.isFinishing());
        assertEquals(Collections.singleton(camera.getPath() + "/"), savedAlbums());

        // the choice cannot change while a backup runs
        BackupService.isBacking = true;
        // Idling runs the queued re-enable of the click debounce, without which the next click
        // would be ignored.
        shadowOf(Looper.getMainLooper()).idle();
        auto.findViewById(R.id.layout_select_album).performClick();
        // While a backup runs, the album screen does not open and a reminder is shown.
        assertNull(shadowOf(auto).getNextStartedActivity());
        assertEquals(auto.getString(R.string.DM_Remind_Operate_Backingup), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void automaticBackupIsSwitchedOnAndThenStartsOnAConnect() throws Exception {
        AutoBackupActivity a = open(AutoBackupActivity.class, null);
        CheckBox auto = a.findViewById(R.id.cb_auto);
        a.findViewById(R.id.layout_auto).performClick();
        // Switching on asks for confirmation first; the box is checked only after the dialog's
        // right button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertTrue(auto.isChecked());
        // what MainActivity does when the phone connects to the box on the LAN
        new BackupServicePresenter().autoStartBackup();
        // With the switch on, the presenter starts BackupService.
        assertEquals(BackupService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.layout_auto).performClick();
        assertFalse(auto.isChecked());
        new BackupServicePresenter().autoStartBackup();
        // With the switch off, no service is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // while a backup runs the switch stays as it is
        BackupService.isBacking = true;
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.layout_auto).performClick();
        // While a backup runs, the click leaves the switch off and shows the reminder.
        assertFalse(auto.isChecked());
        assertEquals(a.getString(R.string.DM_Remind_Operate_Backingup), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupNowSendsTheChosenAlbumsToTheBoxOverRsync() throws Exception {
        picture("DCIM/Camera/a.jpg");
        File video = picture("Movies/Clips/b.mp4");
        // The video is rewritten to four bytes so its copy can be told apart from the picture's.
        Files.write(video.toPath(), new byte[]{4, 5, 6, 7});
        // notes.txt is in the album's folder but not in the media list, so it must not be sent.
        Files.write(new File(video.getParentFile(), "notes.txt").toPath(), new byte[]{8});
        // both albums are chosen when the screen opens with no saved choice
        AutoBackupActivity a = open(AutoBackupActivity.class, null);
        TextView start = a.findViewById(R.id.button_start);
        start.performClick();
        // While the run is under way the button shows the stop label.
        assertEquals(a.getString(R.string.DM_Backup_Stop_Button), start.getText().toString());
        // Robolectric only records startService, so the service is built from that intent and its
        // start command is run by hand.
        ServiceController<BackupService> service = Robolectric.buildService(BackupService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);

        // The run is over when the button shows the start label again.
        StandIns.waitFor("run ended", 30, () -> a.getString(R.string.DM_Backup_Start_Button).contentEquals(start.getText()));
        assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
        // Each album lands in a folder named after it at the top of the box's disk.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(disk, "Camera/a.jpg").toPath()));
        assertArrayEquals(new byte[]{4, 5, 6, 7}, Files.readAllBytes(new File(disk, "Clips/b.mp4").toPath()));
        assertFalse(new File(disk, "Clips/notes.txt").exists());
        service.destroy();
    }

    @Test
    public void backupTileOpensTheHubOnTheLanOnly() throws Exception {
        // The intent the tile started opens the backup hub, whose two entries are then checked.
        PhoneBackUpActivity hub = open(PhoneBackUpActivity.class, tileOpens(R.id.backupFrame));
        hub.findViewById(R.id.contactBackupLinear).performClick();
        nextStarted(ContactBackupActivity.class);
        hub.findViewById(R.id.albumBackupLinear).performClick();
        nextStarted(AutoBackupActivity.class);

        // Outside the LAN the tile opens nothing and shows the unsupported-mode toast.
        GlobalApplication.connectType = ConnectType.outLane;
        assertNull(tileOpens(R.id.backupFrame));
        assertEquals("当前模式暂不支持该功能", ShadowToast.getTextOfLatestToast());
    }
}
