/*
 * Renders notification settings as a list of checkboxes, one per NotificationSetting, and reports
 * each user toggle through the callback with that setting and its new checked state. Binding sets
 * the checkbox state and title from the item first, then installs the listener. setItems swaps the
 * list and redraws all rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import model.NotificationSetting;

public final class ProfileSettingsAdapter extends RecyclerView.Adapter<ProfileSettingsAdapter.CheckBoxViewHolder> {


    /**
     * May be null, which counts as an empty list.
     */
    private List<NotificationSetting> items;
    private final Function2<NotificationSetting, Boolean, Unit> onCheckedChanged;

    public ProfileSettingsAdapter(@NonNull final Context context,
                                        final List<NotificationSetting> items,
                                        final Function2<? super NotificationSetting, ? super Boolean, Unit> onCheckedChanged) {
        this.items = items;
        // The unchecked cast accepts callbacks typed on supertypes; they are only invoked with a
        // NotificationSetting and a Boolean.
        this.onCheckedChanged = (Function2<NotificationSetting, Boolean, Unit>) onCheckedChanged;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final CheckBoxViewHolder holder, final int position) {
        final NotificationSetting item = items != null ? items.get(position) : null;
        // The listener left from the row's previous item is dropped before the state is set, so
        // setting it reports nothing.
        holder.getCheckBox().setOnCheckedChangeListener(null);
        // This only sets what is displayed: the adapter never writes a new state back to the item,
        // and only the callback receives it.
        holder.getCheckBox().setChecked(item != null ? item.isChecked() : false);
        holder.getCheckBox().setText(item != null ? item.getTitle() : null);

        // The listener captures this bind's item, so a toggle reports the setting the row
        // currently shows.
        holder.getCheckBox().setOnCheckedChangeListener(
                (compoundButton, isChecked) -> onItemChecked(item, holder, compoundButton, isChecked)
        );
    }

    @NonNull
    @Override
    public CheckBoxViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup,
                                                 final int viewType) {
        return new CheckBoxViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.recycler_notification_settings_item,
                        viewGroup,
                        false
                )
        );
    }


    public static final class CheckBoxViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final CheckBox checkBox;

        public CheckBoxViewHolder(@NonNull final View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.impostazioni_item_cb);
        }

        @NonNull
        public CheckBox getCheckBox() {
            return checkBox;
        }
    }

    /**
     * Reads the state from the holder's checkbox instead of isChecked; inside the listener both
     * already hold the value after the toggle.
     */
    private void onItemChecked(final NotificationSetting item, final CheckBoxViewHolder holder, final CompoundButton compoundButton, final boolean isChecked) {
        if (onCheckedChanged != null) onCheckedChanged.invoke(item, holder.getCheckBox().isChecked());
    }

    public void setItems(final List<NotificationSetting> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

}
