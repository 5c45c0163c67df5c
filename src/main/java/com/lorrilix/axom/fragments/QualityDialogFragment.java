/*
 * Lets the user pick a quality level from a checked list and reports the pick to the host
 * activity. onAttach requires the activity to implement QualityChangeListener. onCreateDialog
 * shows the resolutions through an ArrayAdapter with checkmark rows and pre-checks the "position"
 * argument. The resolutions are kept in saved state for recreation. DONE reports the checked row
 * to onQualityChangeClick, while CANCEL closes without reporting.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.lorrilix.axom.R;

public class QualityDialogFragment extends DialogFragment
{
    CharSequence [] resolutions;
    QualityChangeListener alertPositiveListener;

    public QualityDialogFragment()
    {

    }

    public QualityDialogFragment(CharSequence [] resolutions)
    {
        this.resolutions = resolutions;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // Throws a ClassCastException at attach time when the host does not implement
            // QualityChangeListener, so DONE always has a listener to call.
            alertPositiveListener = (QualityChangeListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement AlertPositiveListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The caller must set arguments; a missing "position" reads 0 and checks the first row.
        int position = getArguments().getInt("position");
        // A dialog rebuilt through the no-argument constructor (rotation, process restore) takes
        // the resolutions back from its saved state.
        if (savedInstanceState != null)
        {
            resolutions = savedInstanceState.getCharSequenceArray("resolutions");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.Theme_BitrateDialog);

        // Checkmark rows mark the single checked item; resolutions must be set by this point,
        // either from the constructor or from saved state.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_list_item_checked, resolutions);

                builder.setTitle("Select Quality");
                // No item listener is given, so a tap only moves the check and the dialog stays
                // open until a button is pressed.
                builder.setSingleChoiceItems(adapter, position, null);
                builder.setPositiveButton("DONE", positiveListener);
                builder.setNegativeButton("CANCEL",negativeListner);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putCharSequenceArray("resolutions", resolutions);
    }

    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            // Any exception while reading the checked row or calling the host is logged and
            // swallowed, so that DONE tap reports nothing.
            try
            {
                AlertDialog alert = (AlertDialog) dialog;
                ListView list = alert.getListView();
                // -1 (INVALID_POSITION) when no row is checked.
                int position = list.getCheckedItemPosition();
                alertPositiveListener.onQualityChangeClick(position);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the dialog without calling the listener.
     */
    DialogInterface.OnClickListener negativeListner = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i)
        {
            AlertDialog alert = (AlertDialog) dialogInterface;
            alert.dismiss();
        }
    };

    public interface QualityChangeListener
    {
        public void onQualityChangeClick(int position);
    }
}
