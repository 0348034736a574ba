/*
 * Robolectric tests of the photo screens: album home, all-pictures grid, people and scene groups,
 * user albums, picture picker, search, viewer and favourites. Each test first calls startBox,
 * which writes the given pictures to a new temporary disk with rising modification times, writes a
 * JSON state file beside it, starts DeviceStandIn on both and connects. Screens are opened through
 * open(), and the results are read back from the screens' views and toasts, from box(), the state
 * file without white space, and from pictures(), the count of files in DCIM. tearDown stops the
 * box, deletes both folders, resets the shared GlobalApplication and saved album data, and takes
 * every screen down.
 */
package com.quarolor.quarolor.filetypemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.activity.LookPictureOnStepActivity;
import com.quarolor.quarolor.filetypemanager.activity.MyCollectActivity;
import com.quarolor.quarolor.filetypemanager.activity.PeopleDetailActivity;
import com.quarolor.quarolor.filetypemanager.activity.PhotoAlbumActivity;
import com.quarolor.quarolor.filetypemanager.activity.PickAndAddPicturesActivity;
import com.quarolor.quarolor.filetypemanager.activity.PictureUdiskTypeActivity;
import com.quarolor.quarolor.filetypemanager.activity.SceneDetailActivity;
import com.quarolor.quarolor.filetypemanager.activity.SearchPicActivity;
import com.quarolor.quarolor.filetypemanager.activity.UserCustomAlbumActivity;
import com.quarolor.testing.StandIns;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.bean.CollectData;
import com.quarolor.utils.basedialog.UDiskEditTextDialog;
import com.quarolor.utils.bean.ConnectType;
import com.quarolor.utils.utils.LoginManger;
import com.quarolor.webdav.activity.ImageActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.DeviceStandIn;

/**
 * The photo jobs through their screens, against the box stand-in's pics.php, collect.php,
 * switch.php, deviceInfo.php search and WebDAV disk.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    /**
     * Paths as the app sees them on the box. startBox strips "/USB-disk-1/" to place the files on
     * the temporary disk, and when A is listed before B, B is the newer file.
     */
    private static final String A = "/USB-disk-1/DCIM/a.jpg";
    private static final String B = "/USB-disk-1/DCIM/b.png";
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final ConnectType connectType = GlobalApplication.connectType;
    /**
     * Set by startBox. tearDown dereferences it, so every test has to call startBox first.
     */
    private File disk;
    private File stateFile;

    @After
    public void tearDown() {
        StandIns.stopAll();
        delete(disk.getParentFile());
        GlobalApplication.mCurrentConnectDevice = null;
        GlobalApplication.deviceInfos = null;
        GlobalApplication.connectType = connectType;
        GlobalApplication.collectData = new CollectData();
        GlobalApplication.deleteLists.clear();
        GlobalApplication.clearRecentRecords();
        // Overwrites the album data saved for the box's serial, so it does not reach the next
        // test.
        LoginManger.savePhotoAlbumData("", StandIns.SERIAL);
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void albumHomeAsksForRecognitionThenShowsCountsAndAlbums() throws Exception {
        // Three files, but the .mp4 is not a picture, so the picture count is 2. There is one
        // favourite (B), one user album (Trip) and no faces.
        startBox("{\"albums\":{\"Trip\":[\"" + A + "\"]},\"collect\":[{\"path\":\"" + B + "\"}]}", A, B, "/USB-disk-1/v.mp4");
        PhotoAlbumActivity a = open(PhotoAlbumActivity.class, null);
        StandIns.waitFor("recognition prompt", 10, () -> prompt() != null);
        // Accepting the recognition prompt is saved to the state as "isface":1, which is checked
        // below.
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView count = a.findViewById(R.id.pictureCountTxt);
        StandIns.waitFor("picture count", 10, () -> "(2)".contentEquals(count.getText()));
        // One favourite out of a limit of 100.
        assertEquals("(1/100)", text(a, R.id.collectCount));
        assertEquals("(0)", text(a, R.id.peopleCountTxt));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rlv_user_album)).getAdapter().getItemCount());
        assertTrue(box().contains("\"isface\":1"));

        a.findViewById(R.id.pictureLinear).performClick();
        assertEquals(PictureUdiskTypeActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void refusingRecognitionStillLoadsAndIsNotAskedAgain() throws Exception {
        startBox("{}", A);
        PhotoAlbumActivity a = open(PhotoAlbumActivity.class, null);
        StandIns.waitFor("recognition prompt", 10, () -> prompt() != null);
        // Refusing is saved as "isface":2, and the picture count still loads after it.
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIns.waitFor("refusal saved", 10, () -> box().contains("\"isface\":2"));
        StandIns.waitFor("picture count", 10, () -> "(1)".contentEquals(((TextView) a.findViewById(R.id.pictureCountTxt)).getText()));

        // The refused prompt is kept so that a later match on that same old dialog is not taken as
        // a new prompt.
        AlertDialog first = prompt();
        PhotoAlbumActivity again = open(PhotoAlbumActivity.class, null);
        StandIns.waitFor("picture count", 10, () -> "(1)".contentEquals(((TextView) again.findViewById(R.id.pictureCountTxt)).getText()));
        // Opening the album home again must not raise a second prompt.
        assertTrue(prompt() == null || prompt() == first);
    }

    @Test
    public void allPicturesListOnlyPicturesAndDeleteTheSelected() throws Exception {
        startBox("{}", A, B, "/USB-disk-1/v.mp4");
        PictureUdiskTypeActivity a = open(PictureUdiskTypeActivity.class, null);
        GridView grid = ((MyPullToRefreshGridView) a.findViewById(R.id.normalPictureRecycle)).getRefreshableView();
        // Two of the three files are pictures; v.mp4 is not one.
        StandIns.waitFor("pictures", 10, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // Enters select mode. The first select-all tap marks both pictures, the second clears
        // them, and tapping cell 0 marks just one. The title reads "已选择2张图片" and then "已选择1张图片".
        a.findViewById(R.id.layout_choose).performClick();
        a.findViewById(R.id.action_select_txt).performClick();
        assertEquals("已选择2张图片", text(a, R.id.tv_title_location));
        a.findViewById(R.id.action_select_txt).performClick();
        click(grid.getAdapter(), 0, grid);
        assertEquals("已选择1张图片", text(a, R.id.tv_title_location));
        // the bottom bar's delete, confirmed in its dialog
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.op_delete).performClick();
        dialogButton(R.id.dialog_right_btn);
        // The grid and the DCIM folder must both drop to one, so the picture has to be gone from
        // the box's disk and not only from the list.
        StandIns.waitFor("one picture left", 10, () -> grid.getAdapter().getCount() == 1 && pictures() == 1);
    }

    @Test
    public void peopleGroupsListedAndDeleted() throws Exception {
        // Two face groups in state order: pid 1 without a name holding A, and pid 2 named Bo
        // holding B.
        startBox("{\"isface\":1,\"faces\":[" + face("1", "", A) + "," + face("2", "Bo", B) + "]}", A, B);
        LookPictureOnStepActivity a = open(LookPictureOnStepActivity.class,
                LookPictureOnStepActivity.newIntent(RuntimeEnvironment.getApplication(), LookPictureOnStepActivity.PEOPLE, null));
        RecyclerView list = a.findViewById(R.id.recycleView);
        StandIns.waitFor("face groups", 10, () -> list.getAdapter().getItemCount() == 2);

        // Position 1 is the second group, so the detail screen gets pid "2".
        click(list, 1);
        Intent detail = next(a);
        assertEquals(PeopleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("pid"));

        // The right-hand control enters select mode. Tapping group 0 (pid 1) selects it, and the
        // bottom bar deletes it.
        a.findViewById(R.id.rightOperationTxt).performClick();
        click(list, 0);
        assertEquals("已选择1个文件", text(a, R.id.titleNameTxt));
        a.findViewById(R.id.bottomOperationLinear).performClick();
        StandIns.waitFor("deleted", 10, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        StandIns.waitFor("one group left", 10, () -> list.getAdapter().getItemCount() == 1);
        // The remaining faces list must be exactly the untouched pid 2 group, in the same JSON as
        // face() builds.
        assertTrue(box().contains("\"faces\":[" + face("2", "Bo", B) + "]"));
    }

    @Test
    public void personPhotosRenamedRemovedAndViewed() throws Exception {
        startBox("{\"isface\":1,\"faces\":[" + face("7", "", A, B) + "]}", A, B);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeopleDetailActivity.class).putExtra("pid", "7");
        PeopleDetailActivity a = open(PeopleDetailActivity.class, intent);
        RecyclerView list = a.findViewById(R.id.recycleView);
        StandIns.waitFor("photos", 10, () -> list.getAdapter().getItemCount() == 2);
        // A group without a name shows the add-name text as its title.
        assertEquals(a.getString(R.string.add_picture_name), text(a, R.id.titleNameTxt));

        a.findViewById(R.id.titleNameTxt).performClick();
        ((UDiskEditTextDialog) ShadowDialog.getLatestDialog()).getEditTextView().setText("Mum");
        dialogButton(R.id.dialog_right_btn);
        StandIns.waitFor("renamed", 10, () -> "命名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mum", text(a, R.id.titleNameTxt));
        // The name "Mum" is shown in the title and also saved in the box's state.
        assertTrue(box().contains("\"name\":\"Mum\""));

        click(list, 0);
        Intent viewer = next(a);
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // Photo 0 is A, and the viewer is given the box address followed by its path.
        assertEquals("http://127.0.0.1" + A, viewer.getStringExtra(ImageActivity.URL));

        a.findViewById(R.id.rightOperationTxt).performClick();
        click(list, 0);
        a.findViewById(R.id.bottomOperationLinear).performClick();
        StandIns.waitFor("one photo left", 10, () -> list.getAdapter().getItemCount() == 1);
        // After the delete, A appears nowhere in the saved state.
        assertFalse(box().contains(A));
    }

    @Test
    public void scenesListedOpenTheirPhotosWhichAreDeleted() throws Exception {
        // One scene, "beach", holding A and B.
        startBox("{\"isface\":1,\"scenes\":[" + scene("beach", A, B) + "]}", A, B);
        LookPictureOnStepActivity a = open(LookPictureOnStepActivity.class,
                LookPictureOnStepActivity.newIntent(RuntimeEnvironment.getApplication(), LookPictureOnStepActivity.SCNCE, null));
        RecyclerView scenes = a.findViewById(R.id.recycleView);
        StandIns.waitFor("scenes", 10, () -> scenes.getAdapter().getItemCount() == 1);
        click(scenes, 0);
        Intent intent = next(a);
        assertEquals("beach", intent.getStringExtra("scene"));

        SceneDetailActivity d = open(SceneDetailActivity.class, intent);
        RecyclerView photos = d.findViewById(R.id.recycleView);
        StandIns.waitFor("scene photos", 10, () -> photos.getAdapter().getItemCount() == 2);
        click(photos, 1);
        // Photo 1 in the scene is B.
        assertEquals("http://127.0.0.1" + B, next(d).getStringExtra(ImageActivity.URL));

        // The same control is tapped twice before deleting, and the check below only passes if the
        // delete removes both photos and with them the scene.
        d.findViewById(R.id.rightOperationTxt).performClick();
        d.findViewById(R.id.rightOperationTxt).performClick();
        d.findViewById(R.id.bottomOperationLinear).performClick();
        StandIns.waitFor("deleted", 10, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(box().contains("\"scenes\":[]"));
    }

    @Test
    public void albumsAreCreatedOnceAndDeletedInEditMode() throws Exception {
        startBox("{\"isface\":1}", A);
        PhotoAlbumActivity a = open(PhotoAlbumActivity.class, null);
        RecyclerView albums = a.findViewById(R.id.rlv_user_album);
        // The picture count showing "(1)" marks the album home as loaded before any album is made.
        StandIns.waitFor("album home", 10, () -> "(1)".contentEquals(((TextView) a.findViewById(R.id.pictureCountTxt)).getText()));

        newAlbum(a, "Trip");
        StandIns.waitFor("album made", 10, () -> albums.getAdapter().getItemCount() == 1);
        // A second album with the same name is refused with a toast; newAlbum clears old toasts
        // first, so only this attempt's toast can match.
        newAlbum(a, "Trip");
        StandIns.waitFor("refused", 10, () -> "album Trip exists".equals(ShadowToast.getTextOfLatestToast()));

        layout(albums);
        // A long press puts the albums into edit mode, where the new-folder control deletes the
        // selected album instead of creating one.
        albums.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        a.findViewById(R.id.newFloderRelative).performClick();
        StandIns.waitFor("album deleted", 10, () -> albums.getAdapter().getItemCount() == 0);
        assertTrue(box().contains("\"albums\":{}"));
    }

    @Test
    public void albumShowsPhotosPickedOnTheDisk() throws Exception {
        startBox("{\"isface\":1,\"albums\":{\"Trip\":[]}}", A, B);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCustomAlbumActivity.class)
                .putExtra("intent_user_photo_name", "Trip");
        // Built by hand because its controller is needed later to deliver the picker's result.
        ActivityController<UserCustomAlbumActivity> album = Robolectric.buildActivity(UserCustomAlbumActivity.class, intent).setup();
        screens.add(album);
        RecyclerView photos = album.get().findViewById(R.id.rlv_photos);
        assertEquals("Trip", text(album.get(), R.id.pictureNameTxt));

        album.get().findViewById(R.id.btn_add_photos).performClick();
        // The picker is started for a result; its intent is opened as a real screen and is also
        // used to deliver the result below.
        Intent pick = shadowOf(album.get()).getNextStartedActivityForResult().intent;
        PickAndAddPicturesActivity p = open(PickAndAddPicturesActivity.class, pick);
        StandIns.waitFor("disk pictures", 10, () -> p.findViewById(R.id.timeList).getVisibility() == View.VISIBLE);
        p.findViewById(R.id.action_select_txt).performClick();
        assertEquals("已选择2张图片", text(p, R.id.tv_title_location));
        p.findViewById(R.id.orderRelative).performClick();
        // Confirming the order sends both pictures to the box and finishes the picker.
        StandIns.waitFor("submitted", 10, p::isFinishing);
        // Either order of the two paths in Trip is accepted.
        assertTrue(box().contains("\"Trip\":[\"" + B + "\",\"" + A + "\"]") || box().contains("\"Trip\":[\"" + A + "\",\"" + B + "\"]"));

        // The album reloads even when the picker returns RESULT_CANCELED, and then shows the two
        // photos now saved on the box.
        shadowOf(album.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
        StandIns.waitFor("album photos", 10, () -> photos.getAdapter().getItemCount() == 2);

        // a photo taken out of the album in the viewer stays on the disk
        click(photos, 0);
        ImageActivity v = open(ImageActivity.class, next(album.get()));
        v.findViewById(R.id.deleteLinear).performClick();
        dialogButton(R.id.dialog_right_btn);
        StandIns.waitFor("taken out", 10, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one path is left in Trip, while both files stay in DCIM. The full state is the
        // failure message.
        assertTrue(box(), box().matches(".*\"Trip\":\\[\"[^\"]+\"].*"));
        assertEquals(2, pictures());
    }

    @Test
    public void searchShowsMatchingPicturesOnly() throws Exception {
        // Only beach.jpg is both a picture and a match for "beach": beach.txt is not a picture and
        // a.jpg does not match.
        startBox("{}", "/USB-disk-1/DCIM/beach.jpg", "/USB-disk-1/beach.txt", A);
        SearchPicActivity a = open(SearchPicActivity.class, null);
        RecyclerView list = a.findViewById(R.id.rlv_search_pic);
        a.findViewById(R.id.tv_search_pic).performClick();
        // An empty search box is refused with the input hint as a toast.
        assertEquals(a.getString(R.string.app_ft_search_pic_input), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_search_pic)).setText("beach");
        a.findViewById(R.id.tv_search_pic).performClick();
        StandIns.waitFor("results", 10, () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.et_search_pic)).setText("nothing");
        a.findViewById(R.id.tv_search_pic).performClick();
        StandIns.waitFor("no results", 10, () -> a.findViewById(R.id.tv_search_pic_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void viewerTogglesFavouriteAndDeletesFromTheDisk() throws Exception {
        startBox("{}", A, B, "/USB-disk-1/DCIM/c.jpg");
        ImageActivity v = openViewerFromAllPictures();
        // a swipe to the second picture, newest first: b.png, with a.jpg built beside it
        ((ViewPager) v.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling the main looper runs the page-change callbacks, so the label and the current
        // picture follow the new page.
        shadowOf(Looper.getMainLooper()).idle();
        // Times give the order c.jpg, b.png, a.jpg, so page index 1 is b.png, shown as "2/3".
        assertEquals("2/3 b.png", text(v, R.id.pictureNumTxt) + " " + text(v, R.id.pictureNameTxt));
        v.findViewById(R.id.collectLinear).performClick();
        StandIns.waitFor("favourite", 10, () -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite goes into the state as {"path":B,...}, and a second tap removes it again.
        assertTrue(box().contains("\"collect\":[{\"path\":\"" + B + "\""));
        v.findViewById(R.id.collectLinear).performClick();
        StandIns.waitFor("not favourite", 10, () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(box().contains("\"collect\":[]"));

        v.findViewById(R.id.deleteLinear).performClick();
        dialogButton(R.id.dialog_right_btn);
        StandIns.waitFor("deleted", 10, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting in the viewer removes b.png from the disk, which leaves two files in DCIM, and
        // adds one entry to GlobalApplication.deleteLists.
        assertEquals(2, pictures());
        assertFalse(new File(disk, "DCIM/b.png").exists());
        assertEquals(1, GlobalApplication.deleteLists.size());
    }

    /** The viewer swipes through four pictures and back, the label and the delete on the page on screen. */
    @Test
    public void viewerSwipesThroughFourPicturesAndDeletesThePageOnScreen() throws Exception {
        startBox("{}", A, B, "/USB-disk-1/DCIM/c.jpg", "/USB-disk-1/DCIM/d.jpg");
        ImageActivity v = openViewerFromAllPictures();
        ViewPager pager = v.findViewById(R.id.viewPager);
        // newest first: d.jpg, c.jpg, b.png, a.jpg
        for (int page : new int[]{1, 2, 3, 2}) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Index 2 in four pictures is shown as "3/4", which is b.png.
        assertEquals("3/4 b.png", text(v, R.id.pictureNumTxt) + " " + text(v, R.id.pictureNameTxt));
        v.findViewById(R.id.deleteLinear).performClick();
        dialogButton(R.id.dialog_right_btn);
        StandIns.waitFor("deleted", 10, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(disk, "DCIM/b.png").exists());
        assertEquals(3, pictures());
    }

    @Test
    public void viewerDisablesItsActionsForAPictureThatFailsToLoad() throws Exception {
        // a name no other test loads, so that Glide has not cached it
        startBox("{}", "/USB-disk-1/DCIM/gone.jpg");
        PictureUdiskTypeActivity a = open(PictureUdiskTypeActivity.class, null);
        GridView grid = ((MyPullToRefreshGridView) a.findViewById(R.id.normalPictureRecycle)).getRefreshableView();
        StandIns.waitFor("pictures", 10, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // The file is removed after the grid has listed it, so the viewer's load of it fails.
        new File(disk, "DCIM/gone.jpg").delete();
        click(grid.getAdapter(), 0, grid);
        ImageActivity v = open(ImageActivity.class, next(a));
        // Polled, since the actions are only disabled once the load has failed.
        StandIns.waitFor("load failure", 10, () -> !v.findViewById(R.id.collectLinear).isClickable());
        for (int id : new int[]{R.id.downLoadLinear, R.id.sharedLinear, R.id.deleteLinear}) {
            assertFalse(v.findViewById(id).isClickable());
        }
    }

    @Test
    public void favouriteLimitIsReported() throws Exception {
        StringBuilder full = new StringBuilder("{\"collect\":[");
        // Builds 100 favourites, x0.jpg to x99.jpg, which fills the limit of 100.
        for (int i = 0; i < 100; i++) {
            full.append(i == 0 ? "" : ",").append("{\"path\":\"/USB-disk-1/x").append(i).append(".jpg\"}");
        }
        startBox(full.append("]}").toString(), A);
        ImageActivity v = openViewerFromAllPictures();
        v.findViewById(R.id.collectLinear).performClick();
        // One more favourite is refused with a toast that the maximum of 100 has been exceeded.
        StandIns.waitFor("refused", 10, () -> "超出最大收藏数量100".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favouritesListOpensTheViewer() throws Exception {
        startBox("{\"collect\":[{\"path\":\"" + A + "\"},{\"path\":\"" + B + "\"}]}", A, B);
        MyCollectActivity a = open(MyCollectActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recycleView);
        StandIns.waitFor("favourites", 10, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        click(list, 1);
        assertEquals("http://127.0.0.1" + B, next(a).getStringExtra(ImageActivity.URL));
    }

    @Test
    public void boxThatDoesNotAnswerIsReported() throws Exception {
        startBox("{}", A);
        // Stopped after connecting, so the screens know the box but get no answer from it.
        DeviceStandIn.stop();
        LookPictureOnStepActivity people = open(LookPictureOnStepActivity.class,
                LookPictureOnStepActivity.newIntent(RuntimeEnvironment.getApplication(), LookPictureOnStepActivity.PEOPLE, null));
        StandIns.waitFor("people error", 10, () -> "联网失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The people screen hides its select control when loading fails.
        assertEquals(View.GONE, people.findViewById(R.id.rightOperationTxt).getVisibility());
        open(MyCollectActivity.class, null);
        // The favourites screen reports the same failure with a different toast text.
        StandIns.waitFor("favourites error", 10, () -> "当前网络不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    /** Opens the viewer the way the all-pictures grid does, on its first picture. */
    private ImageActivity openViewerFromAllPictures() throws Exception {
        PictureUdiskTypeActivity a = open(PictureUdiskTypeActivity.class, null);
        GridView grid = ((MyPullToRefreshGridView) a.findViewById(R.id.normalPictureRecycle)).getRefreshableView();
        // Waits for any pictures, then opens the viewer on cell 0, the newest.
        StandIns.waitFor("pictures", 10, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        click(grid.getAdapter(), 0, grid);
        Intent intent = next(a);
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        return open(ImageActivity.class, intent);
    }

    private void newAlbum(PhotoAlbumActivity a, String name) {
        // Clears earlier toasts, so a check for this album's toast cannot match one left over from
        // before.
        ShadowToast.reset();
        a.findViewById(R.id.newFloderRelative).performClick();
        ((UDiskEditTextDialog) ShadowDialog.getLatestDialog()).getEditTextView().setText(name);
        dialogButton(R.id.dialog_right_btn);
    }

    private void startBox(String state, String... pictures) throws Exception {
        // Each call makes a new temporary folder. The disk folder inside it is only created by the
        // first picture's mkdirs, so at least one picture has to be given.
        disk = Files.createTempDirectory("box").resolve("disk").toFile();
        long time = 1500000000000L;
        for (String p : pictures) {
            File f = new File(disk, p.substring("/USB-disk-1/".length()));
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            // Same rising times as in the other list test: each picture is 1000 ms newer than the
            // one listed before it, starting at 1500000001000.
            f.setLastModified(time += 1000);
        }
        // The state file sits beside the disk, so deleting the disk's parent in tearDown removes
        // both.
        stateFile = new File(disk.getParentFile(), "device-state.json");
        Files.write(stateFile.toPath(), state.getBytes(StandardCharsets.UTF_8));
        DeviceStandIn.start(disk, StandIns.SERIAL, 80, stateFile);
        StandIns.connectToDevice("token", "7");
    }

    /** The box's saved state, without white space. */
    private String box() throws IOException {
        // White space is stripped so that contains checks do not depend on how the box formats the
        // file; spaces inside values are stripped too.
        return new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8).replaceAll("\\s", "");
    }

    private long pictures() throws IOException {
        // Counts DCIM only, so files at the disk root such as v.mp4 are never counted. list()
        // returns null if DCIM does not exist.
        return new File(disk, "DCIM").list().length;
    }

    private static String face(String pid, String name, String... pics) {
        // No escaping is done, so pid, name and paths must not hold quotes. For example, face("2",
        // "Bo", B) gives {"pid":"2","name":"Bo","pics":["/USB-disk-1/DCIM/b.png"]}.
        return "{\"pid\":\"" + pid + "\",\"name\":\"" + name + "\",\"pics\":[\"" + String.join("\",\"", pics) + "\"]}";
    }

    private static String scene(String scene, String... pics) {
        return "{\"scene\":\"" + scene + "\",\"pics\":[\"" + String.join("\",\"", pics) + "\"]}";
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        // Recorded so tearDown takes the screen down; a null intent is passed straight to
        // Robolectric.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static Intent next(Activity a) {
        // Takes the intent off the queue, so each started screen can be read only once.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The recognition prompt, when it is showing. */
    private static AlertDialog prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null for any other kind of dialog or one that has been dismissed, so waits on
        // prompt() only end when an AlertDialog is on screen.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    private static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void layout(RecyclerView list) {
        // A fixed size so that every item is laid out and has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static void click(RecyclerView list, int position) {
        layout(list);
        // The row's listener may sit on a child view and not on the root, so the first view that
        // has one is searched for.
        clickable(list.findViewHolderForAdapterPosition(position).itemView).performClick();
    }

    private static void click(ListAdapter adapter, int position, ViewGroup parent) {
        // Gets a fresh cell from the adapter instead of a grid child, so the click listener set in
        // getView is the one fired.
        clickable(adapter.getView(position, null, parent)).performClick();
    }

    private static View clickable(View v) {
        // Depth first, stopping at the first view in child order that has a click listener. It
        // returns null when none has one, and the caller's performClick then fails.
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    private static void delete(File f) {
        // Same depth-first delete as in the other test: folders are emptied before they are
        // deleted.
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                delete(k);
            }
        }
        f.delete();
    }
}
