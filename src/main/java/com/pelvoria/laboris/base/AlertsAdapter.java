/*
 * List adapter for the alerts screen, kept as a static singleton whose items are a shallow copy of
 * the AlertItems list taken on the first getInstance. Each row shows an alert's name, category and
 * province plus a status toggle. A tap on the toggle refills the shared AlertsActionFilter with
 * the request fields, then asks AlertsActivity to apply the change, at once when switching on and
 * after a confirm dialog when switching off. setContext must be called before rows are drawn.
 */
package com.pelvoria.laboris.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelvoria.laboris.AlertsActivity;
import com.pelvoria.laboris.R;
import com.pelvoria.laboris.base.search.AlertsActionFilter;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

public class AlertsAdapter extends BaseAdapter {

	private static AlertsAdapter instance = null;
	public ArrayList<AlertItem> items;

	private Context _Context;

	private AlertsViewHolder holder;

	public static AlertsAdapter getInstance() {
		if (instance == null) {
			// Singleton
			instance = new AlertsAdapter();
			// ArrayList.clone copies the list but not the items, so adding or removing here leaves
			// the source list alone while the AlertItem objects stay shared.
			instance.items = (ArrayList<AlertItem>) AlertItems.getInstance().Alerts().clone();
		}
		return instance;
	}

	public void Destroy() {
		items = null;
		// Clearing the static field makes the next getInstance build a new adapter with a fresh
		// copy.
		instance = null;
	}

	public void setContext(Context p_Context) {
		this._Context = p_Context;
	}

	public int getCount() {
		int _return = 0;
		if (instance != null && instance.items != null) {
			_return = instance.items.size();
		}
		return _return;
	}

	public AlertItem getItem(int position) {
		AlertItem _return = null;
		// A position at or past the end gives null instead of throwing.
		if (instance.items != null && instance.items.size() > position) {
			_return = instance.items.get(position);
		}
		return _return;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only new rows are inflated and given a holder; recycled rows get theirs back from the
		// tag.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) instance._Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.row_alert, null);
			holder = new AlertsViewHolder();
			holder.alert_title = (TextView) v.findViewById(R.id.alert_title);
			holder.alert_category = (TextView) v.findViewById(R.id.alert_category);
			holder.alert_province = (TextView) v.findViewById(R.id.alert_province);
			holder.alert_status = (ToggleButton) v.findViewById(R.id.alert_status);
			v.setTag(holder);
		} else {
			holder = (AlertsViewHolder) v.getTag();
		}

		// If the alert object is not null, then load the columns
		final AlertItem alert = items.get(position);
		if (alert != null) {
			if (holder.alert_title != null && (alert.Name != null)) {
				holder.alert_title.setText(alert.Name);
			}

			if (holder.alert_category != null && (alert.Category != null)) {
				holder.alert_category.setText(alert.Category);
			}

			if (holder.alert_province != null && (alert.Province != null)) {
				holder.alert_province.setText(alert.Province);
			}

			if (holder.alert_status != null) {
				holder.alert_status.setChecked(alert.IsActived());
				// The click handler reads the row position from this tag when tapped.
				holder.alert_status.setTag(position);
				holder.alert_status.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// By the time onClick runs the toggle has already flipped, so this is the
						// requested new state.
						boolean alert_status_on = ((ToggleButton) v).isChecked();
						// The row position is stored in the toggle's tag
						final int position = Utils.ToInteger(v.getTag().toString());
						final AlertItem alertItem = items.get(position);
						// The filter is a shared singleton, so it is cleared first to keep fields
						// from an earlier request out of this one.
						AlertsActionFilter.getInstance().Clear();
						AlertsActionFilter.getInstance().setAlertMobile(true);
						AlertsActionFilter.getInstance().set_NotificationTypeId((byte) 2);
						AlertsActionFilter.getInstance().set_PageOriginId(String.format("%d", Enumerators.ActivityType.ACTIVITY_ALERTS));
						AlertsActionFilter.getInstance().setDeviceTokenId(GCMRegistrar.getRegistrationId(_Context));
						AlertsActionFilter.getInstance().setUserId(Constants.AppUserId());
						String step = "";
						if (alert_status_on) {
							step = String.format("%d", Enumerators.NotificationsAction.Activate);
						} else {
							step = String.format("%d", Enumerators.NotificationsAction.Deactivate);
						}
						AlertsActionFilter.getInstance().set_StepId(step);
						AlertsActionFilter.getInstance().setAlertId(alertItem.Id);
						if (alert_status_on) {
							((AlertsActivity) _Context).setAlertStatus(position);
						} else {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(_Context);
							alertbox.setMessage(_Context.getString(R.string.alertsDeleteConfirm));
							alertbox.setPositiveButton("Sí",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
											((AlertsActivity) _Context).setAlertStatus(position);
										}
									});
							alertbox.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
											// Redrawing resets the toggle from the unchanged
											// status: an active alert switched off and then
											// refused shows checked again, since
											// setChecked(IsActived()) gets true.
											AlertsAdapter.this.notifyDataSetChanged();
										}
									});
							alertbox.show();
						}
					}
				});
			}
		}

		return v;
	}

	/**
	 * Appends to the singleton's list; the view only shows it after notifyDataSetChanged.
	 */
	public void Add(AlertItem vacancyItem) {
		instance.items.add(vacancyItem);
	}

	public void AddAll(ArrayList<AlertItem> vacancyItems) {
		instance.items.addAll(vacancyItems);
	}

	public class AlertsViewHolder {
		TextView alert_title;
		TextView alert_category;
		TextView alert_province;
		ToggleButton alert_status;
	}
}
