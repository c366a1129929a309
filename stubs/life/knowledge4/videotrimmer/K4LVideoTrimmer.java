// Stand-in for the view of the life.knowledge4 video trimmer library, which no registry here serves:
// the members the app calls, and the Save and Cancel buttons a user presses. The cut is real, made
// with isoparser on a worker thread, which then calls the listener.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends LinearLayout {

    private final TextView mInfo;
    private Movie mMovie;
    private String mDestinationPath;
    private int mMaxDuration;
    private OnTrimVideoListener mListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mInfo = new TextView(context);
        addView(mInfo);
        addButton("Save", v -> save());
        addButton("Cancel", v -> mListener.cancelAction());
    }

    private void addButton(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        addView(button);
    }

    /** Shows the video's name and duration; throws when the file is no MP4 video. */
    public void setVideoURI(Uri uri) throws IOException {
        Movie movie = MovieCreator.build(uri.getPath());
        double seconds = 0;
        for (Track track : movie.getTracks()) {
            seconds = Math.max(seconds, track.getDuration() / (double) track.getTrackMetaData().getTimescale());
        }
        if (seconds == 0) {
            throw new IOException("No video in " + uri);
        }
        mMovie = movie;
        mInfo.setText(String.format(Locale.US, "%s: %.1f s", uri.getLastPathSegment(), seconds));
    }

    public void setDestinationPath(String path) {
        mDestinationPath = path;
    }

    /** In seconds. */
    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void setVideoInformationVisibility(boolean visible) {
        mInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        mListener = listener;
    }

    /** Writes each track's samples up to the max duration to a new file in the destination. */
    private void save() {
        mListener.onTrimStarted();
        Movie source = mMovie;
        new Thread(() -> {
            File dir = new File(mDestinationPath);
            dir.mkdirs();
            File out = new File(dir, "trim_" + System.currentTimeMillis() + ".mp4");
            try {
                Movie cut = new Movie();
                for (Track track : source.getTracks()) {
                    long limit = mMaxDuration * track.getTrackMetaData().getTimescale();
                    long time = 0;
                    int samples = 0;
                    for (long duration : track.getSampleDurations()) {
                        if ((time += duration) > limit) {
                            break;
                        }
                        samples++;
                    }
                    cut.addTrack(new CroppedTrack(track, 0, samples));
                }
                DefaultMp4Builder builder = new DefaultMp4Builder();
                // The default fragmenter leaves a track of a second or less without samples.
                builder.setFragmenter(new DefaultFragmenterImpl(2));
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    builder.build(cut).writeContainer(stream.getChannel());
                }
            } catch (IOException | RuntimeException e) {
                mListener.onError(e.getMessage());
                return;
            }
            mListener.getResult(Uri.fromFile(out));
        }).start();
    }
}
