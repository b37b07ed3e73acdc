package com.talvetor.arts;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.media.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the arts shipped in assets/arts: one folder per art, described by its art.json.
 */
public class ArtManager {
    private static final String TAG = "ArtManager";
    private static ArtManager instance;

    private final Context context;

    private ArtManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ArtManager getInstance(Context context) {
        if (instance == null) {
            instance = new ArtManager(context);
        }
        return instance;
    }

    /** Every art that loads, in a new list the caller may reorder. */
    public List<Art> listArts() {
        List<Art> arts = new ArrayList<>();
        try {
            // Some asset managers list the files inside each folder too ("portrait/art.json"):
            // an art is the first part of each entry, once.
            Set<String> paths = new LinkedHashSet<>();
            for (String entry : context.getAssets().list("arts")) {
                paths.add(entry.split("/")[0]);
            }
            for (String path : paths) {
                Art art = loadArt(path);
                if (art != null) {
                    arts.add(art);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "listArts", e);
        }
        return arts;
    }

    /** The art in assets/arts/<path>, or null when it is missing or malformed. */
    public Art loadArt(String path) {
        try (InputStream in = context.getAssets().open("arts/" + path + "/art.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StorageUtil.copyStream(in, out);
            return new Art(path, new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            Log.w(TAG, "loadArt " + path, e);
            return null;
        }
    }
}
