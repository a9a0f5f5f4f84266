/*
 * Lists media files found through MediaStore, grouped by parent folder, and lets the user open a
 * folder, play a file, or rename or delete it. mCurrentFolder holds the state: null means the top
 * level, where the rows are mFolderList; otherwise the rows are that folder's files in mFileList.
 * reload rebuilds the lists, wraps a new SubListAdapter in a NativeAdAdapter, sets it on the
 * RecyclerView and refreshes the title, and goForward and goBack switch levels and call it. Every
 * dialog reports back through onDialogAction, which picks the action by the dialog's title text.
 */
package sollebex.nikunj.karasava.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.RecyclerItemClickListener;
import sollebex.nikunj.karasava.activity.PlayerActivity;
import sollebex.nikunj.karasava.activity.SettingsActivity;
import sollebex.nikunj.karasava.adapter.SubListAdapter;
import sollebex.nikunj.karasava.dialog.DialogListener;
import sollebex.nikunj.karasava.dialog.EditTextDialogFragment;
import sollebex.nikunj.karasava.dialog.ListDialogFragment;
import sollebex.nikunj.karasava.dialog.MessageDialogFragment;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.entity.SearchFileManager;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.MyUtil;
import sollebex.nikunj.nikads.view.NativeAdAdapter;

/**
 * This class provides a function for search and list files.
 */
public class MainFragment extends Fragment implements Constants, DialogListener
{
    /**
     * Created on the first getInstance call and never cleared in this class, so every later call
     * returns the same fragment with its views and lists.
     */
    private static MainFragment sInstance;
    /**
     * When true, the top-level scan lists only the media kind chosen by name; when false it lists
     * videos and, if the key_music_file preference allows, audio too. Neither static field is
     * assigned in this class.
     */
    public static Boolean fromnav=false;
    private Activity mActivity;
    /**
     * Matched case-sensitively against "video" and "Audio" in reload; the local name variables
     * inside the scan loops shadow this field.
     */
    public static String name;
    private View mRootView;
    private RecyclerView mListView;
    /**
     * Distinct parent folders of the scanned files, in first-seen order; these are the rows at the
     * top level and are indexed by position in the click handlers.
     */
    private List<File> mFolderList;
    /**
     * Scanned files at the top level; inside a folder, reload replaces it with that folder's
     * search result, which the rows then show.
     */
    private List<File> mFileList;
    /**
     * mCurrentFolder null means the top level. mTargetFile is the file last long-pressed, kept for
     * the rename or delete dialogs that answer later.
     */
    private File mCurrentFolder, mTargetFile;
    /**
     * Private and never assigned, so it stays false and goBack returns false at the top level.
     */
    private boolean mFinish;
    SubListAdapter mainAdapter;
    /**
     * Ad spacing handed to NativeAdAdapter, recomputed on each reload.
     */
    int interval;
    /**
     * Returns an instance of this class.
     *
     * @return singleton
     */
    public static MainFragment getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new MainFragment();
        }
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_main, container, false);
        mListView = mRootView.findViewById(R.id.list_view);
        mListView.setScrollContainer(false);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        // A tap at the top level opens the folder at that position; inside a folder it starts
        // PlayerActivity with the file's path under key_file_path.
        mListView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), mListView ,new RecyclerItemClickListener.OnItemClickListener()
                {
                    @Override public void onItemClick(View view, int position) {
                        if (mCurrentFolder == null)
                        {
                            goForward(mFolderList.get(position));
                        }
                        else
                        {
                            final Intent intent = new Intent(mActivity, PlayerActivity.class);
                            intent.putExtra("key_file_path", mFileList.get(position).getPath());
                            startActivity(intent);
                        }
                    }
                    @Override public void onLongItemClick(View view, final int position) {
                        {
                            // Long press acts only inside a folder, so folders at the top level
                            // can't be renamed or deleted.
                            if (mCurrentFolder != null)
                            {
                                mTargetFile = mFileList.get(position);
                                actionEdit();
                            }
                        }
                    }
                })
        );
        // The lists must exist before reload, which clears them first; starting with
        // mCurrentFolder null shows the folder level.
        mFolderList = new ArrayList<>();
        mFileList = new ArrayList<>();
        mCurrentFolder = null;
        reload();
        recolorAll();

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(mActivity);
        // key_start_count counts view creations and is read before it is bumped: the first
        // creation reads 0, so the review request appears on the sixth creation, when 5 is read.
        int count = sharedPreferences.getInt("key_start_count", 0);
        if (count == 5)
        {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    1, R.drawable.ic_settings_write_review,
                    getString(R.string.review_request),
                    getString(R.string.review_request_message),
                    getString(R.string.support_you),
                    getString(R.string.no_thanks));
            // Not cancelable, so the dialog ends only through one of its buttons, which reports to
            // onDialogAction.
            dialog.setCancelable(false);
            dialog.setDialogListener(this);
            // The tag text equals the dialog title, the same string onDialogAction matches.
            dialog.show(mActivity.getFragmentManager(), getString(R.string.review_request));
        }
        // Counting stops once 10 is read and 11 written; from then on count stays 11, so the
        // request is never shown again.
        if (count <= 10)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("key_start_count", count + 1);
            editor.apply();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void setTitle()
    {
        // Colour slot 2 may come as #AARRGGBB; substring(3, 9) drops the hash and the alpha pair,
        // so "#80FF0000" becomes "#FF0000".
        String color = ColorDataManager.getColorData(mActivity, 2);
        if (color.length() > 7)
        {
            color = "#" + color.substring(3, 9);
        }
        // The title shows the app name at the top level and the open folder's name inside one.
        String title = getString(R.string.app_name);
        if (mCurrentFolder != null)
        {
            title = mCurrentFolder.getName();
        }
        mActivity.setTitle(Html.fromHtml("<font color=\"" + color + "\">" + title + "</font>"));
    }

    /**
     * Expects the host to be an AppCompatActivity with a support action bar, since the cast and
     * the calls on it are unchecked. Shows a back arrow, then reload lists the folder's files.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void goForward(File folder)
    {
        mCurrentFolder = folder;
        Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.md_nav_back);
        ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(d);

        reload();
    }

    /**
     * Returns true when it handled back by leaving a folder for the top level and hiding the up
     * arrow; at the top level it returns mFinish.
     */
    public boolean goBack()
    {
        if (mCurrentFolder == null)
        {
            return mFinish;
        }
        else
        {
            mCurrentFolder = null;
            reload();
            ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(false);
            return true;
        }
    }

    private void recolorAll()
    {
        // The background comes from colour slot 7, which Color.parseColor must accept or it
        // throws.
        mRootView.setBackgroundColor(
                Color.parseColor(ColorDataManager.getColorData(mActivity, 7)));
    }
    /**
     * Rebuilds the rows for the current level and sets a new adapter, so any earlier adapter and
     * its listener are dropped.
     */
    private void reload()
    {
        // In the folder branch mFileList is then replaced outright, so this clear only matters for
        // the top level.
        mFileList.clear();
        mFolderList.clear();
        if (mCurrentFolder == null)
        {
            Cursor cursor = null;
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(mActivity);
            // Defaults: music is included unless turned off, and dot-named folders are hidden
            // unless turned on.
            boolean hasMusic = sharedPreferences.getBoolean("key_music_file", true);
            boolean isHidden = sharedPreferences.getBoolean("key_hidden_folder", false);
            try
            {
                // Only the file path column is read, ordered by path. Without storage permission
                // the query throws SecurityException, the cursor stays null and the level shows no
                // rows. The video query runs before the fromnav check, even when the audio branch
                // then discards it.
                cursor = mActivity.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA},
                        null, null, MediaStore.Video.Media.DATA + " ASC");
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            if (fromnav)
            {

                // name here is the static field; fromnav with any other value leaves both lists
                // empty.
                if (name.equals("video"))
                {
                    if (cursor != null)
                    {
                        while (cursor.moveToNext())
                        {
                            String path = cursor.getString(
                                    cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            // Keeps paths that MyUtil.getFileType rates as 2 in the video scans;
                            // the audio scans check for 3 instead.
                            if (MyUtil.getFileType(path) == 2)
                            {
                                File file = new File(path);
                                // Skips MediaStore rows whose file no longer exists on disk.
                                if (file.exists())
                                {
                                    File folder = file.getParentFile();
                                    String name = folder.getName();
                                    // Files in any folder named Notifications or Ringtones are
                                    // dropped from both lists.
                                    if (!name.equals("Notifications") && !name.equals("Ringtones"))
                                    {
                                        // The file is kept even when its folder is hidden:
                                        // /m/.cache/a.mp4 with isHidden false lands in mFileList
                                        // while .cache stays out of mFolderList.
                                        mFileList.add(file);
                                        // contains compares File objects by path, so each folder
                                        // is listed once, at its first file.
                                        if (!mFolderList.contains(folder))
                                        {
                                            if (isHidden || !folder.getName().startsWith("."))
                                            {
                                                mFolderList.add(folder);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        cursor.close();
                    }
                }
                else if (name.equals("Audio"))
                {
                    // The video rows aren't needed here.
                    if (cursor != null) cursor.close();
                    // The audio query has the same shape as the video one: path column only,
                    // ordered by path.
                    try
                    {
                        cursor = mActivity.getContentResolver().query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Audio.Media.DATA},
                                null, null, MediaStore.Audio.Media.DATA + " ASC");
                    }
                    catch (SecurityException e)
                    {
                        e.printStackTrace();
                    }
                    if (cursor != null)
                    {
                        while (cursor.moveToNext())
                        {
                            String path = cursor.getString(
                                    cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                            if (MyUtil.getFileType(path) == 3)
                            {
                                File file = new File(path);
                                if (file.exists())
                                {
                                    File folder = file.getParentFile();
                                    String name = folder.getName();
                                    if (!name.equals("Notifications") && !name.equals("Ringtones"))
                                    {
                                        mFileList.add(file);
                                        if (!mFolderList.contains(folder))
                                        {
                                            if (isHidden || !folder.getName().startsWith("."))
                                            {
                                                mFolderList.add(folder);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        cursor.close();
                    }
                }

            }
            else {
                // Default listing: the video scan, then the audio scan when hasMusic is on. Both
                // feed the same lists, so a folder holding videos and songs appears once.
                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        String path = cursor.getString(
                                cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        if (MyUtil.getFileType(path) == 2)
                        {
                            File file = new File(path);
                            if (file.exists())
                            {
                                File folder = file.getParentFile();
                                String name = folder.getName();
                                if (!name.equals("Notifications") && !name.equals("Ringtones"))
                                {
                                    mFileList.add(file);
                                    if (!mFolderList.contains(folder))
                                    {
                                        if (isHidden || !folder.getName().startsWith("."))
                                        {
                                            mFolderList.add(folder);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    cursor.close();
                }
                if (hasMusic)
                {
                    try
                    {
                        cursor = mActivity.getContentResolver().query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Audio.Media.DATA},
                                null, null, MediaStore.Audio.Media.DATA + " ASC");
                    }
                    catch (SecurityException e)
                    {
                        e.printStackTrace();
                    }
                    if (cursor != null)
                    {
                        while (cursor.moveToNext())
                        {
                            String path = cursor.getString(
                                    cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                            if (MyUtil.getFileType(path) == 3)
                            {
                                File file = new File(path);
                                if (file.exists())
                                {
                                    File folder = file.getParentFile();
                                    String name = folder.getName();
                                    if (!name.equals("Notifications") && !name.equals("Ringtones"))
                                    {
                                        mFileList.add(file);
                                        if (!mFolderList.contains(folder))
                                        {
                                            if (isHidden || !folder.getName().startsWith("."))
                                            {
                                                mFolderList.add(folder);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        cursor.close();
                    }
                }
            }
            // An ad is placed after every 5 items, or after all of them when fewer
            if (mFolderList.size() < 5)
            {
                interval = mFolderList.size();
            }
            else
            {
                interval = 5;
            }
            // At the top level the adapter gets mFolderList, so row positions index folders.
            mainAdapter = new SubListAdapter(mActivity, mFolderList);
            final NativeAdAdapter adapter = NativeAdAdapter.Builder
                    .with(this.mainAdapter)
                    .adItemInterval(interval)
                    .build();
            this.mListView.setAdapter(adapter);
        }
        else
        {
            // Inside a folder the files come from SearchFileManager for that path, not from the
            // MediaStore scan above.
            mFileList = SearchFileManager.searchFiles(mActivity, mCurrentFolder.getPath());
            mainAdapter = new SubListAdapter(mActivity, mFileList);
            // Same spacing rule as the top level: a folder with 3 files gets interval 3, and one
            // with 12 gets 5.
            if (mFileList.size() < 5) {
                interval = mFileList.size();
            } else {
                interval = 5;
            }
            final NativeAdAdapter adapter = NativeAdAdapter.Builder
                    .with(this.mainAdapter)
                    .adItemInterval(interval)
                    .build();
            this.mListView.setAdapter(adapter);
        }
        // Runs after mCurrentFolder and the lists are settled, since the title reads
        // mCurrentFolder.
        setTitle();
        // Attached to the new mainAdapter on every reload. It does the same as a tap through the
        // touch listener: it opens a folder at the top level or plays the file inside one.
        mainAdapter.setListener(new SubListAdapter.MyListener() {
            @Override
            public void callback(int position) {
                Log.e("onItemClick: callback", position+"  ");
                if (mCurrentFolder == null)
                {
                    goForward(mFolderList.get(position));
                }
                else
                {
                    final Intent intent = new Intent(mActivity, PlayerActivity.class);
                    intent.putExtra("key_file_path", mFileList.get(position).getPath());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Rescans with the current preferences and reapplies the background colour.
     */
    public void actionReload()
    {
        reload();
        recolorAll();
    }

    /**
     * Menu order is the contract with onDialogAction: index 0 renames and index 1 deletes, so
     * reordering the items needs the switch changed too.
     */
    private void actionEdit()
    {
        List<String> menuItems = new ArrayList<>();
        menuItems.add(getString(R.string.edit_rename));
        menuItems.add(getString(R.string.edit_delete));
        ListDialogFragment dialog = ListDialogFragment.newInstance(R.drawable.ic_edit,
                getString(R.string.edit), menuItems);
        dialog.setDialogListener(this);
        dialog.show(getFragmentManager(), getString(R.string.edit));
    }

    /**
     * Prefills the name without its extension by removing the last "." plus extension; if
     * getExtension gives "mp4", "clip.v2.mp4" becomes "clip.v2".
     */
    private void onClickRename()
    {
        String fileName = mTargetFile.getName();
        EditTextDialogFragment dialog =
                EditTextDialogFragment.newInstance(
                        R.drawable.ic_edit_rename, getString(R.string.edit_rename),
                        getString(R.string.enter_new_name),
                        MyUtil.replaceLast(fileName, "." + MyUtil.getExtension(fileName), ""));
        dialog.setDialogListener(this);
        dialog.show(mActivity.getFragmentManager(), getString(R.string.edit_rename));
    }

    private void renameFile(String newName)
    {
        // The original extension is always appended, so the user changes only the base name, and
        // the target stays in the open folder.
        File target = new File(mCurrentFolder.getPath(), newName + "."
                + MyUtil.getExtension(mTargetFile.getName()));
        // Checks run in order: empty or bad name, then an existing file with that name, then the
        // rename itself; only a successful rename reloads the list.
        if (newName.isEmpty() || MyUtil.isBadFileName(newName))
        {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    0, R.drawable.ic_common_error,
                    getString(R.string.bad_file_name),
                    getString(R.string.bad_file_name_message));
            dialog.setDialogListener(this);
            dialog.show(mActivity.getFragmentManager(), getString(R.string.bad_file_name));
        }
        else if (target.exists())
        {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    0, R.drawable.ic_common_error,
                    getString(R.string.error), getString(R.string.file_same_name));
            dialog.setDialogListener(this);
            dialog.show(mActivity.getFragmentManager(), getString(R.string.error));
        }
        else if (mTargetFile.renameTo(target))
        {
            Toast.makeText(mActivity, R.string.succeed, Toast.LENGTH_SHORT).show();
            reload();
        }
        else
        {
            Toast.makeText(mActivity, R.string.cannot_edit, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only asks for confirmation; deleteFile runs when onDialogAction sees the positive button.
     */
    private void onClickDelete()
    {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                1, R.drawable.ic_edit_delete,
                getString(R.string.edit_delete), getString(R.string.are_you_sure));
        dialog.setDialogListener(this);
        dialog.show(mActivity.getFragmentManager(), getString(R.string.edit_delete));
    }

    private void deleteFile()
    {
        String fileName = mTargetFile.getName();
        // Applies the same name check as rename, here to the current name, before deleting.
        if (fileName.isEmpty() || MyUtil.isBadFileName(fileName))
        {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    0, R.drawable.ic_common_error,
                    getString(R.string.bad_file_name),
                    getString(R.string.bad_file_name_message));
            dialog.setDialogListener(this);
            dialog.show(mActivity.getFragmentManager(), getString(R.string.bad_file_name));
        }
        else if (mTargetFile.delete())
        {
            Toast.makeText(mActivity, R.string.succeed, Toast.LENGTH_SHORT).show();
            // Reload rebuilds the folder's rows from SearchFileManager, so the deleted file's row
            // goes.
            reload();
        }
        else
        {
            Toast.makeText(mActivity, R.string.cannot_edit, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches by dialog title, so each dialog this class acts on needs a distinct title. obj is
     * a button id from message dialogs, a row index from the list dialog and the typed text from
     * the rename dialog. Error dialogs titled bad_file_name or error match no branch and are
     * ignored.
     */
    @Override
    public void onDialogAction(String title, Object obj)
    {
        if (title.equals(getString(R.string.review_request)))
        {
            if ((Integer)obj == AlertDialog.BUTTON_POSITIVE)
            {
                // Opens the store page for this app's own package, on the web when no app
                // handles the market scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        SettingsActivity.getGooglePlayStoreUrl(getActivity()))));
            }
        }
        else if (title.equals(getString(R.string.edit)))
        {
            // Index of the chosen row in the menu built by actionEdit.
            switch ((Integer)obj)
            {
                case 0:
                    onClickRename();
                    break;
                case 1:
                    onClickDelete();
                    break;
                default:
                    break;
            }
        }
        else if (title.equals(getString(R.string.edit_rename)))
        {
            // The typed base name, validated in renameFile.
            renameFile((String)obj);
        }
        else if (title.equals(getString(R.string.edit_delete)))
        {
            // Deletes only on the positive button of the confirmation dialog.
            if ((Integer)obj == AlertDialog.BUTTON_POSITIVE)
            {
                deleteFile();
            }
        }
    }
}
