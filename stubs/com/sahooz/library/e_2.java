package com.sahooz.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Stand-in for the country-picker library's dialog (the library is not served by any registry):
 * a list of countries, each with its rate when one is known; picking one calls back and closes.
 */
public class e_2 extends DialogFragment
{
	private c_2       initial;
	private i_2       callback;
	private List<q_2> rates;

	public static e_2 L2(c_2 initial, i_2 callback, List<q_2> rates)
	{
		e_2 dialog = new e_2();
		dialog.initial = initial;
		dialog.callback = callback;
		dialog.rates = rates;
		return dialog;
	}

	public void C2(FragmentManager manager, String tag)
	{
		show(manager, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final List<c_2> countries = c_2.all(getActivity());
		String[] items = new String[countries.size()];
		int checked = -1;
		for (int i = 0; i < items.length; i++) {
			c_2 country = countries.get(i);
			items[i] = country.b + " +" + country.a;
			if (rates != null)
				for (q_2 rate : rates)
					if (rate.a == country.a)
						items[i] += "  " + rate.h;
			if (country == initial)
				checked = i;
		}
		return new AlertDialog.Builder(getActivity())
				.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {
						callback.a(countries.get(which));
						dismiss();
					}
				})
				.create();
	}
}
