package com.lorsaria.reversemovie.customVideoViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows evenly spaced frames of a video side by side, as a timeline under the range bar.
 */
public class TileView extends View {

    private static final int FRAME_COUNT = 10;

    private final List<Bitmap> frames = new ArrayList<>();
    private final Rect destRect = new Rect();
    private Uri videoUri;

    public TileView(Context context) {
        super(context);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the frames on a background thread and draws them once they are all read. Frames the
     * retriever cannot give are skipped; if it fails altogether nothing is drawn.
     */
    public void setVideo(Uri uri) {
        videoUri = uri;
        frames.clear();
        invalidate();
        Context context = getContext();
        int frameHeight = getHeight() > 0 ? getHeight() : (int) (56 * getResources().getDisplayMetrics().density);
        new Thread(() -> {
            List<Bitmap> loaded = loadFrames(context, uri, frameHeight);
            post(() -> {
                // A later setVideo wins over a slower earlier one.
                if (uri.equals(videoUri)) {
                    frames.clear();
                    frames.addAll(loaded);
                    invalidate();
                }
            });
        }).start();
    }

    /**
     * Frames are shrunk to frameHeight so that a long or large video does not fill the memory.
     */
    private static List<Bitmap> loadFrames(Context context, Uri uri, int frameHeight) {
        List<Bitmap> loaded = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000L;
            for (int i = 0; i < FRAME_COUNT; i++) {
                Bitmap frame = retriever.getFrameAtTime(durationUs * i / FRAME_COUNT,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null || frame.getWidth() <= 0 || frame.getHeight() <= 0) {
                    continue;
                }
                int width = Math.max(1, frame.getWidth() * frameHeight / frame.getHeight());
                loaded.add(Bitmap.createScaledBitmap(frame, width, frameHeight, true));
            }
        } catch (Exception e) {
            loaded.clear();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing left to free.
            }
        }
        return loaded;
    }

    /**
     * Each frame gets an equal slot of the width and is scaled to the view height, or more if the
     * slot is wider than that; it is centred and what sticks out of the slot is cut off.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frames.isEmpty()) {
            return;
        }
        int height = getHeight();
        float slotWidth = (float) getWidth() / frames.size();
        for (int i = 0; i < frames.size(); i++) {
            Bitmap frame = frames.get(i);
            int slotLeft = Math.round(i * slotWidth);
            int slotRight = Math.round((i + 1) * slotWidth);
            float scale = Math.max((float) height / frame.getHeight(), (float) (slotRight - slotLeft) / frame.getWidth());
            int width = Math.round(frame.getWidth() * scale);
            int scaledHeight = Math.round(frame.getHeight() * scale);
            int left = (slotLeft + slotRight - width) / 2;
            int top = (height - scaledHeight) / 2;
            destRect.set(left, top, left + width, top + scaledHeight);
            canvas.save();
            canvas.clipRect(slotLeft, 0, slotRight, height);
            canvas.drawBitmap(frame, null, destRect, null);
            canvas.restore();
        }
    }
}
