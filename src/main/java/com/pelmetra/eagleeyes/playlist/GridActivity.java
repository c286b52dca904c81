/*
 * Lists saved media newest first in a grid and opens the tapped item. onResume rebuilds the shared
 * files list each time the screen shows. It takes pictures and MP4s from the media folder,
 * skipping a .png that sits beside a same-named .mp4, and .avc files from the backup folder at the
 * storage root and in each of its subfolders. The adapter reads that same list, so changes are
 * made there and then announced with notifyDataSetChanged. A tap routes by extension: .avc goes to
 * PlaybackDownload through its static fields, .mp4 to an outside player, and anything else opens
 * as a picture in a dialog.
 */
package com.pelmetra.eagleeyes.playlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pelmetra.playback.PlaybackDownload;
import com.pelmetra.wguard.DeviceList;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The media folder: snapshots and recordings that the live views save (media folder) and the
 * playback downloads kept in the backup folders. A picture opens large, an MP4 in the phone's
 * player, a backup (.avc) in PlaybackDownload's file playback.
 */
public class GridActivity extends Activity {
    /**
     * Backing list of both the adapter and the click handler; a grid position is an index here.
     */
    public final ArrayList<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_grid);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });
        GridView gv = (GridView) findViewById(R.id.gvMedia);
        gv.setEmptyView(findViewById(R.id.tvMediaEmpty));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> p, View v, int pos, long id) { open(files.get(pos)); }
        });
        gv.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int pos, View cv, ViewGroup parent) {
                // A recycled cell is reused as is, since its image and name are overwritten below.
                LinearLayout ll = (LinearLayout) (cv != null ? cv : getLayoutInflater().inflate(R.layout.media_grid_item, parent, false));
                File f = files.get(pos), thumb = thumbnail(f);
                BitmapFactory.Options op = new BitmapFactory.Options();
                // Thumbnails decode at a quarter of the width and height, a sixteenth of the
                // pixels.
                op.inSampleSize = 4;
                ImageView iv = (ImageView) ll.findViewById(R.id.ivMediaThumb);
                if (thumb != null)
                    iv.setImageBitmap(BitmapFactory.decodeFile(thumb.getPath(), op));
                else
                    iv.setImageResource(R.drawable.pictures_no);
                ((TextView) ll.findViewById(R.id.tvMediaName)).setText(f.getName());
                return ll;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlaybackDownload.IsFilePlayback = false; // back from a file playback: later playbacks are the device's
        files.clear();
        File[] media = new File(PelmetraLib.getMediaFilesDirPath(this)).listFiles();
        // listFiles gives null when the folder is missing or unreadable, and that is treated as
        // empty.
        for (File f : media == null ? new File[0] : media) {
            String n = f.getName().toLowerCase();
            // a recording's .png is its thumbnail, not a picture of its own
            boolean recThumb = n.endsWith(".png") && new File(f.getPath().replaceAll("\\.png$", ".mp4")).exists();
            if ((n.endsWith(".jpg") || n.endsWith(".png") || n.endsWith(".mp4")) && !recThumb)
                files.add(f);
        }
        File root = new File(PelmetraLib.getFolderPath(this, "action=WGuard"));
        // The root's own backup folder comes first, then <entry>/backup for each entry. An entry
        // that is a plain file just yields a missing folder and adds nothing.
        ArrayList<File> dirs = new ArrayList<File>(Collections.singletonList(new File(root, "backup")));
        File[] sub = root.listFiles();
        for (File d : sub == null ? new File[0] : sub)
            dirs.add(new File(d, "backup"));
        for (File d : dirs) {
            File[] b = d.listFiles();
            for (File f : b == null ? new File[0] : b)
                if (f.getName().endsWith(".avc") && !files.contains(f))
                    files.add(f);
        }
        // Both sources are merged and ordered newest first by modification time.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ((ArrayAdapter<?>) ((GridView) findViewById(R.id.gvMedia)).getAdapter()).notifyDataSetChanged();
    }

    private static File thumbnail(File f) {
        String n = f.getName().toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".png"))
            return f;
        // For clip.mp4 or clip.avc this looks for clip.png beside it; no such file means the
        // placeholder image.
        File png = new File(f.getPath().replaceAll("\\.\\w+$", ".png"));
        return png.exists() ? png : null;
    }

    private void open(File f) {
        String n = f.getName().toLowerCase();
        if (n.endsWith(".avc")) {
            // the device the download came from (its folder WGuard/<cloud uuid or list index>/backup) logs the file playback in
            String id = f.getParentFile().getParentFile().getName();
            LiveOO o = new LiveOO();
            for (int i = 0; DeviceList.oo != null && i < DeviceList.oo.length; i++)
                if (DeviceList.oo[i] != null && id.equals(DeviceList.oo[i].uuid))
                    o = PelmetraLib.getLiveOO_clone(DeviceList.oo[i]);
            // The title is the file name, whichever device supplied the rest.
            o.Title = f.getName();
            // These static fields are the hand-off to PlaybackDownload, so they are all set before
            // startActivity.
            PlaybackDownload.o = o;
            PlaybackDownload.FilePlaybackPath = f.getPath();
            PlaybackDownload.IsFilePlayback = true;
            PlaybackDownload.FromPushNotifyFlag = false;
            PlaybackDownload.FromPushStartListFlag = false;
            PlaybackDownload.IsLoadFromPushLog = false;
            startActivity(new Intent(this, PlaybackDownload.class));
        } else if (n.endsWith(".mp4")) {
            // The file goes out as a FileProvider content URI, and the read-permission flag lets
            // the receiving player open it.
            Uri u = FileProvider.getUriForFile(this, "com.pelmetra.wguard.fileprovider", f);
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(u, "video/mp4").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } else {
            ImageView iv = new ImageView(this);
            // Full-size decode, without the thumbnail's sampling.
            iv.setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
            new AlertDialog.Builder(this).setTitle(f.getName()).setView(iv).setPositiveButton(R.string.close, null).show();
        }
    }
}
