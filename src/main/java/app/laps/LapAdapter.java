/*
 * Binds a list of LapTime entries to list rows: for each position, getView inflates a new
 * row_lap_time layout and writes that entry's time and number strings into the row's two text
 * views.
 */
package app.laps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pelririo.sensortest.bubble.leveler.R;

public class LapAdapter extends ArrayAdapter<LapTime> {
    Context context;
    int resource;
    ArrayList<LapTime> lapTimes;

    public LapAdapter(Context context, int resource, ArrayList<LapTime> lapTimes) {
        super(context, resource, lapTimes);
        this.resource = resource;
        this.context = context;
        this.lapTimes = lapTimes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the row, because the list adds the returned view itself.
        View rowView = inflater.inflate(R.layout.row_lap_time, parent, false);

        LapAdapter.ViewHolder viewHolder = new LapAdapter.ViewHolder();
        viewHolder.numberView = (TextView) rowView.findViewById(R.id.tv_lap_number);
        viewHolder.timeView = (TextView) rowView.findViewById(R.id.tv_lap_time);

        // The position must be a valid index into this list, which is also the list given to the
        // superclass.
        final LapTime lapTime = lapTimes.get(position);

        viewHolder.timeView.setText(lapTime.getTime());
        viewHolder.numberView.setText(lapTime.getNumber());


        return rowView;
    }

    static class ViewHolder {
        TextView numberView;
        TextView timeView;
    }

}
