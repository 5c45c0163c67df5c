/*
 * Offers a single-choice list of operators and reports the checked row to the host activity.
 * onAttach requires the activity to implement OperatorChangeListener. onCreateDialog checks the
 * row given by the "position" argument, and the DONE button passes the row checked at that moment
 * to onOperatorChangeClick. The operators array is written to the saved state so that a recreated
 * dialog can rebuild its list.
 */
package com.lorrilix.axom.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.lorrilix.axom.R;

public class OperatorDialogFragment extends DialogFragment {

    OperatorChangeListener alertPositiveListener;
    CharSequence [] operators;

    public OperatorDialogFragment(CharSequence[] operators)
    {
        this.operators = operators;
    }

    /**
     * Leaves operators null; a rebuilt dialog reads them back from its saved state.
     */
    public OperatorDialogFragment()
    {

    }

    /**
     * Throws a ClassCastException at attach time when the host does not implement
     * OperatorChangeListener, so the DONE callback always has a listener to call.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            alertPositiveListener = (OperatorChangeListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement AlertPositiveListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The caller must set arguments; a bundle without "position" reads 0, which checks the
        // first operator.
        int position = getArguments().getInt("position");
        // A dialog rebuilt through the no-argument constructor (rotation, process restore) takes
        // the operators back from its saved state.
        if (savedInstanceState != null)
        {
            operators = savedInstanceState.getCharSequenceArray("operators");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.Theme_BitrateDialog);

        // The item listener is null, so tapping a row only moves the check; nothing is reported
        // until DONE.
        builder
                .setTitle("Operators")
                .setSingleChoiceItems(operators, position, null)
                .setPositiveButton("DONE", positiveListener);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putCharSequenceArray("operators", operators);
    }

    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            AlertDialog alert = (AlertDialog) dialog;
            ListView list = alert.getListView();
            // INVALID_POSITION (-1) is passed on when no row is checked, as happens with a
            // position argument outside the list.
            int position = list.getCheckedItemPosition();
            alertPositiveListener.onOperatorChangeClick(position);

        }
    };

    public interface OperatorChangeListener {
        public void onOperatorChangeClick(int position);
    }
}
