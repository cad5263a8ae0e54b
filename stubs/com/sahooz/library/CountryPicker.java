package com.sahooz.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * Stand-in for the country-picker library's dialog (the library is not served by any registry):
 * a list of countries, each with its rate when one is known; picking one calls back and closes.
 */
public class CountryPicker extends DialogFragment
{
	private Country             initial;
	private PickCountryCallback callback;
	private List<Rate>          rates;

	public static CountryPicker newInstance(Country initial, PickCountryCallback callback, List<Rate> rates)
	{
		CountryPicker dialog = new CountryPicker();
		dialog.initial = initial;
		dialog.callback = callback;
		dialog.rates = rates;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final List<Country> countries = Country.all(getActivity());
		String[] items = new String[countries.size()];
		int checked = -1;
		for (int i = 0; i < items.length; i++) {
			Country country = countries.get(i);
			items[i] = country.name + " +" + country.code;
			if (rates != null)
				for (Rate rate : rates)
					if (rate.prefix == country.code)
						items[i] += "  " + rate.price;
			if (country == initial)
				checked = i;
		}
		return new AlertDialog.Builder(getActivity())
				.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {
						callback.onPick(countries.get(which));
						dismiss();
					}
				})
				.create();
	}
}
