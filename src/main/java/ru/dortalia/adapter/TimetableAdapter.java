package ru.dortalia.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ru.dortalia.R;
import ru.dortalia.data.Group;
import ru.dortalia.data.timetable.Clazz;
import ru.dortalia.data.timetable.Timetable;
import ru.dortalia.util.DateTimeHelper;
import ru.dortalia.util.TextHelper;

/**
 * The classes of a week, one row each in the timetable's order, so a position is an index of
 * Timetable.getClazzes(). Classes of one day share a sticky header with the day's name and date.
 */
public class TimetableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * For example "понедельник, 3 февраля".
     */
    private final SimpleDateFormat dayFormat = DateTimeHelper.getInstance().getDateFormat("EEEE, d MMMM");

    private List<Clazz> clazzes = new ArrayList<>();

    /**
     * The rows need nothing from the group; the screen passes the profile's one, or null.
     */
    public TimetableAdapter(@Nullable Group group) {
    }

    public void setTimetable(Timetable timetable) {
        clazzes = timetable.getClazzes();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClazzHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_timetable_clazz, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Clazz clazz = clazzes.get(position);
        ClazzHolder clazzHolder = (ClazzHolder) holder;
        clazzHolder.time.setText(String.format("%s – %s",
                TextHelper.emptyIfNull(clazz.getStartsAt()), TextHelper.emptyIfNull(clazz.getEndsAt())));
        clazzHolder.subject.setText(clazz.getSubject());

        // Kind, room and lecturer in one line, leaving out the empty ones.
        List<String> details = new ArrayList<>();
        for (String detail : new String[]{clazz.getKind(), clazz.getRoom(), clazz.getLecturer()}) {
            if (TextHelper.isNotEmpty(detail)) {
                details.add(detail);
            }
        }
        clazzHolder.details.setText(TextUtils.join(" · ", details));
    }

    @Override
    public int getItemCount() {
        return clazzes.size();
    }

    /**
     * Class ids are unique, which the stable ids the screen turns on require.
     */
    @Override
    public long getItemId(int position) {
        return clazzes.get(position).getId();
    }

    /**
     * The day itself: the classes of one day carry the same midnight date.
     */
    @Override
    public long getHeaderId(int position) {
        return clazzes.get(position).getDate().getTime();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new DayHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_timetable_day_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DayHolder) holder).title.setText(
                TextHelper.capitalize(dayFormat.format(clazzes.get(position).getDate())));
    }

    private static class ClazzHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView subject;
        final TextView details;

        ClazzHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.item_timetable_clazz_time);
            subject = itemView.findViewById(R.id.item_timetable_clazz_subject);
            details = itemView.findViewById(R.id.item_timetable_clazz_details);
        }
    }

    private static class DayHolder extends RecyclerView.ViewHolder {
        final TextView title;

        DayHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView;
        }
    }
}
