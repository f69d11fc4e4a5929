/*
 * Builds a simple alert dialog from string resource ids carried in the fragment arguments. Any id
 * left at -1 skips its title, message or button. Button clicks go to a listener held in a static
 * field that the factory sets. The four-argument factory stores null there, clearing any earlier
 * listener, so its buttons only dismiss the dialog. Because the field is static, all instances
 * share the most recently set listener.
 */
package com.priroto.aeroportmp.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {

    /* ************************** PRIVATE STATIC FIELD ********************** */
    private static AlertDialogFragmentListener mListener;

    /* ********************** PUBLIC STATIC FACTORY METHOD ************************** */
    public static AlertDialogFragment newInstance(
                            int titleId,
                            int messageId,
                            int positiveButtonId,
                            int negativeButtonId,
                            AlertDialogFragmentListener listener ) {

        mListener = listener;
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();

        // These keys must match the ones read back in onCreateDialog.
        args.putInt("title", titleId);
        args.putInt("message", messageId);
        args.putInt("positive", positiveButtonId);
        args.putInt("negative", negativeButtonId);
        fragment.setArguments(args);
        return fragment;
    }

    public static AlertDialogFragment newInstance(
                            int titleId,
                            int messageId,
                            int positiveButtonId,
                            int negativeButtonId ) {
        return newInstance(titleId, messageId, positiveButtonId, negativeButtonId, null);
    }

    /* ****************************** PUBLIC METHODS ********************************** */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A missing key and an explicit -1 both read as -1, and that part of the dialog is then
        // left out.
        final int titleId = getArguments().getInt("title", -1);
        final int messageId = getArguments().getInt("message", -1);
        final int positiveButtonId = getArguments().getInt("positive", -1);
        final int negativeButtonId = getArguments().getInt("negative", -1);

        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if(titleId != -1) {
            builder.setTitle(titleId);
        }

        if(messageId != -1) {
            builder.setMessage(messageId);
        }

        if(positiveButtonId != -1) {
            // The static listener is read at click time, so the click goes to whichever listener
            // was set last, not necessarily the one passed for this dialog.
            builder.setPositiveButton(positiveButtonId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    if(mListener != null) {
                        mListener.onClickPositiveButton(AlertDialogFragment.this);
                    }

                }
            });
        }

        if(negativeButtonId != -1) {
            builder.setNegativeButton(negativeButtonId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    if(mListener != null) {
                        mListener.onClickNegativeButton(AlertDialogFragment.this);
                    }
                }
            });
        }

        return builder.create();
    }

    /* ******************************** LISTENER METHODS ********************************* */
    public interface AlertDialogFragmentListener {
        /**
         * Gets the fragment itself, so one listener can tell dialogs apart or dismiss the right
         * one.
         */
        void onClickPositiveButton(AlertDialogFragment dialog);
        void onClickNegativeButton(AlertDialogFragment dialog);
    }
}
