package com.joeys.picselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.joeys.picselector.Entity.PicInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for picselector (library not served): lets the user pick pictures with the system's
 * picker (ACTION_GET_CONTENT, image/*) from a headless fragment, copies content pictures into the
 * cache folder, and hands back their files. More than max pictures keeps the first max and shows
 * the max tip.
 */
public class PicSelector {
    private static final String TAG = "PicSelectorStandIn";
    private static String maxTip;
    static PicSelectCallback pending;

    public static void setMaxTip(String tip) {
        maxTip = tip;
    }

    /** context must be a FragmentActivity. */
    public static void select(Context context, PicSelectCallback callback, int max) {
        pending = callback;
        PickFragment fragment = new PickFragment();
        Bundle args = new Bundle();
        args.putInt("max", max);
        fragment.setArguments(args);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
    }

    public static class PickFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) return;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getArguments().getInt("max") > 1);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            PicSelectCallback callback = pending;
            pending = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) return;
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onFailed(resultCode, "nothing picked");
                return;
            }
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            int max = getArguments().getInt("max");
            if (uris.size() > max) {
                uris = uris.subList(0, max);
                if (maxTip != null) Toast.makeText(getContext(), maxTip, Toast.LENGTH_SHORT).show();
            }
            List<PicInfo> list = new ArrayList<>();
            try {
                for (Uri uri : uris) list.add(new PicInfo(toFile(uri).getAbsolutePath()));
            } catch (Exception e) {
                callback.onFailed(resultCode, e.getMessage());
                return;
            }
            callback.onSelected(resultCode, list);
        }

        private File toFile(Uri uri) throws Exception {
            if ("file".equals(uri.getScheme())) return new File(uri.getPath());
            String name = uri.getLastPathSegment();
            File file = new File(getContext().getCacheDir(), "picked_" + System.currentTimeMillis() + "_"
                    + (name == null ? "image" : new File(name).getName().replaceAll("[^\\w.-]", "_")));
            try (InputStream in = getContext().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            return file;
        }
    }
}
