/*
 * Hosts one screen fragment at a time in R.id.container and drives the options menu around it. The
 * recordings screen is shown on first creation, and the menu switches between it and the
 * screenshots screen. While selection is active, showDelete shows the delete and close items, and
 * picking one runs the matching tapMenu method before hiding them again. tapMenu must be set
 * before either item is picked, or the call throws NullPointerException.
 */
package com.obrefen.ui.avtivity.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrefen.R;
import com.obrefen.ui.fragments.edit.EditFragment;
import com.obrefen.ui.fragments.screenshots.ScreenshotFragment;

/**
 * Shows the recordings screen first; its menu switches between recordings and screenshots and,
 * while rows are being selected, holds the delete and close actions of the shown screen.
 */
public class MainActivity extends FragmentActivity {

    public TapMenu tapMenu;
    private boolean deleteShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only the write permission is checked, but read and write are requested together.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        // On recreation the fragment manager restores the shown screen itself; replacing it here
        // would drop the user back to recordings.
        if (savedInstanceState == null) {
            show(new EditFragment());
        }
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment the container held, so only one screen lives there;
        // commit runs later on the main looper, not at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void showDelete(boolean show) {
        deleteShown = show;
        // Makes onPrepareOptionsMenu run again, so both items follow the new flag.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.delete).setVisible(deleteShown);
        menu.findItem(R.id.close).setVisible(deleteShown);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.recordings) {
            show(new EditFragment());
        } else if (id == R.id.screenshots) {
            show(new ScreenshotFragment());
        } else if (id == R.id.delete) {
            tapMenu.onDelete();
            // Hides the items only after tapMenu has acted, so the menu leaves selection mode
            // together with the screen.
            showDelete(false);
        } else if (id == R.id.close) {
            tapMenu.onClose();
            showDelete(false);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public interface TapMenu {
        void onDelete();

        void onClose();
    }
}
