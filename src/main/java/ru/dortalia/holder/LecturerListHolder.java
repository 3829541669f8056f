/*
 * A lecturer row for a SimpleListAdapter list. The constructor wires the click once, and bind
 * stores the current lecturer. The click reads that lecturer at tap time and hands it to
 * App.showContactable, so a recycled row opens whoever it was last bound to.
 */
package ru.dortalia.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.adapter.SimpleListAdapter;
import ru.dortalia.data.Lecturer;
import ru.dortalia.util.TextHelper;

/**
 * A lecturer's row: full name and chair. A tap opens the lecturer's card.
 */
public class LecturerListHolder extends RecyclerView.ViewHolder implements SimpleListAdapter.Holder<Lecturer> {
    private final TextView nameTextView;
    private final TextView chairTextView;
    /**
     * Null until the first bind.
     */
    private Lecturer lecturer;

    public LecturerListHolder(View itemView) {
        super(itemView);
        nameTextView = itemView.findViewById(R.id.name);
        chairTextView = itemView.findViewById(R.id.chair);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.showContactable(lecturer);
            }
        });
    }

    @Override
    public void bind(Lecturer lecturer) {
        this.lecturer = lecturer;
        nameTextView.setText(lecturer.getFullName());
        chairTextView.setText(TextHelper.emptyIfNull(lecturer.getSubtitle()));
    }
}
