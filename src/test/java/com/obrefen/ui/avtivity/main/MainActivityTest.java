/*
 * Drives MainActivity under Robolectric against real files. Each test starts with a sample MP4, a
 * 2.5 MB file that is no video, three JPEGs and a text file in Movies/XRecord, with storage
 * permissions granted. The tests then click rows and menu items and check the lists, toasts,
 * intents and files. Helpers find rows in the shown RecyclerView by their name text, and every
 * click is followed by idling the main looper, so fragment commits and posted list updates land
 * before the asserts.
 */
package com.obrefen.ui.avtivity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.obrefen.R;
import com.obrefen.ui.base.BaseFragment;
import com.obrefen.ui.fragments.edit.EditFragment;
import com.obrefen.ui.fragments.screenshots.ScreenshotFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private File dir;
    private Intent launch;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "XRecord");
        dir.mkdirs();
        // Only clip.mp4 holds real media; the other files are sized with setLength and carry no
        // valid content.
        Files.copy(getClass().getResourceAsStream("/clip.mp4"), new File(dir, "clip.mp4").toPath());
        // Its size gives a nonzero mb. text, and its bytes make the trimmer fail.
        write("broken.mp4", 2_500_000);
        write("a.jpg", 1_000_000);
        write("b.jpg", 10);
        write("c.jpg", 20);
        // Expected in neither list, so it checks that the screens filter what they show.
        write("notes.txt", 5);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, so the permission check in onCreate passes and no request dialog
        // is started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
    }

    private void write(String name, long size) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, name), "rw")) {
            file.setLength(size);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void menu(int id) {
        // Fails when Robolectric reports the click as not handled.
        assertTrue(shadowOf(activity).clickMenuItem(id));
        idle();
    }

    private boolean actionsShown() {
        boolean delete = shadowOf(activity).getOptionsMenu().findItem(R.id.delete).isVisible();
        // showDelete always sets delete and close together, so differing visibility means
        // something else changed them.
        assertEquals(delete, shadowOf(activity).getOptionsMenu().findItem(R.id.close).isVisible());
        return delete;
    }

    private List<View> rows() {
        // Only the rows the RecyclerView has laid out are its children, so a row scrolled off
        // would not be found.
        ViewGroup list = activity.findViewById(R.id.recyclerview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Set<String> shown() {
        // A TreeSet makes the comparison independent of row order.
        Set<String> shown = new TreeSet<>();
        for (View row : rows()) {
            shown.add(text(row, R.id.file_name) + " " + text(row, R.id.file_size));
            // Every row must show an icon, whatever kind of file it is.
            assertNotNull(((ImageView) row.findViewById(R.id.play_video)).getDrawable());
        }
        return shown;
    }

    private View row(String name) {
        for (View row : rows()) {
            if (text(row, R.id.file_name).equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static CheckBox checkbox(View row) {
        return row.findViewById(R.id.checkbox);
    }

    private static void press(ViewGroup group, String text) {
        ArrayList<View> found = new ArrayList<>();
        group.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches text that contains the given string, ignoring case; get(0)
        // throws if nothing matched.
        found.get(0).performClick();
        idle();
    }

    @Test
    public void startsOnRecordingsAndSwitchesScreens() {
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(fragment() instanceof EditFragment);
        menu(R.id.screenshots);
        assertTrue(fragment() instanceof ScreenshotFragment);
        menu(R.id.recordings);
        assertTrue(fragment() instanceof EditFragment);
    }

    @Test
    public void listsRecordingsAndScreenshots() {
        // The expected texts divide bytes by 1,000,000 and keep two decimals: 2,500,000 gives
        // 2.50, and the few hundred KB of clip.mp4 give 0.00.
        assertEquals(Set.of("broken.mp4 2.50 mb.", "clip.mp4 0.00 mb."), shown());
        menu(R.id.screenshots);
        assertEquals(Set.of("a.jpg 1.00 mb.", "b.jpg 0.00 mb.", "c.jpg 0.00 mb."), shown());
    }

    @Test
    public void savesTheTrimmedRecordingAndRescans() throws Exception {
        K4LVideoTrimmer trimmer = activity.findViewById(R.id.timeLine);
        row("clip.mp4").performClick();
        assertEquals(View.VISIBLE, trimmer.getVisibility());
        // A cap of one second, so the saved clip must run more than half a second and at most one.
        trimmer.setMaxDuration(1);
        press(trimmer, "Save");
        // The cut is written on a worker thread; this polls up to 200 times 50 ms, about 10 s,
        // until the rescanned list shows a third row.
        for (int i = 0; i < 200 && rows().size() < 3; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.GONE, trimmer.getVisibility());
        // Saved cuts carry the trim_ prefix; row() fails if the list does not show the file.
        File[] saved = dir.listFiles((parent, name) -> name.startsWith("trim_"));
        row(saved[0].getName());
        Track track = MovieCreator.build(saved[0].getPath()).getTracks().get(0);
        // Track length in seconds is duration units over timescale, e.g. 30000 units at 30000 per
        // second give 1.0.
        double seconds = track.getDuration() / (double) track.getTrackMetaData().getTimescale();
        assertTrue(seconds > 0.5 && seconds <= 1);
    }

    @Test
    public void cancelHidesTheTrimmer() {
        K4LVideoTrimmer trimmer = activity.findViewById(R.id.timeLine);
        row("clip.mp4").performClick();
        press(trimmer, "Cancel");
        assertEquals(View.GONE, trimmer.getVisibility());
    }

    @Test
    public void aRecordingThatIsNoVideoShowsErrorFile() {
        row("broken.mp4").performClick();
        // Opening the file in the trimmer fails, so the screen shows this toast and never shows
        // the trimmer.
        assertEquals("Error File", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.timeLine).getVisibility());
    }

    @Test
    public void tappingAScreenshotOpensAChooserOnItsContentUri() {
        menu(R.id.screenshots);
        row("a.jpg").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // Compares only the 30-character prefix, the scheme and provider authority; the rest of
        // the URI is not checked.
        assertEquals("content://com.obrefen.provider", view.getData().toString().substring(0, 30));
        // The read grant lets the chosen viewer open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void longPressShowsCheckboxesAndActions() {
        assertFalse(actionsShown());
        row("clip.mp4").performLongClick();
        idle();
        for (View row : rows()) {
            assertEquals(View.VISIBLE, checkbox(row).getVisibility());
        }
        assertTrue(actionsShown());
    }

    @Test
    public void deleteRemovesExactlyTheCheckedFiles() throws IOException {
        // A fourth screenshot, so indexes 0 to 3 below all name a listed row.
        write("d.jpg", 0);
        menu(R.id.screenshots);
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            names.add(text(row, R.id.file_name));
        }
        // A long press enters selection; the first row still has to be checked by its checkbox.
        row(names.get(0)).performLongClick();
        idle();
        checkbox(row(names.get(0))).performClick();
        checkbox(row(names.get(1))).performClick();
        checkbox(row(names.get(3))).performClick();
        // Gone from disk already, so its delete fails and its row stays.
        new File(dir, names.get(1)).delete();
        menu(R.id.delete);
        // The first two rows left are the ones expected to remain, in list order.
        assertEquals(List.of(names.get(1), names.get(2)), List.of(text(rows().get(0), R.id.file_name), text(rows().get(1), R.id.file_name)));
        assertFalse(new File(dir, names.get(0)).exists() || new File(dir, names.get(3)).exists());
        assertTrue(new File(dir, names.get(2)).exists());
        // Checkboxes are hidden again once the delete has run.
        assertEquals(View.GONE, checkbox(row(names.get(2))).getVisibility());
        assertFalse(actionsShown());
    }

    @Test
    public void closeClearsTheChecks() {
        row("clip.mp4").performLongClick();
        idle();
        checkbox(row("clip.mp4")).performClick();
        menu(R.id.close);
        assertEquals(View.GONE, checkbox(row("clip.mp4")).getVisibility());
        assertFalse(actionsShown());
        row("broken.mp4").performLongClick();
        idle();
        // Re-entering selection shows clip.mp4 unchecked, so close cleared its mark and did not
        // only hide the box.
        assertFalse(checkbox(row("clip.mp4")).isChecked());
    }

    @Test
    public void leavingTheRecordingsHidesTheActions() {
        EditFragment recordings = (EditFragment) fragment();
        row("clip.mp4").performLongClick();
        idle();
        // Switching screens during selection has to hide the actions, or they would act on a
        // fragment that is gone.
        menu(R.id.screenshots);
        assertFalse(actionsShown());
        // A save that ends after the user left calls back into the detached fragment.
        recordings.getResult(Uri.EMPTY);
        recordings.onError("");
    }

    @Test
    public void toastFormatsOnlyWithArgumentsAndIsLongOnlyInBrazil() {
        BaseFragment<?> fragment = (BaseFragment<?>) fragment();
        // Shown as is; formatting "100%" with no arguments would throw on the trailing %.
        fragment.toast("100%");
        assertEquals("100%", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        Locale.setDefault(new Locale("pt", "BR"));
        // Under pt-BR the default locale would print 2,5, so the expected 2.5 shows the toast
        // formats with a fixed locale that uses a dot.
        fragment.toast("%d of %.1f", 3, 2.5);
        assertEquals("3 of 2.5", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
