/*
 * Binds AlarmItem rows and acts as the single click listener for every row's switch, options
 * button and body. Tags set at bind time carry what each click needs. The switch is tagged with
 * its AlarmItem. The options button and the row are tagged with the holder, whose current adapter
 * position picks the item.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtils;

import com.galnonia.psychologicalfactsmulti.R;
import com.galnonia.psychologicalfactsmulti.activities.NotificationListActivity;
import com.galnonia.psychologicalfactsmulti.models.AlarmItem;

import java.util.ArrayList;

/**
 * The reminders of NotificationListActivity, one row each (single_alarm_item): the time, an on/off
 * switch and the options button. A tap on the row or on the options goes to the listener
 * (MultiCallback kind 14); the switch turns the reminder on or off.
 */
public final class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmHolder> implements View.OnClickListener {
    public final NotificationListActivity activity;
    /**
     * Not final, so the owner can swap in a new list; a notify call is then needed for it to show.
     */
    public ArrayList<AlarmItem> items;
    /**
     * Set after construction. While it is null, taps on the row and on the options are ignored,
     * but the switch still works.
     */
    public ItemClickListener listener;

    public AlarmAdapter(NotificationListActivity activity, ArrayList<AlarmItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AlarmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlarmHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_alarm_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AlarmHolder holder, int position) {
        try {
            AlarmItem alarm = items.get(position);
            holder.time.setText(alarm.getAlarmTimeAM_PM());
            // setChecked does not fire the OnClickListener, so rebinding a row never changes an
            // alarm.
            holder.onOff.setChecked(alarm.isAlarmOn());
            // The tags are reset on every bind because holders are recycled and would otherwise
            // point at an earlier alarm.
            holder.onOff.setTag(alarm);
            holder.onOff.setOnClickListener(this);
            holder.options.setTag(holder);
            holder.options.setOnClickListener(this);
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(this);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The switch is told apart by its id; every other clicked view carries an AlarmHolder
            // tag.
            if (view.getId() == R.id.alarm_switch) {
                // isChecked already holds the new state when the click arrives.
                activity.setAlarmOn((AlarmItem) view.getTag(), ((CompoundButton) view).isChecked());
            } else if (listener != null) {
                // The position is read now, not at bind time, so it stays right after rows move.
                // NO_POSITION skips the tap.
                int position = ((AlarmHolder) view.getTag()).getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position, view, items.get(position));
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public static final class AlarmHolder extends RecyclerView.ViewHolder {
        public final TextView time;
        public final CompoundButton onOff;
        public final TextView options;

        public AlarmHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.alarm_time);
            onOff = itemView.findViewById(R.id.alarm_switch);
            options = itemView.findViewById(R.id.alarm_options);
        }
    }
}
