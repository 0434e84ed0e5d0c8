package de.lansano.fwm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

import de.lansano.frauenfussballwm2015.R;

/*
 * Bereitstellen des Credits-Dialogs ...
 */
public class CreditsDialogFragment extends DialogFragment {

	/**
	 * The number is kept in the arguments bundle so it survives the system recreating the
	 * fragment.
	 */
	public static CreditsDialogFragment newInstance(int dialognummer) {
		CreditsDialogFragment frag = new CreditsDialogFragment();
		Bundle args = new Bundle();
		args.putInt("dialognummer", dialognummer);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int dialognummer = getArguments().getInt("dialognummer");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// definiere Inflater (wandelt XML in Android Views um)
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Only number 1 sets a layout, title and button. Any other number returns an empty dialog.
		switch (dialognummer) {
		case 1:
			// Inflate and set the layout for the dialog
			// Pass null as the parent view because its going in the dialog
			// layout
			builder.setView(inflater.inflate(R.layout.credits_dialog, null));
			// The listener can stay empty because a positive button closes the dialog on its own.
			builder.setTitle(R.string.creditsDialog_Title)
					.setPositiveButton(R.string.cmd_dialog_end,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// do nothing...
								}
							});
			break;
		default:
			break;
		}

		// Create the AlertDialog object and return it
		return builder.create();
	}
}
